/*
 * Manages the gem actors on the 8x8 board. It creates, saves and restores them, and turns normal
 * gems into the object types that are queued up. Children are layered so that gems sits below a
 * dimming mask and gems_front sits above it. mask() and unmask() share maskToken, so the mask
 * fades in for the first id and fades out, returning front gems to the back layer, once no id is
 * held. Colors queued per column by predefine are used by create before random ones, and init
 * clears gems, tokens and both queues.
 */
package com.telsadex.fruit.entities;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.SnapshotArray;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.scenes.Mask;
import com.telsadex.fruit.utils.ArrayUtils;
import com.telsadex.fruit.utils.Token;

public class Gems extends Group {

    private final Board board;

    /**
     * Back layer, added before the mask so its gems are drawn under it.
     */
    private final Group gems;
    /**
     * Front layer, added last so it is drawn above the mask; unmask moves its children back to
     * gems.
     */
    private final Group gems_front;

    private final Mask mask;
    private final Token maskToken;

    /**
     * One color queue per column u, filled by predefine and drained from the front by create.
     */
    private final IntArray[] predefined;
    /**
     * Object types waiting for update to place them; pop takes from the end, so the most recently
     * required type is placed first.
     */
    private final IntArray required;

    /**
     * Column order 0..7, shuffled in place at the start of each update pass.
     */
    private final int[] indices;

    public Gems(Board board) {
        this.board = board;

        setSize(Assets.boardSize, Assets.boardSize);

        gems = new Group();
        gems.setSize(Assets.boardSize, Assets.boardSize);

        gems_front = new Group();
        gems_front.setSize(Assets.boardSize, Assets.boardSize);

        mask = new Mask(Assets.maskOpacity);
        maskToken = new Token();

        // The order of addActor sets the draw order: gems, then mask, then gems_front.
        addActor(gems);

        addActor(mask);

        addActor(gems_front);

        predefined = new IntArray[8];

        for (int i = 0; i < 8; i++) {
            predefined[i] = new IntArray();
        }

        required = new IntArray();

        indices = new int[8];

        for (int i = 0; i < 8; i++) {
            indices[i] = i;
        }
    }

    /**
     * Re-reads size and index 0 on each turn, so it relies on Gem.free detaching the gem from this
     * group for the loop to advance.
     */
    private static void freeAll(Group group) {
        SnapshotArray<Actor> actors = group.getChildren();

        while (actors.size > 0) {
            Gem.free((Gem)actors.get(0));
        }
    }

    /**
     * The color is the next queued color for column u if there is one, else a random index from 0
     * to Rules.getColors()-1 (with 5 colors, 0 to 4). The gem is put in cell (u, v) and joins the
     * back layer.
     */
    public Gem create(int u, int v) {
        Gem gem = Gem.create();

        gem.setType(Gem.TYPE_NORMAL);

        if (predefined[u].size > 0) {
            gem.setColor(predefined[u].removeIndex(0));
        } else {
            gem.setColor(MathUtils.random(Rules.getColors() - 1));
        }

        Cell cell = board.cell(u, v);
        cell.put(gem);

        gems.addActor(gem);

        return gem;
    }

    /**
     * cell.put is called for every cell, even when Gem.deserialize returns null. Only non-null
     * gems are moved to their cell's position and added to the back layer.
     */
    public void deserialize(int[][] types) {
        for (int u = 0; u < 8; u++) {
            for (int v = 0; v < 8; v++) {
                Gem gem = Gem.deserialize(types[u][v]);

                Cell cell = board.cell(u, v);
                cell.put(gem);

                if (gem != null) {
                    gem.setPosition(cell.getX(), cell.getY());

                    gems.addActor(gem);
                }
            }
        }
    }

    public void freeAll() {
        freeAll(gems);
        freeAll(gems_front);
    }

    /**
     * Adding to gems_front detaches the gem from its current parent, lifting it above the mask.
     */
    public void front(Gem gem) {
        gems_front.addActor(gem);
    }

    public void init() {
        freeAll();

        // Hides the mask at once, without a fade, and releases every token, so the next mask()
        // fades in again.
        mask.setVisible(false);
        maskToken.freeAll();

        for (IntArray colors : predefined) {
            colors.clear();
        }

        required.clear();
    }

    public boolean isMasking() {
        return mask.isVisible();
    }

    /**
     * The returned id must later be passed to unmask. Only a request made while no id is held
     * starts the 0.2s fade-in.
     */
    public int mask() {
        if (!maskToken.hasObtained()) {
            mask.fadeIn(0.2f);
        }

        return maskToken.obtain();
    }

    /**
     * Appends to each column's queue. A null row leaves that column random, and colors needs at
     * least 8 rows.
     */
    public void predefine(int[][] colors) {
        for (int i = 0; i < 8; i++) {
            if (colors[i] != null) {
                predefined[i].addAll(colors[i]);
            }
        }
    }

    public void require(int objectType) {
        required.add(objectType);
    }

    /**
     * Writes -1 for empty cells. For a gem flagged as swapped, its peer's value is written
     * instead.
     */
    public void serialize(int[][] types) {
        for (int u = 0; u < 8; u++) {
            for (int v = 0; v < 8; v++) {
                Gem gem = board.cell(u, v).gem();

                if (gem != null) {
                    if (gem.isSwapped()) {
                        gem = gem.peer();
                    }

                    types[u][v] = Gem.serialize(gem);
                } else {
                    types[u][v] = -1;
                }
            }
        }
    }

    public void unmask(int id) {
        maskToken.free(id);

        // Only when the last id is freed does the mask fade out and the front gems go back under
        // it.
        if (!maskToken.hasObtained()) {
            mask.fadeOut(0.2f);

            SnapshotArray<Actor> actors = gems_front.getChildren();

            // adding to another group removes the actor from gems_front
            while (actors.size > 0) {
                // peek takes the last child each time, and adding it to gems removes it from
                // gems_front, so the array shrinks until empty.
                gems.addActor(actors.peek());
            }
        }
    }

    /**
     * Each pass shuffles the column order, then scans the columns from the highest row index down
     * while gems are at or above y, which is Assets.height less the board's y less 5, in board
     * coordinates. The first normal gem found takes a required type, and a new pass with a fresh
     * shuffle begins until the queue is empty.
     */
    public void update() {
        if (required.size > 0) {
            float y = Assets.height - board.getY() - 5.0f;

            // turn normal gems at the top of random columns into the required objects
            pass : while (true) {
                ArrayUtils.shuffle(indices, MathUtils.random);

                for (int i = 0; i < indices.length; i++) {
                    for (int j = 8; --j >= 0; ) {
                        Gem gem = board.cell(indices[i], j).gem();

                        // Empty cells and matched gems are skipped, but the scan of the column
                        // goes on.
                        if (gem == null || gem.isMatched()) {
                            continue;
                        }

                        if (gem.getY() >= y) {
                            if (gem.type() == Gem.TYPE_NORMAL) {
                                gem.setType(required.pop());

                                if (required.size <= 0) {
                                    break pass;
                                } else {
                                    continue pass;
                                }
                            }
                        } else {
                            // The first gem below y ends the scan of this column.
                            break;
                        }
                    }
                }

                // Reached only when a full pass converted nothing; the remaining types wait for a
                // later update call.
                break;
            }
        }
    }
}
