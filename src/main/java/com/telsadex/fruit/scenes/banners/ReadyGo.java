/*
 * Shows a two-part start banner. The "ready" image drops in with a small bounce, then the "go"
 * image pops up, both blow up and fade out together, and the group removes itself and hands the
 * stored token back through readyGoCallback. Call begin to start each showing; it resets both
 * images so the same instance can be reused.
 */
package com.telsadex.fruit.scenes.banners;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.ui.SimpleImage;

class ReadyGo extends Group implements Runnable {
	private int inputToken;
	private SimpleImage ready;
	private SimpleImage go;

	public ReadyGo() {
		super();
		setTouchable(Touchable.disabled);

		ready = new SimpleImage(Assets.fruitBanner(), "ready");
		addActor(ready);
		go = new SimpleImage(Assets.fruitBanner(), "go");
		addActor(go);
	}

	public void begin(int inputToken) {
		this.inputToken = inputToken;
		GameStage.get().addActor(this);
		ready.clearActions();
		// Falls 335 from y 800, then bounces +20, -10 and +5, settling at 480.
		ready.setPosition(81, 800);
		ready.setScale(1f);
		ready.getColor().a = 1;
		ready.addAction(Actions.sequence(Actions.delay(0.5f),
				Actions.moveBy(0, -335, 0.3f, Interpolation.sineOut),
				Actions.moveBy(0, 20, 0.05f), Actions.moveBy(0, -10, 0.05f),
				Actions.moveBy(0, 5, 0.05f)));
		go.clearActions();
		go.setPosition(182, 365);
		go.setScale(0f);
		go.getColor().a = 0;
		go.addAction(Actions.sequence(Actions.delay(1),
				Actions.parallel(Actions.fadeIn(0.3f),
						Actions.scaleTo(1.3f, 1.3f, 0.35f, Interpolation.sineOut)),
				Actions.scaleTo(1f, 1f, 0.08f, Interpolation.sineIn),
				Actions.delay(0.5f),
				Actions.addAction(
						Actions.parallel(Actions.scaleTo(2, 2, 0.2f),
								Actions.fadeOut(0.2f)), ready),
				Actions.parallel(Actions.scaleTo(2, 2, 0.2f), Actions.fadeOut(0.2f)),
				Actions.run(this)));
		Audios.playSound(32);
	}

	@Override
	public void run() {
		this.remove();
		GameStage.get().readyGoCallback(inputToken);
	}
}
