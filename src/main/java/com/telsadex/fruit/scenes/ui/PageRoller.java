/*
 * Lays pages out side by side inside one inner group and moves that group with the first pointer.
 * On release it snaps to the nearest page, wrapping around when loop is set, and the optional clip
 * hides pages outside the bounds.
 */
package com.telsadex.fruit.scenes.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Horizontal pager: pages sit side by side and a swipe snaps to the nearest one.
 */
public class PageRoller extends Group {
	private final Group pages = new Group();
	private boolean clip;
	private boolean loop;
	private int current;
	/**
	 * The grab point within the pages group, so a drag keeps the same spot under the finger.
	 */
	private float touchX;

	public PageRoller(float width, float height) {
		setSize(width, height);
		addActor(pages);
		addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer != 0)
					return false;
				// Stops a running snap so it doesn't fight the new drag.
				pages.clearActions();
				touchX = x - pages.getX();
				return true;
			}

			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (pointer == 0)
					pages.setX(x - touchX);
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer != 0)
					return;
				int count = getPageCount();
				// Nearest page from the offset: a width of 480 and an x of -700 give round(1.46) =
				// 1.
				int page = MathUtils.round(-pages.getX() / getWidth());
				// The double modulo keeps a negative page in range: page -1 with 3 pages gives 2.
				current = loop ? (page % count + count) % count : MathUtils.clamp(page, 0, count - 1);
				pages.addAction(Actions.moveTo(-current * getWidth(), 0, 0.3f, Interpolation.pow2Out));
			}
		});
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		if (!clip) {
			super.draw(batch, parentAlpha);
			return;
		}
		applyTransform(batch, computeTransform());
		if (clipBegin(0, 0, getWidth(), getHeight())) {
			drawChildren(batch, parentAlpha);
			clipEnd();
		}
		resetTransform(batch);
	}

	public void setClip(boolean clip) {
		this.clip = clip;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public void addPage(Actor page) {
		// Each page goes one width right of the last, using the width at the time of the call.
		page.setX(getPageCount() * getWidth());
		pages.addActor(page);
	}

	public int getPageCount() {
		return pages.getChildren().size;
	}

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int page) {
		current = page;
		pages.clearActions();
		// Jumps to the page with no animation and no range check.
		pages.setX(-page * getWidth());
	}
}
