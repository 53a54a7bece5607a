/*
 * A pooled scene2d actor for one board piece, with a color, a type and a bitmask of state flags
 * that rules code sets and then queries through movable, fallable, matchable and pendable. Each
 * frame act runs queued actions and then, for a matched gem that no reference holds, either frees
 * it or turns it into its reborn type. Drawing picks a pooled Renderer by type, which loads atlas
 * regions or Spine animations through lazily built caches. Delayed work runs as pooled one-shot
 * actions, and serialize and deserialize pack a gem's state into one int.
 */
package com.telsadex.fruit.entities;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.SpineUtils;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.rules.Match;
import com.telsadex.fruit.rules.Swap;
import com.telsadex.fruit.rules.effects.Effects;
import com.telsadex.fruit.rules.effects.Split;
import com.telsadex.fruit.rules.score.Score;
import com.telsadex.fruit.scenes.actions.OnceAction;

public class Gem extends Actor implements Pool.Poolable {
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_TL = 1;
	public static final int TYPE_LIGHTNING_H = 2;
	public static final int TYPE_LIGHTNING_V = 3;
	public static final int TYPE_HYPER = 4;
	public static final int TYPE_CLOCK = 8;
	public static final int TYPE_CRACKER = 9;
	public static final int TYPE_OBJECT1 = 14;
	public static final int TYPE_OBJECT2 = 15;
	/**
	 * Color that setType forces on hyper and object gems, whatever color was set before.
	 */
	public static final int SPECIAL_COLOR = 7;
	/**
	 * Each flag is a single bit of the flags field, so several states can hold at once.
	 */
	private static final int FLAG_MOVING = 1;
	private static final int FLAG_SWAPPED = 2;
	private static final int FLAG_FALLING = 4;
	private static final int FLAG_MATCHED = 8;
	private static final int FLAG_PENDING = 16;
	private static final int FLAG_TRIGGERED = 32;
	/**
	 * A gem is movable only when none of these bits is set; pending and triggered do not block
	 * movement.
	 */
	private static final int MASK_NON_MOVABLE = FLAG_MOVING | FLAG_SWAPPED | FLAG_FALLING | FLAG_MATCHED;
	/**
	 * Unlike the movable mask this leaves out falling, so a gem that is already falling can still
	 * be made pending or keep falling.
	 */
	private static final int MASK_NON_PENDABLE = FLAG_MOVING | FLAG_SWAPPED | FLAG_MATCHED;
	private static final int MASK_NON_FALLABLE = MASK_NON_PENDABLE;
	/**
	 * Swapped is left out, so a gem can match at the cell it was just swapped into.
	 */
	private static final int MASK_NON_MATCHABLE = FLAG_MOVING | FLAG_FALLING | FLAG_MATCHED;
	public Match match;
	public Renderer renderer;
	public Swap swap;
	private int color;
	private Cell cell;
	private float durBloom;
	/**
	 * Grows by delta on every act and returns to 0 only when falling is cleared or the status is
	 * reset.
	 */
	private float fellTime;
	private int flags;
	/**
	 * Type the gem turns into once it is matched; TYPE_NORMAL means it is removed instead.
	 */
	private int rebornType;
	/**
	 * While above zero, disposeOrReborn waits; addRef, stay and TriggerAction.init raise it and
	 * their matching releases lower it.
	 */
	private int refCount;
	private int type;

	/**
	 * One cell in size, with the origin at the center so scaling pivots around the middle of the
	 * gem.
	 */
	public Gem() {
		setSize(Assets.cellSize, Assets.cellSize);
		setOrigin(Assets.halfCellSize, Assets.halfCellSize);
	}

	private void clearFlag(int mask) {
		flags &= ~mask;
	}

	/**
	 * Instances may be reused, so a gem from the pool starts with the state reset() left behind.
	 */
	public static Gem create() {
		return Pools.obtain(Gem.class);
	}

