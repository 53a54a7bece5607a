/*
 * Shows the combo count as digit images followed by a "Combos" label, for combos of 3 or more. It
 * runs as a pooled actor on effect layer 3 that rises 120 over 0.8 s while fading, and its action
 * ends with FreeAction.free(). The number is kept as a string so draw can pick one region per
 * digit. Regions load lazily into static fields, and the asset usage hook clears them so the next
 * draw fetches them again.
 */
package com.telsadex.fruit.scenes.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.actions.FreeAction;

public class ComboEffect extends Actor implements Pool.Poolable {
	private static class ComboAssets implements AssetUsage {
		private static Array comboNumbers;
		private static TextureRegion combos;
		static {
			Assets.registerUsage(new ComboAssets());
		}

		public static TextureRegion getComboNumber(int n) {
			if (comboNumbers == null) {
				comboNumbers = Assets.fruitGame().findRegions("combo_num");
			}
			// n is a digit from 0 to 9, so combo_num must hold at least ten regions in digit
			// order.
			return (TextureRegion) comboNumbers.get(n);
		}

		public static TextureRegion getCombos() {
			if (combos == null) {
				combos = Assets.fruitGame().findRegion("Combos");
			}
			return combos;
		}

		@Override
		public void disposeAssets() {
			combos = null;
			comboNumbers = null;
		}
	}

	public static void create(int combo) {
		if (combo >= 3) {
			ComboEffect e = Pools.obtain(ComboEffect.class);
			e.init(combo);
			GameStage.get().addEffect(e, 3);
		}
	}

	/**
	 * Width of each digit region, used to step x from one digit to the next.
	 */
	private static final float numberWidth = 40;
	/**
	 * Used only to size the whole row for centring; the label itself draws at its region's own
	 * size.
	 */
	private static final float regionWidth = 260;
	private static final float height = 38;
	private static final float space = 20;

	private String comboString;

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// The packed batch color is restored at the end so this actor's alpha does not carry over
		// to later draws.
		float c = batch.getColor().toFloatBits();
		final Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		// Centres the row on the actor. For combo 12, w = 260 + 20 + 2 * 40 = 360, so the digits
		// start at 240 - 180 = 60 and 100, and the label at 160.
		float w = regionWidth + space + comboString.length() * numberWidth;
		float x = getX() - 0.5f * w, y = getY() - height * 0.5f;
		for (int i = 0, n = comboString.length(); i < n; ++i) {
			TextureRegion numRegion = ComboAssets.getComboNumber(comboString
					.charAt(i) - '0');
			batch.draw(numRegion, x, y);
			x += numberWidth;
		}
		x += space;
		batch.draw(ComboAssets.getCombos(), x, y);
		batch.setColor(c);
	}

	public void init(int combo) {
		comboString = String.valueOf(combo);
		setPosition(240, 288);
		getColor().a = 1;
		addAction(Actions.sequence(Actions.parallel(Actions.moveBy(0, 120,0.8f),
				Actions.delay(0.3f, Actions.fadeOut(0.5f))), FreeAction.free()));
	}

	@Override
	public void reset() {
		comboString = null;
	}
}
