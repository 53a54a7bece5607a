/*
 * Finds moves on the 8x8 board: swaps of two neighbouring movable gems, allowed by the wall, that
 * either trigger gems directly or leave three or more matchable gems of one colour in a line.
 * solve() copies the cells into the movable and matchable grids, tests every horizontal and then
 * every vertical neighbour pair, marks in solved the cells whose gem makes the move, and clears
 * the grids again. hasSolve stops at the first hit, while hint and solve() collect every marked
 * gem into solves. hasPotentialSolve is a separate, cheaper test on its own grids that uses only
 * colour counts and cell layout.
 */
package com.telsadex.fruit.rules;

import com.badlogic.gdx.utils.Array;
import com.telsadex.fruit.entities.Board;
import com.telsadex.fruit.entities.Cell;
import com.telsadex.fruit.entities.Cells;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.entities.Wall;

public class Solve {
    private final Cells cells;
    private final Wall wall;

    /**
     * Gems marked by the last full search; solve() returns this same array, so the next search or
     * hint() overwrites it.
     */
    private final Array solves;
    /**
     * Per-search copies of the gems on movable and on matchable cells (null elsewhere), plus the
     * marks for cells that start a move.
     */
    private final Gem movable[][];
    private final Gem matchable[][];
    private final boolean solved[][];

    /**
     * Last gem returned by hint(), kept so that a repeated call can pick a different one.
     */
    private Gem hint;

    /**
     * One counter per colour; gem colours are used as indexes 0 to 6.
     */
    private final int countByColor[] = new int[7];
    private final boolean cellMovable[][] = new boolean[8][8];
    private final boolean cellMatchable[][] = new boolean[8][8];

    public Solve(Cells cells, Wall wall) {
        this.cells = cells;
        this.wall = wall;

        solves = new Array(64);
        movable = new Gem[8][8];
        matchable = new Gem[8][8];
        solved = new boolean[8][8];
    }

    /**
     * Measures the run of same-coloured matchable gems through (x, y). left and right each start
     * at 1 and both count (x, y), so the run length is left - 1 + right. Example: matches at x-1
     * and x+1 give left 2 and right 2, a length of 3, which is a match.
     */
    private boolean check(int x, int y) {
        if (matchable[x][y] != null) {
            int color = matchable[x][y].color();
            int left = 1;
            int right = 1;

            while (x - left >= 0 && match(x - left, y, color)) {
                left++;
            }

            while (x + right < 8 && match(x + right, y, color)) {
                right++;
            }

            if (left - 1 + right >= 3) {
                return true;
            }

            int down = 1;
            int up = 1;

            while (y - down >= 0 && match(x, y - down, color)) {
                down++;
            }

            while (y + up < 8 && match(x, y + up, color)) {
                up++;
            }

            if (down - 1 + up >= 3) {
                return true;
            }
        }

        return false;
    }

    private boolean check(int x1, int y1, int x2, int y2) {
        if (movable[x1][y1] != null && movable[x2][y2] != null && wall.allow(x1, y1, x2, y2)) {
            int type1 = movable[x1][y1].type();
            int type2 = movable[x2][y2].type();

            if (Gem.triggerableOnSwap(movable[x1][y1], movable[x2][y2])) {
                // When a hyper gem is involved only that gem is marked.
                if (type1 == Gem.TYPE_HYPER || type2 == Gem.TYPE_HYPER) {
                    if (type1 == Gem.TYPE_HYPER) {
                        solved[x1][y1] = true;
                    }
                    if (type2 == Gem.TYPE_HYPER) {
                        solved[x2][y2] = true;
                    }
                } else {
                    solved[x1][y1] = true;
                    solved[x2][y2] = true;
                }
            } else {
                // Swaps only the matchable grid, tests both positions, then swaps back so the grid
                // is restored for the next pair.
                swap(x1, y1, x2, y2);

                // A match at (x1, y1) is made by the gem that came from (x2, y2), so that source
                // cell is marked; the same holds the other way round below.
                if (check(x1, y1)) {
                    solved[x2][y2] = true;
                }

                if (check(x2, y2)) {
                    solved[x1][y1] = true;
                }

                swap(x1, y1, x2, y2);
            }

            if (solved[x1][y1] || solved[x2][y2]) {
                return true;
            }
        }

        return false;
    }

