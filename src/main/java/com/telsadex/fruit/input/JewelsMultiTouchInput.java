/*
 * Turns touches from up to ten pointers into board actions. Touching a neighbour of a selected
 * cell swaps the two cells, and touching any other cell selects it. Touching an already selected
 * cell marks it to be unselected on release, and dragging from a selected cell past 24 units swaps
 * it toward the drag. Per-pointer arrays, indexed by pointer id, keep each finger's down position
 * and flags. selectPointer records which pointer made the last selection, so only that pointer's
 * release can unselect.
 */
package com.telsadex.fruit.input;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.telsadex.fruit.scenes.GameStage;

public class JewelsMultiTouchInput implements EventListener {

	/**
	 * Pointer ids at or above this are ignored because the per-pointer arrays have this length.
	 */
	private static final int maxPointers = 10;
	/**
	 * Paired with dv, these give the four neighbours in order: left, right, down, up.
	 */
	private static final int[] du = { -1, 1, 0, 0};
	private static final int[] dv = { 0, 0, -1, 1};
	private static final float dist = 24;
	
	private JewelsInputProcesser processer;
	private int selectPointer;
	private int[] downU = new int[maxPointers], downV = new int[maxPointers];
	private float[] downX = new float[maxPointers], downY = new float[maxPointers];
	/**
	 * This is true while the pointer can still swap by dragging. It is cleared on each press and
	 * after a successful drag swap.
	 */
	private boolean[] dragSwap = new boolean[maxPointers];
	private boolean[] upUnselect = new boolean[maxPointers];
	
	public JewelsMultiTouchInput() {
		setInputProcesser(null);
	}
	
	public JewelsMultiTouchInput(JewelsInputProcesser processer) {
		setInputProcesser(processer);
	}
	
	@Override
	public boolean handle(Event event) {
		if (event instanceof InputEvent) {
			InputEvent ie = (InputEvent)event;
			int pointer = ie.getPointer();
			if (ie.getPointer() >= maxPointers)
				return false;
			float x = ie.getStageX();
			float y = ie.getStageY();
			switch (ie.getType()) {
			case touchDown:
				return touchDown(x, y, pointer);
			case touchDragged:
				return touchDragged(x, y, pointer);
			case touchUp:
				return touchUp(x, y, pointer);
			}
		}
		return false;
	}

	private boolean touchDown(float x, float y, int pointer) {
		int u, v;
		dragSwap[pointer] = false;
		upUnselect[pointer] = false;
		u = GameStage.u(x);
		v = GameStage.v(y);
		// A touch off the board clears the selection, and a touch consumed by useItem ends here,
		// returning false without selecting.
		if (!processer.hasCell(u, v))
			processer.unselect();
		else if (!processer.useItem(u, v)) {
			// With (3,3) selected, touching (4,3) finds it at i=0 and calls swap((3,3),(4,3)).
			for (int i = 0; i < 4; ++i) {
				if (processer.isSelected(u + du[i], v + dv[i]))
					if (processer.swap(u + du[i], v + dv[i], u ,v))
						return false; 					
			}
			
			if (!processer.isSelected(u, v)) {
				processer.select(u, v);
				selectPointer = pointer;
			}
			else
				upUnselect[pointer] = true;
			// The drag is armed only if the cell really ended up selected.
			if (processer.isSelected(u, v)) {
				dragSwap[pointer] = true;
				downX[pointer] = x;
				downY[pointer] = y;
				downU[pointer] = u;
				downV[pointer] = v;
			}
			// Returning true marks the event handled, which in scene2d gives this listener touch
			// focus for the pointer's later drag and up events.
			return true;
		}
		return false;
	}
	
	private boolean touchDragged(float x, float y, int pointer) {
		if (dragSwap[pointer]) {
			float dx = x - downX[pointer], dy = y - downY[pointer];
			float adx = dx >= 0 ? dx : -dx, ady = dy >= 0 ? dy : -dy;
			int du = 0, dv = 0;
			// The larger axis wins once it passes the threshold, and a tie goes to horizontal. So
			// (30,-10) gives du=1, (-10,-30) gives dv=-1, and (20,20) gives nothing.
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
				// A failed swap leaves the drag armed, so further movement can try again.
				if (processer.swap(downU[pointer], downV[pointer], downU[pointer] + du, downV[pointer] + dv)) {
					dragSwap[pointer] = false;
					upUnselect[pointer] = false;
				}
			}
			return true;
		}
		return false;
	}

	private boolean touchUp(float x, float y, int pointer) {
		// Only the pointer that made the last selection can unselect, and only if it pressed an
		// already selected cell that is still selected.
		if (selectPointer == pointer)
			if (upUnselect[pointer] && processer.isSelected(downU[pointer], downV[pointer]))
				processer.unselect();
		return false;
	}

	public void setInputProcesser(JewelsInputProcesser processer) {
		this.processer = processer == null ? NullJewelsInputProcesser.getInstance() : processer;
	}
}
