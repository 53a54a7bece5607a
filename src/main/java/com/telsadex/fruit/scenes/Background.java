/*
 * Draws a background image with a mask value through Backgrounds.draw each frame; setBackground,
 * setImage and setMask change what is drawn next.
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.telsadex.fruit.assets.Backgrounds;

public class Background extends Actor {

    private int image;
    private float mask;

    public Background() {
        super();
        // No image with mask 0 is the initial state until setBackground is called.
        image = Backgrounds.None;
        mask = 0.0f;
        // Touch is disabled so the background never takes input away from other actors.
        setTouchable(Touchable.disabled);
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        Backgrounds.draw(batch, image, mask);
    }

    public void setBackground(int image, float mask) {
        setImage(image);
        setMask(mask);
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setMask(float mask) {
        this.mask = mask;
    }
}
