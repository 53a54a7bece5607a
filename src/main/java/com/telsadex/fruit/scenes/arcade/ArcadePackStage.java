/*
 * Builds the arcade pack selection stage: a scroll list holding five pack buttons, with pack 1 at
 * the top. Clicks on a button either open that pack's level stage or play a locked sound.
 */
package com.telsadex.fruit.scenes.arcade;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.scenes.ClickEvent;
import com.telsadex.fruit.scenes.ui.ScrollList;
import com.telsadex.fruit.screens.ArcadeScreen;

public class ArcadePackStage extends AbstractArcadeStage {
	private ScrollList list;
	
	public ArcadePackStage(ArcadeScreen screen) {
		super(screen);
		
		setBackgroundImage(5);
		
		list = new ScrollList();
		list.setBounds(35, 148, 410, 479);
		list.setListHeight(800);
		addContent(list);
		
		for (int i = 1; i <= 5; ++i) {
			ArcadePackButton item = new ArcadePackButton(this, i);
			// y = 3 + (5-i)*160 stacks the buttons downward: pack 1 sits at 643 and pack 5 at 3.
			// Each is 154 tall, leaving 6 px gaps inside the 800-high list.
			item.setBounds(0, 3 + (5-i)*160, 410, 154);
			list.addActor(item);
		}
	}
	
	private boolean handleClick(ClickEvent e) {
		// Clicks that arrive while the list is dragging are ignored, so scrolling never opens a
		// pack.
		if (e.getTarget() instanceof ArcadePackButton && !list.isDragging()) {
			ArcadePackButton item = (ArcadePackButton)e.getTarget();
			if (item.isUnlocked()) {
				Audios.playSound(Audios.ArcadeButton);
				
				screen.showLevelStage(item.getPack());
			}
			else if (!item.isComingSoon()) {
				// Coming-soon packs get neither sound nor action.
				Audios.playSound(Audios.Locked);
			}
		}
		
		// Returning false lets the || in handle fall through, so super.handle still sees every
		// click.
		return false;
	}
	
	@Override
	public boolean handle(Event e) {
		return e instanceof ClickEvent && handleClick((ClickEvent)e) || super.handle(e);
	}
	
	//
	// Interface
	//
	
	public boolean isScrolling() {
		return list.isDragging();
	}
	
	//
	// Events
	//
	
	@Override
	public void onBack() {
		// Going back returns the list to its starting scroll position.
		list.setProgress(0);//reset
	}

}
