/*
 * A single square of the board, drawn as an actor at its grid position. It holds at most one Gem,
 * a cover value in prop and a count of chocolate layers in plies. A match or a hit from a
 * neighbour only sets a flag and the smallest delay requested in that frame. The next act() turns
 * that flag into an immediate or delayed break. A match breaks the cover if there is one,
 * otherwise it removes one layer; a neighbour hit breaks only ice or box covers. draw paints the
 * layers and drawCover paints the cover, while CellAssets loads and caches the shared images and
 * Spine animations on first use.
 */
package com.telsadex.fruit.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.FloatAction;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.SpineUtils;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.rules.score.Score;
import com.telsadex.fruit.scenes.actions.OnceAction;
import com.telsadex.fruit.scenes.effects.FragmentEffect;
import com.telsadex.fruit.scenes.effects.SpineAnimationEffect;

import java.util.Arrays;

/**
 * This class represent a cell in board
 */
public class Cell extends Actor {
	/**
	 * Stands for "no delay pending". Math.min keeps any real delay below it, so delays passed to
	 * match or affect must be smaller than this to take effect.
	 */
	private static final float DELAY_INFINITY = 100f;

	private final Cells cells;
    /**
     * Column u and row v, each 0..7, matching the [u][v] indexing in Cells.
     */
    private final int u, v;
	private Gem gem;
        /**
         * Animations are fetched once per cell here. A later CellAssets.disposeAssets does not
         * change these fields.
         */
        private Animation box1Idle,box2Idle,box3Idle,bloom1,bloom2,bloom3,choco;
        /**
         * Bloom lengths, used by drawCover to hold back the next box stage's idle animation until
         * the bloom of the broken stage has played.
         */
        private float durBloom1, durBloom2, durBloom3;

	// 0 none, 1 chain, 2 ice, 5/4/3 box stages 1/2/3
	private int prop;
	/**
	 * Remaining chocolate layers. Drawing looks up regions only for 1 to 3 layers.
	 */
	private int plies;

	private boolean enabled = true;
        /**
         * Stay true while a box stage was set directly instead of reached by breaking the stage
         * before. Once false, drawCover waits out the bloom before drawing the idle box.
         */
        private boolean isTheFirstTime2 = true,isTheFirstTime3= true;

	/**
	 * Match and affect requests collected during one frame; act() consumes and clears them.
	 */
	private boolean matched;
	private float matchDelay = DELAY_INFINITY;

	private boolean affected;
	private float affectDelay = DELAY_INFINITY;

	/**
	 * time drives the box idle animations from frame time. countDownDelay counts seconds since the
	 * last box stage break.
	 */
	private float time, countDownDelay;
    /**
     * Ice fade from alpha 0 to 1 over half a second, restarted by freeze().
     */
    private final FloatAction freezeAlpha;
    private final FlipAnimation flipAnimation = new FlipAnimation();

    
	public Cell(final Cells cells, final int u, final int v) {
		this.cells = cells;

		this.u = u;
		this.v = v;

		// Pixel bounds come from grid coordinates, so u = 2 gives x = 2 * cellSize.
		setBounds(Cells.x(u), Cells.y(v), Assets.cellSize, Assets.cellSize);
        freezeAlpha = new FloatAction(0f, 1f);
        freezeAlpha.setDuration(0.5f);
        box1Idle = CellAssets.getBox1Idle();
        box2Idle = CellAssets.getBox2Idle();
        box3Idle = CellAssets.getBox3Idle();
        bloom1 = CellAssets.getBloom1();
        bloom2 = CellAssets.getBloom2();
        bloom3 = CellAssets.getBloom3();
        durBloom1 = CellAssets.getBloom1().getDuration();
        durBloom2 = CellAssets.getBloom2().getDuration();
        durBloom3 = CellAssets.getBloom3().getDuration();
        choco = CellAssets.getChocoFragment();
        
	}

	public Board board() {
		return cells.board();
	}

	@Deprecated
	public Cell above() {
		final int nextCellV = v + 1;
		// Returns null past the top row. Disabled cells are still returned.
		return nextCellV < 8 ? cells.cell(u, nextCellV) : null;
	}

	@Deprecated
	public Cell below() {
		final int nextCellV = v - 1;
		return nextCellV >= 0 ? cells.cell(u, nextCellV) : null;
	}

	@Deprecated
	public Cell left() {
		final int nextCellU = u - 1;
		return nextCellU >= 0 ? cells.cell(nextCellU, v) : null;
	}

	@Deprecated
	public Cell right() {
		final int nextCellU = u + 1;
		return nextCellU < 8 ? cells.cell(nextCellU, v) : null;
	}

