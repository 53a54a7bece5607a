/*
 * Pre-level confirmation popup for arcade mode: one group holds a mask, the level number, the
 * mission, six booster buttons and the play, shop and close buttons. setLevel must be called each
 * time the popup opens. It resets the guides, records the level and scales the group in. The
 * player may pick up to three owned boosters; their ids collect in itemSelected and go to
 * ArcadeState when Play starts the game. On a first play of level 1, a two-step guide asks for a
 * booster and then for Play. handle routes clicks to handleClick and the back key to handleInput.
 */
package com.telsadex.fruit.scenes.arcade;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.FontsMission;
import com.telsadex.fruit.assets.NumbersNapKin;
import com.telsadex.fruit.assets.NumbersWin;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.scenes.AdvancedMask;
import com.telsadex.fruit.scenes.Buttons;
import com.telsadex.fruit.scenes.ClickEvent;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.JewelsStage;
import com.telsadex.fruit.scenes.Mask;
import com.telsadex.fruit.scenes.game.ShopDialog;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.scenes.ui.SimpleImage;
import com.telsadex.fruit.screens.ArcadeScreen;
import com.telsadex.fruit.states.ArcadeState;
import com.telsadex.fruit.utils.InputUtils;

import java.util.ArrayList;

public class ArcadeConfirmStage extends JewelsStage implements EventListener {

    /**
     * Each row is one tip and each string is one line of it; Tips.setText picks the row, with 0
     * for the booster-choice guide and 1 for the play guide.
     */
    private static final String[][] text = {
            {
                    "Choose your booster",
            },
            {
                    "Let us play !"
            }
    };


    /**
     * Booster ids double as SimpleButton ids, so handleClick can switch on them; they must stay
     * distinct from PLAY, SHOP and CLOSE (1 to 3).
     */
    public static final int SHUFFLE_BUTTON = 10;
    public static final int HV_BUTTON = 40;
    public static final int TL_BUTTON = 50;
    public static final int HYPER_BUTTON = 60;
    public static final int MORE_MOVES_BUTTON = 70;
    public static final int SLASHER_BUTTON = 80;

    private static final int PLAY = 1;
    private static final int SHOP = 2;
    private static final int CLOSE = 3;

    /**
     * The Level actor draws ArcadeState.level rather than this field; setLevel keeps both in step.
     */
    int level;
    ArcadeScreen screen;
    /**
     * Ordered booster ids chosen for the next game, kept to at most three by doBooster; resetItem
     * replaces the list with a new one instead of clearing it.
     */
    protected ArrayList<Integer> itemSelected = new ArrayList<Integer>();

    /**
     * Each mask receives a one-rectangle array as its visible area.
     */
    private Rectangle[] rect1 = {new Rectangle(0, 0, 0, 0)};
    private Rectangle[] rect2 = {new Rectangle(0, 0, 0, 0)};
    /**
     * isGuide1 is true while the guide waits for a booster pick, and isGuide2 while it waits for
     * Play; when both are false, clicks take the normal path.
     */
    private boolean isGuide1 = false;
    private boolean isGuide2 = false;

    private SimpleButton btn_play;
    private SimpleButton btn_close;
    private SimpleButton btn_shop;
    private Level        levelActor;

    private AdvancedMask tipMask1;
    private AdvancedMask tipMask2;
    private Tips         tip1;
    private Tips         tip2;

    private ShopDialog  shopDialog;

    public Group confirm;

