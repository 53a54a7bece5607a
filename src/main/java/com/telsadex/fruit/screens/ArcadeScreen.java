/*
 * Shows the arcade map and, on request, a level-confirm overlay on top of it. The currentStage
 * field records which of the two stages gets input, and it is either the map or the confirm stage.
 * render always updates and draws the map, then updates and draws the overlay when it is current.
 * back() first closes the overlay and only leaves the screen when the map is already current.
 */
package com.telsadex.fruit.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.scenes.arcade.ArcadeConfirmStage;
import com.telsadex.fruit.scenes.arcade.ArcadeMapStage;

public class ArcadeScreen implements Screen {

    ArcadeMapStage mapStage = new ArcadeMapStage(this);
    ArcadeConfirmStage confirmStage = new ArcadeConfirmStage(this); 
    private Stage currentStage;

    /**
     * With the map on top, the map is told via onBack and the game steps back; with the overlay on
     * top, it is dropped and input goes back to the map without calling onBack.
     */
    public void back() {
        if (currentStage == mapStage) {
            mapStage.onBack();
            Jewels.game.back();
        } else {
            currentStage = mapStage;
            Gdx.input.setInputProcessor(mapStage);
        }
    }

    public ArcadeScreen() {
        // Starting on the map means the first show() routes input to the map.
        currentStage = mapStage;
    }
    
    @Override
    public void dispose() {
        mapStage.dispose();
        confirmStage.dispose();
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
    }

    @Override
    public void render(float delta) {
        mapStage.act();
        // The map was already updated above, so acting it again here when it is current would
        // advance it twice in one frame.
        if (currentStage != mapStage) {
            currentStage.act(delta);
        }
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        // The map is drawn first so the confirm overlay lands on top of it.
        mapStage.draw();
        if (currentStage != mapStage) {
            currentStage.draw();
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
        // Hands input back to whichever stage was current when the screen was hidden, so an open
        // overlay stays active across screen changes.
        Gdx.input.setInputProcessor(currentStage);
        Audios.playMusic(MathUtils.random(0, 1));
    }

    public void showLevelStage(int pack) {
        
    }
    public void showConfirmStage(int level) {
        // The level is set before the swap so the overlay shows the chosen level when it takes
        // input.
        confirmStage.setLevel(level);
        currentStage = confirmStage;
        Gdx.input.setInputProcessor(currentStage);
    }
}
