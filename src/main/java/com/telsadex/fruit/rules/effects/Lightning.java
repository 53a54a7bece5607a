/*
 * Draws lightning strikes. trigger plays a Spine matching animation at the gem, starts a pooled
 * LightningEffect beam through the gem centre and queues a Linear action that clears the gem's row
 * or column. effect draws only the beam at a cell. LightningAssets loads the beam frames and Spine
 * animation lazily and drops them when assets are disposed, and each LightningEffect lives 0.7 s
 * before returning itself to its pool.
 */
package com.telsadex.fruit.rules.effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.SpineUtils;
import com.telsadex.fruit.entities.Cells;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.effects.SpineAnimationEffect;

class Lightning {
    /**
     * Converts cell indices to the cell centre before drawing.
     */
    public static void effect(int column, final int row, final boolean horizontal) {
        effect0(Cells.centerX(column), Cells.centerY(row), horizontal);
    }

    private static void effect0(final float x, final float y, final boolean horizontal) {
        final LightningEffect effect = Pools.<LightningEffect>obtain(LightningEffect.class);
        effect.setup(x, y, horizontal);
        // Beams are added to effect layer 1.
        GameStage.get().addEffect(effect, 1);
    }

    public static void trigger(final Gem gem) {
        SpineAnimationEffect.create(LightningAssets.getMatching(), SpineUtils.matchingSkeleton, LightningAssets.getMatching().getDuration(), gem.getX() + 25.0f, gem.getY() - 30.0f);
        // The beam is horizontal only for TYPE_LIGHTNING_H; every other type, TYPE_TL included,
        // gets a vertical beam.
        effect0(gem.getCenterX(), gem.getCenterY(), gem.type() == Gem.TYPE_LIGHTNING_H);
        Linear.action(gem);
        Audios.playSound(Audios.EffectLightning);
    }

    private static class LightningAssets implements AssetUsage {
        private static Animation lightningXAnimation;
        private static com.esotericsoftware.spine.Animation matching;

        static {
            // Registering lets Assets call disposeAssets, which nulls both cached animations so
            // they are rebuilt on next use.
            Assets.registerUsage(new LightningAssets());
        }

        public static com.esotericsoftware.spine.Animation getMatching() {
            if (LightningAssets.matching == null) {
                LightningAssets.matching = SpineUtils.getMatchingFx();
            }
            return LightningAssets.matching;
        }

        public static Animation getLightningXAnimation() {
            if (LightningAssets.lightningXAnimation == null) {
                final Array regions = Assets.fruitEffect().findRegions("effect_lightningx");
                // Appends 14 more frames read from index 12 upward, and reads may reach frames
                // appended earlier in this loop; at 0.05 s each they add 0.7 s to the animation.
                for (int i = 0; i < 14; ++i) {
                    regions.add(regions.get(i + 12));
                }
                LightningAssets.lightningXAnimation = new Animation(0.05f, regions);
            }
            return LightningAssets.lightningXAnimation;
        }

        @Override
        public void disposeAssets() {
            LightningAssets.matching = null;
            LightningAssets.lightningXAnimation = null;
        }
    }

    private static class LightningEffect extends Actor {
        private int aboveHeight;
        private int belowHeight;
        private boolean horizontal;
        private float time;
        private final TextureRegion tmpRegion;

        LightningEffect() {
            super();
            this.tmpRegion = new TextureRegion();
        }

        @Override
        public void act(final float delta) {
            super.act(delta);
            this.time += delta;
            // After 0.7 s the actor leaves the stage and goes back to its pool, so it must not be
            // used after this.
            if (this.time > 0.7f) {
                this.remove();
                Pools.free(this);
            }
        }

        @Override
        public void draw(final SpriteBatch spriteBatch, final float parentAlpha) {
            final float x = this.getX();
            final float y = this.getY();
            final TextureRegion keyFrame = LightningAssets.getLightningXAnimation().getKeyFrame(this.time);
            final int regionWidth = keyFrame.getRegionWidth();
            final int regionHeight = keyFrame.getRegionHeight();
            this.tmpRegion.setRegion(keyFrame, 0, 0, regionWidth, regionHeight);
            // Negated half width, so frames are centred horizontally on the actor position.
            final float offsetX = -regionWidth / 2.0f;
            if (this.horizontal) {
                // Horizontal beams are two copies turned 90 and -90 degrees about the frame's
                // bottom centre, the second one mirrored, placed 470 to either side and lengthened
                // by 60.
                spriteBatch.draw(keyFrame, x + 470.0f, 0.0f + y, -offsetX, 0.0f, regionWidth, regionHeight + 60.0f, 1.0f, 1.0f, 90.0f);
                spriteBatch.draw(keyFrame, x - 470.0f, 0.0f + y, -offsetX, 0.0f, regionWidth, regionHeight + 60.0f, -1.0f, 1.0f, -90.0f);
            }
            else {
                // Vertical beams are cropped to the space left above and below the actor within 0
                // to 480, so they never run past that span.
                final int drawnAbove = Math.min(this.aboveHeight, regionHeight);
                final int drawnBelow = Math.min(this.belowHeight, regionHeight);
                this.tmpRegion.setRegion(keyFrame, 0, 0, regionWidth, drawnBelow);
                spriteBatch.draw(this.tmpRegion, x + offsetX, y - drawnBelow, (float)regionWidth, (float)drawnBelow);
                this.tmpRegion.setRegion(keyFrame, 0, 0, regionWidth, drawnAbove);
                // Turned 180 degrees about its bottom centre and mirrored, the upper piece spans
                // from y up to y + drawnAbove.
                spriteBatch.draw(this.tmpRegion, x + offsetX - 0.5f, y + drawnAbove, -offsetX, 0.0f, (float)regionWidth, (float)drawnAbove, -1.0f, 1.0f, 180.0f);
                this.tmpRegion.setTexture(null);
            }
        }

        public void setup(final float x, final float y, final boolean horizontal) {
            this.setX(x);
            this.setY(y);
            if ((this.horizontal = horizontal) == false) {
                // For y = 210 the beam may reach 270 above and 210 below; a horizontal setup
                // leaves these values unchanged, since draw does not use them then.
                this.aboveHeight = Math.round(480.0f - y - 0.0f);
                this.belowHeight = Math.round(y - 0.0f);
            }
            this.time = 0.0f;
        }
    }
}
