/*
 * Builds the in-game pause overlay: a dimming mask, a panel of resume, restart and home buttons
 * with sound and music toggles, and several confirmation dialogs stacked above it as actors of one
 * stage. The stage is its own event listener, so every click and key event reaches handle. handle
 * routes clicks by button id to resume the game stage, open a restart or leave confirmation, or
 * flip the shared sound and music flags in Jewels.state. Each dialog listener hides the panel when
 * its dialog shows. About 0.6 seconds after a choice, the listener either acts (restart, exit,
 * purchase, next dialog) or makes the panel visible again.
 */
package com.telsadex.fruit.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.telsadex.fruit.Doodle;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.rules.Life;
import com.telsadex.fruit.scenes.game.InstantLifeDialog;
import com.telsadex.fruit.scenes.game.ShopDialog;
import com.telsadex.fruit.scenes.ui.AbstractButton;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.scenes.ui.SimpleImage;
import com.telsadex.fruit.screens.GameScreen;
import com.telsadex.fruit.utils.InputUtils;

public class PauseStage extends JewelsStage implements EventListener, Dialog.Listener {

    /**
     * Product id passed to requestPurchase when the instant-life dialog listener receives the
     * BUY_FULL_LIFE code.
     */
    public static final String FULL_LIFE_SKU = "com.telsadex.fruit.life.full";
    /**
     * Button code matched in the instant-life dialog listener's select switch to start the
     * full-life purchase.
     */
    private static final int BUY_FULL_LIFE = 500;

    /**
     * Ids carried by the panel buttons and matched in handleClick; the help, settings and
     * leaderboard ids have no button built in this stage.
     */
    public static final int ID_RESUME = 4096;
    public static final int ID_RESTART = 4097;
    public static final int ID_HOME = 4098;

    public static final int ID_HELP = 4112;
    public static final int ID_SETTINGS = 4113;
    public static final int ID_LEADERBOARD = 4114;

    /**
     * Owning screen, used to reach the game stage for resume and restart, and to exit when the
     * player leaves.
     */
    public final GameScreen screen;
    private Mask mask;


    private SimpleImage bg;
    private SimpleButton resume;
    private SimpleButton restart;
    private SimpleButton home;
    private SettingsToggle sound;
    private SettingsToggle music;

    /**
     * Holds the panel actors so they can be hidden, shown and scaled as one unit around origin
     * (240, 400), while the mask and dialogs keep their own state.
     */
    private Group pauseGroup;
    private Dialog dialog;
    private Dialog lifeDialog;
    private Dialog noMoreLifeDialog;
    private Dialog menuLifeDialog;
    private InstantLifeDialog instantLifeDialog;


