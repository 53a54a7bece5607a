/*
 * Shows a praise word for a growing combo. create maps the combo count to one of five levels. When
 * a new level is reached, it plays that level's sound and adds a pooled actor on effect layer 3
 * that rises and fades. Word regions are looked up once and cached statically, and the asset usage
 * hook drops them so they are fetched again later.
 */
package com.telsadex.fruit.scenes.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.actions.FreeAction;

import java.util.Arrays;

public class CascadeEffect extends Actor implements Pool.Poolable {
	private static class CascadeAssets implements AssetUsage {
		private static final String[] cascadeWords = { "Tasty", "Delicious",
				"Flavorful", "Deleclable", "Yummy" };
		/**
		 * Holds one cached region per word, indexed like cascadeWords and like the level.
		 */
		private static TextureRegion[] regions = new TextureRegion[cascadeWords.length];
		static {
			Assets.registerUsage(new CascadeAssets());
		}

		public static TextureRegion getWord(int w) {
			TextureRegion word = regions[w];
			if (word == null) {
				regions[w] = word = Assets.fruitGame().findRegion(cascadeWords[w]);
			}
			return word;
		}

		@Override
		public void disposeAssets() {
			// Clearing forces getWord to look each region up again on its next use.
			Arrays.fill(regions, null);
		}
	}

	/**
	 * Indexed by level 0 to 4, matching the five words.
	 */
	private static int[] soundId = { Audios.Good, Audios.Perfect, Audios.Flavorful, Audios.Spectacular,
			Audios.Unbelievable };

	public static void create(int combo, int prev) {
		if (combo >= 3) {
			// Levels step every two combos from 3 and cap at 4: combo 3 or 4 gives 0, 5 gives 1,
			// and 11 or more gives 4. With prev 4 and combo 5 the level-1 word shows; with prev 5
			// and combo 6 nothing shows; a jump from 3 to 7 shows only the level-2 word.
			int level = Math.min((combo - 3) / 2, 4);
			// show the word only when the combo first reaches this level's threshold
			if (combo >= level * 2 + 3 && prev < level * 2 + 3) {
				CascadeEffect e = Pools.obtain(CascadeEffect.class);
				e.init(level);
				GameStage.get().addEffect(e, 3);
				Audios.playSound(soundId[level]);
			}
		}
	}

	private int level;

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The batch color is saved as packed bits and restored afterwards, so the fade alpha does
		// not leak into later draws.
		float c = batch.getColor().toFloatBits();
		final Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		GraphicsUtils.drawCentered(batch, CascadeAssets.getWord(level), getX(), getY());
		batch.setColor(c);
	}

	public void init(int level) {
		this.level = level;
		setPosition(240, 288);
		getColor().a = 1;
		// Rises 120 over 0.8 s. The 0.5 s fade begins at 0.3 s so both end together, and then
		// FreeAction.free() runs.
		addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 120,0.8f),
				Actions.delay(0.3f, Actions.fadeOut(0.5f))), FreeAction.free()));
	}

	@Override
	public void reset() {
		level = 0;
	}
}
