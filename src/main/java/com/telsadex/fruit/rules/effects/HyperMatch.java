/*
 * Plays the hyper-gem effect. trigger queues a pooled HyperMatchAction on the board. On its first
 * act, the action scans the 8x8 board and marks each selected gem matched. For each one it
 * schedules a split, a trigger and a cell flip, and launches one Curve trail from the hyper gem
 * toward it. Curves take Particle objects from a shared static pool and give them back, then free
 * themselves once emission has ended and their particles have expired. The action holds gem
 * references, an input-disable token and a board mask from init until complete, which runs once
 * the curves group is empty.
 */
package com.telsadex.fruit.rules.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.entities.Board;
import com.telsadex.fruit.entities.Cells;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.math.Bezier;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.actions.PlaySoundAction;

class HyperMatch {
    /**
     * Template paths that all start at the origin and end on the x axis; createCurve scales and
     * rotates one of them for each target.
     */
    private static Bezier[] beziers;
    private static Pool<Particle> pool;
    private static float[] lengths;

    static {
        HyperMatch.beziers = new Bezier[] { Bezier.quadratic(0.0f, 0.0f, 35.32f, 64.17f, 83.49f, 0.0f), Bezier.quadratic(0.0f, 0.0f, 52.26f, 9.71f, 121.04f, 0.0f), Bezier.quadratic(0.0f, 0.0f, 84.53f, -132.21f, 267.88f, 0.0f), Bezier.cubic(0.0f, 0.0f, 135.0f, 129.0f, 187.31f, -135.46f, 325.0f, 0.0f), Bezier.cubic(0.0f, 0.0f, 199.86f, -52.03f, 217.12f, 73.39f, 332.21f, 0.0f), Bezier.cubic(0.0f, 0.0f, 186.71f, -195.04f, 202.98f, 234.66f, 429.28f, 0.0f) };
        // Each entry equals the end x of the bezier at the same index, so dividing a target
        // distance by it gives the scale that puts the curve's end on the target; the two arrays
        // must keep the same length and order.
        HyperMatch.lengths = new float[] { 83.49f, 121.04f, 267.88f, 325.0f, 332.21f, 429.28f };
        // Shared by every Curve; particles come back here when they expire or when their curve is
        // reset.
        HyperMatch.pool = new Pool<Particle>(1024) {
            @Override
            protected Particle newObject() {
                return new Particle();
            }
        };
    }

    /**
     * gem is the hyper gem and source is the gem it was paired with; triggerOnSwap lets selected
     * normal gems take on the source's special type.
     */
    public static void trigger(final Gem gem, final Gem source, final boolean triggerOnSwap) {
        // The instance comes from a pool, so init has to set all per-use state that reset cleared.
        final HyperMatchAction action = Actions.<HyperMatchAction>action(HyperMatchAction.class);
        action.init(gem, source, triggerOnSwap);
        gem.board().addAction(action);
        Audios.playSound(Audios.EffectHyper);
    }

    /**
     * A pooled trail that emits particles along its curve while time runs up to duration, then
     * stays alive until the last particle expires.
     */
    private static class Curve extends Actor implements Pool.Poolable {
        private Bezier bezier;
        private float duration;
        private float rotation;
        private float scale;
        private float time;
        /**
         * Unordered, so removeIndex moves the last particle into the freed slot; act relies on
         * this when it steps back one index.
         */
        Array<Particle> particles;
        private TextureRegion region0;
        private TextureRegion region1;
        private TextureRegion region2;
        private TextureRegion region3;
        /**
         * Number of particles emitted so far, compared with the total due for the elapsed time.
         */
        private int count;

        Curve() {
            super();
            this.particles = new Array<Particle>(false, 128, Particle.class);
        }

