/*
 * Button that holds a label, a font height and a maximum width, each with a getter and setter. Its
 * draw paints the base button, then sets the batch color to the actor's tint scaled by parent
 * alpha. The tint is applied between a push and a pop of the batch color.
 */
package com.telsadex.fruit.scenes.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.telsadex.fruit.graphics.GraphicsUtils;

public class FontButton extends SimpleButton {

	protected float fontHeight, maxWidth;
	protected String label;
	
	public FontButton(int itemNumber, String label, float height) {
		super(itemNumber);
		this.label = label;
		this.fontHeight = height;
	}
	
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);

		// Saving the batch color first lets popColor restore it, so the tint does not leak into
		// later actors.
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
