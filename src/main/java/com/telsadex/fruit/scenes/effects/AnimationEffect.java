/*
 * Plays a frame animation once at a point and rotation, as a pooled actor on effect layer 1.
 * create fills an instance from the pool and adds it to the stage. act advances the clock until
 * the set duration passes; the actor then leaves the stage and goes back to the pool, where reset
 * clears it.
 */
package com.telsadex.fruit.scenes.effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.scenes.GameStage;

/**
 * Generic animation effect
 */
public class AnimationEffect extends Actor implements Pool.Poolable {
	public static void create(Animation animation, float d, float x, float y,
			float rotation) {
		// reset does not clear duration, so every use must set it, as create does.
		AnimationEffect e = Pools.obtain(AnimationEffect.class);
		e.setAnimation(animation);
		e.setDuration(d);
		e.setX(x);
		e.setY(y);
		e.setRotation(rotation);
		GameStage.get().addEffect(e, 1);
	}

	private Animation animation; // our animation to render
	private float time; // elapsed animation time
	private float duration;

	@Override
	public void act(float delta) {
		super.act(delta);
		time += delta;
		// The test is strictly greater, so the frame at time == duration is still drawn. Removal
		// comes before freeing so a pooled instance is never still attached.
		if (time > duration) {
			remove();
			Pools.free(this);
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		TextureRegion keyFrame = animation.getKeyFrame(time);
		GraphicsUtils.drawCentered(batch, keyFrame, getX(), getY(), getRotation());
	}

	@Override
	public void reset() {
		time = 0;
		animation = null;
	}

	public void setAnimation(Animation a) {
		animation = a;
	}

	public void setDuration(float d) {
		duration = d;
	}
}
