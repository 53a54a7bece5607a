/*
 * Contract for an item that can be used at a position, reports its count and takes an offset.
 */
package com.telsadex.fruit.scenes.game;

public interface Item {
    boolean use(int x, int y);

   int count();

    void setDeltaPosition(int x, int y);
}
