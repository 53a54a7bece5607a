/*
 * Plays the level-complete banner on the game stage. The words "level" and "complete" slide in
 * from opposite sides, hold, and slide out left, while a light behind them fades in, turns and
 * fades out. After 3.5 seconds the group removes itself and passes the stored input token to
 * GameStage. Calling begin again resets every child and restarts the run.
 */
package com.telsadex.fruit.scenes.banners;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.ui.SimpleImage;

class LevelComplete extends Group implements Runnable {
	public static final float Duration = 1.3f;
	private int inputToken;
	private SimpleImage level, complete, light;

	public LevelComplete() {
		setTouchable(Touchable.disabled);

		TextureAtlas gui_banner = Assets.fruitBanner();
		
		light = new SimpleImage(gui_banner, "light");
		// This is the pivot for the light's rotation.
		light.setOrigin(359, 357);
		addActor(light);
		
		level = new SimpleImage(gui_banner, "level(complete)");
		addActor(level);

		complete = new SimpleImage(gui_banner, "complete");
		addActor(complete);
	}

	public void begin(int inputToken) {
		this.inputToken = inputToken;
		GameStage.get().addActor(this);

		// Clearing first cancels a callback still pending from an earlier begin, so one run fires
		// one callback with the latest token.
		clearActions();
		// 3.5 s outlasts the word slides, which take 0.5 + 2 + 0.3 = 2.8 s, so both words are off
		// screen before removal.
		addAction(Actions.delay(3.5f, Actions.run(this)));

		level.clearActions();
		// "level" moves from (-350, 700) to (30, 330), then leaves to (-320, 330).
		level.setPosition(-350, 700);
		level.addAction(Actions.sequence(
				Actions.moveBy(380, -370, 0.5f, Interpolation.sineOut),
				Actions.delay(2.f),
				Actions.moveBy(-350, 0, 0.3f, Interpolation.sineIn)));

		complete.clearActions();
		// "complete" moves from (420, 100) to (0, 220), then leaves to (-520, 220).
		complete.setPosition(420, 100);
		complete.addAction(Actions.sequence(
				Actions.moveBy(-420, +120, 0.5f, Interpolation.sineOut),
				Actions.delay(2.f),
				Actions.moveBy(-520, 0, 0.3f, Interpolation.sineIn)));
		
		Audios.playSound(Audios.LevelComplete);
		
		light.clearActions();
		light.setPosition(-100, 0);
		// Alpha is reset to 0 so every run fades in again. Fade-in, hold and fade-out end at 2.5
		// s, while the 10 s half-turn is cut short by removal at 3.5 s.
		light.getColor().a = 0;
		light.addAction(Actions.parallel(
				Actions.rotateBy(180, 10),
				Actions.sequence(
					Actions.alpha(1, 0.5f),
					Actions.delay(1.5f),
					Actions.alpha(0, 0.5f)))
				);
	}

	@Override
	public void run() {
		remove();
		GameStage.get().levelCompleteCallback(inputToken);
	}
}
