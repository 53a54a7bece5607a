/*
 * Draws the warning circle at the fixed point (334, 585), tinted by the alpha that GameStage
 * reports. When that alpha is exactly zero, it draws nothing at all.
 */
package com.telsadex.fruit.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.scenes.GameStage;

public class Warning extends Actor {

    private TextureRegion circle;

    public Warning() {
        this.circle = Assets.fruitGame().findRegion("circle_warning");
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        float progressWarningAlpha = GameStage.get().getProgressWarningAlpha();

        if (progressWarningAlpha != 0f) {
            GraphicsUtils.pushColor(batch);
            // parentAlpha is not applied, so the fade comes only from GameStage.
            batch.setColor(1f, 1f, 1f, progressWarningAlpha);
            // The fixed coordinates ignore this actor's own position.
            batch.draw(circle, 334f, 585f);
            GraphicsUtils.popColor(batch);
        }
    }

}
