/*
 * Turns the normal gem at the chosen cell into a hyper gem. use returns false for an empty cell, a
 * non-normal gem or a zero hyperCount, checking in that order, so a bad target never spends. On
 * success it starts the transform effect with this button, spends one count, plays the AddHyper
 * sound and sets the hyper type immediately. transform sets the hyper type again and logs a
 * tracking event on Android.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.telsadex.fruit.Doodle;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.SpineUtils;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.effects.SpineTransform;

public class HyperButton extends TLButton implements Transformable {
	public HyperButton(int id, boolean enableGrid) {
		super(id, enableGrid);
	}

	@Override
	String getTextureString() {
		return "inventory_hyper";
	}

	@Override
	public int getItemCount() {
		return Jewels.state.hyperCount;
	}

	@Override
	public boolean use(int u, int v) {
		GameStage stage = (GameStage) getStage();
		Gem gem = stage.getBoard().cell(u, v).gem();
		if (gem == null)
			return false;
		else if (gem.type() != Gem.TYPE_NORMAL)
			return false;
		else {
			if (Jewels.state.hyperCount <= 0)
				return false;
			else {

				SpineTransform.create(SpineUtils.getItemTransformFx(), gem,
						SpineUtils.itemTransSkeleton, SpineUtils
								.getItemTransformFx().getDuration(),
						gem.cell().getX() + 25, gem.cell().getY() - 70, this);
				Jewels.state.hyperCount--;
				Audios.playSound(Audios.AddHyper);
				gem.setType(Gem.TYPE_HYPER);
				return true;
			}
		}
	}

	@Override
	public void transform(Gem gem) {
		// The hyper type is applied both in use and here, so the gem ends up hyper whichever of
		// the two runs last.
		gem.setType(Gem.TYPE_HYPER);

		if (Gdx.app.getType() == Application.ApplicationType.Android)
			((Doodle) Gdx.app).track("item", "use", "Hyper Gem", -1);
	}

	@Override
	public int count() {
		return Jewels.state.hyperCount;
	}
}