    public ArcadeConfirmStage(ArcadeScreen screen) {
        super();
        this.screen = screen;
        addListener(this);

        Mask mask = new Mask(0.6f);

        SimpleImage bg = new SimpleImage(Assets.fruitUI(), "bgConfirm");
        bg.setPosition(26, 250f);

        btn_play = Buttons.fruitConfirmPlay(PLAY);
        btn_play.setPosition(170, 60f);

        btn_close = Buttons.fruitConfirmClose(CLOSE);
        btn_close.setPosition(15f, 100f);

        btn_shop = Buttons.fruitConfirmShop(SHOP);
        btn_shop.setPosition(320f, 90f);

        levelActor = new Level();
        levelActor.setPosition(295, 620f);

        MissionActor mission = new MissionActor();
        mission.setPosition(90f, 540f);

        tipMask1 = new AdvancedMask(0.7f);
        tipMask1.setVisibleRects(rect1);
        tipMask1.setVisible(false);

        // Each anonymous Booster overrides getCount with its own stock from Jewels.state.
        // doBooster relies on getCount, while draw looks the count up again by id.
        Booster shuffle = new Booster(SHUFFLE_BUTTON) {
            @Override
            public int getCount() {
                return Jewels.state.shuffleCount;
            }
        };
        shuffle.setBounds(80f, 350f, 145f, 135f);

        Booster more_move = new Booster(MORE_MOVES_BUTTON) {
            @Override
            public int getCount() {
                return Jewels.state.moreMovesCount;
            }
        };
        more_move.setBounds(190f, 335f, 145f, 135f);

        Booster slasher = new Booster(SLASHER_BUTTON) {
            @Override
            public int getCount() {
                return Jewels.state.slasherCount;
            }
        };
        slasher.setBounds(300f, 355f, 145f, 135f);

        Booster tl = new Booster(TL_BUTTON) {
            @Override
            public int getCount() {
                return Jewels.state.tlCount;
            }
        };
        tl.setBounds(80f, 235f, 145f, 135f);

        Booster hyper = new Booster(HYPER_BUTTON) {
            @Override
            public int getCount() {
                return Jewels.state.hyperCount;
            }
        };
        hyper.setBounds(190f, 220f, 145f, 135f);

        Booster hv = new Booster(HV_BUTTON) {
            @Override
            public int getCount() {
                return Jewels.state.hvCount;
            }
        };
        hv.setBounds(300f, 240f, 145f, 135f);

        tipMask2 = new AdvancedMask(0.7f);
        tipMask2.setVisibleRects(rect2);
        tipMask2.setVisible(false);

        tip1 = new Tips();
        tip1.setPosition(100f, 450f);
        tip1.setText(0);
        tip1.setVisible(false);

        tip2 = new Tips();
        // The tip starts fully transparent, because doGuide2 fades it in from alpha 0.
        tip2.getColor().a = 0;
        tip2.setPosition(100f, 300f);
        tip2.setText(1);
        tip2.setVisible(false);

        shopDialog = new ShopDialog(null);

        // Child order sets both draw order and hit priority. The boosters sit above tipMask1, so
        // they stay bright and clickable during the first guide step. tipMask2 covers the
        // boosters, the tips come next, and shopDialog is on top so it covers everything when
        // shown.
        confirm = new Group();
        confirm.addActor(mask);
        confirm.addActor(bg);
        confirm.addActor(btn_play);
        confirm.addActor(btn_close);
        confirm.addActor(btn_shop);
        confirm.addActor(levelActor);
        confirm.addActor(mission);
        confirm.addActor(tipMask1);
        confirm.addActor(shuffle);
        confirm.addActor(more_move);
        confirm.addActor(slasher);
        confirm.addActor(tl);
        confirm.addActor(hyper);
        confirm.addActor(hv);
        confirm.addActor(tipMask2);
        confirm.addActor(tip1);
        confirm.addActor(tip2);
        confirm.addActor(shopDialog);

        // Scaling then happens about (240, 400), so the group grows and shrinks around that point
        // rather than its lower-left corner.
        confirm.setOrigin(240, 400);

        addActor(confirm);
    }

