/*
 * Plays the "out of time" banner on the game stage and plays its sound. The words "out of" and
 * "time" slide in from opposite sides, hold, and slide out left. After 3.5 seconds the group
 * removes itself and passes the stored input token to GameStage. Its timing and layout match the
 * out-of-moves banner.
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

public class OutOfTime extends Group implements Runnable {
	private int inputToken;
	private SimpleImage out_of, time;
	
	public OutOfTime() {
		TextureAtlas gui_banner = Assets.fruitBanner();
		
		out_of = new SimpleImage(gui_banner, "out_of");
		addActor(out_of);
		
		time = new SimpleImage(gui_banner, "time");
		addActor(time);

		setTouchable(Touchable.disabled);
	}

	public void begin(int inputToken) {
		this.inputToken = inputToken;
		GameStage.get().addActor(this);

		// Clearing the group's actions drops any callback still pending from an earlier run.
		clearActions();

		out_of.clearActions();
		out_of.setPosition(-350, 700);
		out_of.addAction(Actions.sequence(
				Actions.moveBy(370, -380, 0.5f, Interpolation.sineOut),
				Actions.delay(2.f),
				Actions.moveBy(-450, 0, 0.3f, Interpolation.sineIn)));

		time.clearActions();
		// "time" moves from (420, 100) to (170, 240), then leaves to (-450, 240). "out_of" follows
		// the same path as in the out-of-moves banner.
		time.setPosition(420, 100);
		time.addAction(Actions.sequence(
				Actions.moveBy(-250, 140, 0.5f, Interpolation.sineOut),
				Actions.delay(2.f),
				Actions.moveBy(-620, 0, 0.3f, Interpolation.sineIn)));

		// The slides end at 2.8 s, so the callback fires 0.7 s after both words have gone.
		addAction(Actions.delay(3.5f, Actions.run(this)));
		
		Audios.playSound(Audios.OutOfTime);
	}
	
	@Override
	public void run() {
		remove();
		GameStage.get().outOfTimeCallback(inputToken);
	}
}
