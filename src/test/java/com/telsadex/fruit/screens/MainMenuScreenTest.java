package com.telsadex.fruit.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.telsadex.fruit.Harness;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.SceneSteps;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.scenes.arcade.ArcadeMapStage;
import com.telsadex.fruit.scenes.ui.PageRoller;
import com.telsadex.fruit.scenes.ui.Settings;
import com.telsadex.fruit.utils.NetworkUtils;

/**
 * What the main menu does: tap to play, the settings widget, help and the hot-game link. The back key
 * of the main menu itself calls Gdx.app.exit(), which would end the test JVM: it is not driven.
 */
public class MainMenuScreenTest {

	@Before
	public void home() throws Exception {
		Harness.home();
	}

	private static Callable<Boolean> screenIs(final Class<?> type) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return type.isInstance(Jewels.game.getScreen());
			}
		};
	}

	/** Taps the gear and waits until the toggles and the custom button have fanned out or back. */
	private static void gear() throws Exception {
		final Settings settings = Harness.run(new Callable<Settings>() {
			@Override
			public Settings call() {
				return SceneSteps.find(SceneSteps.stage().getRoot(), Settings.class);
			}
		});
		// The gear's position on the menu.
		Harness.tap(60, 56);
		SceneSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The widget has finished fanning out or back once none of its children has an
				// action left.
				for (Actor child : settings.getChildren())
					if (child.getActions().size > 0) return false;
				return true;
			}
		});
	}

	@Test
	public void tapToPlayOpensTheArcadeMap() throws Exception {
		Harness.tap(240, 338);
		SceneSteps.waitFor(screenIs(ArcadeScreen.class));
		assertTrue(Harness.run(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SceneSteps.stage() instanceof ArcadeMapStage;
			}
		}));
	}

	@Test
	public void theGearFansOutMusicAndSoundTogglesThatSwitchThemOffAndOn() throws Exception {
		gear();
		assertTrue("the gear's click stops at the widget", Jewels.game.getScreen() instanceof MainMenuScreen);
		// The music toggle.
		Harness.tap(34, 142);
		assertFalse(Jewels.state.music);
		// With music off, no track is held.
		assertNull("the music stops", Audios.music);
		// The sound toggle.
		Harness.tap(99, 107);
		assertFalse(Jewels.state.sound);
		Harness.tap(34, 142);
		Harness.tap(99, 107);
		assertTrue(Jewels.state.music);
		assertTrue(Jewels.state.sound);
		assertNotNull("the music plays again", Audios.music);
		gear();
		Harness.tap(34, 142);
		assertTrue("folded back, the toggles are out of reach", Jewels.state.music);
	}

	/**
	 * Resumes the program as LwjglApplication does when the window gets the focus, and waits until the
	 * loading screen hands back to the menu. Under Xvfb the window has no focus: the program was paused
	 * right after its start.
	 */
	private static void resume() throws Exception {
		Harness.run(new Callable<Void>() {
			@Override
			public Void call() {
				Jewels.game.resume();
				return null;
			}
		});
		SceneSteps.waitFor(screenIs(MainMenuScreen.class));
	}

	@Test
	public void theMenuMusicGoesOnToTheOtherTrackButNotWhilePausedOrSwitchedOff() throws Exception {
		resume();
		// Waits until the first track has ended and the next one has started.
		final Music first = Audios.music;
		SceneSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Audios.music != first;
			}
		});
		Music paused = Harness.run(new Callable<Music>() {
			@Override
			public Music call() {
				// Pausing and reading the track happen in one call on the render thread, so no
				// frame can swap the track in between.
				Jewels.game.pause();
				return Audios.music;
			}
		});
		Thread.sleep(2500); // longer than a menu track and the second between the music's checks
		assertSame("no track starts while paused", paused, Audios.music);

		resume();
		gear();
		Harness.tap(34, 142);
		Thread.sleep(2500);
		assertNull("switched off, no track starts", Audios.music);
		// Music goes back on and the widget is folded, as the test found them.
		Harness.tap(34, 142);
		gear();
	}

	@Test
	public void helpShowsThreePagesThatSwipeAndGoesBackByButtonOrKey() throws Exception {
		gear();
		Harness.tap(125, 30);
		SceneSteps.waitFor(screenIs(HelpScreen.class));
		final PageRoller roller = Harness.run(new Callable<PageRoller>() {
			@Override
			public PageRoller call() {
				return SceneSteps.find(SceneSteps.stage().getRoot(), PageRoller.class);
			}
		});
		assertEquals(3, roller.getPageCount());
		assertEquals(0, roller.getCurrent());
		// The third swipe, from the last page, stays on it.
		for (int page : new int[] {1, 2, 2}) {
			swipeLeft();
			assertEquals(page, roller.getCurrent());
			// The snap must end before the next swipe, or that swipe would start mid-animation.
			SceneSteps.waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return roller.getChildren().first().getActions().size == 0;
				}
			});
		}
		// The help screen's back button.
		Harness.tap(240, 45);
		SceneSteps.waitFor(screenIs(MainMenuScreen.class));

		Harness.tap(125, 30); // the widget is still fanned out
		SceneSteps.waitFor(screenIs(HelpScreen.class));
		assertEquals("help opens on its first page", 0, roller.getCurrent());
		Harness.key(Keys.BACK);
		SceneSteps.waitFor(screenIs(MainMenuScreen.class));
	}

	/** A swipe from right to left across the roller's middle, through the stage as a finger would. */
	private static void swipeLeft() throws Exception {
		// Each step is {0 down, 1 drag, 2 up, x}: 260 pixels leftwards from 380 to 120.
		for (final int[] step : new int[][] {{0, 380}, {1, 300}, {1, 200}, {1, 120}, {2, 120}}) {
			Harness.run(new Callable<Void>() {
				@Override
				public Void call() {
					// Stage.touchDown takes screen coordinates, so 435 down from the top is 365 up
					// on the 800-high stage.
					int y = 800 - 365;
					if (step[0] == 0) SceneSteps.stage().touchDown(step[1], y, 0, Buttons.LEFT);
					else if (step[0] == 1) SceneSteps.stage().touchDragged(step[1], y, 0);
					else SceneSteps.stage().touchUp(step[1], y, 0, Buttons.LEFT);
					return null;
				}
			});
		}
	}

	@Test
	public void theHotGameLinkIsFetchedFromTheServerAndIsEmptyWhenItCannotBeReached() throws Exception {
		// Port 0 lets the system pick a free port, on loopback only.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		final byte[] file = Files.readAllBytes(new File("stubs/cdn/fruit/FruiticiousHotGame.txt").toPath());
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// The length is known up front, so the body is sent with a fixed Content-Length.
				exchange.sendResponseHeaders(200, file.length);
				exchange.getResponseBody().write(file);
				exchange.close();
			}
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/fruit/FruiticiousHotGame.txt";
		try {
			// Compared trimmed, so a trailing newline in the file does not count.
			assertEquals(new String(file, "UTF-8").trim(), fetch(url));
		} finally {
			server.stop(0);
		}
		// With the server stopped the request fails, and the callback gets an empty string.
		assertEquals("", fetch(url));
	}

	/** NetworkUtils.get as the main menu's "rate" calls it; the body as its callback receives it. */
	private static String fetch(final String url) throws Exception {
		// Capacity 1: a second answer would make add throw IllegalStateException in the callback.
		final BlockingQueue<Object> result = new ArrayBlockingQueue<Object>(1);
		Harness.run(new Callable<Void>() {
			@Override
			public Void call() {
				NetworkUtils.get(new NetworkUtils.Callback() {
					@Override
					public void onCompleted(Object... objs) {
						result.add(objs[0]);
					}
				}, url);
				return null;
			}
		});
		// Null after 60 seconds means the callback never ran.
		Object body = result.poll(60, TimeUnit.SECONDS);
		assertNotNull("no answer", body);
		return (String) body;
	}
}
