/*
 * Button that draws a centred text label in the yellow font over the base button. The label is
 * tinted by the actor color times the parent alpha. The label, the font height (20 by default) and
 * an optional maximum width can be changed between draws.
 */
package com.telsadex.fruit.scenes.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.telsadex.fruit.assets.FontsYellow;
import com.telsadex.fruit.graphics.GraphicsUtils;

public class FontButtonYellow extends SimpleButton {

	protected float fontHeight, maxWidth;
	protected String label;

 	public FontButtonYellow(int itemNumber, String label) {
		this(itemNumber, label, 20.0f);
	}

	public FontButtonYellow(int itemNumber, String label, float height) {
		super(itemNumber);
		this.label = label;
		this.fontHeight = height;
	}
	
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		GraphicsUtils.pushColor(batch);
		Color c = getColor();
		batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);

		// With maxWidth at or below zero the text is drawn without a width limit; otherwise it is
		// limited to maxWidth. It is centred on the origin and dropped by half the font height,
		// for example 10 for the default height of 20.
		if (maxWidth<=0) {
			FontsYellow.draw(batch, label, getX() + getOriginX(), getY() + getOriginY() - fontHeight * 0.5f, fontHeight, FontsYellow.Align.Center);

		} else {
			FontsYellow.draw(batch,label,getX() + getOriginX(),getY() + getOriginY() - fontHeight * 0.5f,maxWidth,fontHeight,FontsYellow.Align.Center);

		}
		// Restores the pushed batch color, so the tint stays local to this button.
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
