/*
 * Stores and draws walls between neighboring cells of the 8x8 board and tells whether a step
 * between two cells crosses one. vertical[u][v] is the wall between columns u and u+1 in row v,
 * and horizontal[u][v] the wall between rows v and v+1 in column u, hence the 7x8 and 8x7 sizes.
 * Walls are set from a level matrix by load, set at random by random, or cleared by init. draw
 * chooses a single, end or middle sprite for each segment from its neighbors along the same line.
 * The textures are looked up on the first draw.
 */
package com.telsadex.fruit.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.rules.Rules;

import java.util.Arrays;

public class Wall extends Actor {

    /**
     * Holds the wall textures shared by all walls. The static block registers one instance with
     * Assets when the class is initialized, which happens on the first load call.
     */
    private static class WallAssets implements AssetUsage {

        static {
            Assets.registerUsage(new WallAssets());
        }

        public static TextureRegion wall_v1;
        public static TextureRegion wall_v_top;
        public static TextureRegion wall_v_mid;
        public static TextureRegion wall_v_bot;
        public static TextureRegion wall_h_right;
        public static TextureRegion wall_h_mid;
        public static TextureRegion wall_h_left;
        public static TextureRegion wall_h1;

        public static void load() {
            // wall_v1 stands for the whole set, so once it is set, later calls return at once.
            if (wall_v1 == null) {
                TextureAtlas atlas = Assets.fruitCell();

                wall_v1 = atlas.findRegion("v1");
                wall_v_top = atlas.findRegion("vtop");
                wall_v_mid = atlas.findRegion("vmid");
                wall_v_bot = atlas.findRegion("vbot");

                wall_h1 = atlas.findRegion("h1");
                wall_h_left = atlas.findRegion("hleft");
                wall_h_mid = atlas.findRegion("hmid");
                wall_h_right = atlas.findRegion("hright");
            }
        }

        @Override
        public void disposeAssets() {
            // Clearing wall_v1 lets the next load fetch every region again.
            if (wall_v1 != null) {
                wall_v1 = null;
                wall_v_top = null;
                wall_v_mid = null;
                wall_v_bot = null;

                wall_h1 = null;
                wall_h_left = null;
                wall_h_mid = null;
                wall_h_right = null;
            }
        }
    }

    private final boolean[][] vertical = new boolean[7][8];
    private final boolean[][] horizontal = new boolean[8][7];

    /**
     * True only for adjacent cells with no wall between them. A step from (3,2) to (4,2) checks
     * vertical[3][2], and a step from (3,2) to (3,1) checks horizontal[3][1]. Cells that are not
     * adjacent give false.
     */
    public boolean allow(int u1, int v1, int u2, int v2) {
        if (Cells.adjacent(u1, v1, u2, v2)) {
            if (u1 != u2) {
                return !vertical[Math.min(u1, u2)][v1];
            } else {
                return !horizontal[u1][Math.min(v1, v2)];
            }
        }

        return false;
    }

