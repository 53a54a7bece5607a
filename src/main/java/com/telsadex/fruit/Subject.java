package com.telsadex.fruit;

/**
 * 
 * <ul>
 * <li>Observer Pattern</li>
 * </ul>
 * 
 * The subject that tells its registered {@link Observer}s of each completed purchase.
 */
public interface Subject {

	/**
	 * This interface offers no way to remove an observer once it is registered.
	 */
	public void registerObserver(Observer observer);

}
