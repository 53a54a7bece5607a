package com.telsadex.fruit;

import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Assume;

import com.badlogic.gdx.Gdx;
import com.telsadex.fruit.desktop.DesktopLauncher;
import com.telsadex.fruit.screens.MainMenuScreen;

/**
 * Starts the real program once per test JVM (under Xvfb) and runs test code on its render thread.
 * Tests that need it are skipped where libGDX 0.9.9's natives can't load: it ships them for x86 only.
 */
public class Harness {

	private static boolean started;

	public static void start() throws Exception {
		String arch = System.getProperty("os.arch");
		Assume.assumeTrue("libGDX 0.9.9 ships its natives for x86 only; this machine is " + arch,
				arch.equals("amd64") || arch.equals("x86_64") || arch.equals("x86") || arch.equals("i386"));
		if (!started) {
			started = true;
			DesktopLauncher.main(new String[0]);
			waitFor(new Callable<Boolean>() {
				@Override
				public Boolean call() {
					return Jewels.game != null && Jewels.game.getScreen() instanceof MainMenuScreen;
				}
			}, 300);
		}
	}

	/** Runs the call on the render thread and returns its result, rethrowing what it throws. */
	public static <T> T run(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		Gdx.app.postRunnable(task);
		try {
			return task.get(30, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Error) throw (Error) e.getCause();
			throw (Exception) e.getCause();
		}
	}

	/** Polls the condition on the render thread until it holds, failing after the given seconds. */
	public static void waitFor(Callable<Boolean> condition, float seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (!(Gdx.app != null && run(condition))) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

}
