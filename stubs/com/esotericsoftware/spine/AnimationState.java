// Stands in for the Spine runtime: plays animations on tracks, keeping each track's time.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public class AnimationState {
	final AnimationStateData data;
	final Array<TrackEntry> tracks = new Array<TrackEntry>();

	public AnimationState(AnimationStateData data) {
		this.data = data;
	}

	public void update(float delta) {
		for (TrackEntry entry : tracks)
			if (entry != null) entry.time += delta;
	}

	public void apply(Skeleton skeleton) {
		for (TrackEntry entry : tracks)
			if (entry != null) entry.animation.apply(skeleton, 0, entry.time, entry.loop, null);
	}

	public TrackEntry setAnimation(int trackIndex, String animationName, boolean loop) {
		TrackEntry entry = new TrackEntry();
		// An unknown name gives a null animation here, unlike Spine, which throws.
		entry.animation = data.skeletonData.findAnimation(animationName);
		entry.loop = loop;
		while (tracks.size <= trackIndex)
			tracks.add(null);
		tracks.set(trackIndex, entry);
		return entry;
	}

	/** @return May be null. */
	public TrackEntry getCurrent(int trackIndex) {
		if (trackIndex >= tracks.size) return null;
		return tracks.get(trackIndex);
	}

	public static class TrackEntry {
		Animation animation;
		float time;
		boolean loop;

		/** True once the animation has run its duration, looping or not, as in the runtime. */
		public boolean isComplete() {
			return time >= animation.getDuration();
		}
	}
}
