/*
 * The help screen stage. It sets a background, then adds a clipped, non-looping PageRoller with
 * one HelpPage per entry of xy, plus a PageIndicator linked to that roller. setPage hands page
 * changes straight to the roller.
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Backgrounds;
import com.telsadex.fruit.scenes.ui.PageIndicator;
import com.telsadex.fruit.scenes.ui.PageRoller;

public class HelpStage extends AbstractFramelessStage {
	/**
	 * Indexed as [page][image][x or y]. Page 1's second image is drawn 10 right and 100 up from
	 * the page's position.
	 */
	private static int[][][] xy = {{{5, 50}, {40, 170}}, {{5, 50}, {10, 100}}, {{5, 50}, {0, 120}}};

	private PageRoller roller;
	private PageIndicator indicator;

	public HelpStage() {
		super();
		
		setBackgroundImage(Backgrounds.HelpStage);
		
		roller = new PageRoller(360, 472);
		roller.setClip(true);
		roller.setLoop(false);
		// Shifts the roller 20 units to the right.
		roller.translate(20, 0);
		// The page count comes from xy.length, so adding a page means adding a row to xy and
		// matching atlas regions.
		for (int i = 0; i < xy.length; i++) {
			roller.addPage(new HelpPage(i));
		}
		addContent(roller);
		
		indicator = new PageIndicator(roller);
		indicator.setPosition(190, 16);
		addContent(indicator);
	}
	
	protected String getName() {
		return "help";
	}
	
	public void setPage(int page) {
		roller.setCurrent(page);
	}
	
	private static class HelpPage extends Actor {
		private final int page;
		private final TextureRegion[] regions;
		
		public HelpPage(int page) {
			this.page = page;
			// One region per offset pair. Entry i is looked up as the indexed region
			// "help_page_<page>" with index i.
			regions = new TextureRegion[xy[page].length];
			TextureAtlas atlas = Assets.fruitUI();
			String name = "help_page_" + page;
			for (int i = 0; i < regions.length; i++) {
				regions[i] = atlas.findRegion(name, i);
			}
		}
		
		public void draw(SpriteBatch batch, float parentAlpha) {
			float x = getX();
			float y = getY();
			for (int i = 0; i < regions.length; i++) {
				batch.draw(regions[i], xy[page][i][0] + x, xy[page][i][1] + y);
			}
		}
	}
}
