/*
 * Plays an eye-flash animation above the board once per qualifying combo, queuing repeats through
 * a shared counter. Each create call with a combo of 3 or more raises flashingCount, and only the
 * first call in a run takes the animation from getAnimation and adds one pooled actor on effect
 * layer 3. That actor replays the animation from the start while the count stays above zero, then
 * removes itself. The clock, count and animation are static, so all callers share one flashing
 * sequence.
 */
package com.telsadex.fruit.scenes.effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.scenes.GameStage;

public class EyesFlashingComboEffect extends Actor implements Pool.Poolable {
	private static class ComboAssets implements AssetUsage {
		private static Array comboNumbers;
		private static TextureRegion combos;
		static {
			Assets.registerUsage(new ComboAssets());
		}

		public static TextureRegion getComboNumber(int n) {
			return (TextureRegion) comboNumbers.get(n);
		}

		public static TextureRegion getCombos() {
			return combos;
		}

		@Override
		public void disposeAssets() {
			combos = null;
			comboNumbers = null;
		}
	}
	  /**
	   * Counts flashes still owed; the actor stays on stage while this is above zero.
	   */
	  private static int flashingCount = 0;
	  
	  /**
	   * Shared animation clock, set back to 0 at every replay.
	   */
	  private static float time = 0;
	  private static Animation currentAnimation = null;
	  private static Array<Animation> animationsStack = new Array<Animation>(); 
	  public static void create(int combo) {
		if (combo >= 3) {
			flashingCount++;
			Animation anim = getAnimation();
			if (flashingCount == 1) {
				currentAnimation = anim;
				EyesFlashingComboEffect e = Pools.obtain(EyesFlashingComboEffect.class);
				GameStage.get().addEffect(e, 3);
			}
		}
	  }

	  public static Animation getAnimation() {
			return null;
		}

	private static final float numberWidth = 40;
	private static final float regionWidth = 260;
	private static final float height = 38;
	private static final float space = 20;

	private String comboString;

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (currentAnimation != null) { 
			// Centres a 247-wide frame in the 480-wide area: 240 - 123 = 117 with integer
			// division, at height 633.
			float x = 480/2 - 247/2, y = 633;
			batch.draw(currentAnimation.getKeyFrame(time), x, y);
		}
	}
	
	 @Override
	  public void act(float delta) {
		time += delta;
		super.act(delta);
		if (currentAnimation != null) {
			// Each finished pass pays off one create call, so three quick combos give three
			// back-to-back passes.
			if (currentAnimation.isAnimationFinished(time)) {
				flashingCount--;
				if (flashingCount > 0) {
					time = 0;

				} else {
					// Removal happens with flashingCount at 0, so the next qualifying create call
					// adds a fresh actor.
					remove();
					time = 0;
				}
			}
		}
	}
	@Override
	public void reset() {
		
	}
}
