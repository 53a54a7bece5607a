/*
 * Picks the fragment set and piece count for a gem and passes them to the three-argument split:
 * the hyper set with 8 for hyper gems, the colour set with 5 otherwise. The fragment arrays sit in
 * static fields that disposeAssets clears.
 */
package com.telsadex.fruit.rules.effects;

import com.badlogic.gdx.utils.Array;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.entities.Gem;

import java.util.Arrays;

public class Split {
    public static void split(final Gem gem) {
        if (gem.type() != Gem.TYPE_HYPER) {
            split(gem, SplitAssets.getGemFragment(gem.color()), 5);
        }
        else {
            split(gem, SplitAssets.getHyperFragment(), 8);
        }
    }
    
    /**
     * Counts down count times and does nothing with the gem or the fragments.
     */
    public static void split(final Gem gem, final Array fragments, int count) {
        while (--count >= 0) {}
    }
    
    private static class SplitAssets implements AssetUsage {
        private static Array hyperFragment;
        private static Array[] gemFragments;
        
        static {
            // One slot per colour, so color must be 0 to 6.
            SplitAssets.gemFragments = new Array[7];
            // Registering lets Assets clear these fields through disposeAssets.
            Assets.registerUsage(new SplitAssets());
        }
        
        public static Array getGemFragment(final int color) {
            final Array array = SplitAssets.gemFragments[color];
            if (array == null) {
                SplitAssets.gemFragments[color] = array;
            }
            return array;
        }
        
        public static Array getHyperFragment() {
            if (SplitAssets.hyperFragment == null) {}
            return SplitAssets.hyperFragment;
        }
        
        @Override
        public void disposeAssets() {
            Arrays.fill(SplitAssets.gemFragments, null);
            SplitAssets.hyperFragment = null;
        }
    }
}
