/*
 * Wraps Gdx.app's debug, error and log output and derives the tag from the source. A String is
 * used as is, a Class gives its simple name, any other object gives its class's simple name, and
 * null gives "null". The format overloads use Locale.US, so numbers print the same under every
 * device locale.
 */
package com.telsadex.fruit.utils;

import com.badlogic.gdx.Gdx;

import java.util.Locale;

public class LogUtils {

	public static void debug(Object source, String message) {
		Gdx.app.debug(tag(source), message);
	}

	public static void debug(Object source, String message, Exception exception) {
		Gdx.app.debug(tag(source), message, exception);
	}

	/**
	 * A call with no extra arguments resolves to the plain message overload, which skips
	 * String.format.
	 */
	public static void debug(Object source, String format, Object... args) {
		debug(source, String.format(Locale.US, format, args));
	}

	public static void error(Object source, String message) {
		Gdx.app.error(tag(source), message);
	}

	public static void error(Object source, String message, Exception exception) {
		Gdx.app.error(tag(source), message, exception);
	}

	public static void error(Object source, String format, Object... args) {
		error(source, String.format(Locale.US, format, args));
	}

	public static void log(Object source, String message) {
		Gdx.app.log(tag(source), message);
	}

	public static void log(Object source, String message, Exception exception) {
		Gdx.app.log(tag(source), message, exception);
	}

	public static void log(Object source, String format, Object... args) {
		log(source, String.format(Locale.US, format, args));
	}

	private static String tag(Object source) {
		return source == null ? "null" : source instanceof String ? (String) source : source instanceof Class
			? ((Class<?>) source).getSimpleName() : source.getClass().getSimpleName();
	}

}