	/**
	 * -1 marks an empty cell and gives null. Color is set before type because setType replaces the
	 * color of hyper and object gems. Example: 0x1032 gives color 2, type 3, no reborn and
	 * matched, so the gem is marked matched and trigger schedules its effect with no delay.
	 */
	static Gem deserialize(int value) {
		Gem gem = null;
		if (value != -1) {
			int color = (value >> 0) & 0xF;
			int type = (value >> 4) & 0xF;
			int rebornType = (value >> 8) & 0xF;
			boolean matched = (value & 0x1000) != 0;
			gem = create();
			gem.setColor(color);
			gem.setType(type);
			gem.reborn(rebornType);
			if (matched) {
				gem.setMatched(true);
			}
			if (matched && type != TYPE_NORMAL) {
				gem.trigger(0, null);
			}
		}
		return gem;
	}

	/**
	 * Registered with Assets when the class first loads, so disposeAssets can null every cache and
	 * the next getter call rebuilds it.
	 */
	private static class GemAssets implements AssetUsage {
		private static Animation darkFlameFx;
		private static com.esotericsoftware.spine.Animation hFx;
		private static com.esotericsoftware.spine.Animation hyperFx;
		private static com.esotericsoftware.spine.Animation tlFx;
		private static com.esotericsoftware.spine.Animation vFx;

		static {
			Assets.registerUsage(new GemAssets());
		}

		public static Animation getDarkFlameFx() {
			if (darkFlameFx == null) {
				// Frames last 0.1 seconds each.
				darkFlameFx = new Animation(0.1f, Assets.fruitGem().findRegions("match3"), 0);
			}
			return darkFlameFx;
		}

		public static com.esotericsoftware.spine.Animation getHyperFx() {
			// Also rebuilt when the shared skeleton in SpineUtils is gone, because renderers draw
			// this animation with that skeleton.
			if (hyperFx == null || SpineUtils.hyperSkeleton == null) {
				System.out.println("Hyper is recreated !");
				hyperFx = SpineUtils.getHyperFx();
			}
			return hyperFx;
		}

		public static com.esotericsoftware.spine.Animation getTLFx() {
			if (tlFx == null || SpineUtils.tlSkeleton == null) {
				System.out.println("TLFX is recreated !");
				tlFx = SpineUtils.getTLFx();
			}
			return tlFx;
		}

		public static com.esotericsoftware.spine.Animation getHFx() {
			if (hFx == null || SpineUtils.hSkeleton == null) {
				System.out.println("HFX is recreated !");
				hFx = SpineUtils.getHFx();
			}
			return hFx;
		}

		public static com.esotericsoftware.spine.Animation getVFx() {
			if (vFx == null || SpineUtils.vSkeleton == null) {
				System.out.println("VFX is recreated !");
				vFx = SpineUtils.getVFx();
			}
			return vFx;
		}

		@Override
		public void disposeAssets() {
			darkFlameFx = null;
			hyperFx = null;
			tlFx = null;
			hFx = null;
			vFx = null;
		}
	}

	/**
	 * Scheduled by releaseRef(delay), so the reference is dropped only after the delay.
	 */
	private static class ReleaseRefAction extends OnceAction {
		@Override
		public void act() {
			((Gem) actor).releaseRef();
		}
	}

	/**
	 * When it fires it splits the gem, hides it, and adds score unless the score is -1.
	 */
	private static class SplitAction extends OnceAction {
		private int score;

		@Override
		public void act() {
			Gem gem = (Gem) actor;
			Split.split(gem);
			gem.setVisible(false);
			if (score != -1) {
				Score.quickAddGemScore(gem, score);
			}
		}

		public void init(int score) {
			this.score = score;
		}
	}

	/**
	 * With a source, both gems hold a reference from init until act, so neither can be freed or
	 * reborn before the effect runs.
	 */
	private static class TriggerAction extends OnceAction {
		private Gem source;

		@Override
		public void act() {
			Effects.trigger((Gem) actor, source);
			if (source != null) {
				source.releaseRef();
				((Gem) actor).releaseRef();
			}
		}

		/**
		 * Each call adds references that act releases once, so init must be called exactly once
		 * per action.
		 */
		public void init(Gem target, Gem source) {
			this.source = source;
			if (source != null) {
				source.addRef();
				target.addRef();
			}
		}

		@Override
		public void reset() {
			super.reset();
			source = null;
		}
	}

	/**
	 * Draws the plain gem region, then a cracker overlay and a looping effect at fixed pixel
	 * offsets.
	 */
	private static class CrackerRenderer extends ItemRenderer {
		private Animation fx;
		private TextureRegion region;
		private float time;

		private CrackerRenderer() {
		}

