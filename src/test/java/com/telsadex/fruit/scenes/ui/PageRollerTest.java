/*
 * Checks that a PageRoller snaps to whole pages without a Stage. The roller holds three pages with
 * looping off. touch builds each InputEvent and hands it straight to the roller's listeners. swipe
 * sends down, drag and up, then calls act.
 */
package com.telsadex.fruit.scenes.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputEvent.Type;

/**
 * Drives the roller's listener directly, as a Stage would (a Stage needs GL).
 */
public class PageRollerTest {
	private PageRoller roller;
	/**
	 * The last page added; its parent is the container the roller moves, so the parent's x shows
	 * the scroll offset.
	 */
	private Actor page;

	@Before
	public void setUp() {
		roller = new PageRoller(100, 50);
		roller.setLoop(false);
		for (int i = 0; i < 3; i++) {
			page = new Actor();
			roller.addPage(page);
		}
	}

	private void swipe(float fromX, float toX) {
		touch(Type.touchDown, fromX);
		touch(Type.touchDragged, toX);
		touch(Type.touchUp, toX);
		// One second of act lets the roller's movement run before the checks read the position.
		roller.act(1);
	}

	private void touch(Type type, float x) {
		InputEvent event = new InputEvent();
		event.setType(type);
		event.setStageX(x);
		event.setStageY(25);
		event.setTarget(roller);
		event.setListenerActor(roller);
		for (EventListener listener : roller.getListeners())
			listener.handle(event);
	}

	@Test
	public void swipeSnapsToTheNextPage() {
		swipe(80, 20);
		assertEquals(1, roller.getCurrent());
		// Page 1 at a page width of 100 puts the container at -100.
		assertEquals(-100, page.getParent().getX(), 0);
	}

	@Test
	public void swipeStopsAtTheLastPage() {
		roller.setCurrent(2);
		swipe(80, 20);
		assertEquals(2, roller.getCurrent());
		// A further swipe from the last page leaves current at 2, so the container stays at 2 ×
		// -100.
		assertEquals(-200, page.getParent().getX(), 0);
	}
}
