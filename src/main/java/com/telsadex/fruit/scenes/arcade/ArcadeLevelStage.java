/*
 * Shows the 50 levels of one arcade pack as a vertical scroll list. Clicking an unlocked level
 * starts an arcade game, or shows a "No more lives!" dialog when no life is playable. Buttons read
 * the pack through getPack, so setPack sets both the level numbering and the background.
 */
package com.telsadex.fruit.scenes.arcade;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.Backgrounds;
import com.telsadex.fruit.rules.Life;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.scenes.ClickEvent;
import com.telsadex.fruit.scenes.Dialog;
import com.telsadex.fruit.scenes.FontActor;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.ui.ScrollList;
import com.telsadex.fruit.screens.ArcadeScreen;
import com.telsadex.fruit.states.ArcadeState;

public class ArcadeLevelStage extends AbstractArcadeStage implements
		Dialog.Listener {

	private Dialog dialog;
	private ScrollList list;
	private int pack;

	public ArcadeLevelStage(ArcadeScreen screen) {
		super(screen);

		list = new ScrollList();
		list.setBounds(42, 148, 396, 479);
		// 50 rows of 69 pixels each give 3450.
		list.setListHeight(3450);
		addContent(list);

		for (int index = 1; index <= 50; ++index) {
			ArcadeLevelButton button = new ArcadeLevelButton(this, index);
			// Index 1 sits at the top: y = (50 - 1) * 69 + 1 = 3382. Index 50 sits at y 1. Each
			// row is 67 high, which leaves a 2-pixel gap between rows.
			button.setBounds(0, (50 - index) * 69 + 1, 396, 67);
			list.addActor(button);

		}

		dialog = new Dialog();
		dialog.setOrigin(240, 400);
		addActor(dialog);
		dialog.addContent(FontActor.create("No more lives!", 18, 80, 50));
		dialog.addCancelLive("").setPosition(20, 100);
		dialog.setListener(this);
	}

	private boolean handleClick(ClickEvent e) {
		// Clicks that end a drag of the list are ignored, so scrolling never opens a level.
		if (e.getTarget() instanceof ArcadeLevelButton && !list.isDragging()) {
		
			ArcadeLevelButton button = (ArcadeLevelButton) e.getTarget();
		
			if (button.isUnlocked()) {
				Audios.playSound(Audios.ArcadeButton);
				if (!Life.playable()) {
					dialog.show();
					return true;
				} else {
					// The game screen and stage are shown and the level is stored before start is
					// called.
					Jewels.game.getGameScreen().showGameStage();
					Jewels.game.showGameScreen();
					ArcadeState.setLevel(button.getLevel());
					GameStage.get().start(Rules.Mode.Arcade, true);

				}
			} else {
				Audios.playSound(Audios.Locked);
			} 
		}

		// Only the no-lives path consumes the event. Starting a game or clicking a locked level
		// still lets super.handle see it.
		return false;
	}

	public int getPack() {
		return pack;
	}

	public boolean handle(Event e) {
		if (e instanceof ClickEvent) {
			if (handleClick((ClickEvent) e))
				return true;
		}
		return super.handle(e);
	}

	public boolean isScrolling() {
		return list.isDragging();
	}

	public void onBack() {
		list.setProgress(0);
	}

	public void setPack(int pack) {
		this.pack = pack;
		setBackgroundImage(Backgrounds.Arcade(pack));
	}

	@Override
	public void show() {}

	@Override
	public void select(int pos) {}

	@Override
	public void hide() {}

	@Override
	public void cancel() {}

}