		@Override
		public void draw(SpriteBatch batch) {
			super.draw(batch);
			// Time grows only while drawn, so the loop is paused whenever the gem is not drawn.
			time += Gdx.graphics.getDeltaTime();
			draw(batch, region, 2, 17, 50, 26);
			draw(batch, fx.getKeyFrame(time), -5, 20, 15, 15);
		}

		@Override
		public void reset() {
			super.reset();
			region = null;
			fx = null;
			time = 0;
		}

		@Override
		public void updateAssets() {
			super.updateAssets();
			region = Assets.fruitGame().findRegion("cracker");
			fx = new Animation(0.1f, Assets.fruitGame().findRegions("cracker_fx"), Animation.LOOP);
		}
	}

	/**
	 * Draws two hands over the gem that turn with elapsed time, one full turn every 24 seconds and
	 * one every 2 seconds.
	 */
	private static class ClockRenderer extends ItemRenderer {
		private static final float hourCycle = 24;
		private static final float hourHeight = 31;
		private static final float hourWidth = 10;
		private static final float hourX = 25;
		private static final float hourY = 24;
		private static final float minuteCycle = 2;
		private static final float minuteHeight = 31;
		private static final float minuteWidth = 10;
		private static final float minuteX = 25;
		private static final float minuteY = 28.5f;
		private TextureRegion clock_hour;
		private TextureRegion clock_minute;
		/**
		 * A random start keeps new clocks out of step; reset sets 0, so a pooled renderer that is
		 * reused starts at 0.
		 */
		private float time = MathUtils.random(hourCycle);

		private ClockRenderer() {
		}

		@Override
		public void draw(SpriteBatch batch) {
			super.draw(batch);
			time += Gdx.graphics.getDeltaTime();
			// Example: time 6.5 gives h = 360 * 6.5 / 24 = 97.5 and m = 360 * 0.5 / 2 = 90.
			float h = 360 * (time % hourCycle / hourCycle);
			float m = 360 * (time % minuteCycle / minuteCycle);
			// Snapping to 6-degree steps makes the hands tick: 97.5 drops to 96 and 90 stays 90.
			h -= h % 6;
			m -= m % 6;
			draw(batch, clock_hour, 27, 28, 5, 24, -h);
			draw(batch, clock_minute, 28, 27.5f, 6, 29, -m);
		}

		@Override
		public void reset() {
			super.reset();
			this.clock_hour = null;
			this.clock_minute = null;
			this.time = 0;
		}

		@Override
		public void updateAssets() {
			super.updateAssets();
			clock_hour = Assets.fruitGame().findRegion("clock_hour");
			clock_minute = Assets.fruitGame().findRegion("clock_minute");
		}
	}

	/**
	 * Loads the colored gem region itself rather than through super, and adds the flame Spine
	 * animation on top of it.
	 */
	private static class FlameRenderer extends DefaultRenderer {
		private com.esotericsoftware.spine.Animation fx;
		private float time;

		@Override
		public void draw(SpriteBatch batch) {
			super.draw(batch);
			time += Gdx.graphics.getDeltaTime();
			SpineUtils.render(batch, fx, time, SpineUtils.tlSkeleton, gem.getX() + 30, gem.getY() - 30, gem.getScaleX(), gem.getScaleY(), true);
		}

		@Override
		public void reset() {
			super.reset();
			fx = null;
			time = 0;
		}

		@Override
		public void updateAssets() {
			setRegion(Assets.fruitGame().findRegion("gem", gem.color()));
			fx = GemAssets.getTLFx();
		}
	}

	/**
	 * Loads both Spine animations; draw uses the vertical one only for TYPE_LIGHTNING_V and the
	 * horizontal one for any other type.
	 */
	private static class LightningRenderer extends DefaultRenderer {
		private com.esotericsoftware.spine.Animation hfx;
		private com.esotericsoftware.spine.Animation vfx;
		private float time;

		@Override
		public void draw(SpriteBatch batch) {
			super.draw(batch);
			time += Gdx.graphics.getDeltaTime();

			if (gem.type() == TYPE_LIGHTNING_V)
				SpineUtils.render(batch, vfx, time, SpineUtils.vSkeleton, 50 + gem.getX(), 30 + gem.getY(), gem.getScaleX(), gem.getScaleY(), true);
			else
				SpineUtils.render(batch, hfx, time, SpineUtils.hSkeleton, gem.getX() + 30, 10 + gem.getY(), gem.getScaleX(), gem.getScaleY(), true);
		}

