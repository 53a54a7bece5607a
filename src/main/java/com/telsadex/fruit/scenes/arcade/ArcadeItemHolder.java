/*
 * Keeps up to three actors in a row of fixed screen slots. Every held actor is placed again
 * whenever one is added or removed, so list order decides the slot.
 */
package com.telsadex.fruit.scenes.arcade;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

public class ArcadeItemHolder {
	private static final int firstItemX = 406, firstItemY = 580;
	private static final int secondItemX = 333, secondItemY = 580;
	private static final int thirdItemX = 260, thirdItemY = 580;
	
	Array<Actor> items = new Array<Actor>(3);
	
	public void addItem(Actor item) {
		items.add(item);
		refreshItemPosition();
	}
	
	/**
	 * Slots go right to left by list order: first at x 406, second at 333, third at 260, all at y
	 * 580. Any fourth or later actor is not moved.
	 */
	private void refreshItemPosition() {
		int i = 0;
		for (Actor item : items) {			
			switch(++i) {
			case 1:
				item.setPosition(firstItemX, firstItemY);
				break;
			case 2:
				item.setPosition(secondItemX, secondItemY);
				break;
			case 3:
				item.setPosition(thirdItemX, thirdItemY);
				break;
			}
		}
	}
	
	public void removeItem(Actor item) {
		// The identity match (true) removes this exact instance; the actor is then detached and
		// hidden before the others shift into the freed slot.
		items.removeValue(item, true);
		item.remove();
		item.setVisible(false);
		refreshItemPosition();
	}
	
	public void clear() {
		for (Actor item : items) {
			item.remove();
		}
		items.clear();
	}
	
	public void print() {
		int i = 0;
		for (Actor item : items) {
			i++;
		}
	}
}