    public PauseStage(GameScreen screen) {
        this.screen = screen;
        // Registering the stage itself as listener sends every event, including clicks and the
        // back key, into handle.
        addListener(this);

        // Added first so it is drawn beneath the panel and every dialog.
        mask = new Mask(0.6f);
        addActor(mask);

        bg = new SimpleImage(Assets.fruitUI(), "bgPause");
        bg.setPosition(15, 210);

        resume = Buttons.fruitPauseResume(ID_RESUME);
        resume.setPosition(120, 400);

        restart = Buttons.fruitPauseRestart(ID_RESTART);
        restart.setPosition(130, 345);

        home = Buttons.fruitPauseHome(ID_HOME);
        home.setPosition(150, 270);

        sound = new SettingsToggle("btn_sound");
        sound.setPosition(30, 100);
        music = new SettingsToggle("btn_music");
        music.setPosition(302, 100);

        pauseGroup = new Group();
        pauseGroup.addActor(bg);
        pauseGroup.addActor(resume);
        pauseGroup.addActor(restart);
        pauseGroup.addActor(home);
        pauseGroup.addActor(sound);
        pauseGroup.addActor(music);
        pauseGroup.setOrigin(240, 400);
        addActor(pauseGroup);

        // Restart confirmation shown when the current score is above zero; this stage is its
        // listener, so its show and choices reach show and select below.
        dialog = new Dialog();
        dialog.setOrigin(240, 400);
        addActor(dialog);
        dialog.setMask(Assets.maskOpacity2);

        dialog.addContent(FontActor.create("Restart ?", 22, 115, 90));
        dialog.addContent(FontActor.create("Your current progress", 14, 51+0, 50-6));
        dialog.addContent(FontActor.create("will be lost !", 14, 120, 22-6));
        dialog.addYesButton("");
        dialog.addNoButton("");
        dialog.setListener(this);

        // Asks whether to spend a life on restart; shown directly when the score is zero and a
        // life is playable, or after the restart confirmation is accepted.
        lifeDialog = new Dialog();
        lifeDialog.setOrigin(240, 400);
        addActor(lifeDialog);
        lifeDialog.setMask(Assets.maskOpacity2);

        lifeDialog.addContent(FontActor.create("Restarting", 22, 95, 90));
        lifeDialog.addContent(FontActor.create("cost 1 life, continue ?", 15, 48, 23));
        lifeDialog.addYesButton("");
        lifeDialog.addNoButton("");
        lifeDialog.setListener(new Dialog.Listener() {

            @Override
            public void show() {
                // Hides only the panel while the dialog is up; the mask stays.
                setVisible(false);
            }

            @Override
            public void select(final int btn) {
                // Choice 0 queues the restart, and every choice queues the panel's return; both
                // actions wait the same 0.6 s on this dialog.
                if (btn == 0) {
                    lifeDialog.addAction(sequence(delay(0.6f), new Action() {
                        public boolean act(float delta) {
                            PauseStage.this.restart();
                            return true;
                        }
                    }));
                }
                lifeDialog.addAction(sequence(delay(0.6f), new Action() {
                    public boolean act(float delta) {
                        setVisible(true);
                        return true;
                    }
                }));
            }

            @Override
            public void hide() {

            }

            @Override
            public void cancel() {

            }
        });

        // Shown instead of lifeDialog when Life.playable() is false; auto-arrange is off so the
        // three buttons keep the positions set below.
        noMoreLifeDialog = new Dialog();
        noMoreLifeDialog.setOrigin(240, 400);
        noMoreLifeDialog.setAutoArrange(false);
        addActor(noMoreLifeDialog);
        noMoreLifeDialog.setMask(Assets.maskOpacity2);

        // Text lines step down 40 units from baseY: 50, 10, -30 and -70.
        float baseY = 50;
        noMoreLifeDialog.addContent(FontActor.create("No more lives!", 18, 80, baseY + 0));
        noMoreLifeDialog.addContent(FontActor.create("Buy full pack", 20, 80, baseY-40));
        noMoreLifeDialog.addContent(FontActor.create("Or Share", 20, 120, baseY-80));
        noMoreLifeDialog.addContent(FontActor.create("For more lives", 18, 80, baseY-120));
        noMoreLifeDialog.addBuyMore("").setPosition(330, 100);
        noMoreLifeDialog.addCancelLive("").setPosition(20, 100);
        noMoreLifeDialog.addShare("").setPosition(172, 80);
        noMoreLifeDialog.setListener(new Dialog.Listener() {

            @Override
            public void show() {
                setVisible(false);
            }

            @Override
            public void select(final int btn) {
                // Choice 0 opens the instant-life dialog after the delay and leaves the panel
                // hidden; choices 1 and 2 bring the panel back after 0.6 s.
                if (btn == 0) {
                    noMoreLifeDialog.addAction(sequence(delay(0.6f), new Action() {
                        public boolean act(float delta) {
                            instantLifeDialog.setOrigin(240, 400);
                            instantLifeDialog.show();
                            return true;
                        }
                    }));
                }
                // The cast to Doodle runs only on Android; on other platforms this choice only
                // restores the panel.
                if (btn == 2) {

                    // Log in to Facebook to share
                    if (Gdx.app.getType() == Application.ApplicationType.Android) {
                        ((Doodle) Gdx.app).loginFacebook();
                    }

                    noMoreLifeDialog.addAction(sequence(delay(0.6f), new Action() {
                        public boolean act(float delta) {
                            setVisible(true);
                            return true;
                        }
                    }));
                }
                if (btn == 1) {
                    noMoreLifeDialog.addAction(sequence(delay(0.6f), new Action() {
                        public boolean act(float delta) {
                            setVisible(true);
                            return true;
                        }
                    }));
                }
            }

            @Override
            public void hide() {

            }

            @Override
            public void cancel() {

            }
        });

        // Confirms leaving through the home button; accepting exits the screen and deducts a life.
        menuLifeDialog = new Dialog();
        menuLifeDialog.setOrigin(240, 400);
        addActor(menuLifeDialog);
        menuLifeDialog.setMask(Assets.maskOpacity2);

        menuLifeDialog.addContent(FontActor.create("Leave game", 18, 115, 80));
        menuLifeDialog.addContent(FontActor.create("cost 1 life ?", 18, 100, 18));
        menuLifeDialog.addYesButton("");
        menuLifeDialog.addNoButton("");
        menuLifeDialog.setListener(new Dialog.Listener() {

            @Override
            public void show() {
                setVisible(false);
            }

            @Override
            public void select(final int btn) {
                if (btn == 0) {
                    menuLifeDialog.addAction(sequence(delay(0.6f), new Action() {
                        public boolean act(float delta) {
                            // Exit and Life.lose both run inside the delayed action, so declining
                            // deducts nothing and only restores the panel.
                            PauseStage.this.screen.exit();
                            Life.lose();
                            return true;
                        }
                    }));
                }
                menuLifeDialog.addAction(sequence(delay(0.6f), new Action() {
                    public boolean act(float delta) {
                        setVisible(true);
                        return true;
                    }
                }));
            }

            @Override
            public void hide() {

            }

            @Override
            public void cancel() {

            }
        });

        instantLifeDialog = new InstantLifeDialog(null);
        instantLifeDialog.setOrigin(240, 400);
        addActor(instantLifeDialog);
        instantLifeDialog.setMask(Assets.maskOpacity2);

        instantLifeDialog = new InstantLifeDialog(null);
        addActor(instantLifeDialog);
        instantLifeDialog.setMask(Assets.maskOpacity2);
        // Any choice restores the panel after 0.6 s; only the BUY_FULL_LIFE code also starts a
        // purchase, and only on Android, where the application is cast to ShopDialog.IPurchase.
        instantLifeDialog.setListener(new Dialog.Listener() {
            @Override
            public void show() {

            }

            @Override
            public void select(int btn) {
                switch (btn) {
                    case BUY_FULL_LIFE:
                        if (Gdx.app.getType() == Application.ApplicationType.Android) {
                            ShopDialog.IPurchase purchase = (ShopDialog.IPurchase)Gdx.app;
                            purchase.requestPurchase(FULL_LIFE_SKU);
                        }
                        break;
                    default:
                        break;
                }

                instantLifeDialog.addAction(sequence(delay(0.6f), new Action() {
                    public boolean act(float delta) {
                        setVisible(true);
                        return true;
                    }
                }));
            }

            @Override
            public void hide() {

            }

            @Override
            public void cancel() {

            }
        });
    }

