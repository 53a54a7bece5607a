/*
 * Shows one settings stage full-screen: it holds input only while the screen is shown, and it is
 * updated and then drawn every frame.
 */
package com.telsadex.fruit.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.telsadex.fruit.scenes.SettingsStage;

public class SettingsScreen implements Screen {
    
    SettingsStage stage = new SettingsStage();

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public void hide() {
        // Clearing the processor stops the hidden stage from taking input meant for the next
        // screen.
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        // Acting before the clear lets actions move actors before the frame is drawn.
        stage.act(delta);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void show() {
        Gdx.input.setInputProcessor(stage);
    }
}
