/*
 * Clears a row, a column or both around a gem as a one-shot board action. action picks row and
 * column counts from the gem type, and action0 fills a pooled Linear and adds it to the board. act
 * then marks, splits and triggers each unmatched, non-object gem inside the bands and schedules
 * the cell matches. Each band extends 60 units per row or column from the stored position.
 */
package com.telsadex.fruit.rules.effects;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.entities.Board;
import com.telsadex.fruit.entities.Cells;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.scenes.actions.OnceAction;

class Linear extends OnceAction
{
    private int columns;
    private int rows;
    private Gem source;
    private float x;
    private float y;
    
    /**
     * TYPE_TL clears a row and a column, TYPE_LIGHTNING_H clears only a row, and TYPE_LIGHTNING_V
     * clears only a column; other types do nothing.
     */
    public static void action(final Gem gem) {
        final float x = gem.getX();
        final float y = gem.getY();
        switch (gem.type()) {
            case Gem.TYPE_TL: {
                action0(gem, x, y, 1, 1);
                break;
            }
            case Gem.TYPE_LIGHTNING_H: {
                action0(gem, x, y, 1, 0);
                break;
            }
            case Gem.TYPE_LIGHTNING_V: {
                action0(gem, x, y, 0, 1);
                break;
            }
        }
    }
    
    /**
     * Starts the bands at cell (u, v) rather than at the gem's own position.
     */
    public static void action(final Gem gem, final int u, final int v, final int rows, final int columns) {
        action0(gem, Cells.x(u), Cells.y(v), rows, columns);
    }
    
    private static void action0(final Gem gem, final float x, final float y, final int rows, final int columns) {
        final Linear linear = Actions.<Linear>action(Linear.class);
        linear.source = gem;
        linear.x = x;
        linear.y = y;
        linear.rows = rows;
        linear.columns = columns;
        gem.board().addAction(linear);
    }
    
    @Override
    public void act() {
        final Board board = (Board)this.actor;
        this.source.stay(0.6f);
        // Bands start 30 before the position and extend 60 per row or column: for x = 120 and one
        // column, gems with x from 90 up to 150 are hit, and zero columns gives an empty band.
        final float left = this.x - 30.0f;
        final float right = left + this.columns * 60;
        final float bottom = this.y - 30.0f;
        final float top = bottom + this.rows * 60;
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                final Gem gem = board.cell(i, j).gem();
                if (gem != null && !gem.isMatched() && !gem.isObject()) {
                    final float x = gem.getX();
                    final float y = gem.getY();
                    if ((x >= left && x < right) || (y >= bottom && y < top)) {
                        // A pending swap on a hit gem is aborted unless it is the same swap as the
                        // source's.
                        if (gem.swap != null && gem.swap != this.source.swap) {
                            gem.swap.abort();
                        }
                        gem.setMatched(true);
                        gem.split(0.25f, 20);
                        gem.stay(0.6f);
                        gem.trigger(0.25f, this.source);
                    }
                }
            }
        }

        // Cell ranges are clamped to 0 to 8, so bands reaching off the board only touch existing
        // cells.
        int firstColumn = Cells.u(30.0f + this.x);

        int endColumn = firstColumn + this.columns;
        firstColumn = Math.max(0, Math.min(8, firstColumn));
        endColumn = Math.max(0, Math.min(8, endColumn));
        int firstRow = Cells.v(30.0f + this.y);

        int endRow = firstRow + this.rows;
        firstRow = Math.max(0, Math.min(8, firstRow));
        endRow = Math.max(0, Math.min(8, endRow));
        for (int v = firstRow; v < endRow; ++v) {
            for (int u = 0; u < 8; ++u) {
                board.cell(u, v).match(0.4f);
            }
        }
        // Column cells skip the rows already matched above, so no cell at a crossing is matched
        // twice.
        for (int u = firstColumn; u < endColumn; ++u) {
            for (int v = 0; v < firstRow; ++v) {
                board.cell(u, v).match(0.4f);
            }
            for (int v = endRow; v < 8; ++v) {
                board.cell(u, v).match(0.4f);
            }
        }
    }
    
    @Override
    public void reset() {
        // Drops the gem reference so a pooled action does not hold it.
        super.reset();
        this.source = null;
    }
}
