package com.telsadex.fruit;

/**
 * 
 * <ul>
 * <li>Observer Pattern</li>
 * </ul>
 * 
 *
 */
public interface Observer {

	/**
	 * Called with a string payload whenever the observed subject notifies its observers.
	 */
	public void update(String stuff);

}
