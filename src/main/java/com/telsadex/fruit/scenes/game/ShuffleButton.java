/*
 * Inventory button for the shuffle power-up. It reuses MoreMovesButton with its own texture name
 * and the shuffle count from shared state. use acts only while the static canBeUsed flag is set
 * and at least one shuffle is owned. It then spends one, asks the GameStage to force a shuffle,
 * plays a sound and, on Android, reports the use; otherwise it returns false.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.telsadex.fruit.Doodle;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.scenes.GameStage;

public class ShuffleButton extends MoreMovesButton implements InstantItem {
	public static boolean canBeUsed;

	public ShuffleButton(int id, boolean bpower) {
		super(id, bpower);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}

	@Override
	String getTextureString() {
		return "inventory_shuffle";
	}

	@Override
	protected int getItemCount() {
		return Jewels.state.shuffleCount;
	}

	@Override
	public boolean use(int x, int y) {
		boolean used = false;
		System.out.println("canBeUsed: " + canBeUsed);
		if (canBeUsed) {
			if (Jewels.state.shuffleCount > 0) {
				Jewels.state.shuffleCount -= 1;
				((GameStage)getStage()).forceShuffle();
				Audios.playSound(Audios.ForceShuffle);
				if (Gdx.app.getType() == Application.ApplicationType.Android) {
					((Doodle) Gdx.app).track("item", "use", "Item Shuffle", -1);
				}
				used = true;
			} 
		}

		return used;
	}

	@Override
	public int count() {
		return Jewels.state.shuffleCount;
	}
}
