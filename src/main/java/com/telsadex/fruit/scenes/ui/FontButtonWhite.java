/*
 * Button that stores a label, a font height (20 by default) and a maximum width. Its draw paints
 * the base button and applies the actor tint, scaled by parent alpha, to the batch. The tint sits
 * between a push and a pop of the batch color.
 */
package com.telsadex.fruit.scenes.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.telsadex.fruit.graphics.GraphicsUtils;

public class FontButtonWhite extends SimpleButton {

	protected float fontHeight, maxWidth;
	protected String label;
	
	public FontButtonWhite(int itemNumber, String label) {
		this(itemNumber, label, 20.0f);
	}
	
	public FontButtonWhite(int itemNumber, String label, float height) {
		super(itemNumber);
		this.label = label;
		this.fontHeight = height;
	}
	
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// The batch color is saved first and restored by popColor, so the tint never carries over
		// to the next actor.
		GraphicsUtils.pushColor(batch);
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

		GraphicsUtils.popColor(batch);
	}
	
	public float getFontHeight() {
		return fontHeight;
	}

	public String getLabel() {
		return label;
	}

	public float getMaxWidth() {
		return maxWidth;
	}

	public void setFontHeight(float fontHeight) {
		this.fontHeight = fontHeight;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setMaxWidth(float maxWidth) {
		this.maxWidth = maxWidth;
	}

}
