/*
 * Spawns a pooled clock sprite on a gem, spins it while it flies to the stage's progress point,
 * and then grants a mode-dependent bonus. Clock.trigger creates and sets up the sprite. The
 * sprite's action sequence runs the flight, then ClockAction, then FreeAction. ClockAction reads
 * and writes the shared game state: in Time mode it adds to the level progress, and in Arcade mode
 * it adds to the global remaining time. Only modes with a case in its switch get a bonus.
 */
package com.telsadex.fruit.rules.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.actions.FreeAction;
import com.telsadex.fruit.scenes.actions.OnceAction;
import com.telsadex.fruit.scenes.ui.SimpleImage;
import com.telsadex.fruit.states.ArcadeState;
import com.telsadex.fruit.states.JewelsState;

class Clock {
    public static void trigger(Gem gem) {
        // In arcade mode, nothing is spawned once the round has ended. In every other mode the
        // effect always runs.
        if (!(Jewels.state.isArcadeMode() && ArcadeState.end)) {
            float gemX = gem.getCenterX();
            float gemY = gem.getCenterY();

            // The pooled instance may be reused. reset only clears the region, so setup must set
            // the position, size, origin and region again each time.
            ClockEffect effect = Pools.obtain(ClockEffect.class);
            effect.setup(gemX, gemY);
            GameStage.get().addEffect(effect, 2);

            Audios.playSound(Audios.EffectClock);
        }
    }

    private static class ClockEffect extends SimpleImage implements Pool.Poolable {
        /**
         * These are half-size origins on a 36 by 36 sprite, so rotation spins about the middle and
         * offsetting by the origin centres the sprite on a point.
         */
        private static final float width = 36;
        private static final float height = 36;
        private static final float originX = 18;
        private static final float originY = 18;

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            super.draw(batch, parentAlpha);
        }

        @Override
        public void reset() {
            setRegion((TextureRegion)null);
        }

        public void setup(float gemX, float gemY) {
            // The lower-left corner is moved back by the origin so the centre sits on the gem. For
            // example, a gem centre of (100, 200) gives a corner of (82, 182).
            setPosition(gemX - originX, gemY - originY);
            setSize(width, height);
            setOrigin(originX, originY);
            setAutoResize(false);

            setRegion(Assets.fruitGame().findRegion("clock_particle"));

            // moveTo places the lower-left corner, so the centre lands at progress x and 38 above
            // progress y (20 plus the 18 origin). The sprite turns 480 degrees, one and a third
            // turns, over the same 0.7 s.
            Action moveUp = Actions.parallel(Actions.moveTo(GameStage.get().getProgressX() - originX, GameStage.get().getProgressY() + 20, 0.7f, Interpolation.sine), Actions.rotateBy(480, 0.7f));

            // The bonus is applied only after the flight finishes, and freeing comes last so the
            // sprite is not recycled before it has acted.
            Action action = Actions.sequence(moveUp, Actions.action(ClockAction.class), FreeAction.free());
            addAction(action);
        }
    }

    private static class ClockAction extends OnceAction {
        @Override
        public void act() {
            // There is no default case, so modes other than Time and Arcade get no bonus.
            switch (Jewels.state.getMode()) {
                case Time: { // 20% of level score
                    JewelsState.Time time = Jewels.state.time;
                    // For example, a level score of 1000 raises the progress by 200.
                    time.levelProgress += 0.2f * Rules.Time.levelScore(time.level);
                    break;
                }
                case Arcade: {
                    // This is checked again because the round can end during the 0.7 s flight
                    // after trigger's own check passed.
                    if (!ArcadeState.end) {
                        ArcadeState.remainingTime += 5;
                        // The result is clamped to the limit. For example, 58 remaining with a
                        // limit of 60 becomes 63, which is cut to 60.
                        if (ArcadeState.remainingTime > ArcadeState.limitTime)
                            ArcadeState.remainingTime = ArcadeState.limitTime;
                    }
                    break;
                }
            }
        }
    }
}
