/*
 * Draws a bobbing arrow at the enabled cell with the lowest row index in each column. It does so
 * only in arcade mode when the goal type is Object.
 */
package com.telsadex.fruit.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.states.ArcadeState;

public class Position extends Actor {

    private static final float cycleTime = 1.5f;

    private static final float maxOffset = 2.0f;

    private float time;


    private final Cells cells;

    public TextureRegion region;

    public Position(Cells cells) {
        this.cells = cells;

        region = Assets.fruitGame().findRegion("arrow");
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (Jewels.state.isArcadeMode() && ArcadeState.type.goal == Rules.GoalType.Object) {
            time += Gdx.graphics.getDeltaTime();

            // The modulo keeps the remainder, so the phase stays continuous while the sine
            // argument stays small.
            if (time > cycleTime) {
                time %= cycleTime;
            }

            // Ranges from -15 to -11: -13 at time 0 and -11 at 0.375s, placing the arrow below
            // that cell's y.
            float offset = -13.0f + maxOffset * MathUtils.sinDeg(360.0f * (time / cycleTime));

            GraphicsUtils.pushColor(batch);

            batch.setColor(1.0f, 1.0f, 1.0f, 0.8f);

            for (int u = 0; u < 8; u++) {
                for (int v = 0; v < 8; v++) {
                    if (cells.cell(u, v).enabled()) {
                        float x = Cells.centerX(u);
                        float y = Cells.y(v) + offset;

                        GraphicsUtils.drawCentered(batch, region, x, y);

                        // Stops at the first enabled row, so each column gets at most one arrow
                        // and a column with no enabled cell gets none.
                        break;
                    }
                }
            }

            GraphicsUtils.popColor(batch);
        }
    }
}
