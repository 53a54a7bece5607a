// Stands in for the Spine runtime: a posed instance of skeleton data.
package com.esotericsoftware.spine;

public class Skeleton {
	final SkeletonData data;
	final Bone rootBone;
	float x, y;

	public Skeleton(SkeletonData data) {
		this.data = data;
		rootBone = new Bone(data.bones.first());
	}

	public SkeletonData getData() {
		return data;
	}

	public Bone getRootBone() {
		return rootBone;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	/** Computes nothing: the renderer places the attachments from the root bone as it draws. */
	public void updateWorldTransform() {
	}
}
