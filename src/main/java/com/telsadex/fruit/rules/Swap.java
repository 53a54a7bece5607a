/*
 * Animates the swap of two gems as a pooled object. When Gem.triggerOnSwap returns true, swap()
 * only calls GameStage.swapped(); otherwise it exchanges the gems' cells at once while their
 * actors glide to the new positions. After the first gem's motion ends, check() keeps the swap and
 * tells GameStage if either gem is matched, or else plays the move in reverse and restores the
 * cells. Each gem's swap field points back at the running Swap until it ends, and every ending
 * path, including abort and cancel, returns the object to the pool.
 */
package com.telsadex.fruit.rules;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.entities.Cell;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.scenes.GameStage;

public class Swap implements Pool.Poolable {
    public static final float duration = 0.3f;

    /**
     * Runs at the end of the first gem's sequence, so the outcome is judged only once both gems
     * sit in their exchanged cells.
     */
    private final Action checkAction = new Action() {
        @Override
        public boolean act(float delta) {
            check();

            return true;
        }
    };

    private final Action swapBackEndAction = new Action() {
        @Override
        public boolean act(float delta) {
            swapBackEnd();

            return true;
        }
    };

    private final Action swapEndAction = new Action() {
        @Override
        public boolean act(float delta) {
            swapEnd();

            return true;
        }
    };

    private Gem first, second;
    private Action firstAction;
    private Action secondAction;

    private void check() {
        if (first.isMatched() || second.isMatched()) {
            swapSuccess();
        } else {
            swapBackBegin();
        }
    }

    private static Action moveToAction(Cell cell, boolean stepIn) {
        // The leading gem grows to 1.11 and the other shrinks to 0.90 over half the duration, then
        // both return to 1. With a duration of 0.3 that is 0.15 s each way, while the move itself
        // takes 0.3 s.
        float scale = stepIn ? 1.11f : 0.90f;

        return Actions.parallel(
            Actions.moveTo(cell.getX(), cell.getY(), duration, Interpolation.sine),
            Actions.scaleTo(scale, scale, duration / 2, Interpolation.sineOut),
            Actions.delay(duration / 2,
                Actions.scaleTo(1, 1, duration / 2, Interpolation.sineIn))
        );
    }

    public static void swap(Gem first, Gem second) {
        if (!Gem.triggerOnSwap(first, second)) {
            Swap swap = Pools.obtain(Swap.class);

            swap.first = first;
            swap.second = second;
            swap.swapBegin();
        } else {
            GameStage.get().swapped();
        }
    }

    private void swapAbort(Gem gem) {
        gem.setSwapped(false);
        gem.setMoving(false);
        gem.swap = null;

        // Snaps the actor back onto its current cell, because the removed actions may have left it
        // part-way.
        if (gem.cell() != null) {
            gem.setX(gem.cell().getX());
            gem.setY(gem.cell().getY());
        }

        gem.setScale(1);
    }

    private void swapBackBegin() {
        swapBackBegin(first);
        swapBackBegin(second);

        // The cells are still exchanged at this point, so second.cell() is the first gem's
        // original cell; swapCell afterwards puts both gems back.
        firstAction = Actions.sequence(
                moveToAction(second.cell(), true),
                swapBackEndAction);

        secondAction = moveToAction(first.cell(), false);

        first.addAction(firstAction);
        second.addAction(secondAction);

        swapCell();
    }

    private void swapBackBegin(Gem gem) {
        gem.setSwapped(false);
        gem.setMoving(true);
    }

    private void swapBackEnd() {
        swapBackEnd(first);
        swapBackEnd(second);

        Pools.free(this);
    }

    private void swapBackEnd(Gem gem) {
        gem.setMoving(false);
        gem.swap = null;
    }

    private void swapBegin() {
        swapBegin(first);
        swapBegin(second);

        // Drawn above the second gem so that the growing gem overlaps it.
        first.toFront();

        // Targets are read before swapCell, so each gem heads for the other's original cell; only
        // the first gem's sequence carries the end and check steps.
        firstAction = Actions.sequence(
                moveToAction(second.cell(), true), swapEndAction, checkAction);

        secondAction = moveToAction(first.cell(), false);

        first.addAction(firstAction);
        second.addAction(secondAction);

        swapCell();
    }

    private void swapBegin(Gem gem) {
        gem.setSwapped(true);
        gem.setMoving(true);

        gem.swap = this;
    }

    private void swapCell() {
        Cell firstCell = first.cell();
        Cell secondCell = second.cell();

        firstCell.put(second);
        secondCell.put(first);
    }

    private void swapEnd() {
        swapEnd(first);
        swapEnd(second);
    }

    private void swapEnd(Gem gem) {
        gem.setMoving(false);
    }

    private void swapSuccess() {
        swapSuccess(first);
        swapSuccess(second);

        Pools.free(this);

        GameStage.get().swapped();
    }

    private void swapSuccess(Gem gem) {
        gem.setSwapped(false);
        gem.swap = null;
    }

    public Gem first() {
        return first;
    }

    public void abort() {
        swapAbort(first);
        swapAbort(second);
        first.removeAction(firstAction);
        second.removeAction(secondAction);
        Pools.free(this);
    }

    public Gem second() {
        return second;
    }

    public void cancel() {
        // isSwapped is still true only before check() has run, while the cells are exchanged, so
        // the cells are put back before abort resets the positions.
        if (first.isSwapped()) {
            swapCell();
        }

        abort();
    }

    /**
     * Called by the pool on free; it drops the references to the gems and actions.
     */
    @Override
    public void reset() {
        first = null;
        second = null;
        firstAction = null;
        secondAction = null;
    }
}
