/*
 * Lays out up to four actors in a fixed 480 by 110 row: each added item is placed by its insertion
 * order at x 30, 150, 270 or 380, all at y 10, and any fifth or later item keeps its own position.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;

public class ShopItemRow extends Group {
	private Array<Actor> items;

	public ShopItemRow() {
		items = new Array<Actor>();
		setSize(480, 110);
	}

	public void addItem(Actor item) {
		items.add(item);
		addActor(item);
		setItemsBounds(item);
	}

	private void setItemsBounds(Actor item) {
		switch (items.size) {
		case 1:
			item.setPosition(30, 10);
			break;
		case 2:
			item.setPosition(150, 10);
			break;
		case 3:
			item.setPosition(270, 10);
			break;
		case 4:
			item.setPosition(380, 10);
			break;
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
