/*
 * Base actor for buttons. A ClickListener turns each completed click into a pooled ClickEvent
 * fired on the listening actor. The touchable flag doubles as the enabled state.
 */
package com.telsadex.fruit.scenes.ui;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.scenes.ClickEvent;

public class AbstractButton extends Actor {

	protected final ClickListener clickListener;

	public AbstractButton () {
		clickListener = new ClickListener() {
			public void clicked (InputEvent event, float x, float y) {
                ClickEvent clickEvent = Pools.obtain(ClickEvent.class);
				Actor actor = event.getListenerActor();
				actor.fire(clickEvent);
				// The event returns to the pool right after firing, so handlers must not keep a
				// reference to it.
				Pools.free(clickEvent);
			}
		};
		addListener(clickListener);
	}

	public void disable () {
		setTouchable(Touchable.disabled);
	}
	
	public void enable () {
		setTouchable(Touchable.enabled);
	}

	public boolean isEnabled () {
		// Touchable.childrenOnly also counts as disabled here.
		return getTouchable() == Touchable.enabled;
	}

	public boolean isPressed () {
		return clickListener.isPressed();
	}

}
