/*
 * Button that draws its label over the base button with one of three fonts chosen by state. It
 * uses the disabled font when not enabled, else the pressed font while pressed, else the normal
 * font. A missing pressed or disabled font falls back to the normal font, so a normal font must be
 * set before the first draw.
 */
package com.telsadex.fruit.scenes.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class LabelButton extends SimpleButton {

    private BitmapFont disabledFont;
    private BitmapFont normalFont;
    private BitmapFont pressedFont;
    protected String label;

    public LabelButton (int idx, String label) {
		super(idx);
		this.label = label;
    }

    public void draw (SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
    	if (!isEnabled()) {
    		drawLabel(batch, parentAlpha, disabledFont);
    	} else if (isPressed()) {
    		drawLabel(batch, parentAlpha, pressedFont);
    	} else {
    		drawLabel(batch, parentAlpha, normalFont);
    	}
    }

    protected void drawLabel(SpriteBatch batch, float parentAlpha, BitmapFont font) {
		if (font == null) {
			font = this.normalFont;
		}
		// The font's own color is copied and restored after drawing, since the same font object
		// may be used by other actors.
		Color fontColor = font.getColor().cpy();
		Color color = getColor();
		font.setColor(color.r, color.g, color.b, color.a * parentAlpha);

		// Bounds centre the text on the origin; BitmapFont draws from the top of the text, so y
		// adds half the height. A 40 by 12 label with origin (46, 43) starts at x+26, y+49.
		BitmapFont.TextBounds bounds = font.getBounds(label);
		font.draw(batch, label,
		getX() + getOriginX() - bounds.width * 0.5f,
		getY() + getOriginY() + bounds.height * 0.5f);

		font.setColor(fontColor);
    }

    public String getLabel() {
		return label;
    }
    
    public void setDisabledFont(BitmapFont disabledFont) {
		this.disabledFont = disabledFont;
    }

    public void setFont(BitmapFont font) {
		setFont(font, null);
    }

    /**
     * The shorter overloads pass null for the fonts they omit, which clears any earlier pressed or
     * disabled font.
     */
    public void setFont(BitmapFont normalFont, BitmapFont pressedFont) {
		setFont(normalFont, pressedFont, null);
    }

    public void setFont(BitmapFont normalFont, BitmapFont pressedFont, BitmapFont disabledFont) {
		this.normalFont = normalFont;
		this.pressedFont = pressedFont;
		this.disabledFont = disabledFont;
    }

    public void setLabel(String label) {
		this.label = label;
    }
    
    public void setNormalFont(BitmapFont normalFont) {
		this.normalFont = normalFont;
    }

    public void setPressedFont(BitmapFont pressedFont) {
		this.pressedFont = pressedFont;
    }

}
