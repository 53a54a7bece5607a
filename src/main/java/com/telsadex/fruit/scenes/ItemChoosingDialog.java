package com.telsadex.fruit.scenes;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Array;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.scenes.game.ItemChoosingContent;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.scenes.ui.SimpleImage;
import com.telsadex.fruit.utils.InputUtils;

/**
 * A dialog for choosing an item. Button ids below 10 close it, and ids of 10 or more toggle the
 * highlight of an item in the content group. The first child of content must be an
 * ItemChoosingContent, since both highlighting and resetItem() cast it. Every click reaches
 * Listener.select with its id, whether it closes the dialog or only changes the highlight. The
 * back key closes it and calls cancel.
 */
public class ItemChoosingDialog extends Group implements EventListener {

	public interface Listener {
		void show();

		void hide();

		void select(int selection);

		void cancel();
	}

	public final static int CLOSE = 0;
	public final static int WANT_MORE = 1;
	public final static int DONE = 2;
	
	/**
	 * Holds the id of the highlighted item, or -1 when nothing is highlighted.
	 */
	private int currentlyHighlighted = -1;
	private final static int dialogWidth = 384;
	private final static int dialogHeight = 215;
	private final static float dialogX = (480 - dialogWidth) / 2;
	private final static float dialogY = 360f;

	private final static int padding = 22;

	public final static int contentWidth = dialogWidth - 2 * padding;
	public final static int contentHeight = dialogHeight - 105;
	private final static float contentX = padding + dialogX;
	private final static float contentY = dialogY + 83;

	private final static int buttonWidth = 92;
	private final static int buttonHeight = 39;
	private final static float buttonY = dialogY + 22;

	private SimpleImage border;
	protected Listener listener;
	protected Group content;
	protected Mask mask;
	protected Array buttons;

	public Actor getContent() {
		return content;
	}

	public void addContent(Actor actor) {
		content.addActor(actor);
	}

	@Override
	public boolean handle(Event event) {
		if (event instanceof ClickEvent) {
			Audios.playSound(Audios.Button);
			int buttonId = ((SimpleButton) event.getTarget()).id;
			// For example: tapping 12 highlights item 12, and tapping 12 again clears it. Tapping
			// 3 hides the dialog and clears any highlight.
			if (buttonId < 10) {
				hide();
				resetItem();
			} else {
				if (currentlyHighlighted != buttonId) {
					currentlyHighlighted = buttonId;
					((ItemChoosingContent) content.getChildren().get(0)).highlight(buttonId);
				} else {
					resetItem();
				}
			}
			if (listener != null) {
				listener.select(buttonId);
			}
		} else if (InputUtils.isBackKey(event)) {
			hide();
			resetItem();
			if (listener != null) {
				listener.cancel();
			}
		}

		// All events are consumed, so nothing passes through to actors behind the dialog.
		event.stop();
		return true;
	}

	/**
	 * Keeps the stored id and the content's visual highlight in step. Both are cleared together.
	 */
	private void resetItem() {
		currentlyHighlighted = -1;
		((ItemChoosingContent) content.getChildren().get(0)).unHighlight();
	}

	public void hide() {
		setVisible(false);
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

	public void show() {
	}

}
