package com.telsadex.fruit.utils;

import com.badlogic.gdx.utils.IntMap;

/**
 * Caches each int's decimal String in an IntMap so repeated values reuse one instance; entries are
 * never evicted.
 */
public class StringUtils {

	private static IntMap<String> intCache = new IntMap<String>(32 * 32);

	public static String toString(int value) {
		String string = intCache.get(value);
		if (string == null) {
			string = String.valueOf(value);
			intCache.put(value, string);
		}
		return string;
	}

}
