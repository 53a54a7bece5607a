/*
 * Actor that draws a stretchable nine-patch at its bounds, tinted by its color times the parent
 * alpha. When the actor is scaled, the patch is scaled about the actor's origin. The constructors
 * only build the NinePatch; padding arguments give the left, right, top and bottom borders that do
 * not stretch.
 */
package com.telsadex.fruit.scenes.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class NinePatchImage extends Actor {

    private NinePatch ninePatch;

    public NinePatchImage(NinePatch ninePatch) {
		this.ninePatch = ninePatch;
    }

    public NinePatchImage (TextureRegion region) {
		this(new NinePatch(region));
    }

    public NinePatchImage (TextureRegion region, int padding) {
		this(new NinePatch(region, padding, padding, padding, padding));
    }

    public NinePatchImage (TextureRegion region, int paddingHorizontal, int paddingVertical) {
		// Horizontal padding goes to the left and right borders, vertical padding to the top and
		// bottom borders.
		this(new NinePatch(region, paddingHorizontal, paddingHorizontal, paddingVertical, paddingVertical));
    }

    public NinePatchImage (TextureRegion region, int paddingLeft, int paddingRight, int paddingTop, int paddingBottom) {
		this(new NinePatch(region, paddingLeft, paddingRight, paddingTop, paddingBottom));
    }

    @Override
    public void draw(SpriteBatch batch, float alpha) {
		if (ninePatch == null) return;
		// The batch color is kept as packed float bits and restored at the end, so the tint does
		// not leak.
		float color = batch.getColor().toFloatBits();
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * alpha);
		float scaleX = getScaleX();
		float scaleY = getScaleY();
		if (scaleX == 1 && scaleY == 1) {
			ninePatch.draw(batch, getX(), getY(), getWidth(), getHeight());
		} else {
			// Scaling is about the origin: with originX 50 and scaleX 0.5, x moves right by 25 and
			// the width halves.
			float x = getX() + (1.0f - scaleX) * getOriginX();
			float y = getY() + (1.0f - scaleY) * getOriginY();
			float w = scaleX * getWidth();
			float h = scaleY * getHeight();
			ninePatch.draw(batch, x, y, w, h);
		}
		batch.setColor(color);
    }

}
