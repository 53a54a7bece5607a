/*
 * Draws the life icon and life count in the top-right corner. While a life is regenerating it also
 * shows a minutes:seconds countdown and an add-life button. The countdown is taken from Life's
 * current minutes and seconds against a ten-minute cycle, which the 9 and 600 constants encode.
 * Separately, act makes the button bounce every five seconds.
 */
package com.telsadex.fruit.scenes.arcade;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.NumbersLife;
import com.telsadex.fruit.rules.Life;
import com.telsadex.fruit.scenes.ui.SimpleButton;

public class LifeBar extends Group {
	public TextureRegion region;
	public SimpleButton add;
	float time;
	int animationDelay=5;

	
	public LifeBar() {
		
		// The button starts hidden; draw sets its visibility again on every frame.
		add = new SimpleButton(-1);
		add.setTexture(Assets.fruitGame(), "add_life");
		add.setSize(65, 60);
		add.setPosition(170, 67);
		add.setVisible(false);
		
		addActor(add);
		
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		
	    
	    region = Assets.fruitGame().findRegion("life");
		// The icon is anchored 10 px in from the right and top edges of a 480×800 layout.
		batch.draw(region, 480 - region.getRegionWidth() - 10, 800 - region.getRegionHeight() - 10, region.getRegionWidth(), region.getRegionHeight());
		NumbersLife.draw(batch, String.valueOf(Life.count()), 410, 740, 22);
		
		// Children are drawn after the icon and count, so the add button sits on top of them.
		super.draw(batch, parentAlpha);
		
		// Remaining time is 9 minutes 60 seconds minus the elapsed part, e.g. an elapsed 3:15
		// gives 6 minutes 45 seconds.
		int minutes=9-Life.currentMinutes();
		int seconds=60-Life.currentSeconds();
		// A whole minute left reads as the next minute and 00, e.g. 10:00 rather than 9:60.
		if(seconds==60){minutes++;seconds=0;}
		int minuteTens=minutes/10;
		int secondTens=seconds/10;
		
		// The countdown and button appear only while elapsed time is above zero and below 600.
		add.setVisible(!(Life.getElapsedTime()>=600) && Life.getElapsedTime()!=0);
		if(add.isVisible()){
			
			// single digits get a leading zero
			NumbersLife.draw(batch, String.valueOf(secondTens == 0 ? secondTens : "")+String.valueOf(seconds), 330, 740, 14);
			NumbersLife.draw(batch, ":", 307,740, 14);
			// Minutes are drawn left of the colon at x=265, and seconds are drawn right of it at
			// x=330.
			NumbersLife.draw(batch, String.valueOf(minuteTens == 0 ? minuteTens : "")+String.valueOf(minutes), 265, 740, 14);
			
		}
			
		
		
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		// The stage's delta, the clock of the bounce itself, so a bounce always ends before the next.
		time+=delta;
		
		// Every five seconds, pending bounces are cleared and a fresh sequence is queued. It is
		// three 8 px up-and-down hops of 0.2 s each, 1.2 s in all, with no net movement.
		if(time>=animationDelay){
			add.clearActions();
	    	add.addAction(Actions.sequence(Actions.moveBy(0, 8, 0.2f), Actions.moveBy(0, -8, 0.2f),Actions.moveBy(0, 8, 0.2f),Actions.moveBy(0, -8, 0.2f), Actions.moveBy(0, 8, 0.2f),Actions.moveBy(0, -8, 0.2f)));
	    	time=0;
		}
	}

}
