/*
 * The same tap, drag and release gestures as the multi-touch listener, limited to pointer 0 and
 * kept in one set of fields. The drag threshold here is 40 units. Every pointer-0 touch event is
 * reported as handled, and a new selection first clears the old one.
 */
package com.telsadex.fruit.input;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.telsadex.fruit.scenes.GameStage;

public class JewelsSingleTouchInput implements EventListener {

	private static final int[] du = { -1, 1, 0, 0 };
	private static final int[] dv = { 0, 0, -1, 1 };
	private static final float dist = 40;
	
	private JewelsInputProcesser processer;
	private int downu, downv;
	private float downx, downy;
	private boolean dragSwap;
	private boolean upUnselect;
	
	public JewelsSingleTouchInput() {
		setInputProcesser(null);
	}
	
	public JewelsSingleTouchInput(JewelsInputProcesser processer) {
		setInputProcesser(processer);
	}

	@Override
	public boolean handle(Event event) {
		if (event instanceof InputEvent) {
			InputEvent ie = (InputEvent)event;
			// Other pointers are passed on unhandled.
			if (ie.getPointer() != 0)
				return false;
			switch (ie.getType()) {
			case touchDown:
				touchDown(ie.getStageX(), ie.getStageY());
				return true;
			case touchDragged:
				touchDragged(ie.getStageX(), ie.getStageY());
				return true;
			case touchUp:
				touchUp(ie.getStageX(), ie.getStageY());
				return true;
			}
		}
		return false;
	}

	private void touchDown(float x, float y) {
		int u, v;
		dragSwap = false;
		upUnselect = false;
		u = GameStage.u(x);
		v = GameStage.v(y);
		if (processer.hasCell(u, v)) {
			for (int i = 0; i < 4; ++i) {
				if (processer.isSelected(u + du[i], v + dv[i]))
					if (processer.swap(u + du[i], v + dv[i], u ,v))
						return; 					
			}
			
			if (!processer.isSelected(u, v)) {
				// Unselecting first clears the previous selection before the new cell is chosen.
				processer.unselect();
				processer.select(u, v);
			} else
				upUnselect = true;
			if (processer.isSelected(u, v)) {
				dragSwap = true;
				downx = x;
				downy = y;
				downu = u;
				downv = v;
			}
		} else
			processer.unselect();
	}

	private void touchDragged(float x, float y) {
		// The drag also stops if the pressed cell is no longer selected, for example after a
		// selection change elsewhere.
		if (dragSwap && processer.isSelected(downu, downv)) {
			float dx = x - downx, dy = y - downy;
			float adx = dx >= 0 ? dx : -dx, ady = dy >= 0 ? dy : -dy;
			int du = 0, dv = 0;
			if (ady > adx && ady > dist) {
				dv = dy > 0 ? 1 : -1;
			} else if (adx > dist) {
				du = dx > 0 ? 1 : -1;
			} else {
				switch ((int) Math.signum(ady - dist)) {
				case 0:
					break;
				case -1:
					break;
				case +1:
					dv = dy > 0 ? 1 : -1;
					break;
				}
			}
			if (du != 0 || dv != 0) {
				if (processer.swap(downu, downv, downu + du, downv + dv)) {
					dragSwap = false;
					upUnselect = false;
				}
			}
		}
	}

	private void touchUp(float x, float y) {
		// The cell is released only when the press landed on an already selected cell and no drag
		// swap happened since.
		if (upUnselect && processer.isSelected(downu, downv))
			processer.unselect();
	}
	
	public void setInputProcesser(JewelsInputProcesser processer) {
		this.processer = processer == null ? NullJewelsInputProcesser.getInstance() : processer;
	}
}
