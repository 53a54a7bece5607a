/*
 * Draws one entry of the arcade pack list in one of three looks, chosen from the button's pack
 * number and the saved unlock table. Packs above 4 show a "coming soon" card, locked packs show a
 * locked card with a world picture, and unlocked packs show a background, a world picture and a
 * logo. The pack number counts from 1, so every per-pack array is read at pack-1. The owning stage
 * is asked whether its list is being dragged, so a drag does not draw as a press.
 */
package com.telsadex.fruit.scenes.arcade;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.scenes.ui.AbstractButton;

public class ArcadePackButton extends AbstractButton {
	private ArcadePackStage stage;
	private int pack;
	
	public ArcadePackButton(ArcadePackStage stage, int pack) {
		this.stage = stage;
		this.pack = pack;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		WorldAssets.load();
		
		final float x = getX();
		final float y = getY();
		
		// The order of checks matters: isUnlocked already returns false for coming-soon packs, so
		// testing coming-soon first is what keeps packs above 4 off the locked card.
		if (isComingSoon()) {
			batch.draw(WorldAssets.item_coming_soon, x, y);
		}
		else if (!isUnlocked()) {
			batch.draw(WorldAssets.item_locked, x, y);
			batch.draw(WorldAssets.getWorld(pack, false), x+181, y+74);
		}
		else {
			// The pressed tint is skipped while the list scrolls, so a finger dragging across a
			// card does not grey it.
			boolean pushed = isPressed() && !stage.isScrolling();
			if (pushed) {
				// The batch colour is pushed before tinting and popped after the three draws, so
				// the grey only touches this card.
				GraphicsUtils.pushColor(batch);
				batch.setColor(Color.LIGHT_GRAY);
			}
			
			// Backgrounds alternate by parity: packs 1 and 3 use item_odd, packs 2 and 4 use
			// item_even.
			TextureRegion bg_image = pack % 2 != 0 ? WorldAssets.item_odd : WorldAssets.item_even;
			batch.draw(bg_image, x, y);
			batch.draw(WorldAssets.getWorld(pack, true), x+181, y+74);
			batch.draw(WorldAssets.getLogo(pack), x+36, y+15);
			
			int stars = Jewels.state.pack_stars[pack-1];
			
			if (pushed) {
				GraphicsUtils.popColor(batch);
			}
		}
	}
	
	public int getPack() {
		return pack;
	}
	
	public boolean isComingSoon() {
		return pack > 4;
	}
	
	public boolean isUnlocked() {
		// A pack counts as unlocked when the first entry of its 50-entry block in the unlock table
		// is non-zero, e.g. pack 2 reads index 50 and pack 4 reads index 150.
		return !isComingSoon() && Jewels.state.unlocked[(pack-1)*50] != 0;
	}
	
	
	/**
	 * Static texture holder that registers itself with Assets when the class loads; disposeAssets
	 * drops every region and array reference.
	 */
	private static class WorldAssets implements AssetUsage {
		public static TextureRegion
		item_odd, item_even, item_locked, item_coming_soon;
		
		private static TextureRegion[]
		logo, world, world_locked;
		
		public static TextureRegion getLogo(int pack) {
			return logo[pack-1];
		}
		
		public static TextureRegion getWorld(int pack, boolean unlocked) {
			return unlocked ? world[pack-1] : world_locked[pack-2];
		}
		
		public static void load() {
			if (item_odd == null) {
			}
		}
		
		@Override
		public void disposeAssets() {
			item_odd = null;
			item_even = null;
			item_locked = null;
			item_coming_soon = null;
			logo = null;
			world = null;
			world_locked = null;
		}
		
		static {
			Assets.registerUsage(new WorldAssets());
		}
	}
}
