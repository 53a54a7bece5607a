/*
 * Starts the program through the harness and checks that it has reached the main menu, with a
 * loading screen left on the game by the splash.
 */
package com.telsadex.fruit;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.Gdx;

import com.telsadex.fruit.screens.MainMenuScreen;

public class StartTest {

	@Test
	public void theLauncherPassesSplashAndLoadingToTheMainMenu() throws Exception {
		Harness.start();
		Harness.run(new Callable<Void>() {
			@Override
			public Void call() {
				// The assertions run inside Harness.run's callable, so they read the game's state
				// from there.
				assertTrue(Gdx.app instanceof Doodle);
				assertNotNull("the splash hands on to the loading screen", Jewels.game.getLoadingScreen());
				assertTrue(Jewels.game.getScreen() instanceof MainMenuScreen);
				return null;
			}
		});
	}

}
