/*
 * Helpers that draw a TextureRegion at an Actor's position, passing the actor's origin, scale and
 * rotation into SpriteBatch.draw. Most overloads add their own offset, size, scale or rotation on
 * top of the actor's. The drawCentered variants place an image's center on a point instead.
 * pushColor and popColor save and restore the batch tint through one static stack, and the
 * deprecated helpers darken with a fill or a grey tint.
 */
package com.telsadex.fruit.graphics;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.FloatArray;

public class GraphicsUtils {

	/**
	 * Each entry is one packed color from toFloatBits, and one stack serves every batch, so each
	 * popColor must match an earlier pushColor.
	 */
	private static final FloatArray colorStack = new FloatArray();

	public static void draw(SpriteBatch batch, Actor actor, TextureRegion image) {
		draw(batch, actor, image, 0, 0);
	}

	public static void draw(SpriteBatch batch, Actor actor, TextureRegion image, float dx, float dy) {
		// Math.abs makes sure the region's size is used as a non-negative width and height.
		int width = Math.abs(image.getRegionWidth());
		int height = Math.abs(image.getRegionHeight());
		draw(batch, actor, image, dx, dy, width, height);
	}
	
	public static void draw(SpriteBatch batch, Actor actor,
			TextureRegion image, float dx, float dy, float width, float height) {
		float scaleX = actor.getScaleX();
		float scaleY = actor.getScaleY();
		float rotation = actor.getRotation();
		// An unscaled, unrotated actor takes the plain draw. Otherwise the origin is measured from
		// the image's corner, so subtracting dx and dy keeps the pivot on the actor's own origin:
		// origin 16 with dx 4 gives 12 from the image, which is still 16 from the actor.
		if (scaleX == 1 && scaleY == 1 && rotation == 0)
			batch.draw(image, dx + actor.getX(), dy + actor.getY(), width, height);
		else
			batch.draw(image, dx + actor.getX(), dy + actor.getY(),
					actor.getOriginX() - dx, actor.getOriginY() - dy,
					width, height, scaleX, scaleY, rotation);
	}

	public static void draw(SpriteBatch batch, Actor actor,
			TextureRegion image, float dx, float dy, float width, float height, float rotation) {
		// The extra rotation adds to the actor's rotation, and the scale stays the actor's.
		batch.draw(image, dx + actor.getX(), dy + actor.getY(), actor.getOriginX() - dx, actor.getOriginY() - dy,
				width, height, actor.getScaleX(), actor.getScaleY(), rotation + actor.getRotation());
	}

	public static void draw(SpriteBatch batch, Actor actor,
			TextureRegion image, float dx, float dy, float width, float height,
			float scale, float rotation) {
		draw(batch,
				actor,
				image,
				dx,
				dy,
				width, height,
				scale,
				scale,
				rotation);
	}
	
	public static void draw(SpriteBatch batch, Actor actor,
			TextureRegion image, float dx, float dy, float width, float height,
			float scaleX, float scaleY, float rotation) {
		// The scales multiply, so actor scale 2 with scaleX 0.5 draws at 1.
		batch.draw(image, dx + actor.getX(), dy + actor.getY(),
				actor.getOriginX() - dx, actor.getOriginY() - dy, width, height,
				actor.getScaleX() * scaleX, actor.getScaleY() * scaleY,
				rotation + actor.getRotation());
	}
	
	public static void drawCentered(SpriteBatch batch, TextureRegion image, float dx, float dy) {
		drawCentered(batch, image, dx, dy, 0);
	}
	
	public static void drawCentered(SpriteBatch batch, TextureRegion image, float dx, float dy,
			float rotation) {
		int width = Math.abs(image.getRegionWidth());
		int height = Math.abs(image.getRegionHeight());
		drawCentered(batch, image, dx, dy, width, height, rotation);
	}
	
	public static void drawCentered(SpriteBatch batch, TextureRegion image, float dx, float dy,
			float rotation, float width, float height, float sx, float sy) {
		// Here rotation comes before width and height. The pivot is the image center, so a 64x32
		// image at (100,100) gets its corner at (68,84).
		batch.draw(image, dx - width / 2, dy - height / 2, width / 2, height / 2, width, height, sx, sy, rotation);
	}
	
	public static void drawCentered(SpriteBatch batch, TextureRegion image,
			float x, float y, float width, float height, float rotation) {
		// The seven-argument call in the overload above lands here.
		if (rotation == 0)
			batch.draw(image, x - width / 2, y - height / 2, width, height);
		else
			batch.draw(image, x - width / 2, y - height / 2, width / 2, height / 2,
					width, height, 1, 1, rotation);
	}

	public static void popColor(SpriteBatch batch) {
		batch.setColor(GraphicsUtils.colorStack.pop());
	}

	public static void pushColor(SpriteBatch batch) {
		GraphicsUtils.colorStack.add(batch.getColor().toFloatBits());
	}

	@Deprecated
	public static void mask(ShapeRenderer shapes, float mask) {
		// Blending is turned on only for this fill and is left off afterwards.
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		shapes.begin(ShapeType.Filled);
		shapes.setColor(0, 0, 0, mask);
		shapes.rect(0, 0, 480, 800);
		shapes.end();
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	@Deprecated
	public static void setMask(SpriteBatch batch, float mask) {
		// A mask of 0 keeps white, 1 gives black and 0.25 gives 0.75 grey, and the alpha is kept.
		float g = 1 - mask;
		batch.setColor(g, g, g, batch.getColor().a);
	}

	@Deprecated
	public static void unsetMask(SpriteBatch batch) {
		setMask(batch, 0);
	}
}
