/*
 * Turns the normal gem at the chosen cell into a horizontal or vertical lightning gem, with equal
 * chance. use first checks that the cell has a gem, that the gem is of the normal type and that
 * hvCount is positive, and returns false on any failure without spending. On success it starts the
 * item transform effect with this button, plays a sound, spends one count and sets the new type at
 * once. transform only logs a tracking event on Android.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.telsadex.fruit.Doodle;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.SpineUtils;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.effects.SpineTransform;

public class HVButton extends TLButton implements Transformable {
	public HVButton(int id, boolean enableGrid) {
		super(id, enableGrid);
	}

	@Override
	String getTextureString() {
		return "inventory_hv";
	}

	@Override
	public int getItemCount() {
		return Jewels.state.hvCount;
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
			if (Jewels.state.hvCount <= 0)
				return false;
			else {

				SpineTransform.create(SpineUtils.getItemTransformFx(), gem,
						SpineUtils.itemTransSkeleton, SpineUtils
								.getItemTransformFx().getDuration(),
						gem.cell().getX() + 25, gem.cell().getY() - 70, this);
				Audios.playSound(51);

				int type;
				// MathUtils.random(1) returns 0 or 1 inclusive, which gives the 50/50 split
				// between the two lightning types.
				if (MathUtils.random(1) == 0)
					type = Gem.TYPE_LIGHTNING_H;
				else
					type = Gem.TYPE_LIGHTNING_V;

				// The count is spent and the type is set in use itself, right after the effect is
				// created.
				Jewels.state.hvCount--;
				gem.setType(type);
				return true;
			}
		}
	}

	/**
	 * The gem keeps the type use() gave it; no count is decremented here.
	 */
	@Override
	public void transform(Gem gem) {
		if (Gdx.app.getType() == Application.ApplicationType.Android)
			((Doodle) Gdx.app).track("item", "use", "Rainbow Gem", -1);
	}

	@Override
	public int count() {
		return Jewels.state.hvCount;
	}
}
