/*
 * An 8x8 group of Cell actors, created once, indexed [u][v] and reused between levels. init resets
 * every cell, then load applies one level mask byte per cell. Static helpers convert between grid
 * and pixel coordinates using Assets.cellSize.
 */
package com.telsadex.fruit.entities;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.rules.Rules;

public class Cells extends Group {

	private final Board board;
	private final Cell[][] cells;

	public Cells(final Board board) {
		this.board = board;
		setSize(Assets.boardSize, Assets.boardSize);

		cells = new Cell[8][8];

		for (int u = 0; u < 8; u++) {
			for (int v = 0; v < 8; v++) {
				final Cell cell = new Cell(this, u, v);
				cells[u][v] = cell;

				addActor(cell);
			}
		}
	}

	public Board board() {
		return board;
	}

    public Cell cell(final int u, final int v) {
        // There is no bounds check, so u and v must be 0..7; hasCell checks them first.
        return cells[u][v];
    }

	public static boolean adjacent(final int u1, final int v1, final int u2, final int v2) {
		// Checks Manhattan distance 1. (2,3) and (2,4) are adjacent; the diagonal (2,3) and (3,4)
		// is not.
		return Math.abs(u1 - u2) + Math.abs(v1 - v2) == 1;
	}

	/***************************************************************************/
	//	POSITIONING FUNCTIONS
	/***************************************************************************/
	public static int u(final float x) {
		// Math.floor sends a negative x such as -10 to -1, where a plain cast would give 0 and
		// point inside the board.
		return (int)Math.floor(x / Assets.cellSize);
	}

	public static int v(final float y) {
		return (int)Math.floor(y / Assets.cellSize);
	}

	public static float x(final int u) {
		return u * Assets.cellSize;
	}

	public static float y(final int v) {
		return v * Assets.cellSize;
	}

	public static float centerX(final int u) {
		return x(u) + Assets.halfCellSize;
	}

	public static float centerY(final int v) {
		return y(v) + Assets.halfCellSize;
	}



	public void init() {
		for (int u = 0; u < 8; u++) {
			for (int v = 0; v < 8; v++) {
				cells[u][v].init();
			}
		}
	}

	public boolean hasCell(int col, int row) {
		// Checks the range before indexing, and treats disabled cells as absent.
		return col >= 0 && col < 8 && row >= 0 && row < 8 && cells[col][row].enabled();
	}

	/**
	 * level must be at least 8x8, indexed [u][v]. load only disables cells and never enables them,
	 * so init must run first to enable every cell again.
	 */
	public void load(byte[][] level) {
		for (int u = 0; u < 8; u++) {
			for (int v = 0; v < 8; v++) {
				final Cell cell = cells[u][v];

				final byte mask = level[u][v];

				if (Rules.Arcade.enabled(mask)) {
					cell.setPlies(Rules.Arcade.plies(mask));
					cell.setProp(Rules.Arcade.prop(mask));
				} else {
					cell.setEnabled(false);
				}
			}
		}
	}

}
