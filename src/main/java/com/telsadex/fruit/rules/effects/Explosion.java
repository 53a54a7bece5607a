/*
 * Runs the two flame blasts: trigger for a single flame or cracker, and effect for the larger
 * double-flame blast. Each blast tilts the camera, plays a Spine animation below the gem and
 * queues a pooled one-shot action on the gem's board. When that action runs, it clears unmatched
 * gems in nearby columns within a vertical band, then matches a square of cells around the gem,
 * then asks the board to explode at the gem's centre. ExplosionAssets caches both animations and
 * reloads them after disposal.
 */
package com.telsadex.fruit.rules.effects;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.Animation;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.SpineUtils;
import com.telsadex.fruit.entities.Board;
import com.telsadex.fruit.entities.Cells;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.actions.OnceAction;
import com.telsadex.fruit.scenes.effects.SpineAnimationEffect;

class Explosion {
    public static void trigger(Gem gem) {
        float gemX = gem.getCenterX();
        float gemY = gem.getCenterY();

        mageEffect(gemX, gemY, 0.6f);

        // The animation is drawn 120 below the gem centre and lasts one full play of its own
        // duration.
        SpineAnimationEffect.create(ExplosionAssets.getExplosionAnimation(),
                SpineUtils.useTLSkeleton,
                ExplosionAssets.getExplosionAnimation().getDuration(),
                gemX, gemY - 120.f);

        // The action comes from a pool, and reset clears gem so a recycled action does not keep an
        // old gem.
        ExplosionAction explosionAction = Actions.action(ExplosionAction.class);
        explosionAction.gem = gem;
        // The action is added to the board, not the gem, so actor is the Board, which the casts
        // below depend on.
        gem.board().addAction(explosionAction);

        Audios.playSound(Audios.MageGem);
    }

    private static class ExplosionAction extends OnceAction {
        Gem gem;

        private void explodeGem(int u) {
            // Only gems within 90 of the gem's y are hit. For example, y 300 gives the band [210,
            // 390).
            float floor = gem.getY() - 90.0f;
            float ceil = gem.getY() + 90.0f;
            Board board = (Board) actor;

            // Every row of the 8-row column is scanned, and the band decides which gems are hit.
            for (int v = 0; v < 8; ++v) {
                Gem other = board.cell(u, v).gem();
                if (other != null && !other.isMatched() && !other.isObject()) {
                    float otherY;
                    // A moving gem is judged by its destination cell, so a falling gem is hit
                    // where it will land.
                    if (other.isMoving())
                        otherY = other.cell().getY();
                    else
                        otherY = other.getY();

                    if (otherY >= floor && otherY < ceil) {
                        // A swap in progress on the victim is aborted unless it is the exploding
                        // gem's own swap.
                        if (other.swap != null && other.swap != gem.swap)
                            other.swap.abort();

                        // Marking the gem matched first means the isMatched check skips it if a
                        // later column pass or blast reaches it again.
                        other.setMatched(true);
                        other.split(0.1f, 20);
                        other.stay(0.25f);
                        other.trigger(0.1f, gem);
                    }
                }
            }
        }

        private void flip() {
            int centerU = Cells.u(gem.getCenterX());
            int centerV = Cells.v(gem.getCenterY());

            // The 3 by 3 block is clamped to 0..7. For example, a centre of (0,7) covers u 0..1
            // and v 6..7, which is four cells.
            int minU = Math.max(centerU - 1, 0);
            int maxU = Math.min(centerU + 1, 7);
            int minV = Math.max(centerV - 1, 0);
            int maxV = Math.min(centerV + 1, 7);

            Board board = (Board) actor;
            for (int u = minU; u <= maxU; ++u) {
                for (int v = minV; v <= maxV; ++v) {
                    board.cell(u, v).match(0.4f);
                }
            }
        }

        private void match() {
            gem.stay(0.25f);

            // The gem's column and its neighbours are cleared within the board. At u 0, only
            // columns 0 and 1 are cleared.
            int u = Cells.u(gem.getCenterX());
            explodeGem(u);
            if (u > 0)
                explodeGem(u - 1);
            if (u + 1 < 8)
                explodeGem(u + 1);
        }

        @Override
        public void act() {
            // Gems are cleared before cells are matched, and the board explosion comes last.
            match();
            flip();
            ((Board) actor).explode(gem.getCenterX(), gem.getCenterY());
        }

