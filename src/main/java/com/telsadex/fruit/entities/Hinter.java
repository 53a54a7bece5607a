/*
 * Points at a hinted gem with four arrow sprites that pulse around its center. hint resets the
 * timer and fades the actor in. act follows the gem each frame and calls unhint once timeOut
 * seconds pass or the gem is matched or leaves its cell; unhint fades the actor out and then hides
 * it.
 */
package com.telsadex.fruit.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.graphics.GraphicsUtils;

public class Hinter extends Actor {

    /**
     * Period in seconds of the pulse, and also the length of the fade-in.
     */
    private static final float cycleTime = 0.6f;

    private static final float maxOffset = 3.0f;

    private static final float timeOut = 3.0f;

    private Gem gem;

    private float time;

    private TextureRegion region;

    public Hinter() {
        region = Assets.fruitGame().findRegion("hinter");

        setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // time advances in draw, so the timeout counts only while the actor is visible and drawn.
        if (time >= timeOut || gem != null && (gem.isMatched() || gem.cell() == null)) {
            unhint();
        } else if (gem != null) {
            setPosition(gem.getCenterX(), gem.getCenterY());
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        time += Gdx.graphics.getDeltaTime();

        // Each arrow sits 30 units from the center and swings by up to 3: 33 at time 0, 27 at
        // 0.3s, and 33 again at 0.6s.
        float offset = 30.0f + maxOffset * MathUtils.cosDeg(360.0f * (time / cycleTime));

        float x = getX();
        float y = getY();

        GraphicsUtils.pushColor(batch);

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);

        // One copy per side, above, below, left and right, each rotated by a further 90 degrees.
        GraphicsUtils.drawCentered(batch, region, x, y + offset, 0f);
        GraphicsUtils.drawCentered(batch, region, x, y - offset, 180f);
        GraphicsUtils.drawCentered(batch, region, x - offset, y, 90f);
        GraphicsUtils.drawCentered(batch, region, x + offset, y, 270f);

        GraphicsUtils.popColor(batch);
    }

    public void hint(Gem g) {
        if (g != null) {
            gem = g;

            clearActions();
            setVisible(true);

            // Alpha is forced to 0 so the fade-in restarts even when the actor is already showing.
            getColor().a = 0.0f;
            addAction(Actions.fadeIn(cycleTime));

            time = 0.0f;
        } else {
            unhint();
        }
    }

    public void unhint() {
        // No-op when nothing is hinted, so repeated calls do not queue extra fade-outs.
        if (gem != null) {
            gem = null;

            addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.visible(false)));
        }
    }
}
