// Stands in for the Spine runtime: an animation's name and duration, read from the skeleton JSON.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public class Animation {
	final String name;
	final float duration;

	public Animation(String name, float duration) {
		this.name = name;
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	/** Poses nothing: the stand-in draws the setup pose. */
	public void apply(Skeleton skeleton, float lastTime, float time, boolean loop, Array<Event> events) {
	}
}
