/*
 * Spreads ice: each applied freeze turns one random enabled, plain cell next to a frozen cell into
 * a frozen one. freeze() marks a freeze pending and applies an earlier pending one at once; update
 * applies the pending one when the board is static, and a thaw since the last spread skips the
 * next spread.
 */
package com.telsadex.fruit.rules;

import com.badlogic.gdx.math.MathUtils;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.entities.Board;
import com.telsadex.fruit.entities.Cell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 冰冻规则
 *
 */
public class Freeze {
	private final List list = new ArrayList(64);
	private final Board board;
	private boolean needFreeze;
	private boolean unfrozen;
	/**
	 * Indexed [column][row] as passed to board.cell; prop 2 counts as frozen, enabled prop 0 as
	 * freezable.
	 */
	private final boolean[][] frozen = new boolean[8][8];
	private final boolean[][] freezable = new boolean[8][8];

	public Freeze(Board board) {
		this.board = board;
	}

	/**
	 * 决定冰冻的cell
	 */
	private void doFreeze() {
		if (unfrozen) {
			unfrozen = false;
		} else {
			//统计
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					final Cell cell = board.cell(i, j);
					frozen[i][j] = cell.prop() == 2;
					freezable[i][j] = cell.enabled() && cell.prop() == 0;
				}
			}
			//找出适合的
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					if (freezable[i][j]) {
						// Four-neighbour test, each side bounds-checked.
						if (i > 0 && frozen[i - 1][j] || i + 1 < 8 && frozen[i + 1][j] || j > 0 && frozen[i][j - 1] || j + 1 < 8 && frozen[i][j + 1]) {
							list.add(board.cell(i, j));
						}
					}
				}
			}
			//洗牌，取第一个
			if (!list.isEmpty()) {
				Collections.shuffle(list, MathUtils.random);
				((Cell) list.get(0)).freeze();
				list.clear();
				Audios.playSound(Audios.IceFreeze);
			}
		}
	}

	public void clear() {
		needFreeze = false;
		unfrozen = false;
	}

	public void freeze() {
		if (needFreeze) {
			doFreeze();
		}
		needFreeze = true;
	}

	public void thawed(Cell cell) {
		unfrozen = true;
	}

	public void update() {
		if (needFreeze && board.isStatic()) {
			doFreeze();
			needFreeze = false;
		}
	}
}