		@Override
		public void reset() {
			super.reset();
			vfx = null;
			hfx = null;
			time = 0;
		}

		@Override
		public void updateAssets() {
			super.updateAssets();
			vfx = GemAssets.getVFx();
			hfx = GemAssets.getHFx();
		}
	}

	/**
	 * Draws no gem region and no scale, only the Spine animation offset from the gem position.
	 */
	private static class HyperRenderer extends Renderer {
		private com.esotericsoftware.spine.Animation fx;
		private float time;

		@Override
		public void draw(SpriteBatch batch) {
			time += Gdx.graphics.getDeltaTime();
			SpineUtils.render(batch, fx, time, SpineUtils.hyperSkeleton, 25 + gem.getX(), gem.getY() - 30, true);
		}

		@Override
		public void reset() {
			super.reset();
			fx = null;
			time = 0;
		}

		@Override
		public void updateAssets() {
			fx = GemAssets.getHyperFx();
		}
	}

	private static class Object1Renderer extends DefaultRenderer {

		@Override
		public void draw(SpriteBatch batch) {
			super.draw(batch);
		}

		@Override
		public void reset() {
			super.reset();
		}

		@Override
		public void updateAssets() {
			setRegion(Assets.fruitGame().findRegion("object1"));
		}
	}

	/**
	 * Only draws the object2 region; time is cleared on reset.
	 */
	private static class Object2Renderer extends DefaultRenderer {
		private static final int animationDelay = 5;
		private Animation fx;
		private float time;

		@Override
		public void draw(SpriteBatch batch) {
			super.draw(batch);
		}

		@Override
		public void reset() {
			super.reset();
			this.time = 0;
		}

		@Override
		public void updateAssets() {
			setRegion(Assets.fruitGame().findRegion("object2"));
		}
	}

	/**
	 * Base for renderers that show the colored gem region under their own extras.
	 */
	private static abstract class ItemRenderer extends DefaultRenderer {
		@Override
		public void updateAssets() {
			setRegion(Assets.fruitGame().findRegion("gem", gem.color()));
		}
	}

	/**
	 * Draws a region centered in the gem, plus a dark flame overlay from burn() on top until that
	 * animation finishes.
	 */
	public static class DefaultRenderer extends Renderer {
		Animation flame;
		private TextureRegion region;
		private float regionHeight;
		private float regionWidth;
		private float regionX;
		private float regionY;
		private boolean isBurning = false;
		private float time = 0;

		@Override
		public void draw(SpriteBatch batch) {
			draw(batch, region, regionX, regionY, regionWidth, regionHeight);
			if(flame!=null){
				time += Gdx.graphics.getDeltaTime();
				TextureRegion frame = flame.getKeyFrame(time);
				batch.draw(frame, regionX + gem.getX(), regionY + gem.getY(), regionWidth, regionHeight);
			}
			// Once the overlay is finished it is dropped and time returns to 0, so a later burn()
			// starts from the first frame.
			if(flame!=null && flame.isAnimationFinished(time)){
				isBurning = false;
				flame=null;
				time = 0;
			}
		}

		@Override
		public void reset() {
			super.reset();
			region = null;
			flame = null;
			time = 0;
		}

		/**
		 * Needs gem bound and a non-null region. The region keeps its own size and is centered: a
		 * 60-pixel region in an 80-pixel gem gives regionX 10.
		 */
		protected final void setRegion(TextureRegion region) {
			this.region = region;
			regionWidth = region.getRegionWidth();
			regionHeight = region.getRegionHeight();
			regionX = (gem.getWidth() - regionWidth) / 2;
			regionY = (gem.getHeight() - regionHeight) / 2;
		}

		@Override
		public void updateAssets() {
			setRegion(Assets.fruitGame().findRegion("gem", gem.color()));
		}
		
		@Override
		public void burn(){
			isBurning = true;
			flame = null;
			flame = GemAssets.getDarkFlameFx();
		}
	}

	/**
	 * Pooled; setRenderer binds gem before it calls updateAssets, and reset unbinds it.
	 */
	public static abstract class Renderer implements Pool.Poolable {
		public Gem gem;