    /**
     * Clears any guide still running, starts the first guide only for level 1 when
     * Jewels.state.isTheFirstTime is set, and animates the group from half size to full size over
     * 0.6 seconds with a swing-out curve.
     */
    public void setLevel(int level) {
        this.level = level;
        resetState();

        if (level == 1 && Jewels.state.isTheFirstTime) {
            isGuide1 = true;
            doGuide1();
        } else {
            isGuide1 = false;
        }
        isGuide2 = false;

        levelActor.setLevel(level);

        // The scale is set to 0.5 before the action is added, so every opening starts from half
        // size, even after the close animation has left it there.
        confirm.setScale(0.5f);

        confirm.addAction(Actions.sequence(Actions.scaleTo(1f, 1f, 0.6f, Interpolation.swingOut)));
        // This also feeds the Level actor, which reads ArcadeState.level when drawing.
        ArcadeState.setLevel(this.level);
    }

    /**
     * Cancels pending fades on both tips and masks before hiding them, so a delayed fade-in from
     * an earlier opening cannot show them again.
     */
    private void resetState() {
        isGuide1 = false;
        isGuide2 = false;

        tip1.clearActions();
        tip1.setVisible(false);

        tip2.clearActions();
        tip2.setVisible(false);

        tipMask1.clearActions();
        tipMask1.setVisible(false);

        tipMask2.clearActions();
        tipMask2.setVisible(false);

        // doGuide2 moves btn_play to the front; index 2 puts it back just after the mask (0) and
        // the background (1), its slot from the constructor, so tipMask2 covers it again.
        btn_play.setZIndex(2);
    }

    /**
     * First guide step: after 0.5 seconds, tipMask1 and tip1 both fade in over 0.3 seconds, so
     * they appear together.
     */
    public void doGuide1() {
        tipMask1.delayFadeIn(0.5f, 0.3f);

        tip1.clearActions();
        tip1.setVisible(true);
        // Alpha is zeroed before the fade, so the fade starts from invisible and not from the
        // tip's last alpha.
        tip1.getColor().a = 0;
        tip1.addAction(Actions.sequence(Actions.delay(0.5f), Actions.fadeIn(0.3f)));
    }

    /**
     * Second guide step: the first mask and tip fade out while tipMask2 and tip2 fade in after one
     * second. Play is raised above tipMask2 so it stays visible and clickable.
     */
    public void doGuide2() {
        tipMask1.fadeOut(0.3f);
        btn_play.toFront();

        tipMask2.delayFadeIn(1f, 0.3f);

        tip1.clearActions();
        tip1.addAction(Actions.fadeOut(0.3f));

        tip2.clearActions();
        tip2.getColor().a = 0;
        // visible(true) runs first inside the sequence, so the tip is shown at alpha 0 and then
        // fades in after the same one-second delay as tipMask2.
        tip2.addAction(Actions.sequence(Actions.visible(true), Actions.delay(1f), Actions.fadeIn(0.3f)));
    }

    /**
     * Draws the current arcade level number with NumbersWin, left-aligned at the actor's position.
     */
    private static class Level extends Actor {
        private int level;

        public void setLevel(int level) {
            this.level = level;
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            NumbersWin.draw(batch, String.valueOf(ArcadeState.level), getX(), getY(), 45f, NumbersWin.Align.Left);
        }
    }

    /**
     * A booster button that draws itself. It shows an icon, a pulsing glow when selected, and
     * either a buy badge when stock is zero or a slot with the stock count.
     */
    private static class Booster extends SimpleButton {

        /**
         * Flipped by toggle, and set back to false directly by resetItem.
         */
        private boolean isSelected;

        private float warningAlpha;
        private float warningTime;

        private TextureRegion shuffleTexture = Assets.fruitUI().findRegion("inventory_shuffle");
        private TextureRegion shuffleTextureOn = Assets.fruitUI().findRegion("inventory_shuffle_pressed");

        private TextureRegion hvTexture = Assets.fruitUI().findRegion("inventory_hv");
        private TextureRegion hvTextureOn = Assets.fruitUI().findRegion("inventory_hv_pressed");

        private TextureRegion tlTexture = Assets.fruitUI().findRegion("inventory_tl");
        private TextureRegion tlTextureOn = Assets.fruitUI().findRegion("inventory_tl_pressed");

        private TextureRegion hyperTexture = Assets.fruitUI().findRegion("inventory_hyper");
        private TextureRegion hyperTextureOn = Assets.fruitUI().findRegion("inventory_hyper_pressed");