        private void addParticles() {
            // Emission runs at 350 particles per second of elapsed time: at time 0.1 the total due
            // is 35, so a frame that reaches it with count 20 emits 15 particles, all around the
            // same curve point.
            final int total = (int) (350.0f * this.time);
            if (this.count < total) {
                // Progress is at most 1 here, because act only calls this while time has not
                // passed duration.
                final float progress = this.time / this.duration;
                final Vector2 point = this.bezier.apply(progress);
                // Positions are relative to the curve actor, which sits at the hyper gem centre;
                // createCurve set the scale and rotation.
                point.mul(this.scale).rotate(this.rotation);
                while (true) {
                    final Particle particle = HyperMatch.pool.obtain();
                    particle.x = point.x + MathUtils.random(-5.0f, 5.0f);
                    particle.y = point.y + MathUtils.random(-5.0f, 5.0f);
                    byte type;
                    // MathUtils.random(2) returns 0, 1 or 2, so about one particle in three is the
                    // large type 0 sprite and the rest are small type 1 dots.
                    if (MathUtils.random(2) == 0) {
                        type = 0;
                    } else {
                        type = 1;
                    }
                    particle.type = type;
                    // A negative start age delays visibility by up to 0.05 s, since draw skips
                    // particles whose age is below zero.
                    particle.age = -MathUtils.random(0.05f);
                    particle.life = 0.2f + MathUtils.random(0.3f);
                    // random(100) covers 0 to 100, so 2 in 101 particles become stray large
                    // sparks, pushed up to 20 further out and living 0.3 to 0.5 s longer.
                    if (MathUtils.random(100) < 2) {
                        particle.x += MathUtils.random(-20.0f, 20.0f);
                        particle.y += MathUtils.random(-20.0f, 20.0f);
                        particle.life += MathUtils.random(0.3f, 0.5f);
                        particle.type = 0;
                    }
                    this.particles.add(particle);
                    if (++this.count >= total) {
                        return;
                    }
                }
            }
        }

        @Override
        public void act(final float delta) {
            super.act(delta);
            int i = 0;
            int size = this.particles.size;
            while (i < size) {
                final Particle particle = this.particles.items[i];
                particle.age += delta;
                // On expiry the last item is swapped into index i, so i and size step back and
                // that item is examined next.
                if (particle.age >= particle.life) {
                    this.particles.removeIndex(i);
                    HyperMatch.pool.free(particle);
                    --i;
                    --size;
                }
                ++i;
            }
            // Time stops advancing once it passes duration, so it ends at most one frame beyond
            // it.
            if (this.time <= this.duration) {
                this.time += delta;
            }
            // Once time passes duration, emission stops and the curve only frees itself after its
            // remaining particles have expired.
            if (this.time <= this.duration) {
                this.addParticles();
            } else if (this.particles.size <= 0) {
                this.remove();
                Pools.free(this);
            }
        }

        @Override
        public void draw(final SpriteBatch spriteBatch, final float parentAlpha) {
            final float x = this.getX();
            final float y = this.getY();
            int i = 0;
            final int size = this.particles.size;
            while (i < size) {
                final Particle particle = this.particles.items[i];
                // Particles still in their negative start delay are not drawn.
                if (particle.age >= 0.0f) {
                    if (particle.type == 0) {
                        // Type 0 is drawn as a 36x36 sprite and type 1 as a 4x4 dot, each centred
                        // on the particle position offset by the actor position.
                        spriteBatch.draw(this.region0, particle.x + x - 18.0f, particle.y + y - 18.0f, 36.0f, 36.0f);
                    } else if (particle.type == 1) {
                        spriteBatch.draw(this.region1, particle.x + x - 2.0f, particle.y + y - 2.0f, 4.0f, 4.0f);
                    }
                }
                ++i;
            }
        }

        @Override
        public void reset() {
            // Returns every remaining particle to the shared pool before the curve itself goes
            // back to its pool.
            int i = 0;
            final int size = this.particles.size;
            while (i < size) {
                HyperMatch.pool.free(this.particles.items[i]);
                ++i;
            }
            this.particles.clear();
            this.region0 = null;
            this.region1 = null;
            this.time = 0.0f;
            this.count = 0;
        }

        /**
         * Must run after each pool obtain, because reset nulls both regions.
         */
        public void updateAssets() {
            this.region0 = Assets.fruitEffect().findRegion("c", 0);
            this.region1 = Assets.fruitEffect().findRegion("c", 1);
        }
    }

