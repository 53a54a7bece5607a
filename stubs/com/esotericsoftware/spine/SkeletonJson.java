// Stands in for the Spine runtime: reads bone names and animation lengths from a skeleton JSON.
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class SkeletonJson {
	float scale = 1;

	/** The atlas is not read: the stand-in has no attachments. */
	public SkeletonJson(TextureAtlas atlas) {
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public SkeletonData readSkeletonData(FileHandle file) {
		SkeletonData skeletonData = new SkeletonData();
		JsonValue root = new JsonReader().parse(file);
		for (JsonValue bone = root.get("bones").child(); bone != null; bone = bone.next())
			skeletonData.bones.add(new BoneData(bone.getString("name")));
		for (JsonValue animation = root.get("animations").child(); animation != null; animation = animation.next())
			skeletonData.animations.add(new Animation(animation.name(), lastTime(animation)));
		return skeletonData;
	}

	/** The largest key "time" anywhere below the map. */
	private float lastTime(JsonValue map) {
		float time = 0;
		for (JsonValue child = map.child(); child != null; child = child.next())
			time = Math.max(time, "time".equals(child.name()) ? child.asFloat() : lastTime(child));
		return time;
	}
}
