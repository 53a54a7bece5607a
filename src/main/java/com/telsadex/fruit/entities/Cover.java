package com.telsadex.fruit.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Draws the cell props (ice, chain, box) over the gems, once a frame for each enabled cell.
 */
public class Cover extends Actor {

	private final Cells cells;

	public Cover(Cells cells) {
		this.cells = cells;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The board is 8 by 8, as every map is. Disabled cells get no prop drawn.
		for (int u = 0; u < 8; u++) {
			for (int v = 0; v < 8; v++) {
				Cell cell = cells.cell(u, v);
				if (cell.enabled()) {
					cell.drawCover(batch, parentAlpha);
				}
			}
		}
	}

}
