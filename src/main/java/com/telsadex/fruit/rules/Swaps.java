/*
 * Queues requested swaps by board coordinates and runs at most one per update() call, passing each
 * to Swap.swap.
 */
package com.telsadex.fruit.rules;

import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.entities.Board;
import com.telsadex.fruit.entities.Cell;
import com.telsadex.fruit.entities.Cells;
import com.telsadex.fruit.entities.Wall;
import com.telsadex.fruit.utils.DoubleLinkedList;

public class Swaps {
    private final Cells cells;
    private final Wall wall;

    private final DoubleLinkedList queue = new DoubleLinkedList();

    public Swaps(Cells cells, Wall wall) {
        this.cells = cells;
        this.wall = wall;
    }

    /**
     * Rejects missing cells and pairs the wall blocks; nodes come from a pool and go back to it in
     * update or clear.
     */
    public boolean add(int x1, int y1, int x2, int y2) {
        if (cells.hasCell(x1, y1) && cells.hasCell(x2, y2) && wall.allow(x1, y1, x2, y2)) {
            Node node = Pools.obtain(Node.class);

            node.x1 = x1;
            node.y1 = y1;
            node.x2 = x2;
            node.y2 = y2;

            queue.addLast(node);

            return true;
        }

        return false;
    }

    public void clear() {
        while (queue.first() != null) {
            Pools.free(queue.removeFirst());
        }
    }

    public void update() {
        Node node = (Node) queue.removeFirst();

        if (node != null) {
            Cell first = cells.cell(node.x1, node.y1);
            Cell second = cells.cell(node.x2, node.y2);

            // Movability is tested when the node is processed, because the board may have changed
            // since add().
            if (Board.movable(first) && Board.movable(second)) {
                Swap.swap(first.gem(), second.gem());
            }

            Pools.free(node);
        }
    }

    private static class Node extends DoubleLinkedList.AbstractNode {
        int x1, y1, x2, y2;
    }
}
