/*
 * Board operations that the input listeners call at grid positions.
 */
package com.telsadex.fruit.input;

public interface JewelsInputProcesser {
	void select(int u, int v);
	boolean isSelected(int u, int v);
	void unselect();
	boolean useItem(int u, int v);
	boolean hasCell(int u, int v);
	boolean swap(int au, int av, int bu, int bv);
}
