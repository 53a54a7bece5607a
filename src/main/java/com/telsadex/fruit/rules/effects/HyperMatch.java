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

/**
 * Fans a matched hyper gem out to every qualifying gem on the board, drawing a particle trail
 * along a randomly chosen curve from the hyper gem to each target.
 */
class HyperMatch {
    private static Bezier[] beziers;
    private static Pool<Particle> pool;
    private static float[] lengths;

    static {
        HyperMatch.beziers = new Bezier[] { Bezier.quadratic(0.0f, 0.0f, 35.32f, 64.17f, 83.49f, 0.0f), Bezier.quadratic(0.0f, 0.0f, 52.26f, 9.71f, 121.04f, 0.0f), Bezier.quadratic(0.0f, 0.0f, 84.53f, -132.21f, 267.88f, 0.0f), Bezier.cubic(0.0f, 0.0f, 135.0f, 129.0f, 187.31f, -135.46f, 325.0f, 0.0f), Bezier.cubic(0.0f, 0.0f, 199.86f, -52.03f, 217.12f, 73.39f, 332.21f, 0.0f), Bezier.cubic(0.0f, 0.0f, 186.71f, -195.04f, 202.98f, 234.66f, 429.28f, 0.0f) };
        // Each entry is the end x of the curve at the same index in beziers, which starts at the
        // origin and ends on the x axis; dividing a target distance by it gives the scale that
        // makes the curve land on that target.
        HyperMatch.lengths = new float[] { 83.49f, 121.04f, 267.88f, 325.0f, 332.21f, 429.28f };
        // Particles are shared by every curve and go back here when they expire or when a curve is
        // reset.
        HyperMatch.pool = new Pool<Particle>(1024) {
            @Override
            protected Particle newObject() {
                return new Particle();
            }
        };
    }

    /**
     * The action holds a reference to both gems and keeps input disabled and the board masked
     * until every curve has finished.
     */
    public static void trigger(final Gem gem, final Gem source, final boolean triggerOnSwap) {
        final HyperMatchAction hma = Actions.<HyperMatchAction>action(HyperMatchAction.class);
        hma.init(gem, source, triggerOnSwap);
        gem.board().addAction(hma);
        Audios.playSound(55);
    }

    /**
     * A pooled trail that emits particles along its curve while time runs up to age, then stays
     * alive until the last particle expires.
     */
    private static class Curve extends Actor implements Pool.Poolable {
        private Bezier bezier;
        private float age;
        private float rotation;
        private float scale;
        private float time;
        Array<Particle> particles;
        private TextureRegion region0;
        private TextureRegion region1;
        private TextureRegion region2;
        private TextureRegion region3;
        private int count;

        Curve() {
            super();
            this.particles = new Array<Particle>(false, 128, Particle.class);
        }

