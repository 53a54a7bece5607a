/*
 * Array helpers; shuffle draws only from the given Random, so a seeded one repeats the order.
 */
package com.telsadex.fruit.utils;

import java.util.Random;

public class ArrayUtils {

	/** Shuffles the array in place (Fisher-Yates). */
	public static void shuffle(int[] array, Random random) {
		for (int i = array.length - 1; i > 0; --i) {
			int j = random.nextInt(i + 1);
			int t = array[i];
			array[i] = array[j];
			array[j] = t;
		}
	}

}
