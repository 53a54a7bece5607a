// Stands in for the Spine runtime: the mix durations between animations.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.ObjectMap;

public class AnimationStateData {
	final SkeletonData skeletonData;
	final ObjectMap<String, Float> mixes = new ObjectMap<String, Float>();

	public AnimationStateData(SkeletonData skeletonData) {
		this.skeletonData = skeletonData;
	}

	/** Only recorded: the stand-in does not blend. */
	public void setMix(String fromName, String toName, float duration) {
		// Unknown names pass; Spine throws.
		mixes.put(fromName + "\n" + toName, duration);
	}
}
