/*
 * Provides a base stage like the framed one but without setting a background mask. It has a
 * content group at fixed bounds, filled through addContent, and a back button at (190, -5).
 * Clicking that button or sending a back-key event plays the button sound and calls back, which
 * delegates to Jewels.game.back(). Subclasses supply getName and may override back.
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.utils.InputUtils;

public abstract class AbstractFramelessStage extends JewelsStage implements EventListener {

    public static final int ID_BACK = 0;
    private static final int backX = 24;
    private static final int backY = 28;
    private static final int titleX = 12;
    private static final int titleY = 602;
    private static final int titleWidth = 456;
    private static final int titleHeight = 156;
    private static final int frameX = 24;
    private static final int frameX2 = 44;
    private static final int frameY = 108;
    private static final int frameX3 = 436;
    private static final int hWidth = 392;
    private static final int vHeight = 565;
    private static final int vWidth = 20;
    private static final int hHeight = 20;
    private static final int contentX = 45;
    private static final int contentY = 129;
    protected static final int contentWidth = 390;
    protected static final int contentHeight = 472;
    private Group content;
    private SimpleButton btn_back;

    public AbstractFramelessStage() {
        // The stage listens to its own events, which is how handle sees clicks and the back key.
        addListener(this);
        content = new Group();
        content.setBounds(contentX, contentY, contentWidth, contentHeight);
        addActor(content);
        btn_back = Buttons.back(ID_BACK, 190, -5);
        addActor(btn_back);
    }

    public void addContent(Actor actor) {
        content.addActor(actor);
    }

    public void back() {
        Jewels.game.back();
    }

    @Override
    public boolean handle(Event event) {
        if (event instanceof ClickEvent) {
            if (event.getTarget() == btn_back) {
                Audios.playSound(Audios.Button);
                back();
            }
        } else if (InputUtils.isBackKey(event)) {
            Audios.playSound(Audios.Button);
            back();
        }
        // Returning false lets other listeners see the same event as well.
        return false;
    }

    protected abstract String getName();
}
