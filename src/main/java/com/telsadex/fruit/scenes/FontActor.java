/*
 * An actor that draws its text string through FontsMission at its own position and height. It
 * tints the text with the actor's colour, with alpha multiplied by the parent's. The static
 * factories set position and alignment. Only createCenter sets CENTER; the others leave align
 * null, which takes the non-centred draw call.
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telsadex.fruit.assets.FontsMission;
import com.telsadex.fruit.graphics.GraphicsUtils;

public class FontActor extends Actor {

	private enum Align {
		CENTER, LEFT
	};

	private enum FontColor {
		WHITE, YELLOW
	};
	
	private String text;
	private float textHeight;
	private FontColor color;
	private Align align;

	public FontActor(String text, float textHeight) {
		this.text = text;
		this.textHeight = textHeight;
	}

	public static FontActor create(String text, float textHeight, float x, float y) {
		FontActor self = new FontActor(text, textHeight);
		self.color = FontColor.YELLOW;
		self.setPosition(x, y);
		return self;
	}

	public static FontActor createCenter(String text, float textHeight, float x, float y) {
		FontActor self = new FontActor(text, textHeight);
		self.align = Align.CENTER;
		self.setPosition(x, y);
		return self;
	}

	public static FontActor createWhite(String text, float textHeight, float x, float y) {
		FontActor self = create(text, textHeight, x, y);
		self.color = FontColor.WHITE;
		return self;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Saving and restoring the batch colour keeps this actor's tint from leaking into whatever
		// is drawn next.
		GraphicsUtils.pushColor(batch);
		Color scolor = getColor();
		batch.setColor(scolor.r, scolor.g, scolor.b, scolor.a * parentAlpha);
		// align stays null unless createCenter set it, so every other instance takes the else
		// branch.
		if (align == Align.CENTER) {
			FontsMission.draw(batch, text, getX(), getY(), textHeight, FontsMission.Align.Center);
		} else {
			FontsMission.draw(batch, text, getX(), getY(), textHeight);
		}
		GraphicsUtils.popColor(batch);
	}

	public String getText() {
		return text;
	}

	public float getTextHeight() {
		return textHeight;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTextHeight(float textHeight) {
		this.textHeight = textHeight;
	}
}
