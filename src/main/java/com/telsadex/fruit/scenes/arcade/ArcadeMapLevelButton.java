/*
 * A level marker placed on the map. It either spins a windmill or pinwheel decoration, or draws a
 * level tile at 0.7 scale with its number and earned stars, tinted orange while pressed. It keeps
 * its own pack and packLevel and overrides getLevel, so it needs no owning list stage. It reads
 * the drag state from the ArcadeMapStage that holds it. Spin angles come from time summed from
 * each frame's delta inside draw.
 */
package com.telsadex.fruit.scenes.arcade;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.MapNumbersEnable;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.rules.Rules;

public class ArcadeMapLevelButton extends ArcadeLevelButton {
	private int pack;
	private int packLevel;
	private float time;
	private float time2;

	public ArcadeMapLevelButton(int pack, int packLevel) {
		// A null stage is passed because getLevel is overridden below and never reads it.
		super(null, packLevel);

		this.pack = pack;
		this.packLevel = packLevel;
	}

	/**
	 * These field initializers run after the super constructor and before the constructor body, so
	 * both regions are looked up once per button.
	 */
	TextureRegion windMillRegion = Assets.fruitGame().findRegion("windmill");
	TextureRegion pinWheel1Region = Assets.fruitGame().findRegion("pinwheel1");
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		LevelAssets.load();
		time += Gdx.graphics.getDeltaTime();
		// time2 grows twice as fast, so the pinwheel turns at 120 degrees per second in the
		// opposite direction to the windmill's 60.
		time2 += Gdx.graphics.getDeltaTime()*2;

		float x = getX(), y = getY();
		int level = getLevel();
		if (isWindMill()) {
			// draw windmill region
			batch.draw(windMillRegion,
					getX(), getY(), 
					43, 42, 
					windMillRegion.getRegionWidth(),windMillRegion.getRegionHeight(), 1, 1, time*60 + getRotation());			
		} else if (isPinWheel()) {
			// draw pinwheel1 region
			batch.draw(pinWheel1Region,getX(), getY(), 
					54, 56, 
					pinWheel1Region.getRegionWidth(),pinWheel1Region.getRegionHeight(), 1, 1, time2*-60 + getRotation());			
		} else {
			if (!isUnlocked()) {
				batch.draw(LevelAssets.item_locked, x, y,LevelAssets.item_locked.getRegionWidth()*0.7f,LevelAssets.item_locked.getRegionHeight()*0.7f);
			} else {
				// The cast requires the button to sit inside an ArcadeMapStage; a press during a
				// list drag is not shown.
				boolean pushed = isPressed() && !((ArcadeMapStage)getStage()).getList().isDragging();
	
				if (pushed) {
					GraphicsUtils.pushColor(batch);
					batch.setColor(Color.ORANGE);
				}
	
				// draw item
				TextureRegion region = LevelAssets.item;
				batch.draw(region, x, y,region.getRegionWidth()*0.7f,region.getRegionHeight()*0.7f);
	
				// draw level number
				MapNumbersEnable.draw(batch, String.valueOf(level), getX()+35-10, getY()+50-15, 19.6f, MapNumbersEnable.Align.Center);
	
				// draw star
				level -= 1;
				// Stars are indexed from zero by level minus one. A value of 1 to 4 selects star
				// region value minus one, and 0 draws nothing.
				int star = Jewels.state.stars[level];
				if (star > 0) {
					batch.draw(LevelAssets.getStar(packLevel, star), getX(), getY(),LevelAssets.getStar(packLevel, star).getRegionWidth()*0.7f,LevelAssets.getStar(packLevel, star).getRegionHeight()*0.7f);
				}
	
				if (pushed)
					GraphicsUtils.popColor(batch);
			}
		}
	}

	public int getLevel() {
		return Rules.Arcade.toLevel(pack, packLevel);
	}

	private static class LevelAssets implements AssetUsage {
		public static TextureRegion item;
		public static TextureRegion item_locked;
		private static TextureRegion[] star;

		public static TextureRegion getStar(int pack, int index) {
			// The pack argument is not used: the index runs from 1 to 4 and maps to array slots 0
			// to 3.
			return star[index - 1];
		}

		public static void load() {
			// Loads lazily on the first draw. Because disposeAssets nulls item, the next draw
			// after disposal loads the regions again.
			if (item == null) {
				TextureAtlas arcadeAtlas = Assets.fruitArcade();
				item = arcadeAtlas.findRegion("level_item");
				assert (item != null);
				item_locked = arcadeAtlas.findRegion("level_item_lock");
				assert (item_locked != null);

				// findRegions gathers every atlas region named level_star; the assert expects
				// exactly four.
				star = arcadeAtlas.findRegions("level_star").toArray(TextureRegion.class);

				assert (star.length == 4);
			}
		}

		@Override
		public void disposeAssets() {
			item = null;
			item_locked = null;
			star = null;
		}

		static {
			Assets.registerUsage(new LevelAssets());
		}
	}
}
