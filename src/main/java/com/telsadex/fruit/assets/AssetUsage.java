package com.telsadex.fruit.assets;

/**
 * Register with Assets.registerUsage so cached assets are released before the shared manager goes
 * away.
 */
public interface AssetUsage {

    /**
     * Called by Assets.dispose() for every registered usage before the asset manager is disposed.
     */
    void disposeAssets();
}
