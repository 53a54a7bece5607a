/*
 * Tests of the arcade map, each starting from the main menu's play tap and a wait until the map is
 * the current stage. Taps and keys go through Harness, and waits and lookups through SceneSteps.
 * The lives tests change the Life state directly on the render thread and read the bar's countdown
 * by recording what it draws.
 */
package com.telsadex.fruit.scenes.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.TreeMap;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.telsadex.fruit.Harness;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.SceneSteps;
import com.telsadex.fruit.rules.Life;
import com.telsadex.fruit.scenes.Dialog;
import com.telsadex.fruit.scenes.game.InstantLifeDialog;
import com.telsadex.fruit.screens.MainMenuScreen;
import com.telsadex.fruit.states.ArcadeState;

/**
 * What the arcade map does, from the main menu's "tap to play": browsing, picking levels, the lives
 * bar and its dialogs, and the back key.
 */
public class ArcadeMapStageTest {
	private ArcadeMapStage map;

	@Before
	public void openTheMap() throws Exception {
		Harness.home();
		Harness.tap(240, 338);
		SceneSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// If a confirm stage opens on the way, back is sent from inside the wait so that
				// the wait ends on the map.
				if (SceneSteps.stage() instanceof ArcadeConfirmStage) SceneSteps.stage().keyUp(Keys.BACK);
				return SceneSteps.stage() instanceof ArcadeMapStage;
			}
		});
		map = (ArcadeMapStage) Harness.run(new Callable<Object>() {
			@Override
			public Object call() {
				return SceneSteps.stage();
			}
		});
	}

	private static Callable<Boolean> stageIs(final Class<?> type) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return type.isInstance(SceneSteps.stage());
			}
		};
	}

	private static Callable<Boolean> shown(final Actor actor, final boolean shown) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// An actor counts as shown or hidden only when its visibility matches and
				// SceneSteps.busy reports it idle.
				return actor.isVisible() == shown && !SceneSteps.busy(actor);
			}
		};
	}

	/**
	 * Level 1's node on the map, in game coordinates.
	 */
	private static final float LEVEL_1_X = 214, LEVEL_1_Y = 42;

	@Test
	public void draggingUpTheMapLoadsTheNextAreaAndTheBackKeyReturnsToTheMenuAtTheMapsStart() throws Exception {
		final int[] pieces = new int[1];
		// At most ten upward drags are made, stopping once the list holds more than 4 pieces.
		for (int i = 0; i < 10 && pieces[0] <= 4; i++) {
			SceneSteps.drag(300, 700, 100);
			pieces[0] = Harness.run(new Callable<Integer>() {
				@Override
				public Integer call() {
					return map.getList().getList().getChildren().size;
				}
			});
		}
		assertTrue("the next area's pieces were added", pieces[0] >= 8);
		Harness.run(new Callable<Void>() {
			@Override
			public Void call() {
				Group list = map.getList().getList();
				// The list is exactly as tall as its pieces, each MAP_PIECE_HEIGHT high.
				assertEquals(list.getChildren().size * ArcadeMapPiece.MAP_PIECE_HEIGHT, list.getHeight(), 0);
				assertTrue("the map was scrolled", list.getY() < 0);
				return null;
			}
		});

		Harness.key(Keys.BACK);
		SceneSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Jewels.game.getScreen() instanceof MainMenuScreen;
			}
		});
		// Going back to the menu scrolls the list back to y = 0.
		assertEquals("the map is back at its first level", 0, map.getList().getList().getY(), 0);
	}

	@Test
	public void anUnlockedLevelOpensTheConfirmStageWhileALockedOneAndTheWindmillDoNothing() throws Exception {
		Harness.tap(424, 474); // the windmill
		Harness.tap(294, 116); // level 2, locked on a first start
		assertTrue(stageIs(ArcadeMapStage.class).call());

		Harness.tap(LEVEL_1_X, LEVEL_1_Y);
		SceneSteps.waitFor(stageIs(ArcadeConfirmStage.class));
		assertEquals(1, ArcadeState.level);
		Harness.key(Keys.BACK);
		SceneSteps.waitFor(stageIs(ArcadeMapStage.class));
	}

	@Test
	public void aLostLifeShowsTheCountdownAndThePlusButtonUntilTheLifeIsBack() throws Exception {
		final LifeBar bar = SceneSteps.find(map.getRoot(), LifeBar.class);
		final InstantLifeDialog dialog = SceneSteps.find(map.getRoot(), InstantLifeDialog.class);
		// The plus button is hidden while lives are full.
		assertFalse(bar.add.isVisible());
		Harness.run(new Callable<Void>() {
			@Override
			public Void call() {
				Life.lose();
				return null;
			}
		});
		SceneSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return bar.add.isVisible();
			}
		});
		SceneSteps.tap(bar.add);
		SceneSteps.waitFor(shown(dialog, true));
		SceneSteps.tap(SceneSteps.button(dialog, 0)); // No
		SceneSteps.waitFor(shown(dialog, false));

		// With a ten-minute wait, these pin down rounding up to the next second: 599.5 s left
		// shows 10:00, and 538.5 s left shows 08:59.
		assertEquals("10:00", countdownAt(bar, 0.5f));
		assertEquals("09:00", countdownAt(bar, 60.2f));
		assertEquals("08:59", countdownAt(bar, 61.5f));
		Harness.run(new Callable<Void>() {
			@Override
			public Void call() {
				Life.elapse(Life.RESTORE_TIME);
				Life.elapse(0);
				return null;
			}
		});
		// After a full restore period, lives are back at the maximum.
		assertEquals(Life.MAX_LIFE_COUNT, Life.count());
		SceneSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !bar.add.isVisible();
			}
		});
	}

	/** The mm:ss the bar draws once the given seconds have run towards the next life. */
	private static String countdownAt(final LifeBar bar, final float elapsed) throws Exception {
		return Harness.run(new Callable<String>() {
			@Override
			public String call() {
				// The timer is reset before each elapse, so each reading starts from a full wait.
				Life.resetTime();
				Life.elapse(elapsed);
				return countdown(bar);
			}
		});
	}

	/** The mm:ss the bar draws, read from the glyphs it draws left to right (the count excluded). */
	private static String countdown(LifeBar bar) {
		// Keyed by x, so the values come out left to right. A glyph drawn at the same x replaces
		// the one before it.
		final TreeMap<Float, String> glyphs = new TreeMap<Float, String>();
		// Records regions instead of drawing them, and the rotating overload draws nothing. It is
		// built inside Harness.run because a SpriteBatch needs the render thread's GL context.
		SpriteBatch batch = new SpriteBatch() {
			@Override
			public void draw(TextureRegion region, float x, float y, float width, float height) {
				String name = region instanceof AtlasRegion ? ((AtlasRegion) region).name : "";
				// Only glyphs left of x = 400 are kept. Regions named like 7_life give one digit,
				// and colon_life gives the colon.
				if (x < 400 && name.matches("\\d_life")) glyphs.put(x, name.substring(0, 1));
				if (x < 400 && name.equals("colon_life")) glyphs.put(x, ":");
			}

			@Override
			public void draw(TextureRegion region, float x, float y, float originX, float originY, float width,
					float height, float scaleX, float scaleY, float rotation) {
			}
		};
		bar.draw(batch, 1);
		// Frees the batch's GL resources.
		batch.dispose();
		StringBuilder text = new StringBuilder();
		for (String glyph : glyphs.values())
			text.append(glyph);
		return text.toString();
	}

	@Test
	public void withoutLivesALevelOpensTheNoMoreLivesDialog() throws Exception {
		final Dialog noMoreLives = SceneSteps.find(map.getRoot(), Dialog.class);
		final InstantLifeDialog instantLife = SceneSteps.find(map.getRoot(), InstantLifeDialog.class);
		// With no lives, tapping level 1 opens the dialog instead of the confirm stage. The dialog
		// is shut with each of its three buttons in turn.
		Jewels.state.lifeCount = 0;
		for (int button : new int[] {1, 2, 0}) { // Cancel, Share (Android only), Buy
			Harness.tap(LEVEL_1_X, LEVEL_1_Y);
			SceneSteps.waitFor(shown(noMoreLives, true));
			assertSame(map, SceneSteps.stage());
			SceneSteps.tap(SceneSteps.button(noMoreLives, button));
			SceneSteps.waitFor(shown(noMoreLives, false));
		}
		// Buy, the last one tapped, brings up the instant-life dialog, which back then closes.
		SceneSteps.waitFor(shown(instantLife, true));
		Harness.key(Keys.BACK);
		SceneSteps.waitFor(shown(instantLife, false));
		assertTrue(stageIs(ArcadeMapStage.class).call());
	}
}
