// Stands in for the Spine runtime: a region attachment of the default skin, placed on the root bone.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class RegionAttachment {
	final TextureRegion region;
	final float x, y, width, height, rotation;

	public RegionAttachment(TextureRegion region, float x, float y, float width, float height, float rotation) {
		this.region = region;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.rotation = rotation;
	}
}
