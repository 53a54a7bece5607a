package com.telsadex.fruit;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Assume;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.telsadex.fruit.desktop.DesktopLauncher;
import com.telsadex.fruit.screens.MainMenuScreen;
import com.telsadex.fruit.states.JewelsState;

/**
 * Starts the real program once per test JVM (under Xvfb) and runs test code on its render thread.
 * Tests that need it are skipped where libGDX 0.9.9's natives can't load: it ships them for x86 only.
 */
public class Harness {

	/**
	 * This is set before launching, so a start that fails is not retried within the same JVM.
	 */
	private static boolean started;

	public static void start() throws Exception {
		String arch = System.getProperty("os.arch");
		Assume.assumeTrue("libGDX 0.9.9 ships its natives for x86 only; this machine is " + arch,
				arch.equals("amd64") || arch.equals("x86_64") || arch.equals("x86") || arch.equals("i386"));
		if (!started) {
			started = true;
			// main returns while the program is still loading, so the menu is polled for. 300
			// seconds allow for a slow first load.
			DesktopLauncher.main(new String[0]);
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return Jewels.game != null && Jewels.game.getScreen() instanceof MainMenuScreen;
				}
			}, 300);
		}
	}

	/**
	 * Starts the program if needed and brings it back to the main menu with a fresh saved state, as
	 * on a first start.
	 */
	public static void home() throws Exception {
		start();
		run(new Callable<Void>() {
			@Override
			public Void call() {
				// Clearing the preferences and loading again gives the state of a first start.
				Gdx.app.getPreferences("save").clear();
				JewelsState.load();
				Jewels.game.showMainMenuScreen();
				return null;
			}
		});
	}

	/** A tap at (x, y) in the 480x800 game view (y up), through the current screen's input processor. */
	public static void tap(final float x, final float y) throws Exception {
		run(new Callable<Void>() {
			@Override
			public Void call() {
				InputProcessor input = Gdx.input.getInputProcessor();
				// Touch input counts y from the top and the view counts it from the bottom, hence
				// 800 - y. Down and up run in one call, so no drag happens between them.
				input.touchDown((int) x, (int) (800 - y), 0, Buttons.LEFT);
				input.touchUp((int) x, (int) (800 - y), 0, Buttons.LEFT);
				return null;
			}
		});
	}

	/** A key press and release through the current screen's input processor. */
	public static void key(final int keycode) throws Exception {
		run(new Callable<Void>() {
			@Override
			public Void call() {
				Gdx.input.getInputProcessor().keyDown(keycode);
				Gdx.input.getInputProcessor().keyUp(keycode);
				return null;
			}
		});
	}

	/** Runs the call on the render thread and returns its result, rethrowing what it throws. */
	public static <T> T run(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		// get throws TimeoutException when the render thread does not run the task within 120
		// seconds.
		Gdx.app.postRunnable(task);
		try {
			return task.get(120, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			// Assertion errors from the call surface as themselves, so JUnit reports the real
			// failure.
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
	}

	/** Polls the condition on the render thread until it holds, failing after the given seconds. */
	public static void waitFor(Callable<Boolean> condition, float seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (true) {
			try {
				// Gdx.app is null until the application exists, and run cannot post before that.
				if (Gdx.app != null && run(condition)) return;
			} catch (TimeoutException slowFrame) {
				// A frame can take longer than run's wait while the program loads on a slow machine.
			}
			// The deadline is checked only after an attempt, so even zero seconds gets one try.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

}
