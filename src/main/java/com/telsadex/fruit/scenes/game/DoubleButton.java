/*
 * Double-score item that needs no target cell. use ignores u and v and asks the stage to double
 * the score. One doubleCount is spent only when doubleScore() returns true.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.telsadex.fruit.Doodle;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.scenes.GameStage;

public class DoubleButton extends MoreMovesButton implements InstantItem {
	public DoubleButton(int id, boolean enableGrid) {
		super(id, enableGrid);
	}

	/**
	 * Only delegates to MoreMovesButton.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	String getTextureString() {
		return "game_double";
	}

	@Override
	protected int getItemCount() {
		return Jewels.state.doubleCount;
	}

	@Override
	public boolean use(int u, int v) {
		if (Jewels.state.doubleCount <= 0)
			return false;
		else {
			GameStage stage = (GameStage) getStage();
			if (stage.doubleScore()) {
				Jewels.state.doubleCount--;
				if (Gdx.app.getType() == Application.ApplicationType.Android)
					((Doodle) Gdx.app).track("item", "use", "doubleScore", -1);
			}
			// Returns true whenever the count was positive, even if the stage declined and nothing
			// was spent.
			return true;
		}
	}

	@Override
	public int count() {
		return Jewels.state.doubleCount;
	}
}
