/*
 * Evaluates straight, quadratic and cubic Bézier curves at a parameter t using weighted sums of
 * their points, through one abstract apply method and static factories that build each subclass.
 * Each curve writes every result into its own scratch vector, so a returned point is overwritten
 * by that curve's next apply call and must be copied if kept.
 */
package com.telsadex.fruit.math;

import com.badlogic.gdx.math.Vector2;

public abstract class Bezier {
	/**
	 * Scratch result reused by every apply call on one curve instance, so sampling allocates
	 * nothing.
	 */
	protected Vector2 tmpVec = new Vector2();

	public static class QuadraticBezier extends Bezier {
		public Vector2 p0;
		public Vector2 p1;
		public Vector2 p2;

		public QuadraticBezier(Vector2 start, Vector2 control, Vector2 end) {
			this.p0 = start;
			this.p1 = control;
			this.p2 = end;
		}

		@Override
		public Vector2 apply(final float t) {
			final float oneMinusT = 1 - t;
			final float kS = oneMinusT * oneMinusT;
			final float kC = 2 * t * oneMinusT;
			final float kE = t * t;

			tmpVec.x = p0.x * kS + p1.x * kC + p2.x * kE;
			tmpVec.y = p0.y * kS + p1.y * kC + p2.y * kE;

			return tmpVec;
		}
	}

	public static Bezier quadratic(final float sx, final float sy, final float cx, final float cy, final float ex, final float ey) {
		return quadratic(new Vector2(sx, sy), new Vector2(cx, cy), new Vector2(ex, ey));
	}

	/**
	 * The float overloads wrap the coordinates in new vectors, while the Vector2 overloads store
	 * the caller's vectors, so later changes to them reshape the curve.
	 */
	public static Bezier quadratic(final Vector2 start, final Vector2 control, final Vector2 end) {
		return new QuadraticBezier(start, control, end);
	}

	public static class CubicBezier extends Bezier {
		public Vector2 p0;
		public Vector2 p1;
		public Vector2 p2;
		public Vector2 p3;

		public CubicBezier(Vector2 start, Vector2 control1, Vector2 control2, Vector2 end) {
			this.p0 = start;
			this.p1 = control1;
			this.p2 = control2;
			this.p3 = end;
		}

		@Override
		public Vector2 apply(final float t) {
			final float oneMinusT = 1 - t;
			final float tSquared = t * t;
			final float oneMinusTSquared = oneMinusT * oneMinusT;

			final float kS = oneMinusTSquared * oneMinusT;
			final float kC1 = t * 3 * oneMinusTSquared;
			final float kC2 = tSquared * 3 * oneMinusT;
			final float kE = tSquared * t;

			tmpVec.x = p0.x * kS + p1.x * kC1 + p2.x * kC2 + p3.x * kE;
			tmpVec.y = p0.y * kS + p1.y * kC1 + p2.y * kC2 + p3.y * kE;

			return tmpVec;
		}
	}

	public static Bezier cubic(final float sx, final float sy, final float c1x, final float c1y, final float c2x, final float c2y, final float ex, float ey) {
		return cubic(new Vector2(sx, sy), new Vector2(c1x, c1y), new Vector2(c2x, c2y), new Vector2(ex, ey));
	}

	public static Bezier cubic(final Vector2 start, final Vector2 control1, final Vector2 control2, final Vector2 end) {
		return new CubicBezier(start, control1, control2, end);
	}

	public static class LinearBezier extends Bezier {
		public Vector2 p0;
		public Vector2 p1;

		public LinearBezier(Vector2 start, Vector2 end) {
			this.p0 = start;
			this.p1 = end;
		}

		@Override
		public Vector2 apply(final float t) {
			final float oneMinusT = 1 - t;
			final float kS = oneMinusT;
			final float kE = t;

			tmpVec.x = p0.x * kS + p1.x * kE;
			tmpVec.y = p0.y * kS + p1.y * kE;

			return tmpVec;
		}
	}

	public static Bezier linear(final float sx, final float sy, final float ex, final float ey) {
		return linear(new Vector2(sx, sy), new Vector2(ex, ey));
	}

	public static Bezier linear(final Vector2 start, final Vector2 end) {
		return new LinearBezier(start, end);
	}

	public abstract Vector2 apply(float t);
}
