// Stands in for the Spine runtime: reads bone names, the default skin's region attachments and animation
// lengths from a skeleton JSON.
package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

public class SkeletonJson {
	final TextureAtlas atlas;
	float scale = 1;

	public SkeletonJson(TextureAtlas atlas) {
		this.atlas = atlas;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public SkeletonData readSkeletonData(FileHandle file) {
		SkeletonData skeletonData = new SkeletonData();
		JsonValue root = new JsonReader().parse(file);
		for (JsonValue bone = root.get("bones").child(); bone != null; bone = bone.next())
			skeletonData.bones.add(new BoneData(bone.getString("name")));
		// Each slot's setup attachment, looked up in the default skin; every slot hangs on the root bone.
		JsonValue slots = root.get("slots");
		for (JsonValue slot = slots == null ? null : slots.child(); slot != null; slot = slot.next()) {
			String name = slot.getString("attachment", null);
			if (name == null) continue;
			JsonValue map = root.get("skins").get("default").get(slot.getString("name")).get(name);
			// A region missing from the atlas stays null here; Spine's AtlasAttachmentLoader
			// throws.
			skeletonData.attachments.add(new RegionAttachment(atlas.findRegion(name), map.getFloat("x", 0) * scale,
					map.getFloat("y", 0) * scale, map.getFloat("width") * scale, map.getFloat("height") * scale,
					map.getFloat("rotation", 0)));
		}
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
