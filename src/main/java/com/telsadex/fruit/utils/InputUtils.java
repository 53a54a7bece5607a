/*
 * Treats libGDX input as a back action only when it is a key-up event for the Back or Escape key.
 */
package com.telsadex.fruit.utils;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

public class InputUtils {

	public static boolean isBackKey(int keyCode) {
		return keyCode == Keys.BACK || keyCode == Keys.ESCAPE;
	}

	public static boolean isBackKey(Event event) {
		return event instanceof InputEvent && isBackKey((InputEvent) event);
	}

	public static boolean isBackKey(InputEvent event) {
		// Only key-up counts, so a held key triggers once, on release.
		return event.getType() == InputEvent.Type.keyUp && isBackKey(event.getKeyCode());
	}

}