    /**
     * Affects only pauseGroup; the mask and dialogs keep their own visibility, so dialog listeners
     * call this to hide the panel behind them.
     */
    public void setVisible(boolean visible) {
        pauseGroup.setVisible(visible);
    }

    /**
     * Button clicks play the click sound and branch on id. A SimpleButton with an unmatched id
     * falls through to the toggle checks. A click on any other target returns false, so the event
     * is not consumed.
     */
    private boolean handleClick(ClickEvent click) {
        if (click.getTarget() instanceof SimpleButton) {
            SimpleButton button = (SimpleButton) click.getTarget();
            final int id = button.id;

            Audios.playSound(Audios.Button);

            switch (id) {
                case ID_RESUME: {
                    // Shrinks the panel to half size with swingIn while a parallel 0.6 s delay
                    // resumes the game stage as the shrink ends.
                    pauseGroup.addAction(parallel(scaleTo(0.5f, 0.5f, 0.6f, Interpolation.swingIn),
                            sequence(delay(0.6f), new Action() {
                                public boolean act(float delta) {
                                    screen.getGameStage().resume();
                                    return true;
                                }
                            })));
                    return true;
                }
                case ID_RESTART: {
                    // A score above zero asks for confirmation first; at zero the life check
                    // chooses between the no-lives dialog and the life-cost dialog. Example: score
                    // 0 with no playable life opens noMoreLifeDialog directly.
                    if (Jewels.state.getScore() > 0) {
                        dialog.show();
                    } else if (!Life.playable()) {
                        noMoreLifeDialog.show();
                    } else {
                        lifeDialog.show();
                    }
                    return true;
                }
                case ID_HOME: {
                    menuLifeDialog.show();
                    return true;
                }
                case ID_HELP: {
                    Jewels.game.showHelpScreen();
                    return true;
                }
                case ID_SETTINGS: {
                    return true;
                }
                case ID_LEADERBOARD: {
                    return true;
                }
            }
        }
        // Toggle clicks flip the shared flag, and the toggle image follows on the next draw; music
        // also calls Audios.updateMusicState to apply the new flag.
        Actor target = click.getTarget();
        if (target == sound) {
            Jewels.state.sound = !Jewels.state.sound;
            Audios.playSound(Audios.Button);
            return true;
        } else if (target == music) {
            Jewels.state.music = !Jewels.state.music;
            Audios.playSound(Audios.Button);
            Audios.updateMusicState();
            return true;
        }
        return false;
    }

