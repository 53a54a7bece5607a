/*
 * Drops a "no more matches" image from above the screen. It bounces, then swells to double size
 * while fading out. Its final action removes it and passes the stored input token to GameStage.
 */
package com.telsadex.fruit.scenes.banners;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.ui.SimpleImage;

class NoMoreMatches extends SimpleImage implements Runnable {
	public static final float Duration = 1.2f;
	private int inputToken;

	public NoMoreMatches() {
		super(Assets.fruitUI(), "No_more_matches");
		// A centred origin makes the closing scale-up grow about the middle instead of a corner.
		setOrigin(getWidth()/2, getHeight()/2);
		setTouchable(Touchable.disabled);
	}

	public void begin(int inputToken) {
		this.inputToken = inputToken;
		GameStage.get().addActor(this);

		clearActions();
		// Position, scale and alpha are all reset so a repeated run starts from the same state:
		// horizontally centred, just above the 800 px top edge.
		setPosition((480-getWidth())/2, 800);	setScale(1);	getColor().a = 1;
		// It drops to y=430, then the bounces net +20 to settle at 450. The whole run takes 0.5 +
		// 0.25 + 0.3 + 0.1 = 1.15 s before the callback.
		addAction(Actions.sequence(
				Actions.moveBy(0, -370, 0.5f, Interpolation.sineOut),
				Actions.moveBy(0, 30, 0.05f),
				Actions.moveBy(0, -20, 0.05f),
				Actions.moveBy(0, 15, 0.05f),
				Actions.moveBy(0, -10, 0.05f),
				Actions.moveBy(0, 5, 0.05f),
				Actions.delay(0.3f),
				Actions.parallel(
						Actions.scaleTo(2, 2, 0.1f),
						Actions.fadeOut(0.1f)),
				Actions.run(this)
			));
	}

	@Override
	public void run() {
		remove();
		GameStage.get().noMoreMatchesCallback(inputToken);
	}
}
