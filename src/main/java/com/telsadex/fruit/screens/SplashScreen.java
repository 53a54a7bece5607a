/*
 * Fades a splash image in and out over a fixed timeline, then creates the loading screen,
 * registers it with the game and switches to it. All timing comes from passTime, which render
 * accumulates.
 */
package com.telsadex.fruit.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.graphics.GraphicsUtils;

public class SplashScreen extends InputAdapter implements Screen {

    /**
     * Seconds to fade in; a 1 s hold then follows before the fade-out.
     */
    private float fadeInTime = 1.5f;
    private float fadeOutTime = 0.5f;
    private float passTime;
    private Texture bg;

    public SplashScreen() {
        bg = Assets.newTexture("9fury.jpg");
    }

    @Override
    public void dispose() {
        bg.dispose();
    }

    @Override
    public void hide() {
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        passTime += delta;

        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        final SpriteBatch batch = Jewels.game.spriteBatch;
        batch.setProjectionMatrix(Jewels.game.camera.combined);

        // The batch color is saved here and restored at the end, so the alpha changes made here do
        // not leak into other screens.
        GraphicsUtils.pushColor(batch);
        batch.begin();
        Color color = batch.getColor();
        // Alpha rises as passTime/1.5 during the fade-in, stays untouched from 1.5 s to 2.5 s,
        // then falls; for example, at 2.75 s it is 1 - 0.25/0.5 = 0.5, and it is clamped at 0.
        if (passTime < fadeInTime) {
            color.a = passTime / fadeInTime;
        } else if (passTime >= fadeInTime + 1.0f) {
            color.a = 1.0f - (passTime - (fadeInTime + 1.0f)) / fadeOutTime;
            if (color.a <= 0.0f) {
                color.a = 0.0f;
            }
        }

        batch.setColor(color);
        batch.draw(bg, 0f, 0f, 480f, 800f);

        // At 3.0 s (1.5 + 0.5 + 1.0) a new loading screen is built, registered and made current;
        // end and popColor still run afterwards for this frame.
        if (passTime >= fadeInTime + fadeOutTime + 1.0f) {
            LoadingScreen loadingScreen = new LoadingScreen();
            Jewels.game.setLoadingScreen(loadingScreen);
            Jewels.game.setScreen(loadingScreen);
        }

        batch.end();
        GraphicsUtils.popColor(batch);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
    }

}
