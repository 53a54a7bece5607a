/*
 * Drives the running program through Harness; each test starts from a fresh save on the main menu
 * and reaches the arcade map. One test checks that pausing saves the state and that resuming
 * passes through the loading screen back to the map. The other checks that quitting a level costs
 * a life and that an empty life count keeps a level shut behind a dialog.
 */
package com.telsadex.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;



import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.telsadex.fruit.rules.Life;
import com.telsadex.fruit.scenes.Dialog;
import com.telsadex.fruit.scenes.PauseStage;
import com.telsadex.fruit.scenes.arcade.ArcadeMapLevelButton;
import com.telsadex.fruit.scenes.arcade.ArcadeMapStage;
import com.telsadex.fruit.screens.LoadingScreen;
import com.telsadex.fruit.states.JewelsState;

/** The running program's lifecycle: pause and resume, and lives lost in play. */
public class LifecycleTest {

	private static void toTheMap() throws Exception {
		// A fixed point on the main menu; the wait confirms that the tap led to the map.
		Harness.tap(240, 339);
		Harness.waitFor(() -> Jewels.game.getScreen() == Jewels.game.getArcadeScreen()
				&& Gdx.input.getInputProcessor() instanceof ArcadeMapStage, 30);
	}

	/** The centre, in the 480x800 view, of the map's button for the level. */
	private static Vector2 levelButton(final int level) throws Exception {
		return Harness.run(() -> {
			// The search runs on the render thread, where the actor tree is built and changed.
			Actor button = find(((Stage) Gdx.input.getInputProcessor()).getRoot(), level);
			return button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
		});
	}

	/**
	 * Depth first; returns null when no button carries the level.
	 */
	private static Actor find(Actor actor, int level) {
		if (actor instanceof ArcadeMapLevelButton && ((ArcadeMapLevelButton) actor).getLevel() == level) return actor;
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				Actor found = find(child, level);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static void tapAfterTheSwing(float x, float y) throws Exception {
		// A fixed wait rather than a condition, long enough for the swing to end before the tap.
		Thread.sleep(1500);
		Harness.tap(x, y);
	}

	@Test
	public void onResumeTheLoadingScreenHandsBackToTheScreenThatWasShowing() throws Exception {
		Harness.home();
		toTheMap();
		// Loading into a fresh state and then putting the playing one back reads what the pause
		// saved without replacing the live object.
		JewelsState saved = Harness.run(() -> {
			Jewels.state.lifeCount = 4;
			Jewels.state.gold = 4321;
			// As LwjglApplication does when the window loses focus
			Jewels.game.pause();
			JewelsState playing = Jewels.state;
			JewelsState.load();
			JewelsState loaded = Jewels.state;
			Jewels.state = playing;
			return loaded;
		});
		assertEquals("saved on pause", 4321, saved.gold);
		assertEquals(4, saved.lifeCount);

		// Lets real time pass while the program is paused, so resume has elapsed time to count.
		Thread.sleep(1000);
		boolean loading = Harness.run(() -> {
			Jewels.game.resume();
			// 0.5 s leaves slack under the 1 s sleep.
			assertTrue("the time out of focus counts for lives",
					Life.getElapsedTime() > Jewels.state.lastElapsedTime + 0.5f);
			return Jewels.game.getScreen() instanceof LoadingScreen;
		});
		assertTrue("the loading screen shows on resume", loading);
		Harness.waitFor(() -> Jewels.game.getScreen() == Jewels.game.getArcadeScreen()
				&& Gdx.input.getInputProcessor() instanceof ArcadeMapStage, 30);
	}

	@Test
	public void aLossTakesALifeAndWithNoneLeftNoLevelOpens() throws Exception {
		Harness.home();
		Harness.run(() -> {
			// Marks levels 1 to 5 as won before the map is built.
			for (int level = 1; level <= 5; level++) Jewels.state.win(level, 1, 100);
			return null;
		});
		toTheMap();
		Vector2 level6 = levelButton(6);
		Harness.tap(level6.x, level6.y);
		tapAfterTheSwing(236, 128); // play
		Harness.waitFor(() -> Jewels.game.getScreen() == Jewels.game.getGameScreen(), 30);
		Harness.key(Keys.ESCAPE);
		Harness.waitFor(() -> Gdx.input.getInputProcessor() instanceof PauseStage, 30);
		tapAfterTheSwing(237, 313); // home
		tapAfterTheSwing(366, 347); // yes, cost 1 life
		Harness.waitFor(() -> Jewels.game.getScreen() == Jewels.game.getArcadeScreen(), 30);
		// One life fewer after leaving the level midway.
		assertEquals(4, (int) Harness.run(Life::count));

		Harness.run(() -> Jewels.state.lifeCount = 0);
		Harness.tap(level6.x, level6.y);
		// Gives the dialog time to appear before it is checked.
		Thread.sleep(1500);
		boolean dialog = Harness.run(() -> {
			Stage map = (Stage) Gdx.input.getInputProcessor();
			assertTrue("the level stays shut", map instanceof ArcadeMapStage);
			// The dialog shows up as the map stage's keyboard focus.
			return map.getKeyboardFocus() instanceof Dialog && map.getKeyboardFocus().isVisible();
		});
		assertTrue("no more lives", dialog);
		Harness.key(Keys.ESCAPE);
		// ESCAPE closes the dialog, taking the keyboard focus off it.
		assertFalse(Harness.run(() -> ((Stage) Gdx.input.getInputProcessor()).getKeyboardFocus() instanceof Dialog));
	}

}
