/*
 * A stamp image at a fixed position. show animates it in: it starts at scale 7 and fully
 * transparent, fades to 0.4 over 0.3 s, then after 0.1 s fades fully in while shrinking to scale
 * 1.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.scenes.ui.SimpleImage;

public class GoalAchievedActor extends SimpleImage {
	public GoalAchievedActor() {
		super(Assets.fruitGame(), "stamp");
		setTouchable(Touchable.disabled);
		setPosition(185, 708);
		setSize(24, 28);
	}

	public void hide() {
		setVisible(false);
		clearActions();
	}

	public void show() {
		// Repeated show calls do nothing until hide() makes the stamp invisible again.
		if (!isVisible()) {
			setVisible(true);

			clearActions();
			setScale(7);
			getColor().a = 0;
			addAction(Actions.sequence(Actions.alpha(0.4f, 0.3f),
					Actions.delay(0.1f, Actions.parallel(Actions.fadeIn(0.2f, Interpolation.pow3),
							Actions.scaleTo(1, 1, 0.25f, Interpolation.pow3)))));
		}
	}
}
