package com.telsadex.fruit.physics;

/**
 * Kinematics for constant speed or constant acceleration; units are whatever the caller uses.
 */
public class Physics {
	/** distance at constant speed.
	 *
	 * @param v speed
	 * @param t period of time
	 * @return the distance traveled after time t
	 */
	public static float s(final float v, final float t) {
		return v * t;
	}

	/** distance under constant acceleration.
	 *
	 * @param vi initial speed
	 * @param a acceleration
	 * @param t period of time
	 * @return the distance traveled after time t @see {@link #v(float, float, float)}
	 */
	public static float s(final float vi, final float a, final float t) {
		return vi * t + a * t * t * 0.5f;
	}

	/** time needed to change speed under constant acceleration.
	 *
	 * @param vi initial speed
	 * @param vf final speed
	 * @param a acceleration
	 * @return period of time
	 */
	public static float t(final float vi, final float vf, final float a) {
		// a must be non-zero; 0 gives infinity or NaN. With vi = 0, vf = -480 and a = -1920 the
		// result is 0.25.
		return (vf - vi) / a;
	}

	/** final velocity.
	 *
	 * @param vi initial speed
	 * @param a acceleration
	 * @param t period of time
	 * @return final speed after time t @see {@link #s(float, float, float)}
	 */
	public static float v(final float vi, final float a, final float t) {
		return a * t + vi;
	}
}
