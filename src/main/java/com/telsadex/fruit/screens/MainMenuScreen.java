/*
 * Builds the main menu as a scene2d stage holding a background, a pulsing tap-to-play button, a
 * settings bar carrying a help button, a shop dialog and a rate button. The screen registers
 * itself as the stage's listener: handle() sends click events to handleClick, which picks an
 * action by button id, and sends input events to handleInput, which handles back. After the stage
 * is drawn, render uses the shared sprite batch to draw a Spine logo and a bubble animation. The
 * logo plays "Main menu1" once, then switches to looping "mainmenu 2".
 */
package com.telsadex.fruit.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.telsadex.fruit.Doodle;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.SpineUtils;
import com.telsadex.fruit.rules.Life;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.scenes.Buttons;
import com.telsadex.fruit.scenes.ClickEvent;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.JewelsStage;
import com.telsadex.fruit.scenes.game.ShopDialog;
import com.telsadex.fruit.scenes.ui.Settings;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.scenes.ui.SimpleImage;
import com.telsadex.fruit.utils.InputUtils;
import com.telsadex.fruit.utils.NetworkUtils;

public class MainMenuScreen implements Screen, EventListener {

    /**
     * Button ids compared in handleClick; ID_PLAY opens the arcade screen.
     */
    private static final int ID_ARCADE = 2;
    private static final int ID_TIME = 1;
    private static final int ID_HELP = 17;
    private static final int ID_SETTINGS = 18;
    private static final int ID_MORE_GAMES = 19;
    private static final int ID_RATE = 20;
    private static final int ID_PLAY = 100;

    private ShopDialog shop;    
    private SimpleButton btn_help;
    private SimpleImage title;
    private Animation bubbleAnim;
    /**
     * Seconds accumulated while rendering; these drive the bubble animation.
     */
    private float time; 

    private Skeleton logo;
    /**
     * Animation state for the logo skeleton; it is advanced and applied to the skeleton on every
     * frame.
     */
    private AnimationState state;
    
    JewelsStage stage = new JewelsStage();

    public MainMenuScreen() {
        SkeletonJson json = new SkeletonJson(Assets.getLogo());
        SkeletonData logoData = json.readSkeletonData(Gdx.files.internal("spine/logo/skeleton.json"));
        
        if (logo == null){
            logo = new Skeleton(logoData);
            logo.setX(210);
            logo.setY(520);
        }
        
        AnimationStateData stateData = new AnimationStateData(logoData);
        // Zero mix times make each switch between these animations an instant cut, with no blend.
        stateData.setMix("loading", "Main menu1", 0f);
        stateData.setMix("Main menu1", "mainmenu 2", 0f);
        state =  new AnimationState(stateData);
        // Track 0 plays once, with no loop, so render can detect when it is complete.
        state.setAnimation(0, "Main menu1",false);
        
        // Listening on the stage makes handle() receive events that reach the stage root.
        stage.addListener(this);
        Group group = new Group();
        stage.addActor(group);

        
        SimpleImage image = new SimpleImage(Assets.fruitUI(), "bgMain");
        image.setBounds(0, 0, 480, 800);
        group.addActor(image);

        
        SimpleButton playButton = new SimpleButton(ID_PLAY) {
            private float alpha;
            private float time;
            // pulses the button's alpha between 0.4 and 1.0 once per second
            void updateAlpha() {
                time += Gdx.graphics.getDeltaTime();
                if (time >= 1.0f) {
                    // Wraps time so it always stays in [0, 1).
                    time %= 1.0f;
                }
                // Worked values: time 0.25 gives 0.25*1.2+0.4 = 0.7, time 0.5 gives 1.0, and time
                // 0.75 gives (1-0.75)*1.2+0.4 = 0.7.
                if (time <= 0.5f) {
                    alpha = (0.0f + time) * 1.2f + 0.4f;
                } else {
                    alpha = (1.0f - time) * 1.2f + 0.4f;
                }
            }

            @Override
            public void draw(SpriteBatch batch, float parentAlpha) {
                // The alpha is written into the actor's own color before each draw, so the pulse
                // follows frame time rather than actions.
                updateAlpha();
                Color colorTmp = getColor();
                colorTmp.a = alpha;
                setColor(colorTmp);
                super.draw(batch, parentAlpha);
            };
        };
        playButton.setTexture(Assets.fruitUI(), "tap_to_play");
        playButton.setSize(272, 77);
        // Centred horizontally on the 480-wide layout: (480 - 272) / 2 = 104.
        playButton.setPosition((480 - playButton.getWidth())/ 2 , 300);
        playButton.setTouchableEdge(40);
        group.addActor(playButton);

        Settings settings = new Settings();
        settings.setPosition(0, 0);
        group.addActor(settings);

        btn_help = Buttons.fruitHelp(0, 87, 85);
        // The help button lives inside the settings bar, and its click reaches
        // onCustomButtonClicked, which opens the help screen.
        settings.setCustomButton(btn_help);
        settings.setListener(new Settings.Listener() {
            @Override
            public void onCustomButtonClicked() {
                Jewels.game.showHelpScreen();
            }
        });

        // The shop dialog is added to the group now and opened later by the ID_MORE_GAMES click.
        shop = new ShopDialog(null);
        group.addActor(shop);
        
        SimpleButton rate = Buttons.rate(ID_RATE);
        rate.setPosition(325, -20);
        group.addActor(rate);

    }

