/*
 * Runs a game round as a stack of scene2d stages: the game stage is always at the bottom, and at
 * most one overlay is shown above it (pause, guide, lose, pre-lose, win, store or arcade confirm).
 * showStage rebuilds that list, and the top stage gets input. render acts and draws the list in
 * order, so the overlay is drawn over the game. The confirm overlay is a local variant whose play
 * button starts an arcade round here and whose back action leaves the screen via exit().
 */
package com.telsadex.fruit.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.GuideStage;
import com.telsadex.fruit.scenes.LoseStage;
import com.telsadex.fruit.scenes.PauseStage;
import com.telsadex.fruit.scenes.PreLoseStage;
import com.telsadex.fruit.scenes.StoreStage;
import com.telsadex.fruit.scenes.WinStage;
import com.telsadex.fruit.scenes.arcade.ArcadeConfirmStage;
import com.telsadex.fruit.states.ArcadeState;

public class GameScreen implements Screen {
    /**
     * Room for the game stage plus one overlay.
     */
    private static final int MAX_STAGES = 2;

    /**
     * Index 0 is always gameStage; the last element is the stage that owns input.
     */
    private Array<Stage> visibleStages = new Array<Stage>(MAX_STAGES);

    GameStage gameStage = new GameStage(this);
    GuideStage guideStage = new GuideStage(this);
    LoseStage loseStage = new LoseStage(this);
    PauseStage pauseStage = new PauseStage(this);
    StoreStage storeStage = new StoreStage(this);
    WinStage winStage = new WinStage(this);
    PreLoseStage preLoseStage = new PreLoseStage(this);
    /**
     * Play and back are overridden so the confirm overlay acts on this screen's game stage and
     * exit path.
     */
    ArcadeConfirmStage confirmStage = new ArcadeConfirmStage(null) {
        @Override
        protected void onPlayClicked() {
            // Clicks only start a round while ArcadeState.level is at most 100; for higher levels,
            // nothing happens. The selected items are stored before the start, and resetItem runs
            // after it.
            if (ArcadeState.level <= 100) {
                ArcadeState.setItems(itemSelected);
                GameScreen.this.getGameStage().start(Rules.Mode.Arcade, true);
                resetItem();
            }
        };

        @Override
        protected void back() {
            GameScreen.this.exit();
        }
    };

    /**
     * Clears the list and re-adds the game stage first. Passing gameStage itself therefore removes
     * any overlay: showPauseStage gives [game, pause], and a later showGameStage gives [game].
     */
    private void showStage(Stage stage) {
        visibleStages.clear();
        visibleStages.add(gameStage);
        if (stage != gameStage) {
            visibleStages.add(stage);
        }
        Gdx.input.setInputProcessor(stage);
        updateAds();
    }

    private void updateAds() {
    }

    public GameScreen() {
        // Seeds the list so peek() in show() and getCurrentStage() never run on an empty array.
        visibleStages.add(gameStage);
    }

    @Override
    public void dispose() {
        gameStage.dispose();
        pauseStage.dispose();
        loseStage.dispose();
        winStage.dispose();
        guideStage.dispose();
        preLoseStage.dispose();
        confirmStage.dispose();
        storeStage.dispose();
    }

    public void exit() {
        // Leaves the screen first, then updates the shared state, and only then clears the mode.
        Jewels.game.back();
        Jewels.state.update();
        Jewels.state.setMode(null);
    }

    public Stage getCurrentStage() {
        // Returns the overlay if one is shown, otherwise the game stage.
        return visibleStages.peek();
    }

    public GameStage getGameStage() {
        return gameStage;
    }

    public GuideStage getGuideStage() {
        return guideStage;
    }

    @Override
    public void hide() {
        Gdx.input.setInputProcessor(null);
    }

    @Override
    public void pause() {
        // The pause overlay appears automatically only when no overlay is already up and the round
        // is timed: either time mode, or arcade mode with a Time limit.
        if (getCurrentStage() == gameStage) {
            if (Jewels.state.isTimeMode() || (Jewels.state.isArcadeMode() && ArcadeState.type.limit == Rules.LimitType.Time)) {
                showPauseStage();
            }
        }
    }

    @Override
    public void render(float delta) {
        // All stages act before the clear, then all are drawn in list order, so the overlay ends
        // up on top.
        for (Stage stage : visibleStages) {
            stage.act(delta);
        }
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        for (Stage stage : visibleStages) {
            stage.draw();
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
        // Restores input to the top stage, so an overlay open when the screen was hidden keeps
        // input.
        Gdx.input.setInputProcessor(visibleStages.peek());
        updateAds();
    }

    public void showGameStage() {
        showStage(gameStage);
    }

    public void showGuideStage() {
        showStage(guideStage);
    }

    public void showLoseStage() {
        // onShow runs after showStage, so the stage is already listed and holds input when it
        // prepares itself.
        showStage(loseStage);
        loseStage.onShow();
    }

    public void showPauseStage() {
        showStage(pauseStage);
        pauseStage.onShow();
    }

    public void showStoreStage() {
        showStage(storeStage);
    }

    public void showWinStage() {
        showStage(winStage);
        winStage.onShow();
    }

    public void showConfirmStage() {
        showStage(confirmStage);
    }

    public ArcadeConfirmStage getConfirmStage() {
        return confirmStage;
    }

    public void showPreLoseStage() {
        // A repeat call while pre-lose is already on top returns early, so onShow is not run
        // twice.
        if (getCurrentStage() == preLoseStage) {
            return;
        }
        showStage(preLoseStage);
        preLoseStage.onShow();
    }
}