    /**
     * The back key resumes at once, without the shrink animation the resume button plays.
     */
    private boolean handleInput(InputEvent input) {
        if (InputUtils.isBackKey(input)) {
            Audios.playSound(Audios.Button);
            screen.getGameStage().resume();
            return true;
        }
        return false;
    }

    @Override
    public void draw() {
        super.draw();
        // The flags are copied after drawing, so a change made elsewhere shows on the following
        // frame.
        sound.setSelected(Jewels.state.sound);
        music.setSelected(Jewels.state.music);
    }

    /**
     * Records a loss in the game state before the game stage restarts.
     */
    private void restart() {
        Jewels.state.lose();
        screen.getGameStage().restart();
    }

    @Override
    public boolean handle(Event event) {
        if (event instanceof ClickEvent) {
            return handleClick((ClickEvent) event);
        }
        if (event instanceof InputEvent) {
            return handleInput((InputEvent) event);
        }
        return false;
    }

    /**
     * Runs when the restart confirmation opens: sets the mask to the dialogs' opacity and hides
     * the panel.
     */
    @Override
    public void show() {
        mask.setOpacity(Assets.maskOpacity2);
        setVisible(false);
    }

    /**
     * Accepting the restart confirmation leads to another dialog after 0.6 s: the no-lives dialog
     * if no life is playable, otherwise the life-cost dialog. Declining restores the panel after
     * the same delay.
     */
    @Override
    public void select(int btn) {
        if (btn == 0) {
            if (!Life.playable()) {
                dialog.addAction(sequence(delay(0.6f), new Action() {
                    public boolean act(float delta) {
                        noMoreLifeDialog.show();
                        return true;
                    }
                }));
            } else {
                lifeDialog.addAction(sequence(delay(0.6f), new Action() {
                    public boolean act(float delta) {
                        lifeDialog.show();
                        return true;
                    }
                }));
            }
        } else {
            addAction(sequence(delay(0.6f), new Action() {
                public boolean act(float delta) {
                    setVisible(true);
                    return true;
                }
            }));
        }
    }

    @Override
    public void hide() {

    }

    @Override
    public void cancel() {

    }

    /**
     * Only Arcade mode plays the pop-in. Other modes show the panel at full size.
     */
    public void onShow() {
        // The scale is reset first because the resume animation leaves the panel at half size.
        pauseGroup.setScale(1);
        switch (Jewels.state.getMode()) {
            case Arcade: {
                pauseGroup.setScale(0.5f);
                pauseGroup.addAction(scaleTo(1, 1, 0.6f, Interpolation.swingOut));
                break;
            }
        }
    }

    /**
     * Two-image toggle built from the atlas regions "<region>_on" and "<region>_off"; its state is
     * set each frame by PauseStage.draw, not by clicks on the toggle itself.
     */
    private static class SettingsToggle extends AbstractButton {

        private TextureRegion on;
        private TextureRegion off;
        private boolean selected;

        public SettingsToggle(String region) {
            TextureAtlas atlas = Assets.fruitUI();
            on = atlas.findRegion(region + "_on");
            off = atlas.findRegion(region + "_off");
            setSize(127, 114);
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            float x = getX();
            float y = getY();
            // Saves the batch tint as packed bits so it can be restored after drawing with this
            // actor's color multiplied by the parent alpha.
            float color = batch.getColor().toFloatBits();
            Color c = getColor();
            batch.setColor(c.r, c.g, c.b, c.a * parentAlpha);
            if (isSelected()) {
                batch.draw(on, x+4, y);
            } else {
                batch.draw(off, x+4, y);
            }
            batch.setColor(color);
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
