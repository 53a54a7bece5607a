package net.robotmedia.billing;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
