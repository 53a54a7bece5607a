/*
 * An animated dialog. dialogGroup holds a nine-patch background and a content group, while the
 * buttons are added straight onto the dialog. Each add*() call gives its button an id equal to its
 * index in buttons, so ids follow the order in which the buttons were added. show() can lay the
 * buttons out in a row, makes the dialog visible and focused, and grows it from half scale. hide()
 * shrinks it and makes it invisible once 0.6 s have passed. A click or the back key triggers
 * hide() and then notifies the Listener with select(id) or cancel().
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.scenes.ui.FontButtonYellow;
import com.telsadex.fruit.scenes.ui.NinePatchImage;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.utils.InputUtils;

public class Dialog extends Group implements EventListener {

	/**
	 * Read only by show(). While false, buttons keep the positions set by their add method or by
	 * the caller.
	 */
	private boolean autoArrange=false;

	public interface Listener {
		void show();

		void hide();

		void select(int selection);

		void cancel();
	}

	private final static int dialogWidth = 384;
	private final static int dialogHeight = 215;
	private final static float dialogX = (480 - dialogWidth) / 2;
	private final static float dialogY = 360f;

	private final static int padding = 22;

	public final static int contentWidth = dialogWidth - 2 * padding;
	public final static int contentHeight = dialogHeight - 105;
	private final static float contentX = 40f;
	private final static float contentY = 390f;

	private final static int buttonWidth = 92;
	private final static int buttonHeight = 39;
	/**
	 * 360 - 80 = 280, the base height used by the yes and no buttons.
	 */
	private final static float buttonY = dialogY - 80;

	Group dialogGroup;
	protected NinePatchImage bg;
	protected Listener listener;
	protected Group content;
	protected Mask mask;
	protected Array buttons;
	private Action hiding;

	public Dialog() {
		setSize(480, 800);
		setVisible(false);

		addListener(this);

		mask = new Mask(.6f);
		addActor(mask);

		dialogGroup = new Group();
		bg = new NinePatchImage(Assets.fruitUI().findRegion("bgDialog"), 24);
		// dialogX is 48, so the background spans x 38..450 and y 210..612.
		bg.setBounds(dialogX - 10, dialogY - 150f, 412, 402);

		content = new Group();
		content.setPosition(contentX, contentY);

		buttons = new Array(2);

		dialogGroup.addActor(bg);
		dialogGroup.addActor(content);
		// (240, 400) is the centre of the 480x800 area.
		dialogGroup.setOrigin(240, 400);
		addActor(dialogGroup);
	}

	public void setBg(NinePatchImage bg) {
		dialogGroup.removeActor(this.bg);
		this.bg = bg;
		// Inserting at index 0 keeps the new background drawn beneath the content group.
		dialogGroup.addActorAt(0, bg);
	}

	public FontButtonYellow addCoinHome(String content) {
		// buttons.size is read before the add, so the first button gets id 0, the second id 1, and
		// so on.
		FontButtonYellow coinHome = new FontButtonYellow(buttons.size, content, 12);
		coinHome.setPosition(180, 150);
		coinHome.setSize(133, 133);
		coinHome.setTexture(Assets.fruitUI(), "btn_shop_back");
		buttons.add(coinHome);
		addActor(coinHome);
		// Registering the dialog on the button itself lets handle() receive the button's
		// ClickEvent at its target.
		coinHome.addListener(this);
		return coinHome;
	}

	public FontButtonYellow addYesButton(String content) {
		FontButtonYellow btnYes = new FontButtonYellow(buttons.size, content, 12);
		btnYes.setPosition(300, buttonY);
		btnYes.setSize(133, 133);
		btnYes.setTexture(Assets.fruitUI(), "btn_yes");
		buttons.add(btnYes);
		addActor(btnYes);
		btnYes.addListener(this);
		return btnYes;
	}

	public FontButtonYellow addNoButton(String content) {
		FontButtonYellow btnNo = new FontButtonYellow(buttons.size, content, 12);
		btnNo.setPosition(70, buttonY - 10);
		btnNo.setSize(133, 133);
		btnNo.setTexture(Assets.fruitUI(), "btn_no");
		buttons.add(btnNo);
		addActor(btnNo);
		btnNo.addListener(this);
		return btnNo;
	}

	/**
	 * No position is set here; the button relies on autoArrange in show() or on the caller to
	 * place it.
	 */
	public FontButtonYellow addBuyMore(String content) {
		FontButtonYellow btnBuy = new FontButtonYellow(buttons.size, content, 12);
		btnBuy.setSize(133, 133);
		btnBuy.setTexture(Assets.fruitUI(), "btn_live");
		buttons.add(btnBuy);
		addActor(btnBuy);
		btnBuy.addListener(this);
		return btnBuy;
	}

	public FontButtonYellow addCancelLive(String content) {
		FontButtonYellow cancel = new FontButtonYellow(buttons.size, content, 12);
		cancel.setSize(133, 133);
		cancel.setTexture(Assets.fruitUI(), "btn_shop_back");
		buttons.add(cancel);
		addActor(cancel);
		cancel.addListener(this);
		return cancel;
	}

	public FontButtonYellow addShare(String content) {
		FontButtonYellow share = new FontButtonYellow(buttons.size, content, 12);
		share.setSize(133, 133);
		share.setTexture(Assets.fruitUI(), "btn_Share");
		buttons.add(share);
		addActor(share);
		share.addListener(this);
		return share;
	}

	public void addContent(Actor actor) {
		content.addActor(actor);
	}

	@Override
	public boolean handle(Event event) {
		if (event instanceof ClickEvent) {
			Audios.playSound(Audios.Button);
			hide();
			if (listener != null) {
				// The id read here is the index assigned in the add methods, so it tells which
				// added button was tapped.
				listener.select(((SimpleButton) event.getTarget()).id);
			}
		} else if (InputUtils.isBackKey(event)) {
			hide();
			if (listener != null) {
				listener.cancel();
			}
		}
		event.stop();
		return true;
	}

	public void hide() {
		// Resets the scale first, so the shrink always starts from full size even if show()'s grow
		// animation has not finished.
		setScale(1f);
		// Untouchable while it shrinks, so a second tap can't select again.
		setTouchable(Touchable.disabled);
		// The reference is kept so show() can remove this action. The scale goes to 0.5 over 0.6 s
		// while a parallel 0.6 s delay leads into the custom action.
		addAction(hiding = Actions.parallel(Actions.scaleTo(0.5f, .5f, .6f, Interpolation.swingIn),
				Actions.sequence(Actions.delay(.6f), new Action() {
					@Override
					public boolean act(float delta) {
						// Returning true ends the custom action after one call, once the shrink
						// has had its full 0.6 s.
						setVisible(false);
						return true;
					}
				})));

		getStage().setKeyboardFocus(null);
		getStage().setScrollFocus(null);
		// The listener is told right away, before the shrink animation finishes.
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
	
	public void setAutoArrange(boolean autoArrange) {
		this.autoArrange = autoArrange;
	}

	public void show() {
		if (autoArrange && buttons.size > 0) {
			// spread the buttons side by side across the dialog
			float padding = (contentWidth - buttons.size * 145) / buttons.size;
			float startX = 80;
			float buttonWidth = 125 + padding;
			for (int index = 0; index < buttons.size; index++) {
				Actor current = (Actor) buttons.get(index);
				current.setX(startX + padding / 2 + buttonWidth * index);
			}
		}

		// A shrink still running from hide() would hide the dialog again.
		removeAction(hiding);
		setVisible(true);
		setTouchable(Touchable.enabled);
		// Keyboard focus on the dialog is what lets back-key events reach handle().
		getStage().setKeyboardFocus(this);
		getStage().setScrollFocus(this);
		// The scale starts at half size and grows to full size over 0.6 s with a swing-out curve.
		setScale(.5f);
		addAction(Actions.scaleTo(1f, 1f, .6f, Interpolation.swingOut));
		if (listener != null)
			listener.show();
	}
}
