package com.telsadex.fruit.scenes.game;

/**
 * Item that is used at once; the cell coordinates may be ignored.
 */
public interface InstantItem extends Item {
	@Override
	public boolean use(int x, int y);
}