	/**
	 * Clears pending actions and flags before detaching the gem, so a delayed MatchAction or
	 * AffectAction from the last level cannot fire on the reset cell. setEnabled(true) runs before
	 * a later load, which can only disable cells.
	 */
	public void init() {
		clearActions();
		resetMatchAffect();

		put(null);

		setEnabled(true);
		setPlies(0);
		setProp(0);
	}

	public boolean matchable() {
		return true;
	}

	/**
	 * Only records anything if the cell has a cover or layers. Several matches in one frame keep
	 * the earliest delay: 0.3 and then 0.1 gives 0.1. The board hears about ice at once through
	 * thawed, even though the break happens later.
	 */
	public void match(final float delay) {
		if (prop != 0 || plies > 0) {
			matched = true;
			matchDelay = Math.min(matchDelay, delay);

			if (prop == 2)
				cells.board().thawed(this);
		}
	}

	public boolean putable() {
		// Box stages keep gems out.
		return prop != 3 && prop != 4 && prop != 5;
	}

	public boolean movable() {
		// Chain and ice hold the gem in place.
		return prop != 1 && prop != 2;
	}

	public boolean fallable() {
		// Ice allows falling through; chain and boxes do not.
		return prop != 1 && prop != 3 && prop != 4 && prop != 5;
	}

	public boolean pendable() {
		return true;
	}

	/**
	 * Only a bare cell turns to ice. The fade restarts at 0, and the contains check stops the same
	 * action from being added twice if freeze is called again while it runs.
	 */
	public void freeze() {
		if (prop == 0) {
			prop = 2;

			freezeAlpha.restart();
			freezeAlpha.setValue(0);

			if (!getActions().contains(freezeAlpha, true))
				addAction(freezeAlpha);
		}
	}

	/**
	 * Hits the four neighbours that share an edge, skipping those outside the 8x8 grid. A cell at
	 * (0,7) reaches only (1,7) and (0,6).
	 */
	public void affect(final float delay) {
		if (u > 0)			cells.cell(u - 1, v).affectMe(delay);
		if (u + 1 < 8)	cells.cell(u + 1, v).affectMe(delay);
		if (v > 0)			cells.cell(u, v - 1).affectMe(delay);
		if (v + 1 < 8)	cells.cell(u, v + 1).affectMe(delay);
	}

	/**
	 * Only ice and box covers accept a hit. The earliest delay wins, as in match.
	 */
	private void affectMe(final float delay) {
		if (canAffect()) {
			affected = true;
			affectDelay = Math.min(affectDelay, delay);

			if (prop == 2)
				cells.board().thawed(this);
		}
	}

	@Override
	public void act(final float delta) {
		// Pending requests are turned into actions before super.act, so a delayed action added now
		// starts counting down in this same call.
		updateMatchAffect();
		super.act(delta);
	}

	private void updateMatchAffect() {
		// A match takes priority. If a cell is both matched and affected in one frame, only the
		// match is scheduled, and the reset below drops the affect.
		if (matched) {
			// A delay of 0 breaks at once, without an action.
			if (matchDelay > 0)
				addAction(Actions.delay(matchDelay, Actions.action(MatchAction.class)));
			else
				doMatch();
		} else if (affected) {
			if (affectDelay > 0)
				addAction(Actions.delay(affectDelay, Actions.action(AffectAction.class)));
			else
				doAffect();
		}

		// Cleared every frame so each request is scheduled exactly once.
		resetMatchAffect();
	}

	private void resetMatchAffect() {
		matched = false;
		affected = false;
		matchDelay = DELAY_INFINITY;
		affectDelay = DELAY_INFINITY;
	}

	/**
	 * Delayed step that calls doMatch on the cell the action is attached to.
	 */
	private static class MatchAction extends OnceAction {

		@Override
		public void act() {
			((Cell)actor).doMatch();
		}
	}

	/**
	 * Delayed step that calls doAffect on the cell the action is attached to.
	 */
	private static class AffectAction extends OnceAction {

		@Override
		public void act() {
			((Cell)actor).doAffect();
		}
	}

	private void doMatch() {
		// The cover absorbs the match, so a cell with both ice and layers needs two matches before
		// a layer is removed.
		if (prop != 0) {
			breakProp();
		} else {
			flip();
		}
	}

	private boolean canAffect() {
		// Chain (1) is left out, so only a direct match breaks a chain.
		return prop == 2 || prop == 3 || prop == 4 || prop == 5;
	}

	private void doAffect() {
		if (canAffect()) {
			breakProp();
		}
	}

