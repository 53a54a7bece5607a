/*
 * Inventory button for the slasher item: use(tx, ty) spends one slasher charge on the gem at a
 * board cell. Hyper gems are triggered together with a random normal gem, and TL and lightning
 * gems are triggered straight away. Any other gem gets a Spine animation that is handed this
 * button as its Transformable. transform(gem) then queues SplitAction, which marks the gem
 * matched. The charge count lives in the shared Jewels.state.slasherCount, which both getItemCount
 * and count read.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.Doodle;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.SpineUtils;
import com.telsadex.fruit.entities.Board;
import com.telsadex.fruit.entities.Cell;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.actions.OnceAction;
import com.telsadex.fruit.scenes.effects.SpineTransform;

public class SlasherButton extends TLButton implements Transformable {

	public SlasherButton(int itemNumber, boolean canSwitch) {
		super(itemNumber, canSwitch);
	}

	/**
	 * Overrides the base texture name; TLButton's constructor calls this method, so the slasher
	 * art is already in place when construction ends.
	 */
	@Override
	String getTextureString() {
		return "inventory_slash";
	}

	@Override
	public int getItemCount() {
		return Jewels.state.slasherCount;
	}

	@Override
	public boolean use(int tx, int ty) {
		GameStage stage = (GameStage)getStage();
		Board board = stage.getBoard();
		Cell cell = board.cell(tx, ty);
		Gem gem = cell.gem();
		// An empty cell is rejected before the count is checked, so tapping it costs nothing.
		if (gem == null) return false;
		if (Jewels.state.slasherCount<=0) return false;
		if (gem.type()==Gem.TYPE_HYPER) {
			// If no normal gem can be supplied, the use fails and no charge is spent.
			Gem newGem = GameStage.get().randomNormalGem(false);
			if (newGem!=null) {
				//subtract
				Jewels.state.slasherCount--;
				if (Gdx.app.getType() == Application.ApplicationType.Android) {
					((Doodle)Gdx.app).track("item", "use", "Item Slasher", -1);
				}

				gem.trigger(0,newGem);
				Audios.playSound(Audios.BreakGem);
				return true;
			} else {
				return false;
			}
		}
		// Types 1 to 3 trigger at once, with no animation.
		if (gem.type() == Gem.TYPE_TL
				|| gem.type() == Gem.TYPE_LIGHTNING_H
				|| gem.type() == Gem.TYPE_LIGHTNING_V) {
			gem.trigger(0, null);
			Jewels.state.slasherCount--;
			Audios.playSound(Audios.BreakGem);
			if (Gdx.app.getType()== Application.ApplicationType.Android){
				((Doodle)Gdx.app).track("item","use","Item Slasher",-1);
			}
			return true;
		}
		// The count is taken at once, so a second use during the animation finds it spent.
		SpineTransform.create(SpineUtils.getSlasher(), gem, SpineUtils.slasherSkeleton, SpineUtils.getSlasher().getDuration(), 30 + gem.cell().getX(), gem.cell().getY()-50, this);
		Jewels.state.slasherCount--;
		Audios.playSound(Audios.BreakGem);
		return true;
	}

	@Override
	public void transform(Gem gem) {
		if (Gdx.app.getType()== Application.ApplicationType.Android){
			((Doodle)Gdx.app).track("item","use","Item Slasher",-1);
		}
		// The sequence holds a single SplitAction step, obtained from the libGDX action pool by
		// its class.
		gem.addAction(Actions.sequence(Actions.action(SplitAction.class)));
	}

	@Override
	public int count() {
		return Jewels.state.slasherCount;
	}

	private static class SplitAction extends OnceAction {

		@Override
		public void act() {
			// The cast requires the action to be attached to a Gem, as transform does.
			Gem gem = (Gem)getActor();
			gem.setMatched(true);
		}
	}

}
