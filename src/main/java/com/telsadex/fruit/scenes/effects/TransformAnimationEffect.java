/*
 * Pooled actor that plays a libGDX frame Animation at a given position and rotation for duration
 * seconds, then calls transformable.transform with its gem. create fills the fields and adds it to
 * the stage. act checks the elapsed time each frame, and draw picks the key frame for that time
 * and passes it with the rotation to GraphicsUtils.drawCentered.
 */
package com.telsadex.fruit.scenes.effects;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.game.Transformable;

public class TransformAnimationEffect extends Actor  implements Pool.Poolable {

	private Animation animation;
	private float time;
	private float duration;
	private Transformable transformable;
	private Gem gem;

	public static void create(Animation animation, float duration, float x, float y, float rotation, Transformable transformable, Gem gem) {
		TransformAnimationEffect effect = Pools.obtain(TransformAnimationEffect.class);
		effect.setAnimation(animation);
		effect.setDuration(duration);
		effect.setX(x);
		effect.setY(y);
		effect.setRotation(rotation);
		effect.setTransformable(transformable);
		effect.setGem(gem);
		GameStage.get().addEffect(effect, 1);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Unlike SpineTransform, time advances by the plain frame delta, so duration is in real
		// seconds.
		time += delta;
		if (time > duration) {
			remove();
			// This runs after remove and before Pools.free. The gem is passed on once, on the
			// frame where time first passes duration.
			transformable.transform(gem);
			Pools.free(this);
		}
	}

	@Override
	public void reset() {
		time = 0;
		animation = null;
	}

	public void setAnimation(Animation animation) {
		this.animation = animation;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		GraphicsUtils.drawCentered(batch, animation.getKeyFrame(time), getX(), getY(), getRotation());
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public void setTransformable(Transformable transformable) {
		this.transformable = transformable;
	}

	public void setGem(Gem gem) {
		this.gem = gem;
	}
}
