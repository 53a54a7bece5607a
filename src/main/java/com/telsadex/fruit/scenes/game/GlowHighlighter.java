/*
 * Highlights in two independent ways. highlight(button) moves to the button's x and its parent's
 * y, and brings both to the front. It also scales the button to 1.3 with elasticOut, and
 * unHighlight later hides the bar and resets that last button's scale. highlight(batch, x, y)
 * draws the glow immediately with a pulsing alpha, so it must be called on every frame inside an
 * active batch.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.scenes.ui.SimpleButton;

public class GlowHighlighter extends Group {
	private SimpleButton btn;
	private TextureRegion glow;
	private float warningAlpha;
	private float warningTime;

	public GlowHighlighter() {
		setSize(0, 0);
		glow = Assets.fruitUI().findRegion("glow");
	}

	public void highlight(SimpleButton button) {
		setVisible(true);
		setPosition(button.getX(), button.getParent().getY());
		this.btn = button;
		btn.getParent().toFront();
		btn.toFront();
		btn.addAction(Actions.scaleTo(1.3f, 1.3f, 0.5f, Interpolation.elasticOut));
	}

	public void highlight(SpriteBatch batch, int x, int y) {
		setVisible(true);
		setPosition(x, y);
		updateWarningAlpha();
		GraphicsUtils.pushColor(batch);
		Color color = batch.getColor();
		// The alpha change is bracketed by pushColor and popColor so that later draws keep the
		// previous colour.
		color.a = warningAlpha;
		batch.setColor(color);

		GraphicsUtils.drawCentered(batch, glow, getX() + 46, getY() + 59);

		GraphicsUtils.popColor(batch);
	}

	public void unHighlight() {
		setVisible(false);
		if (btn != null) {
			btn.clearActions();
			btn.setScale(1, 1);
		}
	}

	/**
	 * Triangle wave with a 1 s period that moves alpha between 0.4 and 1.0. Examples: t = 0.5
	 * gives 1.0, and t = 0.75 gives 0.25*1.2 + 0.4 = 0.7.
	 */
	private void updateWarningAlpha() {
		warningTime += Gdx.graphics.getDeltaTime();

		if (warningTime >= 1f)
			warningTime %= 1f;

		float time = warningTime;

		if (time <= 0.5f)
			warningAlpha = time * 1.2f + 0.4f;
		else
			warningAlpha = (1 - time) * 1.2f + 0.4f;
	}

	public float getWarningAlpha() {
		return warningAlpha;
	}

}
