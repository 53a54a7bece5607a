/*
 * Tracks an arcade goal of flipping every cell that starts with plies. start marks those cells in
 * an 8x8 grid and publishes their count as ArcadeState.goalFlip. flipped then counts each marked
 * cell into ArcadeState.currentFlip, and update sets ArcadeState.achieve once the count reaches
 * the goal.
 */
package com.telsadex.fruit.rules.goal;

import com.telsadex.fruit.entities.Cell;
import com.telsadex.fruit.entities.Cells;
import com.telsadex.fruit.states.ArcadeState;

public class FlipGoal {

    private final Cells cells;
    private boolean[][] unflipped;

    public FlipGoal(Cells cells) {
        this.unflipped = new boolean[8][8];
        this.cells = cells;
    }

    public void flipped(Cell cell) {
        int u = cell.u();
        int v = cell.v();
        // Clearing the mark makes a cell count only once, however often it is flipped; before
        // start runs, no cell is marked and nothing is counted.
        if (unflipped[u][v]) {
            unflipped[u][v] = false;
            ArcadeState.currentFlip++;
        }
    }

    public void start() {
        int goal = 0;
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (cells.cell(x, y).plies() > 0) {
                    unflipped[x][y] = true;
                    goal++;
                } else {
                    unflipped[x][y] = false;
                }
            }
        }
        ArcadeState.goalFlip = goal;
        ArcadeState.currentFlip = 0;
    }

    public void update(float delta) {
        // With no plied cells the goal is 0, so the first update after start already achieves it.
        if (ArcadeState.currentFlip >= ArcadeState.goalFlip) {
            ArcadeState.achieve = true;
        }
    }
}