    /**
     * Leaves both grids entirely null, which fillMatrix relies on because it writes only to cells
     * that pass its tests.
     */
    private void clearMatrix() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                movable[x][y] = null;
                matchable[x][y] = null;
            }
        }
    }

    private void fillMatrix() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Cell cell = cells.cell(x, y);

                if (Board.movable(cell)) {
                    movable[x][y] = cell.gem();
                }

                if (Board.matchable(cell)) {
                    matchable[x][y] = cell.gem();
                }

                // solved is reset here, so marks never carry over from one search to the next.
                solved[x][y] = false;
            }
        }
    }

    private boolean match(int x, int y, int color) {
        return matchable[x][y] != null && matchable[x][y].color() == color;
    }

    private boolean movable(int x1, int y1, int x2, int y2) {
        return cellMovable[x1][y1] && cellMovable[x2][y2] && wall.allow(x1, y1, x2, y2);
    }

    /**
     * With searchFirst it returns true at the first move it finds. Otherwise it marks every move,
     * gathers the marked gems into solves and returns false, so callers read solves instead of the
     * result.
     */
    private boolean solve(boolean searchFirst) {
        fillMatrix();

        for (int x = 1; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (check(x - 1, y, x, y)) {
                    if (searchFirst) {
                        // clearMatrix runs on every exit, so the next fillMatrix starts from empty
                        // grids.
                        clearMatrix();
                        return true;
                    }
                }
            }
        }

        for (int x = 0; x < 8; x++) {
            for (int y = 1; y < 8; y++) {

                if (check(x, y - 1, x, y)) {
                    if (searchFirst) {
                        clearMatrix();
                        return true;
                    }
                }
            }
        }

        if (!searchFirst) {
            solves.clear();

            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    if (solved[x][y]) {
                        solves.add(cells.cell(x, y).gem());
                    }
                }
            }
        }

        clearMatrix();

        return false;
    }

    private void swap(int x1, int y1, int x2, int y2) {
        Gem gem = matchable[x1][y1];

        matchable[x1][y1] = matchable[x2][y2];
        matchable[x2][y2] = gem;
    }

    public void clear() {
        hint = null;
    }

    /**
     * Answers without simulating swaps. It needs some colour with at least three non-object,
     * non-hyper gems, and then three matchable cells in a line with a neighbour that may be
     * swapped into one of them; the colours of those three cells are not compared.
     */
    public boolean hasPotentialSolve() {
        for (int i = 0; i < 7; i++) {
            countByColor[i] = 0;
        }

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Gem gem = cells.cell(x, y).gem();

                // Hyper gems are left out of the colour count.
                if (gem != null && !gem.isObject() && gem.type() != Gem.TYPE_HYPER) {
                    countByColor[gem.color()]++;
                }
            }
        }

        boolean haveEnough = false;

        for (int i = 0; i < 7; i++) {
            // We have to have at least three of the same color
            if (countByColor[i] >= 3) {
                haveEnough = true;
                break;
            }
        }

        if (!haveEnough) {
            return false;
        }

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Cell cell = cells.cell(x, y);
                Gem gem = cell.gem();

                cellMatchable[x][y] = gem != null && !gem.isObject();
                // A cell counts as movable only if it holds a non-object gem and the cell itself
                // is movable.
                cellMovable[x][y] = cellMatchable[x][y] && cell.movable();
            }
        }

        for (int x = 0; x + 2 < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (!cellMatchable[x][y]) {
                    continue;
                }
                if (!cellMatchable[x + 1][y]) {
                    continue;
                }
                if (!cellMatchable[x + 2][y]) {
                    continue;
                }

                // For the line x..x+2, the candidates are the cell beyond either end and the cells
                // above or below each of the three.
                if ((x > 0 && movable(x - 1, y, x, y)) ||
                    (x + 3 < 8 && movable(x + 3, y, x + 2, y)) ||
                    (y > 0 && (movable(x, y - 1, x, y) || movable(x + 1, y - 1, x + 1, y) || movable(x + 2, y - 1, x + 2, y))) ||
                    (y + 1 < 8 && (movable(x, y + 1, x, y) || movable(x + 1, y + 1, x + 1, y) || movable(x + 2, y + 1, x + 2, y)))) {
                    return true;
                }
            }
        }

        for (int y = 0; y + 2 < 8; y++) {
            for (int x = 0; x < 8; x++) {
                if (!cellMatchable[x][y]) {
                    continue;
                }
                if (!cellMatchable[x][y + 1]) {
                    continue;
                }
                if (!cellMatchable[x][y + 2]) {
                    continue;
                }

                // The same test for a vertical line: the cell beyond either end, or the cell to
                // the left or right of each of the three.
                if ((y > 0 && movable(x, y - 1, x, y)) ||
                    (y + 3 < 8 && movable(x, y + 3, x, y + 2)) ||
                    (x > 0 && (movable(x - 1, y, x, y) || movable(x - 1, y + 1, x, y + 1) || movable(x - 1, y + 2, x, y + 2))) ||
                    (x + 1 < 8 && (movable(x + 1, y, x, y) || movable(x + 1, y + 1, x, y + 1) || movable(x + 1, y + 2, x, y + 2)))) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasSolve() {
        return solve(true);
    }

    /**
     * With several candidates, the previous hint is removed by identity before a random pick, so
     * repeated calls vary when at least two moves exist; solves is emptied afterwards.
     */
    public Gem hint() {
        solve(false);

        if (solves.size == 0) {
            hint = null;
        } else if (solves.size == 1) {
            hint = (Gem) solves.get(0);
        } else {
            solves.removeValue(hint, true);

            hint = (Gem) solves.random();
        }

        solves.clear();

        return hint;
    }

    /**
     * Returns the shared solves array, which stays valid until the next search or hint() call.
     */
    public Array solve() {
        solve(false);

        return solves;
    }
}
