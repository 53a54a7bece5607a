/*
 * Hands out distinct non-zero int ids and records held ids in an unordered IntArray. obtain()
 * counts upward from a random start, skipping zero and ids still held. free makes an id available
 * again.
 */
package com.telsadex.fruit.utils;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.IntArray;

public class Token {

	private int next;
	private final IntArray obtained;

	public Token() {
		this(8);
	}

	public Token(int initialCapacity) {
		this.next = MathUtils.random.nextInt();
		this.obtained = new IntArray(false, initialCapacity);
	}

	public boolean free(int id) {
		return this.obtained.removeValue(id);
	}

	public void freeAll() {
		this.obtained.clear();
	}

	public boolean hasObtained() {
		return this.obtained.size > 0;
	}

	public boolean isAvaliable(int id) {
		return id != 0 && !this.obtained.contains(id);
	}

	public int obtain() {
		int id;
		do {
			// Incrementing past Integer.MAX_VALUE wraps to Integer.MIN_VALUE, so the counter
			// cycles through every int.
			next = (id = next) + 1;
		} while (!obtain(id));
		return id;
	}

	public boolean obtain(int id) {
		if (isAvaliable(id)) {
			this.obtained.add(id);
			return true;
		}
		return false;
	}

}
