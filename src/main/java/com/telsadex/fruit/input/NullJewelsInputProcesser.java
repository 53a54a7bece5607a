/*
 * Shared do-nothing processer that the listeners use when given null. It reports no cells, no
 * selection and no successful swap or item use, so no handler changes the board.
 */
package com.telsadex.fruit.input;

class NullJewelsInputProcesser implements JewelsInputProcesser {

	private static NullJewelsInputProcesser instance = new NullJewelsInputProcesser();
	
	public static NullJewelsInputProcesser getInstance() {
		return instance;
	}
	
	@Override
	public void select(int u, int v) {}

	@Override
	public boolean isSelected(int u, int v) {
		return false;
	}

	@Override
	public void unselect() {}

	@Override
	public boolean useItem(int u, int v) {
		return false;
	}

	@Override
	public boolean hasCell(int u, int v) {
		return false;
	}

	@Override
	public boolean swap(int au, int av, int bu, int bv) {
		return false;
	}

}
