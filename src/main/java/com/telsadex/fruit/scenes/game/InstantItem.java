package com.telsadex.fruit.scenes.game;

/**
 * Item that is used at once; the row and column may be ignored.
 */
public interface InstantItem extends Item {
	@Override
	public boolean use(int row, int col);
}
