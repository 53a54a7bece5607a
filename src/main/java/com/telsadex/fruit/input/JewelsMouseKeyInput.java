/*
 * Keyboard play: mouse moves record the pointer's stage position, and W, A, S or D then swaps the
 * cell under that position with its neighbour in the key's direction.
 */
package com.telsadex.fruit.input;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.telsadex.fruit.scenes.GameStage;

public class JewelsMouseKeyInput implements EventListener {

	private JewelsInputProcesser processer;
	/**
	 * These hold the last stage position seen by mouseMoved, and stay 0 until the first move.
	 */
	private float x, y;
	
	public JewelsMouseKeyInput() {
		setInputProcesser(null);
	}
	
	public JewelsMouseKeyInput(JewelsInputProcesser processer) {
		setInputProcesser(processer);
	}
	
	@Override
	public boolean handle(Event event) {
		if (event instanceof InputEvent) {
			InputEvent ie = (InputEvent)event;
			switch (ie.getType()) {
			case keyDown:
				return keyDown(ie);
			case mouseMoved:
				return mouseMoved(ie);
			}
		}
		return false;
	}
	
	private boolean keyDown(InputEvent event) {
		int du = 0, dv = 0;
		// A and D step the first index by -1 or +1, and S and W step the second. So D at (2,3)
		// swaps with (3,3).
		switch (event.getKeyCode()) {
		case Input.Keys.A:
			du = -1;
			break;
		case Input.Keys.D:
			du = 1;
			break;
		case Input.Keys.S:
			dv = -1;
			break;
		case Input.Keys.W:
			dv = 1;
			break;
		default:
			return false;
		}
		int u = GameStage.u(x);
		int v = GameStage.v(y);
		// Both cells must exist. The start cell is selected before the swap, and the key counts as
		// handled even when nothing is swapped.
		if (processer.hasCell(u, v) && processer.hasCell(u + du, v + dv)) {
			processer.select(u, v);
			processer.swap(u, v, u + du ,v + dv);
		}
		return true;
	}
	
	private boolean mouseMoved(InputEvent event) {
		x = event.getStageX();
		y = event.getStageY();
		return true;
	}
	
	public void setInputProcesser(JewelsInputProcesser processer) {
		// A null argument is replaced with the shared no-op processer, so the handlers never have
		// to check for null.
		this.processer = processer == null ? NullJewelsInputProcesser.getInstance() : processer;
	}
}