    @Override
    public void draw(SpriteBatch spriteBatch, float parentAlpha) {
        WallAssets.load();

        for (int u = 0; u < 7; u++) {
            for (int v = 0; v < 8; v++) {
                // Inner rows use the walls directly above and below in the same gap. A lone wall
                // gets v1, walls on both sides give vmid, a wall only below gives vtop, and a wall
                // only above gives vbot.
                if (v > 0 && v < 7) {
                    if (vertical[u][v] && !vertical[u][v + 1] && !vertical[u][v - 1]) {
                        // x is the left edge of column u+1 less 5, which puts the strip on the
                        // line between columns u and u+1.
                        spriteBatch.draw(WallAssets.wall_v1, Cells.x(u + 1) - 5.0f, Cells.y(v));
                    } else if (vertical[u][v] && vertical[u][v + 1] && vertical[u][v - 1]) {
                        spriteBatch.draw(WallAssets.wall_v_mid, Cells.x(u + 1) - 5.0f, Cells.y(v));
                    } else if (vertical[u][v] && !vertical[u][v + 1] && vertical[u][v - 1]) {
                        spriteBatch.draw(WallAssets.wall_v_top, Cells.x(u + 1) - 5.0f, Cells.y(v));
                    } else if (vertical[u][v] && !vertical[u][v - 1] && vertical[u][v + 1]) {
                        spriteBatch.draw(WallAssets.wall_v_bot, Cells.x(u + 1) - 5.0f, Cells.y(v));
                    }
                } else if (v == 0) {
                    if (vertical[u][v] && vertical[u][v + 1]) {
                        spriteBatch.draw(WallAssets.wall_v_bot, Cells.x(u + 1) - 5.0f, Cells.y(v));
                    } else if (vertical[u][v] && !vertical[u][v + 1]) {
                        spriteBatch.draw(WallAssets.wall_v1, Cells.x(u + 1) - 5.0f, Cells.y(v));
                    }
                } else if (v == 7) {
                    if (vertical[u][v] && vertical[u][v - 1]) {
                        spriteBatch.draw(WallAssets.wall_v_top, Cells.x(u + 1) - 5.0f, Cells.y(v));
                    } else if (vertical[u][v] && !vertical[u][v - 1]) {
                        spriteBatch.draw(WallAssets.wall_v1, Cells.x(u + 1) - 5.0f, Cells.y(v));
                    }
                }
            }
        }

        for (int v = 0; v < 7; v++) {
            for (int u = 0; u < 8; u++) {
                if (u > 0 && u < 7) {
                    // Same scheme sideways: a wall only to the left gives hright, and a wall only
                    // to the right gives hleft.
                    if (horizontal[u][v] && !horizontal[u - 1][v] && !horizontal[u + 1][v]) {
                        // y is the bottom of row v+1 less 4, the line between rows v and v+1.
                        spriteBatch.draw(WallAssets.wall_h1, Cells.x(u), Cells.y(v + 1) - 4.0f);
                    } else if (horizontal[u][v] && horizontal[u - 1][v] && horizontal[u + 1][v]) {
                        spriteBatch.draw(WallAssets.wall_h_mid, Cells.x(u), Cells.y(v + 1) - 4.0f);
                    } else if (horizontal[u][v] && horizontal[u - 1][v] && !horizontal[u + 1][v]) {
                        spriteBatch.draw(WallAssets.wall_h_right, Cells.x(u), Cells.y(v + 1) - 4.0f);
                    } else if (horizontal[u][v] && !horizontal[u - 1][v] && horizontal[u + 1][v]) {
                        spriteBatch.draw(WallAssets.wall_h_left, Cells.x(u), Cells.y(v + 1) - 4.0f);
                    }
                } else if (u == 0) {
                    if (horizontal[u][v] && horizontal[u + 1][v]) {
                        spriteBatch.draw(WallAssets.wall_h_left, Cells.x(u), Cells.y(v + 1) - 4.0f);
                    } else if (horizontal[u][v] && !horizontal[u + 1][v]) {
                        spriteBatch.draw(WallAssets.wall_h1, Cells.x(u), Cells.y(v + 1) - 4.0f);
                    }
                } else if (u == 7) {
                    if (horizontal[u][v] && horizontal[u - 1][v]) {
                        spriteBatch.draw(WallAssets.wall_h_right, Cells.x(u), Cells.y(v + 1) - 4.0f);
                    } else if (horizontal[u][v] && !horizontal[u - 1][v]) {
                        spriteBatch.draw(WallAssets.wall_h1, Cells.x(u), Cells.y(v + 1) - 4.0f);
                    }
                }
            }
        }
    }

    public void init() {
        for (int i = 0; i < vertical.length; i++) {
            Arrays.fill(vertical[i], false);
        }

        for (int i = 0; i < horizontal.length; i++) {
            Arrays.fill(horizontal[i], false);
        }
    }

    /**
     * matrix is indexed [u][v] and must be at least 8 by 8. The right-wall flags of column 7 and
     * the above-wall flags of row 7 are never read.
     */
    public void load(byte[][] matrix) {
        for (int u = 0; u < 7; u++) {
            for (int v = 0; v < 8; v++) {
                vertical[u][v] = Rules.Arcade.rightWall(matrix[u][v]);
            }
        }

        for (int v = 0; v < 7; v++) {
            for (int u = 0; u < 8; u++) {
                horizontal[u][v] = Rules.Arcade.aboveWall(matrix[u][v]);
            }
        }
    }

    /**
     * Each of the 112 segments is set on its own with probability 0.1, about 11 walls on average.
     */
    public void random() {
        for (int u = 0; u < 7; u++) {
            for (int v = 0; v < 8; v++) {
                vertical[u][v] = MathUtils.random() < 0.1f;
            }
        }

        for (int v = 0; v < 7; v++) {
            for (int u = 0; u < 8; u++) {
                horizontal[u][v] = MathUtils.random() < 0.1f;
            }
        }
    }
}