	private void flip() {
		// Does nothing when no layers are left. Every removal spawns a chocolate effect, and
		// reaching 1 or 0 adds a second one at the same spot. Going from 2 to 1 gives two effects.
		// At 0 the board is told through flipped.
		if (plies > 0) {
			SpineAnimationEffect.create(choco, SpineUtils.chocoSkeleton, choco.getDuration(), getX() + 30f, getY());
			plies--;
			if (plies == 0) {
				cells.board().flipped(this);
                                SpineAnimationEffect.create(choco, SpineUtils.chocoSkeleton, choco.getDuration(), getX() + 30f, getY());
			}
                        if (plies == 1) {
                                SpineAnimationEffect.create(choco, SpineUtils.chocoSkeleton, choco.getDuration(), getX() + 30f, getY());
			}
			Audios.playSound(Audios.Flip);
		}
	}
        
        
        
    /**
     * Ice and chain are cleared to 0, scatter fragments and add 50 points. Box stages go 5 to 4 to
     * 3 to 0, each with a bloom effect and sound. These return early, so boxes give no fragments
     * and no score here.
     */
    private void breakProp() {
        if (prop != 0) {
            // The pre-decrement loop below runs with count 9 down to 0, which makes ten fragments.
            int count = 10;
            Array gibs;
            switch (prop) {
                case 2:
                    prop = 0;
                    gibs = CellAssets.getIceFragment();
                    Audios.playSound(Audios.IceBreak);
                    break;
                case 1:
                    prop = 0;
                    gibs = CellAssets.getChainFragment();
                    Audios.playSound(Audios.ChainBreak);
                    break;
                case 3:
                    prop = 0;
                    SpineAnimationEffect.create(bloom3, SpineUtils.bloom3Skeleton, durBloom3, getX() + 28f, getY());
                    Audios.playSound(Audios.BoxBreak);
                    return;
                case 4:
                    prop = 3;
                    // Restarting the countdown hides the next box stage in drawCover until this
                    // bloom has played.
                    countDownDelay = 0;
                    isTheFirstTime3 = false;
                    SpineAnimationEffect.create(bloom2, SpineUtils.bloom2Skeleton, durBloom2, getX() + 28f, getY());
                    Audios.playSound(Audios.BoxBreak);
                    return;
                case 5:
                    prop = 4;
                    countDownDelay = 0;
                     isTheFirstTime2 = false;
                    SpineAnimationEffect.create(bloom1, SpineUtils.bloom1Skeleton, durBloom1, getX() + 28f, getY());
                    Audios.playSound(Audios.BoxBreak);
                    return;
                default:
                    return;
            }
            // Each fragment is placed at a random offset of 12 to 48 pixels inside the cell.
            while (--count >= 0)
                FragmentEffect.create((TextureRegion) gibs.random(), getX() + MathUtils.random(12f, 48f), getY() + MathUtils.random(12f, 48f));
            Score.addScore(50);

        }
    }

	@Override
	public void draw(final SpriteBatch batch, final float parentAlpha) {
		// While flipAnimation lags behind plies, the older, higher layer count stays drawn. Both
		// branches draw at 0.75 alpha and push and pop the batch colour so other actors keep
		// theirs. With no layers and no flip, nothing is drawn.
		if (flipAnimation.isFlipping()) {
			GraphicsUtils.pushColor(batch);
			final Color color = batch.getColor();
			color.a = 0.75f;
			batch.setColor(color);

			drawRegion(batch, CellAssets.getCellPlies(flipAnimation.drawingPlies));

			GraphicsUtils.popColor(batch);
		} else if (plies > 0) {
			GraphicsUtils.pushColor(batch);
			final Color color = batch.getColor();
			color.a = 0.75f;
			batch.setColor(color);

			drawRegion(batch, CellAssets.getCellPlies(plies));

			GraphicsUtils.popColor(batch);
		}
	}

