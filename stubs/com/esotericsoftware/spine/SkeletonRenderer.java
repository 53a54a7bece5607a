// Stands in for the Spine runtime: the skeleton renderer, which draws the setup pose's region attachments.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;

public class SkeletonRenderer {
	/** Each attachment is centred at its offset from the skeleton's position, scaled and turned with the root bone. */
	public void draw(SpriteBatch batch, Skeleton skeleton) {
		Bone bone = skeleton.rootBone;
		float cos = MathUtils.cosDeg(bone.rotation), sin = MathUtils.sinDeg(bone.rotation);
		for (RegionAttachment attachment : skeleton.data.attachments) {
			float x = attachment.x * bone.data.scaleX, y = attachment.y * bone.data.scaleY;
			batch.draw(attachment.region, skeleton.x + x * cos - y * sin - attachment.width / 2,
					skeleton.y + x * sin + y * cos - attachment.height / 2, attachment.width / 2, attachment.height / 2,
					attachment.width, attachment.height, bone.data.scaleX, bone.data.scaleY,
					bone.rotation + attachment.rotation);
		}
	}
}