		protected void draw(SpriteBatch spriteBatch, TextureRegion textureRegion, float x, float y, float width, float height) {
			GraphicsUtils.draw(spriteBatch, gem, textureRegion, x, y, width, height);
		}

		protected void draw(SpriteBatch spriteBatch, TextureRegion textureRegion, float x, float y, float width, float height, float rotation) {
			GraphicsUtils.draw(spriteBatch, gem, textureRegion, x, y, width, height, rotation);
		}

		@Override
		public void reset() {
			gem = null;
		}

		/**
		 * No-op unless a subclass supplies an overlay, as DefaultRenderer does.
		 */
		public void burn(){}

		public abstract void draw(SpriteBatch batch);

		public abstract void updateAssets();
	}

	/**
	 * These static helpers return false for a null gem instead of failing.
	 */
	public static boolean fallable(Gem gem) {
		return gem != null && gem.fallable();
	}

	/**
	 * Returning a gem to the pool calls reset() on it.
	 */
	public static void free(Gem gem) {
		Pools.free(gem);
	}

	/**
	 * True when any bit of the mask is set, while hasFlag needs all of them.
	 */
	private boolean hasAny(int mask) {
		return (flags & mask) != 0;
	}

	private boolean hasFlag(int flag) {
		return (flags & flag) == flag;
	}

	public static boolean matchable(Gem gem) {
		return gem != null && gem.matchable();
	}

	public static boolean movable(Gem gem) {
		return gem != null && gem.movable();
	}

	public static boolean pendable(Gem gem) {
		return gem != null && gem.pendable();
	}

	/**
	 * Clears transient state but keeps color, type and cell; it serves both pooling and rebirth.
	 * The renderer goes back to the pool and is picked again on the next draw.
	 */
	private void resetStatus() {
		flags = 0x0;
		fellTime = 0;
		if (swap != null) {
			swap.abort();
		}
		match = null;
		setRenderer(null);
		setVisible(true);
		setColor(Color.WHITE);
		setScale(1);
		rebornType = TYPE_NORMAL;
		refCount = 0;
		clearActions();
	}

	/**
	 * Layout: bits 0-3 color, 4-7 type, 8-11 reborn type, bit 12 matched; -1 when the gem is gone
	 * for good. Each field is masked to 4 bits, so values above 15 wrap.
	 */
	static int serialize(Gem gem) {
		if (gem.isMatched() && (gem.type == TYPE_NORMAL || gem.hasFlag(FLAG_TRIGGERED)) && gem.rebornType == TYPE_NORMAL) {
			// Gem is consumed and leaves nothing behind.
			return -1;
		}
		int value;
		int color = (gem.color) & 0xF;
		int normalType = (gem.type) & 0xF;
		int rebornType = (gem.rebornType) & 0xF;
		boolean matched = gem.isMatched();
		// A matched normal gem with a reborn type is saved as its reborn type, unmatched and with
		// no reborn type left, so loading restores the gem it becomes. Example: color 2, type 0,
		// reborn 4 saves as (4<<4)|2 = 0x42.
		if (matched) {
			if (normalType == TYPE_NORMAL) {
				matched = false;
				normalType = rebornType;
				rebornType = TYPE_NORMAL;
			} else if (normalType == TYPE_HYPER) matched = false;
		}
		// Bits 0-3: color, 4-7: type, 8-11: reborn type, 12: matched
		value = (normalType << 4) | (color) | (rebornType << 8);
		if (matched) value |= 0x1000;
		return value;
	}

	private void setFlag(int flag) {
		flags |= flag;
	}

	private void toggleFlag(int flag) {
		flags ^= flag;
	}

	/**
	 * Marks both gems triggered only when an effect actually fired, so later trigger calls skip
	 * them.
	 */
	public static boolean triggerOnSwap(Gem gemA, Gem gemB) {
		if (Effects.triggerOnSwap(gemA, gemB)) {
			gemA.setFlag(FLAG_TRIGGERED);
			gemB.setFlag(FLAG_TRIGGERED);
			return true;
		}
		return false;
	}

	public static boolean triggerableOnSwap(Gem gemA, Gem gemB) {
		return Effects.triggerableOnSwap(gemA, gemB);
	}

