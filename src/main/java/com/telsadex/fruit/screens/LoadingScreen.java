/*
 * Steps asset loading by calling Assets.update once per frame, while drawing a background and a
 * looping three-frame animation. On the first showing it stays up until assets are done and, on
 * Android, until at least 5 seconds have passed; later showings leave as soon as loading ends. It
 * records how long loading took and also handles the back key.
 */
package com.telsadex.fruit.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Backgrounds;
import com.telsadex.fruit.utils.InputUtils;
import com.telsadex.fruit.utils.LogUtils;

public class LoadingScreen extends InputAdapter implements Screen {

    /**
     * Seconds from show until Assets.update first reported done; 0 means loading has not finished
     * yet.
     */
    private float loadingTime;
    /**
     * Seconds elapsed since show.
     */
    private float passTime;

    /**
     * True until the screen is first hidden.
     */
    private boolean first;
    private Texture text;
    private Animation anim;
    private Texture bg;

    public LoadingScreen() {
        first = true;

        text = Assets.newTexture("loading_text.png");
        TextureRegion[] frames = new TextureRegion[3];
        int[] widths = { 198, 213, 224 };
        for (int i = 0; i < frames.length; i++) {
            // Each frame is a region taken from the texture's top-left corner, 72 px tall, with
            // widths 198, 213 and 224.
            frames[i] = new TextureRegion(text, widths[i], 72);
        }
        // 0.75 s per frame, so one loop of all three frames takes 2.25 s.
        anim = new Animation(0.75f, frames);
        anim.setPlayMode(Animation.LOOP);

        bg = Assets.newTexture("bg/bgLoading.jpg");
    }

    @Override
    public void dispose() {
        text.dispose();
        bg.dispose();
    }

    public float getLoadingTime() {
        // While loading is still running this returns the elapsed time so far; after that, the
        // recorded total.
        return loadingTime == 0.0f ? passTime : loadingTime;
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
        // After the first hide, later showings skip the minimum wait and no longer take the back
        // key.
        if (first) {
            first = false;
        }
    }

    @Override
    public boolean keyUp(int keycode) {
        boolean result = false;

        if (InputUtils.isBackKey(keycode)) {
            // Back is consumed only on the first showing; otherwise false passes it on.
            if (first) {
                Jewels.game.back();
                result = true;
            }
        }

        return result;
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
        batch.begin();
        batch.draw(bg, 0f, 0f, 480f, 800f);
        batch.draw(anim.getKeyFrame(passTime), 128, 250);
        batch.end();

        if (Assets.update()) {
            if (loadingTime == 0.0f) {
                // Recorded only once per show, at the first frame where loading reports done.
                loadingTime = passTime;
                LogUtils.log(this, "loading time: %.3fs", loadingTime);
            }

            // Example: on Android's first showing, with assets done at 2 s, the screen stays until
            // passTime reaches 5 s; on other platforms, or on later showings, it leaves at 2 s.
            if (!first || passTime >= 5f || Gdx.app.getType() != Application.ApplicationType.Android) {
                Jewels.game.hideLoadingScreen();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        // Timers are reset on every show so the minimum wait and the measurement start fresh.
        passTime = 0f;
        loadingTime = 0.0f;
        Gdx.input.setInputProcessor(this);
        Backgrounds.initMask(0.7f);
    }

}