    private static class Particle {
        public float age;
        public float life;
        public int type;
        public float x;
        public float y;
    }

    private static class HyperMatchAction extends Action {
        private boolean began;
        private Board board;
        private boolean completed;
        private Gem hyper;
        /**
         * Tokens from disableInput and mask in init, handed back in complete.
         */
        private int inputToken;
        private int maskToken;
        private Gem source;
        private boolean triggerOnSwap;
        private float x;
        private float y;
        /**
         * Holds every Curve of this effect; an empty group means the effect has finished.
         */
        private Group curves;

        HyperMatchAction() {
            super();
            this.curves = new Group();
        }

        /**
         * Runs once, on the first act call. It selects targets, converts them when triggered by a
         * swap, and starts one curve per target from the hyper gem centre.
         */
        private void begin() {
            final int type = this.source.type();
            // A hyper source selects every gem that is not hyper; otherwise only gems of the
            // source colour are selected.
            final boolean hyperSource = type == Gem.TYPE_HYPER;
            this.x = this.hyper.getCenterX();
            this.y = this.hyper.getCenterY();
            final int color = this.source.color();
            float delay = 0.0f;
            // Smallest curve duration, starting from a 5 s ceiling; used to time the cracker
            // sound.
            float min = 5.0f;
            // Rows are scanned from v = 7 down to 0, and columns from u = 0 to 7 within each row;
            // this order fixes how the delays build up.
            int v = 8;
            while (--v >= 0) {
                for (int u = 0; u < 8; ++u) {
                    final Gem gem = this.board.cell(u, v).gem();
                    if (gem != null && !gem.isMatched() && !gem.isObject()
                            && (hyperSource ? (gem.type() != Gem.TYPE_HYPER) : (gem.color() == color))) {
                        // When triggered by a swap, plain gems take on the special type of the
                        // source before they are triggered; lightning sources pick either of the
                        // two lightning types at random.
                        if (this.triggerOnSwap) {
                            if (type == Gem.TYPE_TL) {
                                if (gem.type() == Gem.TYPE_NORMAL) {
                                    gem.setType(Gem.TYPE_TL);
                                }
                            }
                            else if ((type == Gem.TYPE_LIGHTNING_H || type == Gem.TYPE_LIGHTNING_V) && gem.type() == Gem.TYPE_NORMAL) {
                                byte lightningType;
                                if (MathUtils.randomBoolean()) {
                                    lightningType = Gem.TYPE_LIGHTNING_H;
                                }
                                else {
                                    lightningType = Gem.TYPE_LIGHTNING_V;
                                }
                                gem.setType(lightningType);
                            }
                        }
                        // special gems are triggered one after another with a growing delay
                        boolean delayed;
                        // Each TL or lightning gem adds 0.4 s to a running delay and takes the new
                        // total, so the first three special gems in scan order trigger 0.4, 0.8
                        // and 1.2 s after their trail arrives; other gems get no delay.
                        if (gem.type() != Gem.TYPE_TL && gem.type() != Gem.TYPE_LIGHTNING_H) {
                            delayed = false;
                            if (gem.type() == Gem.TYPE_LIGHTNING_V) {
                                delay += 0.4f;
                                delayed = true;
                            }
                        }
                        else {
                            delay += 0.4f;
                            delayed = true;
                        }
                        float triggerDelay;
                        if (delayed) {
                            triggerDelay = delay;
                        }
                        else {
                            triggerDelay = 0.0f;
                        }
                        final Curve curve = this.createCurve(gem, triggerDelay);
                        this.curves.addActor(curve);
                        min = Math.min(min, curve.duration);
                    }
                }
            }
            // The group goes into effect layer 2 even when it is empty; complete removes it again.
            GameStage.get().addEffect(this.curves, 2);
            if (this.curves.getChildren().size > 0) {
                // 0.3 + min matches the split time of an undelayed target whose trail is the
                // shortest.
                GameStage.get().addAction(PlaySoundAction.playSound(Audios.EffectCracker, 0.3f + min));
            }
        }