        private TextureRegion moreMovesTexture = Assets.fruitUI().findRegion("inventory_more_move");
        private TextureRegion moreMovesTextureOn = Assets.fruitUI().findRegion("inventory_more_move_pressed");

        private TextureRegion slasherTexture = Assets.fruitUI().findRegion("inventory_slash");
        private TextureRegion slasherTextureOn = Assets.fruitUI().findRegion("inventory_slash_pressed");

        private TextureRegion glow = Assets.fruitUI().findRegion("glow");
        private TextureRegion buyMore = Assets.fruitUI().findRegion("btn_buy");
        private TextureRegion slot = Assets.fruitUI().findRegion("slot");

        public Booster(int id) {
            super(id);
        }

        public int getCount() {
            return 0;
        }

        public void toggle() {
            isSelected = !isSelected;
        }


        /**
         * Both icon states are drawn 20 units left of and below the actor position at the actor's
         * size. The badge always sits 50 units right of the actor and 20 units below it.
         */
        public void setToDraw(SpriteBatch batch, int count, TextureRegion textureRegionOff, TextureRegion textureRegionOn, boolean selected) {
            updateWarningAlpha();

            if (!selected) {
                batch.draw(textureRegionOff, getX() - 20, getY() - 20, getWidth(), getHeight());
            } else {

                batch.draw(textureRegionOn, getX() - 20, getY() - 20, getWidth(), getHeight());

                // The batch colour is saved and restored around the glow, so the glow's alpha does
                // not carry over to later draws.
                GraphicsUtils.pushColor(batch);
                Color color = batch.getColor();
                color.a = warningAlpha;
                batch.setColor(color);
                batch.draw(glow, getX() - 3f, getY() - 2f, glow.getRegionWidth(), glow.getRegionHeight());

                GraphicsUtils.popColor(batch);

            }
            if(count == 0) {
                batch.draw(buyMore, getX() + 50f, getY() - 20f, buyMore.getRegionWidth(), buyMore.getRegionHeight());
            } else {
                batch.draw(slot, getX() + 50f, getY() - 20f, slot.getRegionWidth(), slot.getRegionHeight());
                NumbersNapKin.draw(batch, String.valueOf(count), getX() + 75f, getY() - 2f, 17f);
            }
        }

        /**
         * Drives a triangle wave with a period of one second: alpha is 0.4 at t = 0, rises to 1.0
         * at t = 0.5 and falls back to 0.4 at t = 1. For example, t = 0.25 gives 0.4 + 0.3 = 0.7,
         * and t = 0.75 gives 0.4 + 0.25 * 1.2 = 0.7. It advances on every draw, even while
         * unselected.
         */
        private void updateWarningAlpha() {
            warningTime += Gdx.graphics.getDeltaTime();
            // The modulo keeps the time inside one period; for example, 1.03 becomes 0.03, so
            // alpha stays between 0.4 and 1.0.
            if (warningTime >= 1) warningTime %= 1;

            if (warningTime <= 0.5f) {
                warningAlpha = 0.4f + warningTime * 1.2f;
            } else {
                warningAlpha = 0.4f + (1f - warningTime) * 1.2f;
            }
        }

        /**
         * Picks the stock count and the off and on textures by id. An id outside the six booster
         * ids leaves both textures null and the count at 0. The alpha parameter is not applied.
         */
        @Override
        public void draw(SpriteBatch batch, float alpha) {
            int cnt = 0;
            TextureRegion off = null;
            TextureRegion on = null;

            switch (id) {
                case SHUFFLE_BUTTON:
                    cnt = Jewels.state.shuffleCount;
                    off = shuffleTexture;
                    on = shuffleTextureOn;
                    break;
                case HV_BUTTON:
                    cnt = Jewels.state.hvCount;
                    off = hvTexture;
                    on = hvTextureOn;
                    break;
                case TL_BUTTON:
                    cnt = Jewels.state.tlCount;
                    off = tlTexture;
                    on = tlTextureOn;
                    break;
                case HYPER_BUTTON:
                    cnt = Jewels.state.hyperCount;
                    off = hyperTexture;
                    on = hyperTextureOn;
                    break;
                case MORE_MOVES_BUTTON:
                    cnt = Jewels.state.moreMovesCount;
                    off = moreMovesTexture;
                    on = moreMovesTextureOn;
                    break;
                case SLASHER_BUTTON:
                    cnt = Jewels.state.slasherCount;
                    off = slasherTexture;
                    on = slasherTextureOn;
                    break;
            }
            setToDraw(batch, cnt, off, on, isSelected);
        }
    }


