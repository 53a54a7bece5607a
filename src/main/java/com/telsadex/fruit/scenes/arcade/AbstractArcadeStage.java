/*
 * Base stage for arcade screens. It dims the background and stacks three layers: a content group
 * that subclasses fill through addContent, a back button, and a top image group that ignores
 * touch. The stage listens to its own events. A click on the back button, or the device back key,
 * plays the button sound and asks the owning ArcadeScreen to go back.
 */
package com.telsadex.fruit.scenes.arcade;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.scenes.Buttons;
import com.telsadex.fruit.scenes.ClickEvent;
import com.telsadex.fruit.scenes.JewelsStage;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.screens.ArcadeScreen;
import com.telsadex.fruit.utils.InputUtils;

public abstract class AbstractArcadeStage extends JewelsStage implements EventListener {

	private static final int vWidth = 16;
	private static final int frameX = 30;
	
	private static final int titleWidth = 474;
	private static final int titleHeight = 161;
	private static final int titleX = 3;
	private static final int titleY = 633;
	
	private static final int frameY = 132;
	private static final int frameY3 = 627;
	
	private static final int vHeight = 479;
	private static final int hWidth = 420;
	private static final int hHeight = 16;
	private static final int frameX2 = 434;
	private static final int frameY2 = 148;
    
    private static final int backX = 30;
	private static final int backY = 28;
	
	public final ArcadeScreen screen;
	
	public static final int ID_BACK = 0;
	private SimpleButton btn_back;
	
	private Group content;
	private Group image_group;

	public AbstractArcadeStage(ArcadeScreen screen) {
		this.screen = screen;
		
		// The stage is its own listener, so handle sees every event that reaches the stage root.
		addListener(this);
		
		setBackgroundMask(0.7f);
		
		content = new Group();
		// Actors are drawn in the order they are added: content first, then the back button, then
		// image_group on top.
		addActor(content);
		

		btn_back = Buttons.back(ID_BACK, backX, backY);
		addActor(btn_back);
		
		
		image_group = new Group();
		// Touch is disabled, so images in this top layer never block clicks meant for the content
		// or the back button below it.
		image_group.setTouchable(Touchable.disabled);
		image_group.setTransform(false);
		addActor(image_group);
		
	}
	
	protected void addContent(Actor actor) {
		content.addActor(actor);
	}
	
	@Override
	public boolean handle(Event event) {
		if (event instanceof ClickEvent) {
			// Other ClickEvents fall through untouched, so subclasses can react to their own
			// buttons.
			if (event.getTarget() == btn_back) {
				Audios.playSound(Audios.Button);
				screen.back();
			}
		} else if (InputUtils.isBackKey(event)) {
			Audios.playSound(Audios.Button);
			screen.back();
		}
		
		// Always returning false leaves the event unhandled, so other listeners still receive it.
		return false;
	}

	public abstract void onBack();
}