	/**
	 * Called apart from draw and paints only the cover. Box stages advance their animation with
	 * Gdx frame time, not the act delta.
	 */
	public void drawCover(final SpriteBatch batch, final float parentAlpha) {
		if (prop != 0) {
			switch (prop) {
				case 2:
					// The fade alpha applies only while freezeAlpha is still attached to this
					// cell. Otherwise ice is drawn in the batch's current colour.
					if (freezeAlpha.getActor() == this) {
						GraphicsUtils.pushColor(batch);
						batch.setColor(1, 1, 1, freezeAlpha.getValue());
					}
					drawRegion(batch, CellAssets.getIce());
					if (freezeAlpha.getActor() == this) {
						GraphicsUtils.popColor(batch);
					}
					break;
				case 1:
					drawRegion(batch, CellAssets.getChain());
					break;
                                case 4:
                                        time += Gdx.graphics.getDeltaTime();
                                        if (isTheFirstTime2) {
                                            SpineUtils.render(batch, box2Idle, time, SpineUtils.box2, 28f + getX(), getY(), true);
                                        } else {
                                            countDownDelay += Gdx.graphics.getDeltaTime();
                                            // After a 5 to 4 break, stage 4 stays hidden until
                                            // countDownDelay reaches durBloom1. With a 1 second
                                            // bloom, the idle box appears after 1 second.
                                            if (!(countDownDelay < durBloom1)) {
                                               SpineUtils.render(batch, box2Idle, time, SpineUtils.box2, 28f + getX(), getY(), true);
                                            }
                                        }
                                        break;
                                case 3:
                                        time += Gdx.graphics.getDeltaTime();
                                        if (isTheFirstTime3) {
                                            SpineUtils.render(batch, box3Idle, time, SpineUtils.box3, 28f + getX(), getY(), true);
                                        } else {
                                            countDownDelay += Gdx.graphics.getDeltaTime();
                                            // Same wait after a 4 to 3 break, timed against the
                                            // stage 2 bloom.
                                            if (!(countDownDelay < durBloom2)) {
                                                SpineUtils.render(batch, box3Idle, time, SpineUtils.box3, 28f + getX(), getY(), true);
                                            }
                                        }
                                        break;
                                case 5:
                                        time += Gdx.graphics.getDeltaTime();
                                        SpineUtils.render(batch, box1Idle, time, SpineUtils.box1, 28f + getX(), getY(), true);
                                        break;
			}
		}
	}

	private void drawRegion(final SpriteBatch spriteBatch, final TextureRegion textureRegion) {
		// Draws at the cell's origin at the region's own size, not scaled to the cell bounds.
		spriteBatch.draw(textureRegion, getX(), getY());
	}

	public void put(final Gem gem) {
		// A disabled cell accepts only null.
		if (!enabled && gem != null)
			throw new AssertionError();

		// Keeps the link valid in both directions. The old gem loses its cell, the new gem's
		// previous cell is emptied directly without another put call, and then the new gem is
		// linked. Putting the gem already held does nothing.
		if (this.gem != gem) {
			if (this.gem != null) {
				this.gem.setCell(null);
			}
			if (gem != null && gem.cell() != null) {
				gem.cell().gem = null;
			}
			this.gem = gem;
			if (gem != null) {
				gem.setCell(this);
			}
		}
	}

	public Gem gem() {
		return gem;
	}

	public int u() {
		return u;
	}

	public int v() {
		return v;
	}

	@Deprecated
	public boolean equals(final int u, final int v) {
		return this.u == u && this.v == v;
	}

	@Override
	public String toString() {
		return "("+u+","+v+")";
	}

