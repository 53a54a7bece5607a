package com.telsadex.fruit.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.telsadex.fruit.Doodle;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;

/**
 * The desktop start. Its Doodle calls are plain stand-ins: the desktop program has no ads,
 * analytics, Facebook sign-in or hot-game page, so each only logs what it was asked.
 */
public class DesktopLauncher extends LwjglApplication implements Doodle {

	public DesktopLauncher(LwjglApplicationConfiguration config) {
		super(new Jewels(), config);
	}

	public static void main(String[] args) {
		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Fruit";
		config.width = Assets.width;
		config.height = Assets.height;
		config.useGL20 = true;
		// The constructor starts the game loop on its own thread and returns, so main ends while
		// the window stays open.
		new DesktopLauncher(config);
	}

	@Override
	public void showAd(int position) {
		// Each call only writes a log line; nothing is shown and nothing is sent.
		log("Doodle", "showAd " + position);
	}

	@Override
	public void track(String category, String action, String label, long value) {
		log("Doodle", "track " + category + " " + action + " " + label + " " + value);
	}

	@Override
	public void loginFacebook() {
		log("Doodle", "loginFacebook");
	}

	@Override
	public void showHotGame(String url) {
		log("Doodle", "showHotGame " + url);
	}

}
