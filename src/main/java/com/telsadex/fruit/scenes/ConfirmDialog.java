/*
 * A modal confirmation group that covers the full 480x800 area. It stacks a mask, a background
 * image and a content group, and starts out invisible. It registers itself as its own listener. A
 * ClickEvent hides it and passes the clicked button's id to Listener.select. The back key hides it
 * and calls Listener.cancel. The dialog must be attached to a stage before hide() is called,
 * because hide() clears the stage's focus.
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.scenes.ui.SimpleImage;
import com.telsadex.fruit.utils.InputUtils;

public class ConfirmDialog extends Group implements EventListener {

    public final static int CANCEL = 0;
    public final static int BUY = 1;

    public interface Listener {
        void show();

        void hide();

        void select(int selection);

        void cancel();
    }

    private final static int dialogWidth = 384;
    private final static int dialogHeight = 215;
    /**
     * The int division runs before the widening: (480 - 384) / 2 = 48. This centres the 384-wide
     * dialog horizontally.
     */
    private final static float dialogX = (480 - dialogWidth) / 2;
    private final static float dialogY = 360f;

    private final static int padding = 22;

    public final static int contentWidth = dialogWidth - 2 * padding;
    public final static int contentHeight = dialogHeight - 105;
    /**
     * Works out to 22 + 48 = 70 on x. contentY works out to 360 + 83 = 443.
     */
    private final static float contentX = padding + dialogX;
    private final static float contentY = dialogY + 83;

    private final static int buttonWidth = 92;
    private final static int buttonHeight = 39;
    private final static float buttonY = dialogY + 22;

    protected SimpleImage bg;
    protected Group content;
    protected Listener listener;
    protected Mask mask;
    protected Array buttons;

    public ConfirmDialog() {
        setSize(480, 800);
        setVisible(false);
        // Listens to itself, so the clicks of its buttons and the back key reach handle().
        addListener(this);

        mask = new Mask();
        addActor(mask);

        bg = new SimpleImage(Assets.fruitUI(), "bgDialog");
        bg.setBounds(dialogX, dialogY, dialogWidth, dialogHeight);
        addActor(bg);

        content = new Group();
        content.setPosition(contentX, contentY);
        addActor(content);

        buttons = new Array(2);
    }

    public Actor getBg() {
        return bg;
    }

    public Actor getContent() {
        return content;
    }

    public void addContent(Actor actor) {
        content.addActor(actor);
    }

    @Override
    public boolean handle(Event event) {
        // The event target is cast to SimpleButton, so a ClickEvent fired from any other actor
        // type throws ClassCastException.
        if (event instanceof ClickEvent) {
            Audios.playSound(Audios.Button);
            // hide() runs before select, so the listener already sees the dialog hidden and the
            // focus cleared when it reacts.
            hide();
            if (listener != null) {
                listener.select(((SimpleButton) event.getTarget()).id);
            }
        } else if (InputUtils.isBackKey(event)) {
            hide();
            if (listener != null) {
                listener.cancel();
            }
        }
        // Every event is stopped and reported handled, not just clicks and back keys, so nothing
        // reaches actors behind the dialog.
        event.stop();
        return true;
    }

    public void hide() {
        setVisible(false);
        // getStage() is null when the dialog has no stage, so calling hide() while detached throws
        // NullPointerException.
        getStage().setKeyboardFocus(null);
        getStage().setScrollFocus(null);
        if (listener != null) {
            listener.hide();
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setMask(float alpha) {
        mask.setOpacity(alpha);
    }
}
