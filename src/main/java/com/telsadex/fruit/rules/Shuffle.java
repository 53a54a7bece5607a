/*
 * Rearranges the board's non-object gems, or newly created ones, into a random layout that has no
 * ready-made three-in-a-row and for which solve.hasSolve() finds a move, and animates gems out and
 * back in around a shuffle. fill, shuffle and silentShuffle mark the cells that take part in need
 * and collect their gems into list in x-then-y order. doShuffle then shuffles that list and deals
 * it back into the marked cells in the same order until available() passes. shuffleOut sets a flag
 * that the next shuffleIn reads, and both switch ShuffleButton.canBeUsed from inside their action
 * sequences.
 */
package com.telsadex.fruit.rules;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.entities.Board;
import com.telsadex.fruit.entities.Cell;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.scenes.actions.OnceAction;
import com.telsadex.fruit.scenes.game.ShuffleButton;
import com.telsadex.fruit.utils.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Shuffle {
    /**
     * Set by shuffleOut and cleared by shuffleIn; it tells shuffleIn that gems are still fading
     * out, so it waits one second and marks them moving.
     */
    private boolean shuffleOut;

    /**
     * Gems to deal, collected in the same x-then-y order that doShuffle deals them and emptied at
     * its end; its size must equal the number of true entries in need.
     */
    private final List list = new ArrayList(64);
    /**
     * Cells that receive a gem from list in the current shuffle.
     */
    private final boolean need[][] = new boolean[8][8];
    /**
     * Scratch copy of Board.matchable for each cell, rebuilt on every available() call.
     */
    private final boolean matchable[][] = new boolean[8][8];

    private final Board board;
    private final Solve solve;

    public Shuffle(Board board, Solve solve) {
        this.board = board;
        this.solve = solve;
    }

    /**
     * Returns true only when no column or row already holds three consecutive matchable gems of
     * one colour and solve.hasSolve() finds a move, so a layout with a ready-made match is
     * rejected.
     */
    private boolean available() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                matchable[x][y] = Board.matchable(board.cell(x, y));
            }
        }

        // Three of the same color in a row means the board already has a match
        for (int x = 0; x < 8; x++) {
            int y = 0;
            // A run of three must start at an index no higher than 5 to fit in 8 cells.
            int end = 5;

            columns:
            while (y <= end) {
                if (matchable[x][y]) {
                    int color = board.cell(x, y).gem().color();
                    int count = 1;

                    do {
                        if (++y >= 8 || !matchable[x][y] || board.cell(x, y).gem().color() != color) {
                            // On a break, y already points at the breaking cell, so the outer loop
                            // starts a new run from it. Example with colours A A B B B at y=0..4:
                            // the A run breaks at y=2, then the B run counts y=2, 3, 4 and returns
                            // false.
                            continue columns;
                        }
                    } while (++count != 3);

                    return false;
                } else {
                    y++;
                }
            }
        }

        for (int y = 0; y < 8; y++) {
            int x = 0;
            int end = 5;

            rows:
            while (x <= end) {
                if (matchable[x][y]) {
                    int color = board.cell(x, y).gem().color();
                    int count = 1;

                    do {
                        if (++x >= 8 || !matchable[x][y] || board.cell(x, y).gem().color() != color) {
                            continue rows;
                        }
                    } while (++count != 3);

                    return false;
                } else {
                    x++;
                }
            }
        }

        return solve.hasSolve();
    }

    /**
     * With avoidReShuffle set, a board that already passes available() is left as it is and count
     * stays 0; otherwise it shuffles and deals at least once, repeating until available() passes.
     */
    private void doShuffle(boolean avoidReShuffle) {
        int count = 0;

        if (!avoidReShuffle || !available()) {
            do {
                count++;

                Collections.shuffle(list, MathUtils.random);

                // Advances only on marked cells, so the k-th marked cell in x-then-y order
                // receives the k-th shuffled gem.
                int i = 0;
                for (int x = 0; x < 8; x++) {
                    for (int y = 0; y < 8; y++) {
                        if (need[x][y]) {
                            board.cell(x, y).put((Gem) list.get(i++));
                        }
                    }
                }
            } while (!available());
        }

        LogUtils.debug(this, "Shuffle " + count + " times");

        // Emptied so that the next fill or shuffle starts collecting from zero.
        list.clear();
    }

    public void fill() {
        for (int x = 0; x < 8; x++) {
            for (int y = 8; --y >= 0; ) {
                Cell cell = board.cell(x, y);

                // Only enabled, putable cells take a new gem; every other cell is left out of the
                // deal.
                if (cell.enabled() && cell.putable()) {
                    need[x][y] = true;
                } else {
                    need[x][y] = false;
                }
            }
        }

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (need[x][y]) {
                    // board.create(x, y) supplies the gem for each marked cell, in the same order
                    // that doShuffle deals.
                    list.add(board.create(x, y));
                }
            }
        }

        // true keeps the created layout if it already passes available().
        doShuffle(true);
    }

    public void shuffle() {
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Gem gem = board.cell(x, y).gem();

                // Object gems stay where they are; every other gem goes into the pool for
                // redealing.
                if (gem != null && !gem.isObject()) {
                    need[x][y] = true;

                    list.add(gem);
                } else {
                    need[x][y] = false;
                }
            }
        }

        // false forces at least one shuffle, even if the current board already passes available().
        doShuffle(false);
    }
    
    public void silentShuffle() {
    	for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Gem gem = board.cell(x, y).gem();

                if (gem != null && !gem.isObject()) {
                    need[x][y] = true;

                    list.add(gem);
                } else {
                    need[x][y] = false;
                }
            }
        }

    	doShuffle(false);
    }

    public void shuffleIn() {
        // The one-second wait outlasts the 0.5-second fade that shuffleOut starts.
        float delay = shuffleOut ? 1 : 0;

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Cell cell = board.cell(x, y);
                Gem gem = cell.gem();

                // After shuffleOut the gem is marked moving until UnsetMovingAction runs;
                // otherwise it is made transparent, so it does not show at its new cell before it
                // fades in.
                if (gem != null) {
                    if (shuffleOut) {
                        gem.setMoving(true);
                    } else {
                        gem.getColor().a = 0;
                    }

                    // The first parallel has no durations, so it snaps the gem, hidden, onto its
                    // cell position. The gem then grows and fades in over 0.3 seconds, and the
                    // last step enables the shuffle button again.
                    gem.addAction(Actions.sequence(
                            Actions.delay(delay),
                            Actions.parallel(
                                    Actions.scaleTo(0, 0.2f),
                                    Actions.alpha(0),
                                    Actions.moveTo(cell.getX(), cell.getY()),
                                    Actions.action(UnsetMovingAction.class)),
                            Actions.parallel(
                                    Actions.scaleTo(1, 1, 0.3f, Interpolation.sineOut),
                                    Actions.alpha(1, 0.3f, Interpolation.sineOut)
                            ),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    ShuffleButton.canBeUsed = true;
                                    return true;
                                }
                            }
                            ));
                }
            }
        }

        shuffleOut = false;
    }

    public void shuffleOut() {
        shuffleOut = true;

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                Gem gem = board.cell(x, y).gem();

                    if (gem != null) {
                    // Scale and alpha are reset first, so the 0.2-second shrink and the 0.5-second
                    // fade start from full size and opacity.
                    gem.setScale(1, 1);
                    gem.getColor().a = 1;
                    gem.addAction(Actions.sequence(
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    ShuffleButton.canBeUsed = false;
                                    return true;
                                }
                            },
                            Actions.parallel(
                                    Actions.scaleTo(0, 0, 0.2f, Interpolation.sineOut),
                                    Actions.alpha(0, 0.5f, Interpolation.sineOut)
                    )));
                }
            }
        }
    }
    
    /**
     * Clears the gem's moving flag once, at the point in shuffleIn where the gem has been placed
     * on its cell; Actions.action takes it from the libGDX pool.
     */
    private static class UnsetMovingAction extends OnceAction {

        @Override
        public void act() {
            ((Gem) actor).setMoving(false);
        }
    }
}