    /**
     * Acts only on SimpleButton targets. For any such button, even one with an id not listed, it
     * plays the click sound, stops the event and returns true.
     */
    private boolean handleClick(ClickEvent clickEvent) {
        boolean result = false;
        if (clickEvent.getTarget() instanceof SimpleButton) {
            Audios.playSound(Audios.Button);
            SimpleButton button = (SimpleButton) clickEvent.getTarget();
            switch (button.id) {
            case ID_MORE_GAMES:
                Life.add();
                shop.show();
                break;
            case ID_RATE:
                getHotGameUrl();
                break;
            case ID_HELP:
                Jewels.game.showHelpScreen();
                break;
            case ID_TIME:
                // The game screen is set to its bare game stage before switching, so its show()
                // hands input to the game stage; the Time round starts after the switch.
                Jewels.game.getGameScreen().showGameStage();
                Jewels.game.showGameScreen();
                GameStage.get().start(Rules.Mode.Time, false);
                break;
            case ID_PLAY:
                Jewels.game.showArcadeScreen();
                break;
            default:
            }
            // Stops further propagation, so no other listener handles the same click.
            clickEvent.stop();
            result = true;
        }
        return result;
    }
    
    private void getHotGameUrl() {
        // The request completes asynchronously, and the callback reads the first result object as
        // the text.
        NetworkUtils.get(new NetworkUtils.Callback() {
            @Override
            public void onCompleted(Object... objs) {
                String hotGameUrl = (String) objs[0];
                onHotGameUrlRetrieved(hotGameUrl);
            }
        }, "http://cdn.games.example/fruit/FruiticiousHotGame.txt");
    }
    
    private void onHotGameUrlRetrieved(String hotGameUrl) {
        // Only non-empty text is passed on; the app object is cast to Doodle to show it.
        if (!hotGameUrl.equals("")) {
            Doodle doodle = (Doodle) Gdx.app;
            doodle.showHotGame(hotGameUrl);
        }
    }

    private boolean handleInput(InputEvent inputEvent) {
        boolean result = false;
        // Only the back key is consumed; any other input returns false.
        if (InputUtils.isBackKey(inputEvent)) {
            Jewels.game.back();
            result = true;
        }

        return result;
    }

    @Override
    public void dispose() {
        stage.dispose();
    }

    @Override
    public boolean handle(Event event) {
        // Events that are neither clicks nor input events are left unhandled.
        boolean result = false;
        if (event instanceof ClickEvent) {
            result = handleClick((ClickEvent) event);
        } else if (event instanceof InputEvent) {
            result = handleInput((InputEvent) event);
        }
        return result;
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
        time += delta;
        stage.act(delta);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
        // The bubble animation is fetched on the first frame and fetched again whenever
        // SpineUtils.bubbleSkeleton is null.
        if(bubbleAnim == null || SpineUtils.bubbleSkeleton == null){
            System.out.println("Bubble is recreated !");
            bubbleAnim = SpineUtils.getBubble();
        }
        final SpriteBatch batch = Jewels.game.spriteBatch;
        // This batch begins after stage.draw has finished, so the logo and bubble are drawn over
        // the menu.
        batch.begin();
        // The state is advanced, its pose applied, and world transforms computed, in that order,
        // before drawing; drawing earlier would show a stale pose.
        state.update(delta);
        state.apply(logo);
        logo.updateWorldTransform();
        SkeletonRenderer renderer = new SkeletonRenderer();
        renderer.draw(batch, logo);
        
        // Once "Main menu1" finishes, track 0 switches to looping "mainmenu 2", and the zero mix
        // makes this a hard cut.
        if(state.getCurrent(0).isComplete()) {
            state.setAnimation(0, "mainmenu 2", true);
        }
        // Drawn with its position set to x 240, y 0.
        SpineUtils.render(batch, bubbleAnim, time, SpineUtils.bubbleSkeleton, 240, 0, true);
        batch.end();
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
        // Picks music track 0 or 1 at random each time the menu shows.
        Audios.playMusic(MathUtils.random(0, 1));
        if(!Jewels.state.adFree) {
        }
    }

}