        private void addParticles() {
            // Emission is tied to elapsed time, about 350 particles per second, so a frame-rate
            // drop emits a burst on the next frame instead of losing particles.
            final int total = (int) (350.0f * this.time);
            if (this.count < total) {
                final float n = this.time / this.age;
                final Vector2 t = this.bezier.apply(n);
                t.mul(this.scale).rotate(this.rotation);
                while (true) {
                    final Particle particle = HyperMatch.pool.obtain();
                    particle.x = t.x + MathUtils.random(-5.0f, 5.0f);
                    particle.y = t.y + MathUtils.random(-5.0f, 5.0f);
                    byte type;
                    if (MathUtils.random(2) == 0) {
                        type = 0;
                    } else {
                        type = 1;
                    }
                    particle.type = type;
                    // A negative age delays a particle by up to 0.05 s; draw skips it until the
                    // age reaches zero.
                    particle.age = -MathUtils.random(0.05f);
                    particle.life = 0.2f + MathUtils.random(0.3f);
                    // About 2 in 100 particles become a larger, longer-lived type 0 spark that is
                    // scattered further from the curve.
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
        public void act(final float n) {
            super.act(n);
            int i = 0;
            int n2 = this.particles.size;
            while (i < n2) {
                final Particle particle = this.particles.items[i];
                particle.age += n;
                // Removing at i moves the last item into slot i because the array is unordered, so
                // i and the size are both stepped back to revisit that slot.
                if (particle.age >= particle.life) {
                    this.particles.removeIndex(i);
                    HyperMatch.pool.free(particle);
                    --i;
                    --n2;
                }
                ++i;
            }
            if (this.time <= this.age) {
                this.time += n;
            }
            // Once time passes age, emission stops and the curve only frees itself after its
            // remaining particles have expired.
            if (this.time <= this.age) {
                this.addParticles();
            } else if (this.particles.size <= 0) {
                this.remove();
                Pools.free(this);
            }
        }

        @Override
        public void draw(final SpriteBatch spriteBatch, final float n) {
            final float x = this.getX();
            final float y = this.getY();
            int i = 0;
            final int size = this.particles.size;
            while (i < size) {
                final Particle particle = this.particles.items[i];
                if (particle.age >= 0.0f) {
                    if (particle.type == 0) {
                        // Type 0 is drawn 36 by 36 and centred on the particle; type 1 is drawn 4
                        // by 4.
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

    /**
     * Runs once per trigger: the first act builds the curves, and later acts only wait until the
     * curves group is empty before releasing the refs, the mask and the input.
     */
    private static class HyperMatchAction extends Action {
        static final boolean $assertionsDisabled;
        private boolean began;
        private Board board;
        private boolean completed;
        private Gem hyper;
        private int inputToken;
        private int maskToken;
        private Gem source;
        private boolean triggerOnSwap;
        private float x;
        private float y;
        private Group curves;

        static {
            $assertionsDisabled = !HyperMatch.class.desiredAssertionStatus();
        }

        HyperMatchAction() {
            super();
            this.curves = new Group();
        }

        private void begin() {
            final int type = this.source.type();
            // Type 4 as the source selects every gem that is not type 4; otherwise only gems of
            // the source colour are selected.
            final boolean b = type == 4;
            this.x = this.hyper.getCenterX();
            this.y = this.hyper.getCenterY();
            final int color = this.source.color();
            float n = 0.0f;
            float min = 5.0f;
            int i = 8;
            // Scans rows from 7 down to 0 and columns from 0 to 7 on an 8 by 8 board.
            while (--i >= 0) {
                for (int n2 = 0; n2 < 8; ++n2) {
                    final Gem gem = this.board.cell(n2, i).gem();
                    if (gem != null && !gem.isMatched() && !gem.isObject()
                            && (b ? (gem.type() != 4) : (gem.color() == color))) {
                        // When triggered by a swap, plain type 0 gems take on the special type of
                        // the source before they are triggered; type 2 or 3 sources pick either of
                        // the two at random.
                        if (this.triggerOnSwap) {
                            if (type == 1) {
                                if (gem.type() == 0) {
                                    gem.setType(1);
                                }
                            }
                            else if ((type == 2 || type == 3) && gem.type() == 0) {
                                byte type2;
                                if (MathUtils.randomBoolean()) {
                                    type2 = 2;
                                }
                                else {
                                    type2 = 3;
                                }
                                gem.setType(type2);
                            }
                        }
                        // special gems are triggered one after another with a growing delay
                        boolean b2;
                        if (gem.type() != 1 && gem.type() != 2) {
                            b2 = false;
                            if (gem.type() == 3) {
                                n += 0.4f;
                                b2 = true;
                            }
                        }
                        else {
                            n += 0.4f;
                            b2 = true;
                        }
                        float n3;
                        if (b2) {
                            n3 = n;
                        }
                        else {
                            n3 = 0.0f;
                        }
                        final Curve curve = this.createCurve(gem, n3);
                        this.curves.addActor(curve);
                        // min tracks the shortest curve so that the sound plays when the first
                        // trail arrives, 0.3 s later; with no curves no sound is queued.
                        min = Math.min(min, curve.age);
                    }
                }
            }
            GameStage.get().addEffect(this.curves, 2);
            if (this.curves.getChildren().size > 0) {
                GameStage.get().addAction(PlaySoundAction.playSound(56, 0.3f + min));
            }
        }

        private void complete() {
            this.curves.remove();
            this.hyper.releaseRef();
            this.source.releaseRef();
            this.board.unmask(this.maskToken);
            GameStage.get().enableInput(this.inputToken);
        }

        private Curve createCurve(final Gem gem, final float n) {
            final Curve curve = Pools.<Curve>obtain(Curve.class);
            curve.setPosition(this.x, this.y);
            curve.updateAssets();
            final float centerX = gem.getCenterX();
            final float centerY = gem.getCenterY();
            final float n2 = centerX - this.x;
            final float n3 = centerY - this.y;
            final float sqrt = (float)Math.sqrt(n2 * n2 + n3 * n3);
            // The curve shape is random, but scale and rotation make every shape end at the target
            // gem centre.
            final int random = MathUtils.random(HyperMatch.lengths.length - 1);
            curve.bezier = HyperMatch.beziers[random];
            curve.scale = sqrt / HyperMatch.lengths[random];
            // atan2 returns radians; the factor converts them to degrees for the Vector2 rotate
            // call.
            curve.rotation = 57.295776f * MathUtils.atan2(n3, n2);
            // Flight time grows with the square root of distance: 3600 px gives 60 / 60 = 1 s.
            curve.age = (float)(Math.sqrt(sqrt) / 60.0);
            gem.front();
            gem.setMatched(true);
            // Timings run from the moment the trail arrives (age plus delay n): the split and stay
            // follow 0.3 s later, and the cell flip follows 0.5 s later.
            gem.split(n + 0.3f + curve.age, 20);
            gem.stay(n + 0.3f + curve.age);
            this.flip(gem, 0.5f + n + curve.age);
            gem.trigger(curve.age + n, this.hyper);
            return curve;
        }

        private void flip(final Gem gem, final float n) {
            final int u = Cells.u(gem.getCenterX());
            final int v = Cells.v(gem.getCenterY());
            if (this.board.hasCell(u, v)) {
                this.board.cell(u, v).match(n);
            }
        }

        @Override
        public boolean act(final float n) {
            boolean b = true;
            if (!this.completed) {
                if (!this.began) {
                    this.begin();
                    this.began = true;
                }
                if (this.curves.getChildren().size == 0) {
                    this.complete();
                    this.completed = true;
                }
                b = false;
            }
            return b;
        }

        public void init(final Gem gem, final Gem source, final boolean triggerOnSwap) {
            this.board = gem.board();
            if (!HyperMatchAction.$assertionsDisabled && this.board == null) {
                throw new AssertionError();
            }
            this.hyper = gem;
            this.source = source;
            this.triggerOnSwap = triggerOnSwap;
            gem.addRef();
            source.addRef();
            // Both tokens are held until complete; reset zeroes them, so complete must run before
            // the action is freed.
            this.inputToken = GameStage.get().disableInput();
            this.maskToken = this.board.mask();
            gem.front();
            // Gems that are already matched are left alone so that they are not split or flipped a
            // second time.
            if (!gem.isMatched()) {
                gem.setMatched(true);
                gem.split(0.3f, 0);
                this.flip(gem, 1.0f);
            }
            if (!source.isMatched()) {
                source.front();
                source.setMatched(true);
                source.split(0.3f, 0);
                // A type 4 source is not triggered here, which avoids a second hyper effect.
                if (source.type() != 4) {
                    source.trigger(0.3f, gem);
                }
                this.flip(source, 1.0f);
            }
        }

        @Override
        public void reset() {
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
