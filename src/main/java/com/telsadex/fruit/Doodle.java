package com.telsadex.fruit;

/**
 * The platform services the game asks of the application it runs in: ads, analytics, Facebook
 * sign-in and the hot-game page. The platform's Application implements it.
 */
public interface Doodle {

	public void showAd(int position);

	/**
	 * The desktop build only logs all four values, joined by spaces.
	 */
	public void track(String category, String action, String label, long value);

	public void loginFacebook();

	public void showHotGame(String url);

}
