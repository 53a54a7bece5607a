/*
 * Shows a sliding arcade goal strip. begin builds the goal sentence from ArcadeState, adds the
 * actor to GameStage and runs a slide-in, hold and shrink-away sequence. run then removes it,
 * returns the token through readyGoCallback and plays the begin sound. Drawing applies the actor's
 * scale and color by hand to both the background region and the text.
 */
package com.telsadex.fruit.scenes.banners;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.FontsMission;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.states.ArcadeState;

import java.util.Locale;

class ReadyGoArcade extends Actor implements Runnable {
	private int inputToken;
	private TextureRegion bg;
	private TextureRegion type;
	private String text;

	public ReadyGoArcade() {
		super();
		// Height 2 keeps the strip vertically centred: (800 - 2) / 2 puts y at 399.
		setSize(502f, 2f);
		setTouchable(Touchable.disabled);
		bg = Assets.fruitUI().findRegion("ready_go_arcade");
	}

	public void begin(int inputToken) {
		this.inputToken = inputToken;
		// A type not listed here leaves text as it was after the previous call.
		switch (ArcadeState.type) {
		case TimeFlip:
			text = String.format(Locale.US, "Remove all mud in %d seconds.",
					ArcadeState.limitTime);
			break;
		case MovesFlip:
			text = String.format(Locale.US, "Remove all mud in %d moves.",
					ArcadeState.limitMoves);
			break;
		case MovesObject:
			text = String.format(Locale.US, "Collect cookies in %d moves.",
					ArcadeState.limitMoves);
			break;
		case MovesScore:
			text = String.format(Locale.US, "Get %d points in %d moves.",
					ArcadeState.goalScore, ArcadeState.limitMoves);
			break;
		}
		GameStage.get().addActor(this);
		clearActions();
		// Starts at x 480, to the right of the 480-wide area the other numbers assume.
		setPosition(480, (800 - getHeight()) / 2);
		setScale(1f);
		getColor().a = 1;
		addAction(Actions.sequence(
				Actions.delay(0.5f),
				Actions.moveBy((480 - getWidth()) / 2 - 10 - 480, 0, 0.2f,
						Interpolation.sine),
				Actions.moveBy(20, 0, 0.08f),
				Actions.moveBy(-15, 0, 0.08f),
				Actions.moveBy(5, 0, 0.08f),
				Actions.delay(1),
				Actions.parallel(
						Actions.moveTo(275, 725, 0.5f, Interpolation.sineIn),
						Actions.scaleTo(0.4f, 0.4f, 0.5f, Interpolation.sineIn),
						Actions.delay(0.4f, Actions.fadeOut(0.1f))),
				Actions.run(this)));
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		float x = getX(), y = getY(), s = getScaleX();
		GraphicsUtils.pushColor(batch);
		batch.setColor(getColor());
		// Scale is applied here rather than by the batch, so the 480 by 61 background and the text
		// shrink with the actor.
		batch.draw(bg, x + 10, y, 480 * s, 61 * s);
		FontsMission.draw(batch, text, x + 80 * s + 105 + 80, y + 20 * s,
				14.5f * s, FontsMission.Align.Center);
		GraphicsUtils.popColor(batch);
	}

	@Override
	public void run() {
		this.remove();
		GameStage.get().readyGoCallback(inputToken);
		Audios.playSound(Audios.Begin);
	}
}
