// Stands in for the Spine runtime: a skeleton's bone.
package com.esotericsoftware.spine;

public class Bone {
	final BoneData data;
	float rotation;

	public Bone(BoneData data) {
		this.data = data;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}
}
