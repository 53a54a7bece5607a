/*
 * Plays a Spine animation that tracks a gem, as a pooled actor on effect layer 0. create fills an
 * instance with the animation, skeleton, gem, offsets and duration. Each act moves the actor to
 * the gem's position plus the offset and advances the clock; once the duration has passed, it
 * removes the actor and returns it to the pool. Drawing hands the clock and skeleton to
 * SpineUtils.render at the actor's position.
 */
package com.telsadex.fruit.scenes.effects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Skeleton;
import com.telsadex.fruit.assets.SpineUtils;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.scenes.GameStage;

public class GemCreation extends Actor implements Pool.Poolable {
	
	protected Animation anim;// our animation to render
	protected Skeleton ske;
	protected float time; // elapsed animation time
	protected float duration;
	private Gem gem;
	private float offsetY;
	private float offsetX;
	
	public static void create(Animation animation, Gem g, Skeleton ske, float duration, float x, float y,float offX, float offY) {
		GemCreation e = Pools.obtain(GemCreation.class);
		e.setOffsetX(offX);
		e.setOffsetY(offY);
		// These coordinates hold only until the first act, which snaps the actor to the gem plus
		// the offset.
		e.setX(x);
		e.setY(y);
		e.setAnim(animation);
		e.setSke(ske);
		e.setGem(g);
		e.setDuration(duration);
		
		GameStage.get().addEffect(e,0);
	}

	public static void create(Animation animation, Gem g, Skeleton ske, float duration, float x, float y) {
		// The short form places the effect on the gem with no offset.
		GemCreation.create(animation, g, ske, duration, x, y, 0,0);
	}
	@Override
	public void act(float delta) {
		super.act(delta);
		time += delta;
		
		// Following the gem each frame keeps the effect on it while the gem moves.
		setPosition(getGem().getX() + getOffsetX(), getGem().getY() + getOffsetY());
		
		// The test is strictly greater; removal comes before freeing so the pooled instance is
		// detached from the stage.
		if (time > getDuration()) {
			remove();
			Pools.free(this);
		}
	}

	@Override
	public void reset() {
		// The gem and offsets are not cleared here; create sets all of them again before each use.
		ske=null;
		anim = null;
		time = 0;
		
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		SpineUtils.render(batch, getAnim(), time, getSke(), getX(), getY(), false);
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public Animation getAnim() {
		return anim;
	}

	public void setAnim(Animation anim) {
		this.anim = anim;
	}

	public Skeleton getSke() {
		return ske;
	}

	public void setSke(Skeleton ske) {
		this.ske = ske;
	}

	public Gem getGem() {
		return gem;
	}

	public void setGem(Gem gem) {
		this.gem = gem;
	}

	public float getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}

	public float getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}
}
