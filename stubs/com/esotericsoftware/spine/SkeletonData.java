// Stands in for the Spine runtime: the bones, setup attachments and animations read from a skeleton JSON.
package com.esotericsoftware.spine;

import com.badlogic.gdx.utils.Array;

public class SkeletonData {
	final Array<BoneData> bones = new Array<BoneData>();
	final Array<RegionAttachment> attachments = new Array<RegionAttachment>();
	final Array<Animation> animations = new Array<Animation>();

	public Array<BoneData> getBones() {
		return bones;
	}

	/** @return May be null. */
	public Animation findAnimation(String animationName) {
		for (Animation animation : animations)
			if (animation.name.equals(animationName)) return animation;
		return null;
	}
}
