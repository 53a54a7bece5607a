/*
 * An actor that draws one texture region, tinted by its color and parent alpha. It can size itself
 * to the region's pixel size and can draw with batch blending turned off. With a null region it
 * draws nothing.
 */
package com.telsadex.fruit.scenes.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class SimpleImage extends Actor {

    private boolean autoResize;
    private TextureRegion region;
    private boolean blendingDisabled;

    public SimpleImage() {
        this(null);
    }

    public SimpleImage(TextureAtlas atlas, String region) {
        this(atlas.findRegion(region));
    }

    public SimpleImage(TextureRegion region) {
        this(region, true);
    }

    /**
     * Creates image from provided region, optionally resizing it to the region dimensions
     *
     * @param region
     *            texture to use for the image
     * @param autoResize
     *            whether the image size follows the region size
     */
    public SimpleImage(TextureRegion region, boolean autoResize) {
        this.region = region;
        this.autoResize = autoResize;
        // Resizing runs here and after setRegion and setAutoResize, so with the flag on the size
        // follows the region.
        autoResize();
    }

    private void autoResize() {
        // With the flag off or no region, the current size is left as is.
        if (autoResize && region != null) {
            // size the image according to its region size
            setWidth(region.getRegionWidth());
            setHeight(region.getRegionHeight());
        }
    }

    public void disableBlending() {
        blendingDisabled = true;
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        if (region != null) {
            float color = batch.getColor().toFloatBits();
            Color c = getColor();
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

            float scaleX = getScaleX();
            float scaleY = getScaleY();
            float rotation = getRotation();

            boolean resetNeeded = false;
            // Blending is turned off only if the batch had it on, and only then turned back on, so
            // the batch's blending setting is the same after the draw as before.
            if (blendingDisabled && batch.isBlendingEnabled()) {
                resetNeeded = true;
                batch.disableBlending();
            }

            // Same choice as in SimpleButton: a plain draw when untransformed, otherwise a draw
            // about the origin.
            if (scaleX == 1 && scaleY == 1 && rotation == 0) {
                batch.draw(region, getX(), getY(), getWidth(), getHeight());
            } else {
                batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), scaleX, scaleY,
                        rotation);
            }

            if (resetNeeded) {
                batch.enableBlending();
            }
            batch.setColor(color);
        }
    }

    public void enableBlending() {
        blendingDisabled = false;
    }

    public TextureRegion getRegion() {
        return region;
    }

    public boolean isAutoResize() {
        return autoResize;
    }

    public boolean isBlendingEnabled() {
        return !blendingDisabled;
    }

    public void setAutoResize(boolean autoResize) {
        // Turning the flag on resizes at once to the current region; turning it off keeps the last
        // size.
        this.autoResize = autoResize;
        autoResize();
    }

    public void setRegion(TextureRegion region) {
        this.region = region;
        autoResize();
    }
}