	/**
	 * Queued actions run first, so a delayed release can bring refCount to zero in the same frame
	 * the matched check runs.
	 */
	@Override
	public void act(float delta) {
		super.act(delta);
		fellTime += delta;
		if (isMatched()) {
			disposeOrReborn();
		}
	}

	/**
	 * Does nothing while refCount is positive. With no reborn type the gem leaves the stage and
	 * its cell and returns to the pool.
	 */
	private void disposeOrReborn() {
		if (refCount > 0) {
			return;
		}
		if (rebornType == TYPE_NORMAL) {
			if (swap != null) swap.abort();
			remove();
			cell.put(null);
			free(this);
		} else {
			// Reborn audio played on this place.
			switch (rebornType) {
				case TYPE_TL:
					Audios.playSound(Audios.AddFlame);
					break;
				case TYPE_LIGHTNING_H:
				case TYPE_LIGHTNING_V:
					Audios.playSound(Audios.AddLightning);
					break;
				case TYPE_HYPER:
					Audios.playSound(Audios.AddHyper);
					break;
			}
			// setType drops the renderer if the type changes, and resetStatus clears the matched
			// flag and reborn type, so the gem stays in its cell as its new type.
			setType(rebornType);
			resetStatus();
		}
	}

	/**
	 * Wraps the action in a delay of time seconds.
	 */
	public void addAction(float time, Action action) {
		addAction(Actions.delay(time, action));
	}

	public void addAction(float time, Class<? extends Action> actionClass) {
		addAction(time, Actions.action(actionClass));
	}

	public void addRef() {
		++refCount;
	}

	public Board board() {
		return cell != null ? cell.board() : null;
	}

	public Cell cell() {
		return cell;
	}

	public int color() {
		return color;
	}

