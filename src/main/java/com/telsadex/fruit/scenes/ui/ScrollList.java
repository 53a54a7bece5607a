package com.telsadex.fruit.scenes.ui;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

/**
 * Vertical list scrolled by drag and fling. Children go into an inner content group that moves
 * under the clipped bounds.
 */
public class ScrollList extends Group {
	/**
	 * A touch must travel this many pixels before isDragging reports a drag.
	 */
	private static final float DRAG_DISTANCE = 10;
	/**
	 * The fling slows by this many pixels per second, each second: a 1000 px/s fling stops after
	 * 0.5 s.
	 */
	private static final float DECELERATION = 2000;

	private final Group list = new Group();
	private final Rectangle cullingArea = new Rectangle();
	private boolean touched;
	private boolean dragging;
	private float touchY, lastY, moved;
	private float velocity;

	public ScrollList() {
		// This uses super.addActor, because the addActor below would put the list inside itself.
		super.addActor(list);
		list.setCullingArea(cullingArea);
		addListener(new InputListener() {
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer != 0)
					return false;
				// A touch stops any fling. Returning true keeps the drag and up events coming
				// here.
				touched = true;
				touchY = lastY = y;
				moved = velocity = 0;
				return true;
			}

			public void touchDragged(InputEvent event, float x, float y, int pointer) {
				if (pointer != 0)
					return;
				// Once set, dragging stays true until touch up, even if the finger moves back.
				if (Math.abs(y - touchY) > DRAG_DISTANCE)
					dragging = true;
				scrollBy(y - lastY);
				moved += y - lastY;
				lastY = y;
			}

			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer != 0)
					return;
				// The list's touch focus is added after the one of the touched child's
				// ClickListener, so the click that ends a drag still sees isDragging().
				touched = false;
				dragging = false;
			}
		});
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (touched) {
			// The speed of the last frame becomes the fling speed at touch up.
			if (delta > 0)
				velocity = moved / delta;
			moved = 0;
		} else if (velocity != 0) {
			scrollBy(velocity * delta);
			float speed = Math.abs(velocity) - DECELERATION * delta;
			// The speed shrinks toward zero without the direction ever flipping.
			velocity = speed > 0 ? Math.signum(velocity) * speed : 0;
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// Only children inside the bounds are drawn; the map loads its next area from draw.
		cullingArea.set(0, -list.getY(), getWidth(), getHeight());
		applyTransform(batch, computeTransform());
		if (clipBegin(0, 0, getWidth(), getHeight())) {
			drawChildren(batch, parentAlpha);
			clipEnd();
		}
		resetTransform(batch);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		// The content reaches beyond the clip, so touches outside the bounds must not hit hidden
		// children.
		if (x < 0 || x >= getWidth() || y < 0 || y >= getHeight())
			return null;
		return super.hit(x, y, touchable);
	}

	@Override
	public void addActor(Actor actor) {
		list.addActor(actor);
	}

	public Group getList() {
		return list;
	}

	/**
	 * Sets the content height with its top at the top of the list.
	 */
	public void setListHeight(float height) {
		list.setHeight(height);
		// Example: a list 2000 high in an 800-high view sits at y = -1200.
		list.setY(getHeight() - height);
	}

	/**
	 * 0 shows the top of the content, 1 its bottom.
	 */
	public void setProgress(float progress) {
		velocity = 0;
		// With height 800 and content 2000, progress 0 puts the list at -1200 (top shown) and
		// progress 1 puts it at 0 (bottom shown).
		list.setY((getHeight() - list.getHeight()) * (1 - progress));
	}

	public boolean isDragging() {
		return dragging;
	}

	public void stopAnimator() {
		velocity = 0;
	}

	private void scrollBy(float amount) {
		float min = getHeight() - list.getHeight();
		// min is negative when the content is taller than the view. When the content is shorter,
		// both bounds equal min and the content stays top-aligned.
		float y = MathUtils.clamp(list.getY() + amount, min, Math.max(min, 0));
		// Reaching either end stops a fling.
		if (y != list.getY() + amount)
			velocity = 0;
		list.setY(y);
	}
}