        /**
         * Undoes each hold taken in init (references, board mask, input lock), using the tokens
         * stored there.
         */
        private void complete() {
            this.curves.remove();
            this.hyper.releaseRef();
            this.source.releaseRef();
            this.board.unmask(this.maskToken);
            GameStage.get().enableInput(this.inputToken);
        }

        private Curve createCurve(final Gem gem, final float delay) {
            // The curve starts at the hyper gem centre, and its template is stretched and turned
            // so its end lands on the target gem centre.
            final Curve curve = Pools.<Curve>obtain(Curve.class);
            curve.setPosition(this.x, this.y);
            curve.updateAssets();
            final float centerX = gem.getCenterX();
            final float centerY = gem.getCenterY();
            final float dx = centerX - this.x;
            final float dy = centerY - this.y;
            final float distance = (float)Math.sqrt(dx * dx + dy * dy);
            // MathUtils.random(5) returns 0 to 5, so any of the six templates can be picked.
            final int index = MathUtils.random(HyperMatch.lengths.length - 1);
            curve.bezier = HyperMatch.beziers[index];
            // For a target 240 away with template 2 (length 267.88), the scale is about 0.896.
            curve.scale = distance / HyperMatch.lengths[index];
            curve.rotation = MathUtils.radiansToDegrees * MathUtils.atan2(dy, dx);
            // Duration grows with the square root of distance: 240 gives about 15.49 / 60, roughly
            // 0.26 s, and 60 gives about 0.13 s.
            curve.duration = (float)(Math.sqrt(distance) / 60.0);
            gem.front();
            // A matched gem fails the filters in begin and Linear.act, so later scans leave it
            // alone.
            gem.setMatched(true);
            // Timings run from the moment the trail arrives (duration plus delay): the split and
            // stay follow 0.3 s later, and the cell flip follows 0.5 s later.
            gem.split(delay + 0.3f + curve.duration, 20);
            gem.stay(delay + 0.3f + curve.duration);
            this.flip(gem, 0.5f + delay + curve.duration);
            gem.trigger(curve.duration + delay, this.hyper);
            return curve;
        }

        /**
         * Converts the gem centre to cell indices and schedules the cell match only when the board
         * has a cell there.
         */
        private void flip(final Gem gem, final float delay) {
            final int u = Cells.u(gem.getCenterX());
            final int v = Cells.v(gem.getCenterY());
            if (this.board.hasCell(u, v)) {
                this.board.cell(u, v).match(delay);
            }
        }

        @Override
        public boolean act(final float delta) {
            boolean done = true;
            if (!this.completed) {
                if (!this.began) {
                    this.begin();
                    this.began = true;
                }
                if (this.curves.getChildren().size == 0) {
                    this.complete();
                    this.completed = true;
                }
                done = false;
            }
            return done;
        }

        public void init(final Gem gem, final Gem source, final boolean triggerOnSwap) {
            this.board = gem.board();
            assert this.board != null;
            this.hyper = gem;
            this.source = source;
            this.triggerOnSwap = triggerOnSwap;
            gem.addRef();
            source.addRef();
            this.inputToken = GameStage.get().disableInput();
            this.maskToken = this.board.mask();
            gem.front();
            // A gem already matched elsewhere keeps its own split and flip; otherwise the hyper
            // gem splits after 0.3 s and its cell flips after 1 s.
            if (!gem.isMatched()) {
                gem.setMatched(true);
                gem.split(0.3f, 0);
                this.flip(gem, 1.0f);
            }
            if (!source.isMatched()) {
                source.front();
                source.setMatched(true);
                source.split(0.3f, 0);
                // A hyper source is not triggered here, which avoids a second hyper effect.
                if (source.type() != Gem.TYPE_HYPER) {
                    source.trigger(0.3f, gem);
                }
                this.flip(source, 1.0f);
            }
        }

        @Override
        public void reset() {
            // Clears per-use state so a pooled action starts over with begin; curves.clear drops
            // the group's children and the position is zeroed.
            super.reset();
            this.board = null;
            this.hyper = null;
            this.source = null;
            this.began = false;
            this.completed = false;
            this.inputToken = 0;
            this.maskToken = 0;
            this.curves.clear();
            this.curves.setPosition(0.0f, 0.0f);
        }
    }
}
