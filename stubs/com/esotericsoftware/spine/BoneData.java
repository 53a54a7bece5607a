// Stands in for the Spine runtime: the setup values of a bone.
package com.esotericsoftware.spine;

public class BoneData {
	final String name;
	float scaleX = 1, scaleY = 1;

	public BoneData(String name) {
		this.name = name;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}
}
