/*
 * Draws a flower image over each disabled board square. The image is chosen by (u + v) % 7 from
 * the "flower" regions, and the whole grid is rebuilt on every draw, so enabled changes show on
 * the next frame.
 */
package com.telsadex.fruit.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;

public class Flower extends Actor {
	
	private final Cells cells;
	/**
	 * Filled only for disabled squares; null means nothing is drawn there.
	 */
	TextureRegion[][] flowersRegions;
	
	public Flower(Cells cells) {
		this.cells = cells;
	}
	
	private boolean empty(int u, int v) {
		return !cells.cell(u, v).enabled();
	}
	
	private void init(){
		flowersRegions = new TextureRegion[8][8];
		for (int u = 0; u < 8; u++) {
			for (int v = 0; v < 8; v++) {
				boolean isDis = false;
				if(empty(u, v)){
					isDis = true;
				}
				
				// (u + v) % 7 cycles the images along diagonals, so (3,5) uses index 1. At least
				// seven "flower" regions are needed.
				if(isDis)flowersRegions[u][v] = (TextureRegion) FlowerAssert.flowers.get((u + v) % 7);
			}
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// load is a no-op once the list is cached. It must run before init, which reads the list.
		FlowerAssert.load();
		init();
		for (int u = 0; u < 8; u++) {
			for (int v = 0; v < 8; v++) {
				if(flowersRegions[u][v] != null)
				batch.draw(flowersRegions[u][v],Cells.x(u), Cells.y(v));
			}
		}
	}
	
	/**
	 * Registered with Assets when the class loads, so disposeAssets can drop the cached list; load
	 * fetches it again on the next draw.
	 */
	private static class FlowerAssert implements AssetUsage {

		static {
			Assets.registerUsage(new FlowerAssert());
		}
		
		public static com.badlogic.gdx.utils.Array flowers = null;
	
		
		public static void load() {
			if(flowers == null)flowers = Assets.fruitCell().findRegions("flower");
		}
		
		@Override
		public void disposeAssets() {
			if(flowers != null) flowers = null;
		}
	}

}
