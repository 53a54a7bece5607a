/*
 * Non-touchable actor that draws one dot per page of a PageRoller, using the current-page texture
 * at the roller's current index. Page count and current index are read on every draw, so the dots
 * follow page changes without further calls.
 */
package com.telsadex.fruit.scenes.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.telsadex.fruit.assets.Assets;

public class PageIndicator extends Actor {

    private static final int padding = 5;

    private static final int size = 16;

    private PageRoller roller;

    private TextureRegion region, region_current;

    public PageIndicator(PageRoller roller) {
		this.roller = roller;
		region = Assets.fruitUI().findRegion("page_indicator");
		region_current = Assets.fruitUI().findRegion("page_indicator_current");
		setTouchable(Touchable.disabled);
    }

    @Override
    public void draw(SpriteBatch batch, float alpha) {
		int count = roller.getPageCount();
		int current = roller.getCurrent();
		// Dots start count*16 left of x and 8 below y. They are 22 apart after a 15 inset, so
		// three dots land at x-33, x-11 and x+11.
		float x = getX() - count * size;
		float y = getY() - size * 0.5f;
		for (int i = 0; i < count; i++) {
	    	TextureRegion region;
	    	if (i == current) {
				region = region_current;
	    	} else {
				region = this.region;
	    	}
	    batch.draw(region, x + padding * 3 + i * 22 , y + padding);
		}
    }
}
