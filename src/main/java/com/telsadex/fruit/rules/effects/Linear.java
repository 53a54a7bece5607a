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
     * Type 1 clears a row and a column, type 2 clears only a row, and type 3 clears only a column;
     * other types do nothing.
     */
    public static void action(final Gem gem) {
        final float x = gem.getX();
        final float y = gem.getY();
        switch (gem.type()) {
            case 1: {
                action0(gem, x, y, 1, 1);
                break;
            }
            case 2: {
                action0(gem, x, y, 1, 0);
                break;
            }
            case 3: {
                action0(gem, x, y, 0, 1);
                break;
            }
        }
    }
    
    public static void action(final Gem gem, final int n, final int n2, final int n3, final int n4) {
        action0(gem, Cells.x(n), Cells.y(n2), n3, n4);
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
        // The bands are 60 px wide, starting 30 px before the source position; a zero count gives
        // an empty band.
        final float n = this.x - 30.0f;
        final float n2 = n + this.columns * 60;
        final float n3 = this.y - 30.0f;
        final float n4 = n3 + this.rows * 60;
        for (int i = 0; i < 8; ++i) {
            for (int j = 0; j < 8; ++j) {
                final Gem gem = board.cell(i, j).gem();
                if (gem != null && !gem.isMatched() && !gem.isObject()) {
                    final float x = gem.getX();
                    final float y = gem.getY();
                    if ((x >= n && x < n2) || (y >= n3 && y < n4)) {
                        // A pending swap on a struck gem is aborted unless the source shares it.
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

        // Cell indices are clamped to 0..8 so that a source at the board edge cannot index outside
        // the grid.
        int n5 = Cells.u(30.0f + this.x);

        int n6 = n5 + this.columns;
        n5 = Math.max(0, Math.min(8, n5));
        n6 = Math.max(0, Math.min(8, n6));
        int n7 = Cells.v(30.0f + this.y);

        int n8 = n7 + this.rows;
        n7 = Math.max(0, Math.min(8, n7));
        n8 = Math.max(0, Math.min(8, n8));
        for (int k = n7; k < n8; ++k) {
            for (int l = 0; l < 8; ++l) {
                board.cell(l, k).match(0.4f);
            }
        }
        for (int m = n5; m < n6; ++m) {
            // Column cells inside the row band are skipped here because the row loop above has
            // already flipped them.
            for (int n9 = 0; n9 < n7; ++n9) {
                board.cell(m, n9).match(0.4f);
            }
            for (int n10 = n8; n10 < 8; ++n10) {
                board.cell(m, n10).match(0.4f);
            }
        }
    }
    
    @Override
    public void reset() {
        super.reset();
        this.source = null;
    }
}
