/*
 * Pooled scene2d actor that shows one gem-object image which grows, spins and fades over 0.8
 * seconds. create takes an instance from the pool, and init picks the atlas region and queues the
 * animation before the effect goes on the stage. draw tints the batch with the actor's colour and
 * alpha, then puts back the batch colour it saved as a packed float, so later draws are not
 * tinted.
 */
package com.telsadex.fruit.scenes.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.actions.FreeAction;

public class ObjectEffect extends Actor implements Pool.Poolable {

	private TextureRegion region;

	public static void create(int objType, float x, float y) {
		ObjectEffect effect = Pools.obtain(ObjectEffect.class);
		effect.init(objType, x, y);
		GameStage.get().addEffect(effect, 4);
	}
	private void init(int objType, float x, float y) {
		TextureAtlas atlas = Assets.fruitGem();
		// Gem.TYPE_OBJECT1 uses "object1"; every other type uses "object2".
		String regionName = (objType == Gem.TYPE_OBJECT1) ? "object1" : "object2";
		region = atlas.findRegion(regionName);
		setPosition(x, y);
		setSize(60, 60);
		setOrigin(30, 30);
		// A pooled instance still has the alpha 0, scale 20 and rotation from its last run, so
		// alpha, scale and rotation are set back before the animation is queued.
		getColor().a = 1f;
		setScale(1);
		setRotation(0);

		float duration = 0.8f;
		// The three motions end together at 0.8 s: scale goes from 1 to 20, the turn is 144
		// degrees, and the fade waits 0.4 s then lasts 0.4 s. FreeAction.free() is the last step
		// of the sequence, so it runs only after all three finish.
		addAction(Actions.sequence(Actions.parallel(Actions.delay(0.4f, Actions.fadeOut(0.4f)),
				Actions.scaleTo(20, 20, duration, Interpolation.sineIn),
						Actions.rotateBy(360 * 0.4f, duration, Interpolation.sine)),FreeAction.free()));
	}

	@Override
	public void reset() {
		region = null;
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		float ct = batch.getColor().toFloatBits();
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, parentAlpha * color.a);
		batch.draw(region, getX(), getY(),
				getOriginX(),getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		batch.setColor(ct);
	}
}