    /**
     * A guide bubble: a stretched nine-patch box with the lines of text[index] centred inside it.
     * The actor's colour is multiplied by the parent alpha, so fade actions affect it.
     */
    private static class Tips extends Actor {
        /**
         * The 24-unit borders on every side keep their size when the box stretches to 315 by 130.
         */
        private NinePatch box = new NinePatch(Assets.fruitUI().findRegion("bgGuide"), 24, 24, 24, 24);
        private int index;

        @Override
        public void draw(SpriteBatch batch, float alpha) {
            GraphicsUtils.pushColor(batch);
            Color c = getColor();
            batch.setColor(c.r, c.g, c.b, c.a * alpha);

            float x = getX();
            float y = getY();
            float boxWidth = 315f;
            float boxHeight = 130f;

            box.draw(batch, x - 20f, y, boxWidth, boxHeight);


            String[] tipText = text[index];

            int lineCount = tipText.length;
            float maxTextWidth = 0;
            float lineHeight = 14;
            float lineGap = 6;
            for (int i = 0; i < lineCount; i++) {
                float textWidth = FontsMission.getWidth(tipText[i], lineHeight);
                maxTextWidth = Math.max(textWidth, maxTextWidth);
            }
            // Block height is the line heights plus the gaps between them; for example, one line
            // gives 14, and two lines give 14 * 2 + 6 = 34.
            float maxTextHeight = lineHeight * lineCount + lineGap * (lineCount - 1);

            // Centres the text block inside a 296 by 144 area anchored at the actor position; for
            // example, a 200-wide line starts at x + 48.
            float textX = x + (296f - maxTextWidth) / 2;
            float textY = y + (144f - maxTextHeight) / 2;

            for (int i = 0; i < lineCount; i++) {
                // Each line sits 30 units below the one before it. With one line, i = 0 gives 30 *
                // (-1.4 + 1) = -12, so it is drawn 12 below textY.
                FontsMission.draw(batch, tipText[i], textX + 1, 30f * (-1.4f + (lineCount - i)) + textY, 13f);
            }

            GraphicsUtils.popColor(batch);
        }

        public void setText(int index) {
            this.index = index;
        }
    }

    /**
     * Zero stock opens the shop instead of selecting. A selected booster has its id removed and is
     * deselected. An unselected booster is added only while fewer than three are chosen, so a
     * fourth pick is silently ignored.
     */
    private void doBooster(Booster booster) {
        // Check count
        if (booster.getCount() <= 0) {
            shopDialog.show();
        } else if (booster.isSelected) {

            int index = -1;
            // Scanning backwards and overwriting index leaves the lowest matching position;
            // comparing the Integer with the int unboxes it, so values are compared, not
            // references.
            for (int i = itemSelected.size() - 1; i >= 0; i--) {
                if (itemSelected.get(i) == booster.id) {
                    index = i;
                }
            }

            if (index != -1) {
                // index is an int, so this removes by position, not by value.
                itemSelected.remove(index);
            }
            booster.toggle();
        } else if (!booster.isSelected && itemSelected.size() < 3) {
            itemSelected.add(booster.id);
            booster.toggle();
        }
    }

