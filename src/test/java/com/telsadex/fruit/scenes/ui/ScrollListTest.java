/*
 * Checks dragging, clicking and progress on a ScrollList without a Stage. A 1000-high content in a
 * 200-high view leaves an 800 scroll range. The content starts at y -800, with its top in view.
 * One item near the top records whether the list is dragging at the moment its click fires.
 */
package com.telsadex.fruit.scenes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputEvent.Type;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Drives the list without a Stage (it needs GL): events go to the listeners in the order a Stage
 * gives them, the touched item's first, then the list's.
 */
public class ScrollListTest {
	private ScrollList list;
	private Actor item;
	/**
	 * Stays null until the item's click fires.
	 */
	private Boolean draggingAtClick;

	@Before
	public void setUp() {
		list = new ScrollList();
		list.setBounds(0, 0, 100, 200);
		list.setListHeight(1000);
		item = new Actor();
		item.setBounds(0, 900, 100, 60);
		// Any mouse button (-1): the button check of ClickListener reads Gdx.input.
		item.addListener(new ClickListener(-1) {
			public void clicked(InputEvent event, float x, float y) {
				draggingAtClick = list.isDragging();
			}
		});
		list.addActor(item);
	}

	private void touch(Type type, float y) {
		InputEvent event = new InputEvent();
		event.setType(type);
		event.setStageX(50);
		event.setStageY(y);
		event.setTarget(item);
		for (Actor actor : new Actor[] {item, list}) {
			event.setListenerActor(actor);
			for (EventListener listener : actor.getListeners())
				listener.handle(event);
		}
	}

	@Test
	public void dragMovesTheContentWithinItsBounds() {
		touch(Type.touchDown, 130);
		touch(Type.touchDragged, 180);
		// A 50-unit upward drag from -800 gives -750.
		assertEquals(-750, list.getList().getY(), 0);
		touch(Type.touchDragged, 5000);
		// However far the drag goes, y is held at 0, the top of the range.
		assertEquals(0, list.getList().getY(), 0);
	}

	@Test
	public void clickEndingADragSeesDragging() {
		touch(Type.touchDown, 130);
		// The item's listeners run before the list's, so its click on touchUp still sees the drag;
		// the list clears the drag afterwards.
		touch(Type.touchDragged, 170);
		touch(Type.touchUp, 170);
		assertTrue(draggingAtClick);
		assertFalse(list.isDragging());
	}

	@Test
	public void tapIsNotADrag() {
		touch(Type.touchDown, 130);
		// A touch that does not move is not counted as a drag.
		touch(Type.touchUp, 130);
		assertFalse(draggingAtClick);
	}

	@Test
	public void progressRunsFromTopToBottom() {
		// Progress 1 puts the content at 0 and progress 0 puts it at -800, the full range.
		list.setProgress(1);
		assertEquals(0, list.getList().getY(), 0);
		list.setProgress(0);
		assertEquals(-800, list.getList().getY(), 0);
	}
}
