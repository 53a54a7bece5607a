// Stands in for the Spine runtime: the skeleton renderer, which here draws nothing.
package com.esotericsoftware.spine;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class SkeletonRenderer {
	public void draw(SpriteBatch batch, Skeleton skeleton) {
	}
}