	/**
	 * The renderer is chosen lazily from the type, because setType and resetStatus drop it. The
	 * batch is tinted with the actor color times parent alpha and then restored, so one gem's fade
	 * does not reach later draws.
	 */
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (renderer == null) {
			switch (type) {
				case TYPE_HYPER:
					setRenderer(HyperRenderer.class);
					break;
				case TYPE_LIGHTNING_H:
				case TYPE_LIGHTNING_V:
					setRenderer(LightningRenderer.class);
					break;
				case TYPE_TL:
					setRenderer(FlameRenderer.class);
					break;
				case TYPE_CLOCK:
					setRenderer(ClockRenderer.class);
					break;
				case TYPE_CRACKER:
					setRenderer(CrackerRenderer.class);
					break;
				case TYPE_OBJECT1:
					setRenderer(Object1Renderer.class);
					break;
				case TYPE_OBJECT2:
					setRenderer(Object2Renderer.class);
					break;
				default:
					setRenderer(DefaultRenderer.class);
			}
		}
		float previousColor = batch.getColor().toFloatBits();
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		renderer.draw(batch);
		batch.setColor(previousColor); // Restore Batch's Color.
	}

	public boolean fallable() {
		return !hasAny(MASK_NON_FALLABLE);
	}

	public void front() {
		Board board = board();
		if (board != null) board.front(this);
	}

	public float getCenterX() {
		return getX() + Assets.halfCellSize;
	}

	public float getCenterY() {
		return getY() + Assets.halfCellSize;
	}

	public float getFellTime() {
		return fellTime;
	}

	public int getRefCount() {
		return refCount;
	}

	public boolean isFalling() {
		return hasFlag(FLAG_FALLING);
	}

	public boolean isMatched() {
		return hasFlag(FLAG_MATCHED);
	}

	public boolean isMoving() {
		return hasFlag(FLAG_MOVING);
	}

	public boolean isObject() {
		return type == TYPE_OBJECT1 || type == TYPE_OBJECT2;
	}

	public boolean isPending() {
		return hasFlag(FLAG_PENDING);
	}

	public boolean isSwapped() {
		return hasFlag(FLAG_SWAPPED);
	}

	public boolean matchable() {
		return !hasAny(MASK_NON_MATCHABLE) && type != TYPE_HYPER && !isObject();
	}

	public boolean movable() {
		return !hasAny(MASK_NON_MOVABLE);
	}

	/**
	 * The other gem of the current swap, or this gem when no swap is active.
	 */
	public Gem peer() {
		return swap != null ? swap.first() == this ? swap.second() : swap.first() : this;
	}

	public boolean pendable() {
		return !hasAny(MASK_NON_PENDABLE) && type != TYPE_HYPER && !isObject();
	}

	/**
	 * Only records the type; the change happens in disposeOrReborn after a match.
	 */
	public void reborn(int rebornType) {
		this.rebornType = rebornType;
	}

	public void releaseRef() {
		--refCount;
	}

	public void releaseRef(float delay) {
		addAction(delay, ReleaseRefAction.class);
	}

	/**
	 * Runs when the pool frees the gem: it empties its cell, leaves the stage and clears status;
	 * the cell field itself is kept.
	 */
	@Override
	public void reset() {
		color = 0;
		type = 0;
		if (cell != null) cell.put(null);
		remove();
		resetStatus();
	}

	void setCell(Cell cell) {
		this.cell = cell;
	}

	/**
	 * Renderers pick regions by color, so assets are reloaded right away.
	 */
	void setColor(int color) {
		this.color = color;
		updateAssets();
	}

	/**
	 * fellTime is zeroed only when the gem really leaves the falling state, not on every false
	 * call.
	 */
	public void setFalling(boolean falling) {
		if (falling) {
			setFlag(FLAG_FALLING);
		} else {
			if (isFalling()) {
				clearFlag(FLAG_FALLING);
				fellTime = 0;
			}
		}
	}

	public void setMatched(boolean matched) {
		if (matched) setFlag(FLAG_MATCHED);
		else clearFlag(FLAG_MATCHED);
	}

	public void setMoving(boolean moving) {
		if (moving) setFlag(FLAG_MOVING);
		else clearFlag(FLAG_MOVING);
	}

	public void setPending(boolean pending) {
		if (pending) setFlag(FLAG_PENDING);
		else clearFlag(FLAG_PENDING);
	}

	/**
	 * Asking again for the current class does nothing. Otherwise the old renderer goes back to the
	 * pool, and a new one is obtained, bound to this gem and given its assets; null just drops the
	 * renderer.
	 */
	public void setRenderer(Class<? extends Renderer> renderer) {
		if (this.renderer == null || this.renderer.getClass() != renderer) {
			if (this.renderer != null) Pools.free(this.renderer);
			if (renderer != null) {
				this.renderer = Pools.obtain(renderer);
				this.renderer.gem = this;
				this.renderer.updateAssets();
			} else {
				this.renderer = null;
			}
		}
	}

	public void setSwapped(boolean swapped) {
		if (swapped) setFlag(FLAG_SWAPPED);
		else clearFlag(FLAG_SWAPPED);
	}

	/**
	 * The color is forced even when the type does not change.
	 */
	public void setType(int type) {
		if (this.type != type) {
			this.type = type;
			setRenderer(null);
		}
		if (type == TYPE_HYPER || isObject()) {
			color = SPECIAL_COLOR;
		}
	}

	public void split(float delay, int score) {
		SplitAction splitAction = Actions.action(SplitAction.class);
		splitAction.init(score);
		addAction(delay, splitAction);
	}

	/**
	 * Holds the gem for delay seconds: a reference taken now is released later by a
	 * ReleaseRefAction, so removal or rebirth waits.
	 */
	public void stay(float delay) {
		addRef();
		releaseRef(delay);
	}

	/**
	 * Fires at most once per gem and never for normal or object gems. The flag is set at once, so
	 * calls made before the action runs do nothing.
	 */
	public void trigger(float delay, Gem source) {
		if (!hasFlag(FLAG_TRIGGERED) && type != TYPE_NORMAL && !isObject()) {
			setFlag(FLAG_TRIGGERED);
			TriggerAction triggerAction = Actions.action(TriggerAction.class);
			triggerAction.init(this, source);
			addAction(delay, triggerAction);
		}
	}

	/**
	 * Runs the effect at once, with no type check and no references taken.
	 */
	public void trigger(Gem source) {
		if (!hasFlag(FLAG_TRIGGERED)) {
			setFlag(FLAG_TRIGGERED);
			Effects.trigger(this, source);
		}
	}

	public int type() {
		return type;
	}

	/**
	 * -1 when the gem has no cell; v() follows the same rule.
	 */
	public int u() {
		return cell != null ? cell.u() : -1;
	}

	public void updateAssets() {
		if (renderer != null) renderer.updateAssets();
	}

	public int v() {
		return cell != null ? cell.v() : -1;
	}
}
