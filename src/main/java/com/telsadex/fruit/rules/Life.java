/*
 * Keeps the player's lives in shared static state, capped at 5 and restored one per 600 seconds.
 * elapse counts frame time while below the cap; restore grants lives for time passed between two
 * absolute second counts.
 */
package com.telsadex.fruit.rules;

import com.telsadex.fruit.Jewels;

public class Life {
	public static final int MAX_LIFE_COUNT = 5;
	public static final int RESTORE_TIME = 600;

	private static float elapsedTime = 0;

	public static class MyTimer {
	}

	public static void lose() {
		//检查生命值
		if (Jewels.state.lifeCount > 0) {
			//生命值加少
			Jewels.state.lifeCount--;
			periodicRestore();
		}
	}

	public static int count() {
		return Jewels.state.lifeCount;
	}

	public static boolean playable() {
		return Jewels.state.lifeCount > 0;
	}

	public static void add() {
		//生命值加多
		if (Jewels.state.lifeCount < MAX_LIFE_COUNT) {
			Jewels.state.lifeCount++;
		} else {
			stopPeriodicRestore();
		}
	}

	public static boolean restore(final long previousAbsSeconds, final long currentAbsSeconds) {
		// 0 as previous means no earlier record. Division truncates toward zero: 1900 s gives 3
		// lives, and only a gap of -600 s or less returns false.
		if (previousAbsSeconds == 0) return true;
		final long diffSeconds = currentAbsSeconds - previousAbsSeconds;
		final long count = diffSeconds / RESTORE_TIME;
		if (count < 0) return false;
		for (int i = 0; i < count; i++) {
			add();
		}
		if (Jewels.state.lifeCount < MAX_LIFE_COUNT) {
			periodicRestore();
		}
		return true;
	}

	public static void periodicRestore() {
	}

	public static void stopPeriodicRestore() {
	}

	public static void elapse(float delta) {
		//生命值恢复
		if (elapsedTime >= RESTORE_TIME) {
			int restoreCount = (int) elapsedTime / RESTORE_TIME;
			for (int i = 0; i < restoreCount; i++) {
				add();
			}
			elapsedTime -= RESTORE_TIME * restoreCount;
		}
		if (count() < MAX_LIFE_COUNT) {
			elapsedTime += delta;
		} else {
			// At the cap the timer restarts from zero.
			elapsedTime = 0;
		}
	}

	public static int currentSeconds() {
		// 125.7 s shows as 2 minutes 5 seconds.
		return (int) (elapsedTime % 60);
	}

	public static int currentMinutes() {
		return (int) (elapsedTime / 60);
	}

	public static float getElapsedTime() {
		return elapsedTime;
	}

	public static void resetTime() {
		elapsedTime = 0;
	}
}