        @Override
        public void reset() {
            super.reset();
            this.gem = null;
        }
    }

    public static void effect(Gem gem) {
        float gemX = gem.getCenterX();
        float gemY = gem.getCenterY();

        mageEffect(gemX, gemY, 1.0f);

        // The larger animation sits 160 below the gem centre.
        SpineAnimationEffect.create(ExplosionAssets.getExplosionXAnimation(),
                SpineUtils.useTLXSkeleton,
                ExplosionAssets.getExplosionXAnimation().getDuration(),
                gemX, gemY - 160.f);

        ExplosionEffectAction explosionAction = Actions.action(ExplosionEffectAction.class);
        explosionAction.gem = gem;
        gem.board().addAction(explosionAction);

        Audios.playSound(Audios.EffectCracker);
    }

    private static class ExplosionEffectAction extends OnceAction {
        Gem gem;

        private void explodeGem(int u) {
            // This band is wider than the single blast's: 150 each way, so y 300 gives [150, 450).
            float floor = gem.getY() - 150.0f;
            float ceil = gem.getY() + 150.0f;
            Board board = (Board) actor;

            for (int v = 0; v < 8; ++v) {
                Gem other = board.cell(u, v).gem();
                if (other != null && !other.isMatched() && !other.isObject()) {
                    float otherY;
                    if (other.isMoving())
                        otherY = other.cell().getY();
                    else
                        otherY = other.getY();

                    if (otherY >= floor && otherY < ceil) {
                        if (other.swap != null && other.swap != gem.swap)
                            other.swap.abort();
                        other.setMatched(true);
                        other.split(0.1f, 20);
                        other.stay(0.25f);
                        other.trigger(0.1f, gem);
                    }
                }
            }
        }

        private void flip() {
            int centerU = Cells.u(gem.getCenterX());
            int centerV = Cells.v(gem.getCenterY());

            // The block grows to 5 by 5 and is clamped. For example, a centre of (1,1) covers 0..3
            // on each axis, which is 16 cells.
            int minU = Math.max(centerU - 2, 0);
            int maxU = Math.min(centerU + 2, 7);
            int minV = Math.max(centerV - 2, 0);
            int maxV = Math.min(centerV + 2, 7);

            Board board = (Board) actor;
            for (int u = minU; u <= maxU; ++u) {
                for (int v = minV; v <= maxV; ++v) {
                    board.cell(u, v).match(0.4f);
                }
            }
        }

        private void match() {
            gem.stay(0.25f);

            // Up to five columns, u-2 to u+2, are cleared. At u 6, the columns are 4 to 7 because
            // u+2 would be 8.
            int u = Cells.u(gem.getCenterX());
            explodeGem(u);
            if (u > 0)
                explodeGem(u - 1);
            if (u + 1 < 8)
                explodeGem(u + 1);
            if (u > 1)
                explodeGem(u - 2);
            if (u + 2 < 8)
                explodeGem(u + 2);
        }

        @Override
        public void act() {
            match();
            flip();
            ((Board) actor).explode(gem.getCenterX(), gem.getCenterY());
        }

        @Override
        public void reset() {
            super.reset();
            this.gem = null;
        }
    }

    private static void mageEffect(float gemX, float gemY, float strength) {
        // Every explosion, single or double, tilts the stage camera.
        GameStage.get().tiltCamera();
    }

    private static class ExplosionAssets implements AssetUsage {
        private static Animation useTLFx;
        private static Animation useTLXFx;

        static {
            // Registering in the static initializer lets Assets call disposeAssets, which empties
            // the caches.
            Assets.registerUsage(new ExplosionAssets());
        }

        @Override
        public void disposeAssets() {
            useTLFx = null;
            useTLXFx = null;
        }

        public static Animation getExplosionAnimation() {
            // The animation is rebuilt when the cache or the shared skeleton is null, so the first
            // use after disposal reloads it.
            if (useTLFx == null || SpineUtils.useTLSkeleton == null) {
                System.out.println("UseTL is recreated !");
                useTLFx = SpineUtils.getUseTLFx();
            }
            return useTLFx;
        }

        public static Animation getExplosionXAnimation() {
            if (useTLXFx == null || SpineUtils.useTLXSkeleton == null) {
                System.out.println("UseTLX is recreated !");
                useTLXFx = SpineUtils.getUseTLXFx();
            }
            return useTLXFx;
        }
    }
}
