/*
 * Plays a level-up banner: "level" slides in from the left and "up" from the right, both wobble,
 * then both exit to the right. After 1.5 seconds the group removes itself and passes the stored
 * input token to GameStage.
 */
package com.telsadex.fruit.scenes.banners;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.ui.SimpleImage;

class LevelUp extends Group implements Runnable {
	public static final float Duration = 1.3f;
	private int inputToken;
	private SimpleImage level, up;

	public LevelUp() {
		setTouchable(Touchable.disabled);

		level = new SimpleImage(Assets.fruitBanner(), "level(up)");
		addActor(level);
		up = new SimpleImage(Assets.fruitBanner(), "up");
		addActor(up);
	}

	public void begin(int inputToken) {
		this.inputToken = inputToken;
		GameStage.get().addActor(this);

		clearActions();
		// Each word path lasts 0.5 + 0.06 + 0.06 + 0.03 + 0.35 + 0.3 = 1.3 s, matching Duration,
		// so the 1.5 s removal comes after both have left.
		addAction(Actions.delay(1.5f, Actions.run(this)));

		level.clearActions();
		// x for "level" goes -272 → 48 → 28 → 43 → 33, then exits to 513.
		level.setPosition(-272, 450);
		level.addAction(Actions.sequence(
				Actions.moveBy(320, 0, 0.5f, Interpolation.sineOut),
				Actions.moveBy(-20, 0, 0.06f),
				Actions.moveBy(15, 0, 0.06f),
				Actions.moveBy(-10, 0, 0.03f),
				Actions.delay(0.35f),
				Actions.moveBy(480, 0, 0.3f, Interpolation.sineIn)
							));

		up.clearActions();
		// x for "up" mirrors it: 639 → 319 → 339 → 324 → 334, then exits to 814.
		up.setPosition(639, 450);
		up.addAction(Actions.sequence(
				Actions.moveBy(-320, 0, 0.5f, Interpolation.sineOut),
				Actions.moveBy(20, 0, 0.06f),
				Actions.moveBy(-15, 0, 0.06f),
				Actions.moveBy(10, 0, 0.03f),
				Actions.delay(0.35f),
				Actions.moveBy(480, 0, 0.3f, Interpolation.sineIn)
						     ));
		up.addAction(Actions.sequence(
				
							));
		
		
	}
	
	@Override
	public void run() {
		remove();
		GameStage.get().levelUpCallback(inputToken);
	}
}