	public boolean enabled() {
		return enabled;
	}

	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
		// Disabled cells are also hidden, so neither draw runs for them.
		setVisible(enabled);
	}

	public int plies() {
		return plies;
	}

	public int prop() {
		return prop;
	}

	public void setPlies(final int plies) {
		this.plies = plies;
		// Setting the count syncs drawingPlies with it, so a loaded value appears at once without
		// a flip.
		this.flipAnimation.reset();
	}

	public void setProp(int prop) {
		this.prop = prop;
	}


	/**
	 * Steps drawingPlies down one at a time toward plies, holding each step for getFlipDuration
	 * seconds of frame time; a duration of 0 means no flip is running. isFlipping advances time,
	 * so it must be called once per frame. For example, going from 3 to 1 draws 2 layers for 0.5
	 * s, then reaches 1 with duration 0 and stops. Going from 1 to 0 gets duration 0 straight
	 * away, so the last layer disappears without a flip.
	 */
	private class FlipAnimation {
        private int drawingPlies;
        private float time, duration;

		public boolean isFlipping() {
			if (drawingPlies > plies && duration == 0) {
				drawingPlies--;
				duration = CellAssets.getFlipDuration(drawingPlies);
			}
			if (duration != 0) {
				time += Gdx.graphics.getDeltaTime();
				// Carries leftover time into the next step so long frames can skip several layers
				// at once.
				while (time > duration) {
					if (drawingPlies > plies) {
						drawingPlies--;
						time -= duration;
						duration = CellAssets.getFlipDuration(drawingPlies);
					} else {
						time = 0;
						duration = 0;
					}
				}
			}

			return duration != 0;
		}

		public void reset() {
			drawingPlies = plies;
			time = duration = 0;
		}
	}

	/**
	 * Registers itself with Assets when the class loads, so disposeAssets can clear every cache;
	 * each getter reloads on the next call. The Spine getters also reload when the matching
	 * SpineUtils skeleton is null.
	 */
	public static class CellAssets implements AssetUsage {

		static {
			Assets.registerUsage(new CellAssets());
		}

		private static TextureRegion disGrid;
                
        private static Animation box1idle,box2idle,box3idle,bloom1,bloom2,bloom3,choco;

		private static TextureRegion[] cellPlies = new TextureRegion[3];
		private static TextureRegion ice, chain;

		private static Array iceFragment, chainFragment;

		private static com.badlogic.gdx.graphics.g2d.Animation[] flipAnimation = new com.badlogic.gdx.graphics.g2d.Animation[3];
                
		/**
		 * Picks one random flower from 1 to 7 once and caches it until dispose, so every caller
		 * gets the same region.
		 */
		public static TextureRegion getDisableGrid(){
			if (disGrid == null)
				disGrid = Assets.fruitCell().findRegion("flower" + MathUtils.random(1, 7));
			return disGrid;
		}
                
		/**
		 * Takes plies 1 to 3 and stores them at index plies-1, loading the "choco" region with
		 * that index.
		 */
		public static TextureRegion getCellPlies(final int plies){
			TextureRegion image = cellPlies[plies-1];
			if (image == null) {
				image = Assets.fruitGame().findRegion("choco", plies);
				cellPlies[plies-1] = image;
			}
			return image;
		}
                
                 public static Animation getBox1Idle() {
             if (box1idle == null || SpineUtils.box1 == null) {
             System.out.println("Box1 is recreated !");
             box1idle = SpineUtils.getBox1IdleFx();
             }
             return box1idle;
             }
                 
                  public static Animation getBox2Idle() {
             if (box2idle == null || SpineUtils.box2 == null) {
            System.out.println("Box2 is recreated !");
            box2idle = SpineUtils.getBox2IdleFx();
         }
            return box2idle;
        }
             
               public static Animation getBox3Idle() {
            if (box3idle == null || SpineUtils.box3 == null) {
                System.out.println("Box3 is recreated !");
                box3idle = SpineUtils.getBox3IdleFx();
            }
            return box3idle;
        }
                
                public static Animation getBloom1() {
					if (bloom1 == null || SpineUtils.bloom1Skeleton == null) {
						System.out.println("Bloom1 is recreated !");
						bloom1 = SpineUtils.getBlooming1Fx();
					}
					return bloom1;
				}
                
                public static Animation getBloom2() {
					if (bloom2 == null || SpineUtils.bloom2Skeleton == null) {
						System.out.println("Bloom2 is recreated !");
						bloom2 = SpineUtils.getBlooming2Fx();
					}
                    return bloom2;
				}
                
                 public static Animation getBloom3() {
					if (bloom3 == null || SpineUtils.bloom3Skeleton == null) {
						System.out.println("Bloom3 is recreated !");
						bloom3 = SpineUtils.getBlooming3Fx();
					}
                    return bloom3;
        }
                 public static Animation getChocoFragment() {
					if (choco == null || SpineUtils.chocoSkeleton == null) {
						System.out.println("Choco is recreated !");
						choco = SpineUtils.chocoFragment();
					}
                    return choco;
        }
                 
		public static TextureRegion getChain() {
			if (chain == null)
					chain = Assets.fruitFragment().findRegion("luoi");
			return chain;
		}
                
                
		public static Array getChainFragment() {
			if (chainFragment == null)
					chainFragment = Assets.fruitFragment().findRegions("luoi_fragment");
			return chainFragment;
		}

		/**
		 * 0.5 s per step for counts above 1, 0 otherwise. A duration of 0 ends the flip in
		 * FlipAnimation.
		 */
		public static float getFlipDuration(final int plies) {
			return plies > 1 ? 0.5f : 0f;
		}
                

		public static TextureRegion getIce(){
			if (ice == null)
				ice = Assets.fruitGame().findRegion("ice");
			return ice;
		}

		public static Array getIceFragment() {
			if (iceFragment == null)
				iceFragment = Assets.fruitFragment().findRegions("ice_frag");
			return iceFragment;
		}


		/**
		 * Only nulls the caches; the next getter call loads them again.
		 */
		@Override
		public void disposeAssets() {
			Arrays.fill(cellPlies, null);
			Arrays.fill(flipAnimation, null);

			chain = ice = null;
                        box1idle = box2idle = box3idle = bloom1 = bloom2 = bloom3 = choco = null;
			chainFragment = iceFragment = null;
                        disGrid = null;
		}
	}
}
