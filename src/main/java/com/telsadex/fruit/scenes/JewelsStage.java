/*
 * A Stage with a 480x800 virtual size that draws with the game's shared spriteBatch. Its
 * Background actor is created on the first background call and inserted at index 0 of the root, so
 * it is drawn before every other actor.
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.telsadex.fruit.Jewels;

public class JewelsStage extends Stage {

	private Background bg;
	
	public JewelsStage() {
		super(480, 800, false, Jewels.game.spriteBatch);
	}
	
	/**
	 * Lazy creation means stages that never set a background never get the Background actor.
	 */
	private Background getBackground() {
		if (bg == null) {
			bg = new Background();
			getRoot().addActorAt(0, bg);
		}
		return bg;
	}
	
	public void setBackground(int id, float mask) {
		getBackground().setBackground(id, mask);
	}
	
	public void setBackgroundImage(int id) {
		getBackground().setImage(id);
	}
	
	public void setBackgroundMask(float opacity) {
		getBackground().setMask(opacity);
	}
}
