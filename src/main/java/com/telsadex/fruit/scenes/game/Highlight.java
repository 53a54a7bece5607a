/*
 * A pair of calls that turns a highlight on and off.
 */
package com.telsadex.fruit.scenes.game;

public interface Highlight {
	void highlight();
	void unHighlight();
}
