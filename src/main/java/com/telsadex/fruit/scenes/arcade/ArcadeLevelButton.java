/*
 * Draws one row of the scrolling arcade level list: a locked tile, or an odd/even tile with the
 * level number built from digit images and a level-type icon, tinted light grey while pressed. The
 * level number comes from the owning stage's current pack plus this button's position in the pack.
 * Unlock state is read from the shared game state arrays, which are indexed from zero by level
 * minus one.
 */
package com.telsadex.fruit.scenes.arcade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.scenes.ui.AbstractButton;

import java.util.EnumMap;

public class ArcadeLevelButton extends AbstractButton {
	private ArcadeLevelStage stage;
	private int packLevel;

	public ArcadeLevelButton(ArcadeLevelStage stage, int packLevel) {
		this.stage = stage;
		this.packLevel = packLevel;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		TextureRegion[] digits;
		LevelAssets.load();

		TextureRegion region;
		int level;
		float x, y;
		int offsetX;

		x = getX();
		y = getY();
		if (!isUnlocked()) {
			batch.draw(LevelAssets.item_locked, x, y);
		} else {
			// A press is ignored while the stage scrolls, so a drag over the button doesn't tint
			// it.
			boolean pushed = isPressed() && !stage.isScrolling();

			// The batch colour saved here is restored by the matching popColor at the end of this
			// branch.
			if (pushed) {
				GraphicsUtils.pushColor(batch);
				batch.setColor(Color.LIGHT_GRAY);
			}

			// draw item
			if (packLevel % 2 != 0)
				region = LevelAssets.item_odd;
			else
				region = LevelAssets.item_even;
			batch.draw(region, x, y);

			// draw digits
			level = getLevel();
			if (level % 2 != 0)
				digits = LevelAssets.digit_odd;
			else
				digits = LevelAssets.digit_even;

			// Digits are drawn right to left, starting at offset 32 and moving 13 left per digit:
			// level 27 draws 7 at x+32, then 2 at x+19. A level of zero or less draws no digits.
			offsetX = 32;
			for (int pos = level; pos > 0; pos /= 10, offsetX -= 13) {
				batch.draw(digits[pos % 10], x + offsetX, y + 34);
			}

			// draw level type
			batch.draw(LevelAssets.getType(Rules.Arcade.getLevelType(level)), x + 51, y + 6);

			level -= 1;
			int star = Jewels.state.stars[level];

			if (pushed)
				GraphicsUtils.popColor(batch);
		}
	}

	public int getLevel() {
		return Rules.Arcade.toLevel(stage.getPack(), packLevel);
	}

	public boolean isUnlocked() {
		// Levels start at 1, so level 1 reads slot 0; any nonzero entry counts as unlocked.
		return Jewels.state.unlocked[getLevel() - 1] != 0;
	}

	/**
	 * A level of -1 marks the windmill entry and -2 marks the pinwheel; neither is a playable
	 * level.
	 */
	public boolean isWindMill() {
		return getLevel() == -1;
	}

	public boolean isPinWheel() {
		return getLevel() == -2;
	}

	/**
	 * Texture regions shared by every button as static fields. The static initializer registers
	 * one instance with the asset registry, whose disposeAssets call clears them.
	 */
	private static class LevelAssets implements AssetUsage {
		public static TextureRegion item_odd;
		public static TextureRegion item_even;
		public static TextureRegion item_locked;
		public static TextureRegion[] digit_odd;
		public static TextureRegion[] digit_even;
		private static TextureRegion[] star_odd;
		private static TextureRegion[] star_even;
		private static final EnumMap typeMap = new EnumMap(Rules.Type.class);

		public static TextureRegion getStar(int pack, int index) {
			// An odd pack number picks the odd star set and an even one picks the even set; index
			// selects within that set.
			return pack % 2 != 0 ? star_odd[index] : star_even[index];
		}

		public static TextureRegion getType(Rules.Type type) {
			return (TextureRegion) typeMap.get(type);
		}

		public static void load() {
			if (item_odd == null) {
				assert (typeMap.get(Rules.Type.TimeFlip) != null);
			}
		}

		@Override
		public void disposeAssets() {
			item_odd = null;
			item_even = null;
			item_locked = null;
			digit_odd = null;
			digit_even = null;
			star_odd = null;
			star_even = null;
			typeMap.clear();
		}

		static {
			Assets.registerUsage(new LevelAssets());
		}
	}
}
