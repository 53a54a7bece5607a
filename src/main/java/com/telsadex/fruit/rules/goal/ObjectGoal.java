/*
 * Runs the arcade goal of bringing two kinds of object gems down to a watched row in each column.
 * start records, per column, the lowest enabled row index and turns one gem into the object still
 * most needed; update checks those watched cells every frame. An object gem that sits movable in a
 * watched cell is counted by fell, marked matched, and released with an effect and a sound 0.15
 * seconds later. fell then either sets ArcadeState.achieve or asks the board, half a second later,
 * for the next object.
 */
package com.telsadex.fruit.rules.goal;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.entities.Board;
import com.telsadex.fruit.entities.Cell;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.scenes.actions.OnceAction;
import com.telsadex.fruit.scenes.effects.ObjectEffect;
import com.telsadex.fruit.states.ArcadeState;
import com.telsadex.fruit.utils.ArrayUtils;

public class ObjectGoal {

    /**
     * Per column, the row index of the cell that update watches; it stays 0 when a column has no
     * enabled cell.
     */
    private final int[] dest;
    /**
     * Column order 0..7, reshuffled for each row in start so the first object lands in a random
     * column.
     */
    private final int[] indices;
    private final Board board;

    public ObjectGoal(Board board) {
        this.board = board;
        this.dest = new int[8];
        this.indices = new int[8];
        for (int i = 0; i < 8; i++) {
            indices[i] = i;
        }
    }

    private void fell(int type) {
        // any type other than the first goal object is the second
        if (type == Gem.TYPE_OBJECT1) {
            ArcadeState.fellObject1++;
        } else {
            ArcadeState.fellObject2++;
        }
        if (ArcadeState.fellObject1 >= ArcadeState.goalObject1
                && ArcadeState.fellObject2 >= ArcadeState.goalObject2) {
            ArcadeState.achieve = true;
        } else {
            // A pooled action that makes the board produce one gem of the type still most needed,
            // run after a 0.5 second delay.
            RequireAction action = Actions.action(RequireAction.class);
            action.board = board;
            action.type = nextObject();
            board.addAction(Actions.delay(0.5f, action));
        }
    }

    /**
     * Asks for the object whose remaining count is larger, preferring the first on a tie; for
     * example goals 3 and 2 with 1 and 0 fallen leaves 2 versus 2, so the first.
     */
    private int nextObject() {
        return ArcadeState.goalObject1 - ArcadeState.fellObject1 >=
                ArcadeState.goalObject2 - ArcadeState.fellObject2 ? Gem.TYPE_OBJECT1 : Gem.TYPE_OBJECT2;
    }

    public void start() {
        for (int x = 0; x < 8; x++) {
            dest[x] = 0;
            for (int y = 0; y < 8; y++) {
                if (board.cell(x, y).enabled()) {
                    dest[x] = y;
                    break;
                }
            }
        }
        int type = nextObject();
        // On level 10 the object always goes to cell (2, 7) instead of a random cell.
        if (ArcadeState.level == 10) {
            board.cell(2, 7).gem().setType(type);
            return;
        }
        // Rows are tried from index 7 down to 0, and the first cell with a gem and a prop other
        // than 1 takes the type, so each start converts at most one gem.
        for (int y = 8; --y >= 0; ) {
            ArrayUtils.shuffle(indices, MathUtils.random);
            for (int i = 0; i < indices.length; i++) {
                Cell cell = board.cell(indices[i], y);
                Gem gem = cell.gem();
                if (gem != null && !(cell.prop() == 1)) {
                    gem.setType(type);
                    return;
                }
            }
        }
    }

    public void update(float delta) {
        Gem gem;
        for (int x = 0; x < 8; x++) {
            gem = board.cell(x, dest[x]).gem();
            if (gem == null) {
                continue;
            }
            if (gem.isObject() && gem.movable()) {
                fell(gem.type());
                gem.setMatched(true);
                // The added reference is released by ObjectFellAction after the 0.15 second delay,
                // at the same time as the effect and the sound.
                gem.addRef();
                gem.addAction(Actions.delay(0.15f, Actions.action(ObjectFellAction.class)));
            }
        }
    }

    private static class RequireAction extends OnceAction {

        public Board board;
        public int type;

        @Override
        public void act() {
            board.require(type);
        }

        @Override
        public void reset() {
            super.reset();
            // Dropping the board keeps an idle pooled action from holding on to it.
            board = null;
        }
    }

    private static class ObjectFellAction extends OnceAction {

        @Override
        public void act() {
            Gem gem = (Gem) actor;
            ObjectEffect.create(gem.type(), gem.getX(), gem.getY());
            gem.releaseRef(0.1f);
            Audios.playSound(Audios.ObjectFell);
        }
    }
}