    /**
     * Leaves the confirm screen and switches to the game screen. The chosen boosters are stored in
     * ArcadeState before start is called, so they are in place when the arcade game starts.
     */
    protected void onPlayClicked() {
        screen.back();
        Jewels.game.getGameScreen().showGameStage();
        Jewels.game.showGameScreen();
        ArcadeState.setItems(itemSelected);
        GameStage.get().start(Rules.Mode.Arcade, true);

        // Runs after setItems and replaces the list rather than clearing it, so the list handed
        // over is not emptied here.
        resetItem();
    }

    /**
     * Deselects every Booster child of the confirm group and starts a fresh selection list.
     */
    protected void resetItem() {

        itemSelected = new ArrayList<Integer>();
        for (Actor a : confirm.getChildren()) {
            if (a instanceof Booster) {
                ((Booster) a).isSelected = false;
            }
        }
    }

    /**
     * Only SimpleButton targets are handled, and the button sound plays for any of them, even ones
     * the guide ignores. Play, shop and close return true; booster clicks return false.
     */
    private boolean handleClick(ClickEvent evt) {
        if (evt.getTarget() instanceof SimpleButton) {
            Audios.playSound(Audios.Button);

            if (isGuide1) {
                switch (((SimpleButton)evt.getTarget()).id) {
                    case SHUFFLE_BUTTON:
                    case HV_BUTTON:
                    case TL_BUTTON:
                    case HYPER_BUTTON:
                    case MORE_MOVES_BUTTON:
                    case SLASHER_BUTTON:
                        // The guide advances even when the chosen booster has no stock and
                        // doBooster opened the shop instead.
                        doBooster((Booster)evt.getTarget());

                        isGuide1 = false;
                        isGuide2 = true;
                        doGuide2();
                        break;
                }
            }

            // This check also runs in the same click that just set isGuide2; the booster id
            // matches no case, so nothing more happens until Play is pressed.
            if (isGuide2) {
                switch (((SimpleButton)evt.getTarget()).id) {
                    case PLAY: // Play now
                        isGuide2 = false;
                        tipMask2.setVisible(false);
                        tip2.setVisible(false);
                        shopDialog.toFront();
                        onPlayClicked();
                        return true;
                }
            }

            if (!isGuide1 && !isGuide2) {
                switch (((SimpleButton)evt.getTarget()).id) {
                    case SHUFFLE_BUTTON:
                    case HV_BUTTON:
                    case TL_BUTTON:
                    case HYPER_BUTTON:
                    case MORE_MOVES_BUTTON:
                    case SLASHER_BUTTON:
                        doBooster((Booster)evt.getTarget());
                        break;

                    case SHOP: // Shop
                        shopDialog.show();
                        return true;

                    case PLAY: // Play now
                        onPlayClicked();
                        return true;

                    case CLOSE: // Close screen
                        // The scale-down and a 0.6-second delay run in parallel, so back and
                        // resetItem fire just as the shrink finishes. The inline action returns
                        // true, so it runs once.
                        confirm.addAction(Actions.parallel(
                                Actions.sequence(Actions.scaleTo(0.5f, 0.5f, 0.6f, Interpolation.swingIn)),
                                Actions.sequence(Actions.delay(0.6f), new Action(){
                                    @Override
                                    public boolean act(float delta) {
                                        back();
                                        resetItem();
                                        return true;
                                    }
                                })
                                ));
                        return true;                }
            }

        }
        return false;
    }

    /**
     * The back key leaves like Close, but at once and without the shrink animation; the selection
     * is still cleared.
     */
    private boolean handleInput(InputEvent evt) {
        if (InputUtils.isBackKey(evt)) {
            Audios.playSound(Audios.Button);

            back();
            resetItem();
            return true;
        }
        return false;
    }

    protected void back() {
        screen.back();
    }

    /**
     * Clicks and raw input events go to their own handlers; any other event is reported as
     * unhandled.
     */
    @Override
    public boolean handle(Event event) {

        return event instanceof ClickEvent ? handleClick((ClickEvent)event) :
                event instanceof InputEvent ? handleInput((InputEvent)event) :
                        false;
    }


}
