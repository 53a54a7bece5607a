package com.telsadex.fruit.scenes.game;

public interface Item {
    /**
     * Returns false when nothing was used.
     */
    boolean use(int paramInt1, int paramInt2);

   int count();

    void setDeltaPosition(int paramInt1, int paramInt2);
}
