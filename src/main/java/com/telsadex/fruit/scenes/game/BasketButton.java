/*
 * Handles the basket item on a chosen board cell. use(u, v) looks up the gem there and does
 * nothing unless a gem exists and basketCount is positive. A hyper gem is triggered together with
 * a random normal gem from the stage. Gems of type TL or lightning are triggered with no partner.
 * Any other gem only spends the basket here. Each successful use costs one basket, plays the break
 * sound and logs a tracking event on Android. transform reacts to each gem by type: normal gems
 * get marked matched, hyper gems are skipped and the rest are triggered.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.Doodle;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.actions.OnceAction;

public class BasketButton extends TLButton implements Transformable {
	public BasketButton(int id, boolean enableGrid) {
		super(id, enableGrid);
	}

	@Override
	String getTextureString() {
		return "game_basket";
	}

	@Override
	public int getItemCount() {
		return Jewels.state.basketCount;
	}

	@Override
	public boolean use(int u, int v) {
		GameStage stage = (GameStage) getStage();
		Gem gem = stage.getBoard().cell(u, v).gem();
		if (gem == null)
			return false;

		// The count is checked only after the null-gem check, so an empty cell returns false
		// without touching basketCount.
		if (Jewels.state.basketCount <= 0)
			return false;

		if (gem.type() == Gem.TYPE_HYPER) {
			Gem randomGem = GameStage.get().randomNormalGem(false);

			// If the stage has no normal gem to offer, the method returns false before the count
			// is decremented, so nothing is spent.
			if (randomGem != null) {
				Jewels.state.basketCount--;

				if (Gdx.app.getType() == Application.ApplicationType.Android)
					((Doodle) Gdx.app).track("item", "use", "gemDemon", -1);

				Audios.playSound(Audios.BreakGem);

				gem.trigger(0, randomGem);
				return true;
			} else
				return false;
		} else if (gem.type() != Gem.TYPE_TL && gem.type() != Gem.TYPE_LIGHTNING_H
				&& gem.type() != Gem.TYPE_LIGHTNING_V) {
			// The gem is not triggered on this branch; only the sound, the count and the tracking
			// change.
			Audios.playSound(Audios.BreakGem);

			Jewels.state.basketCount--;

			if (Gdx.app.getType() == Application.ApplicationType.Android)
				((Doodle) Gdx.app).track("item", "use", "gemDemon", -1);

			return true;
		} else {
			gem.trigger(0, null);
			Audios.playSound(Audios.BreakGem);

			Jewels.state.basketCount--;

			if (Gdx.app.getType() == Application.ApplicationType.Android)
				((Doodle) Gdx.app).track("item", "use", "gemDemon", -1);

			return true;
		}
	}

	@Override
	public void transform(Gem gem) {
		if (gem.type() == Gem.TYPE_NORMAL) {
			// A normal gem is not removed here; the queued MatchAction sets its matched flag when
			// that action runs.
			gem.addAction(Actions.sequence(Actions.action(MatchAction.class)));
		} else if (gem.type() == Gem.TYPE_HYPER) {
			return;
		} else {
			gem.trigger(0, null);
		}
	}

	/**
	 * Casts its actor to Gem, so it must only be added to Gem actors.
	 */
	private static class MatchAction extends OnceAction {
		@Override
		public void act() {
			((Gem) getActor()).setMatched(true);
		}
	}
}
