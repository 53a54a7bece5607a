/*
 * Draws a full-screen 480x800 filled rectangle in the actor's color, as a dimming layer over the
 * scene. Drawing has to pause the SpriteBatch, switch on GL blending and fill the rectangle with
 * the shared ShapeRenderer, then restart the batch; begin and end must always be called as a pair
 * around mask. The drawn alpha is color alpha × parent alpha × opacity, so the fade helpers, which
 * animate the color alpha between 0 and 1, scale the mask up to the opacity set in the
 * constructor.
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;

public class Mask extends Actor {
	private float opacity;
	
	public Mask() {
		this(Assets.maskOpacity);
	}
	
	public Mask(float opacity) {
		this.setOpacity(opacity);
		this.setColor(Color.BLACK);
	}

	@Override
	@Deprecated
	public void addAction(Action action) {
		super.addAction(action);
	}

	/**
	 * The SpriteBatch is ended before shape drawing and started again in end, because the stage
	 * expects an active batch after draw returns.
	 */
	protected void begin(SpriteBatch batch, float parentAlpha) {
		batch.end();
		Gdx.gl.glEnable(GL10.GL_BLEND);
		Gdx.gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		Jewels.game.shapeRenderer.setProjectionMatrix(Jewels.game.camera.combined);
	    Jewels.game.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
	    final Color color = this.getColor();
	    // With opacity 0.6, color alpha 1 and parentAlpha 1, the rectangle is drawn at 0.6 alpha.
	    Jewels.game.shapeRenderer.setColor(color.r, color.g, color.b, color.a*parentAlpha*opacity);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		this.begin(batch, parentAlpha);
		this.mask(0, 0, 480, 800);
		this.end(batch);
	}

	protected void end(SpriteBatch batch) {
		Jewels.game.shapeRenderer.end();
		Gdx.gl.glDisable(GL10.GL_BLEND);
		batch.begin();
	}

	/**
	 * Shorthand for a half-second fadeOut.
	 */
	public void fadOut() {
		this.fadeOut(0.5f);
	}
	
	public void fadeIn() {
		this.fadeIn(0.5f);
	}
	
	public void fadeIn(float duration) {
		// Running actions are cleared first so an earlier fade does not fight the new one; the
		// alpha is set to 0 so the fade always starts from fully clear.
		clearActions();
		this.setVisible(true);
		this.getColor().a = 0;
		this.addAction(Actions.fadeIn(duration));
	}
	
	public void delayFadeIn(float delayTime, float durTime){
		clearActions();
		this.setVisible(true);
		this.getColor().a = 0;
		this.addAction(Actions.sequence(Actions.delay(delayTime), Actions.fadeIn(durTime)));
	}
	
	public void fadeOut(float duration) {
		clearActions();
		// The actor is hidden once the fade ends, so a faded mask stops drawing altogether.
		this.addAction(Actions.sequence(Actions.fadeOut(duration),Actions.visible(false)));
	}

	public float getOpacity() {
		return opacity;
	}

	protected void mask(float x, float y, float width, float height) {
		Jewels.game.shapeRenderer.rect(x, y, width, height);
	}
	
	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}
}
