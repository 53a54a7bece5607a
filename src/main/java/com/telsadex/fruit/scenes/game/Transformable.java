/*
 * Callback for item buttons: transform(gem) applies an item's effect to the given gem.
 */
package com.telsadex.fruit.scenes.game;

import com.telsadex.fruit.entities.Gem;

public interface Transformable {
	public void transform(Gem gem);
}
