/*
 * Flings a texture region as a spinning piece of debris under gravity, as a pooled actor on effect
 * layer 0. The create overloads set the position, region and velocity, which is either random or
 * given; one of them also adds a 0.3 s fade. act moves and turns the piece each frame. Once it
 * leaves the sides or bottom of the 480-wide area, act removes it, restores full alpha and returns
 * it to the pool.
 */
package com.telsadex.fruit.scenes.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.physics.Physics;
import com.telsadex.fruit.scenes.GameStage;

public class FragmentEffect extends Actor implements Pool.Poolable {
	/**
	 * create fragment effect with random vx,vy,vw
	 */
	public static void create(TextureRegion region, float x, float y) {
		// Random ranges: horizontal -320 to 320, vertical -240 to 640, mostly upward, and spin
		// -900 to 900 degrees per second.
		create(region, x, y, MathUtils.random(-320, 320),
				MathUtils.random(-240, 640), MathUtils.random(-900, 900));
	}
	public static void create(TextureRegion region, float x, float y,
			boolean fadeout) {
		FragmentEffect e = Pools.obtain(FragmentEffect.class);
		e.setX(x);
		e.setY(y);
		e.setVelocity(MathUtils.random(-320, 320), MathUtils.random(-240, 640),
				MathUtils.random(-900, 900));
		e.setRegion(region);
		// This fade drives alpha to 0; act restores it before pooling.
		e.addAction(Actions.fadeOut(0.3f));
		GameStage.get().addEffect(e, 0);
	}

	public static void create(TextureRegion region, float x, float y, float vx,
			float vy, float vw) {
		FragmentEffect e = Pools.obtain(FragmentEffect.class);
		e.setX(x);
		e.setY(y);
		e.setVelocity(vx, vy, vw);
		e.setRegion(region);
		GameStage.get().addEffect(e, 0);
	}

	private TextureRegion region;
	private float vy;
	private float vx;
	private float vw;
	/**
	 * Diagonal of the region, used as the off-screen margin: a 30 by 40 region gives 50.
	 */
	private float radius;

	@Override
	public void act(float delta) {
		super.act(delta);
		// The horizontal step uses a constant vx. The vertical step and the new vy both come from
		// Physics with -1920 as the vertical acceleration, so pieces arc and then fall.
		translate(Physics.s(vx, delta), Physics.s(vy, -1920, delta));
		vy = Physics.v(vy, -1920, delta);
		rotate(vw * delta);
		// There is no top check, so a piece thrown upward stays until it falls back out through
		// the bottom or a side.
		if (getX() < -radius || getX() > 480 + radius || getY() < -radius) {
			remove();
			Color color = getColor();
			// reset does not touch color, so alpha is set back to 1 here; otherwise a reused piece
			// could be drawn faded.
			color.a = 1;
			setColor(color);
			Pools.free(this);
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		
		GraphicsUtils.pushColor(batch);
		Color color = getColor();
		batch.setColor(color);
		
		GraphicsUtils.drawCentered(batch, region, getX(), getY(), getRotation());
		GraphicsUtils.popColor(batch);
	}

	@Override
	public void reset() {
		region = null;
	}

	public void setRegion(TextureRegion r) {
		region = r;
		int w = r.getRegionWidth(), h = r.getRegionHeight();
		// Recomputed in setRegion so the margin always matches the current region.
		radius = (float) Math.sqrt(w * w + h * h);
	}

	public void setVelocity(float x, float y, float w) {
		vx = x;
		vy = y;
		vw = w;
	}
}
