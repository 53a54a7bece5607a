/*
 * Shows an offer of five extra moves over the game screen in Arcade mode. The stage listens to its
 * own events. The yes button requests the extra-moves purchase on Android, the no button shrinks
 * the offer and returns to the game stage, and the back key records a loss and exits. On Android
 * it also registers as an observer of the application, so update receives purchased product ids;
 * the extra-moves id closes the offer and re-enables game input.
 */
package com.telsadex.fruit.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.Observer;
import com.telsadex.fruit.Subject;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.scenes.game.ShopDialog;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.scenes.ui.SimpleImage;
import com.telsadex.fruit.screens.GameScreen;
import com.telsadex.fruit.states.ArcadeState;
import com.telsadex.fruit.utils.InputUtils;

public class PreLoseStage extends JewelsStage implements EventListener, Observer {

    /**
     * Product id sent by onYes and compared in update to recognise the completed purchase.
     */
    public static final String EXTRA_MOVES_SKU = "com.telsadex.fruit.moves.extra";

    public static final int ID_NO = 50251;
    public static final int ID_YES = 50123;

    public static boolean done;
    public static final int ID_TEST = 50252;

    public final GameScreen screen;
    private Mask mask;

    private SimpleImage bg;
    private SimpleButton yes;
    private SimpleButton no;

    private Group preLoseGroup;


    public PreLoseStage(GameScreen screen) {
        this.screen = screen;

        mask = new Mask(0.6f);
        addActor(mask);

        addListener(this);

        bg = new SimpleImage(Assets.fruitUI(), "bgDialog");
        bg.setPosition(35, 210);

        yes = Buttons.fruitShopBuy(ID_YES);
        yes.setPosition(320, 100);

        no = Buttons.fruitConfirmClose(ID_NO);
        no.setPosition(30, 100);

        preLoseGroup = new Group();
        preLoseGroup.addActor(bg);
        preLoseGroup.addActor(yes);
        preLoseGroup.addActor(no);

        preLoseGroup.addActor(FontActor.create("Almost there", 22, 110, 400));
        preLoseGroup.addActor(FontActor.create("Get 5 moves with $0.99", 15, 90, 350));

        preLoseGroup.setOrigin(240, 400);
        // Starts hidden; only onShow in Arcade mode makes it visible, after a 0.5 s delay.
        preLoseGroup.setVisible(false);
        addActor(preLoseGroup);

        // Registration happens only on Android, and onYes requests nothing on other platforms.
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            Subject subject = (Subject)Gdx.app;
            subject.registerObserver(this);
        }
    }

    public void onShow() {
        switch (Jewels.state.getMode()) {
            case Arcade: {
                // Visibility and the half scale are set in the same delayed action, so the group
                // never appears at full size before the swingOut grow to 1.
                preLoseGroup.addAction(sequence(delay(0.5f), new Action() {
                    public boolean act(float v) {
                        preLoseGroup.setVisible(true);
                        preLoseGroup.setScale(0.5f);
                        return true;
                    }
                }, scaleTo(1, 1, 0.6f, Interpolation.swingOut)));
                break;
            }
        }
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

    private boolean handleClick(ClickEvent click) {
        if (click.getTarget() instanceof SimpleButton) {
            SimpleButton button = (SimpleButton)click.getTarget();
            final int id = button.id;
            switch (id) {
                case ID_YES: {
                    onYes();
                    return true;
                }
                case ID_NO: {
                    onNo();
                    return true;
                }
            }
        }
        return false;
    }

    private void onNo() {
        // The scale is reset to 1 so the shrink always starts from full size. Once the shrink
        // ends, the flag is cleared and the game stage is shown, then the group is hidden for the
        // next onShow.
        preLoseGroup.setScale(1);
        preLoseGroup.addAction(sequence(scaleTo(0.5f, 0.5f, 0.6f, Interpolation.swingIn),
                new Action() {
                    public boolean act(float delta) {
                        GameStage.shouldShowPreLose = false;
                        screen.showGameStage();
                        return true;
                    }
                }, new Action() {
                    public boolean act(float delta) {
                        PreLoseStage.this.reset();
                        return true;
                    }
                }));
    }

    private void reset() {
        preLoseGroup.setVisible(false);
    }

    private void onYes() {
        if (Gdx.app.getType() == Application.ApplicationType.Android) {
            ShopDialog.IPurchase purchase = (ShopDialog.IPurchase)Gdx.app;
            purchase.requestPurchase(EXTRA_MOVES_SKU);
        }
    }

    /**
     * Back returns to the game stage and then exits the screen, without showing the offer again.
     * The level is lost, so it costs a life as "no" does.
     */
    private boolean handleInput(InputEvent input) {
        if (InputUtils.isBackKey(input)) {
            Audios.playSound(Audios.Button);
            Jewels.state.lose();
            screen.showGameStage();
            screen.exit();

            return true;
        }
        return false;
    }

    @Override
    public void update(String sku) {
        // Other product ids are ignored. The flag reset and input re-enable below run at once,
        // while the switch to the game stage waits for the 0.6 s shrink.
        if (sku.equals(EXTRA_MOVES_SKU)) {
            preLoseGroup.setScale(1);
            preLoseGroup.addAction(sequence(scaleTo(0.5f, 0.5f, 0.6f, Interpolation.swingIn),
                    new Action() {
                        public boolean act(float delta) {
                            screen.showGameStage();
                            return true;
                        }
                    }, new Action() {
                        public boolean act(float delta) {
                            PreLoseStage.this.reset();
                            return true;
                        }
                    }));

            ArcadeState.end = false;
            GameStage.get().enableInput(GameStage.get().buyMoreMoveToken);
        }
    }
}
