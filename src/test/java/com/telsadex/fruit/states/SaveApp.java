package com.telsadex.fruit.states;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;
import com.telsadex.fruit.Harness;

/**
 * The least Gdx.app that JewelsState's load/save and Life need: libGDX's own file-backed
 * LwjglPreferences (under user.home, target/home in tests) and printed logs; no natives, no GL.
 * Where the real program already runs in this test JVM, the call runs on its render thread instead,
 * so it doesn't race the frames that read the same statics.
 */
public class SaveApp {

	private static final Map<String, Preferences> preferences = new HashMap<String, Preferences>();

	/**
	 * Any method not named below does nothing and gives 0, 0L, false or null.
	 */
	private static final Application app = (Application) Proxy.newProxyInstance(SaveApp.class.getClassLoader(),
			new Class<?>[] { Application.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "getPreferences":
					// One LwjglPreferences per name, kept until restart, so every caller sees the
					// same unflushed values.
					return preferences.computeIfAbsent((String) args[0], LwjglPreferences::new);
				case "getType":
					return ApplicationType.Desktop;
				case "debug":
					return null;
				case "log": case "error":
					System.out.println(method.getName() + " " + args[0] + ": " + args[1]);
					// The third argument is the Throwable of log or error with an exception.
					if (args.length > 2) ((Throwable) args[2]).printStackTrace(System.out);
					return null;
				case "toString":
					return "SaveApp";
				}
				Class<?> type = method.getReturnType();
				return type == int.class ? 0 : type == long.class ? 0L : type == boolean.class ? false : null;
			});

	public static <T> T run(Callable<T> call) throws Exception {
		// The real program is running, so the call goes to its render thread.
		if (Gdx.app != null && Gdx.app != app) return Harness.run(call);
		// Otherwise the proxy becomes Gdx.app and the call runs on this thread.
		Gdx.app = app;
		return call.call();
	}

	/** As at the start of a new run of the program: the preferences are read anew from their file. */
	public static void restart() {
		preferences.clear();
	}

	/** No saved state, as on the first start. */
	public static void clearSave() {
		Preferences save = Gdx.app.getPreferences("save");
		save.clear();
		// Flushing writes the empty preferences to the file, so a restart does not read back the
		// old save.
		save.flush();
	}

}
