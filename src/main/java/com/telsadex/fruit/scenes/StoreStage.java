/*
 * Puts a store overlay on the game screen: a dimming mask, a group and a ShopDialog that the
 * constructor shows at once. Closing the dialog, clicking the close button or pressing back all go
 * through back(). back() returns to the lose stage when the game state reports a loss, and to the
 * game stage otherwise. The stage is its own listener, so handle receives its events. Clicks on
 * store items are consumed with no further action.
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.scenes.game.ShopDialog;
import com.telsadex.fruit.scenes.ui.AbstractButton;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.screens.GameScreen;
import com.telsadex.fruit.utils.InputUtils;

public class StoreStage extends JewelsStage implements EventListener {
	private static final int storeWidth = 400;
	private static final int storeHeight = 245;
	private static final float storeX = 40f;
	private static final float storeY = 300f;

	private TextureRegion store_hyper;
	private TextureRegion store_ad_free;
	private TextureRegion[] store_count;

	private TextureRegion dialog_button;
	private TextureRegion dialog_button_pressed;

	private SimpleButton close;

	public final GameScreen screen;

	private Mask mask;

	private Group store;

	private ShopDialog shopDialog;


	public StoreStage(final GameScreen screen) {
		this.screen = screen;
		this.addListener(this);

		this.mask = new Mask(Assets.maskOpacity);
		this.addActor(mask);

		this.store = new Group();
		this.addActor(store);

		// Closing the dialog clears keyboard and scroll focus on the dialog's stage, so it stops
		// receiving input, and then leaves the store through back().
		shopDialog = new ShopDialog(null) {
			@Override
			public void hide() {
				getStage().setKeyboardFocus(null);
				getStage().setScrollFocus(null);
				StoreStage.this.back();
			}
		};
		this.addActor(shopDialog);

		shopDialog.show();
	}

	/**
	 * Chooses the stage to return to from the current game state, so a lost game goes back to the
	 * lose stage and not to play.
	 */
	private void back() {
		if (Jewels.state.isLose()) {
			screen.showLoseStage();
		} else {
			screen.showGameStage();
		}
	}

	@Override
	public boolean handle(Event event) {
		if (event instanceof ClickEvent) {
			Actor target = event.getTarget();
			// Item clicks return true so they are marked handled, though nothing else happens.
			if (target instanceof Item) {
				return true;
			}
			if (target == close) {
				back();
				return true;
			}
		} else if (InputUtils.isBackKey(event)) {
			back();
			return true;
		}
		// Returning false lets unhandled events reach any other listeners.
		return false;
	}


	/**
	 * A 160x46 store entry. sku indexes store_count to choose the count image, so it must be
	 * within that array. The icon is drawn at 60x60, the count is centered on the icon at x + 30,
	 * and the buy button at x + 66 uses the pressed region while touched.
	 */
	private class Item extends AbstractButton {
		public int sku;
		private boolean adFree;
		private String price;

		public Item(int sku, String price, boolean adFree, float x, float y) {
			this.sku   = sku;
			this.price = price;
			this.adFree = adFree;

			this.setPosition(x, y);
			this.setSize(160f, 46f);
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			float x = this.getX();
			float y = this.getY();

			batch.draw(store_hyper, x, y - 5, 60, 60);
			GraphicsUtils.drawCentered(batch, store_count[sku], x + 30, y + 17);

			batch.draw((isPressed() ? dialog_button_pressed : dialog_button), x + 66, y + 4, 92, 39);
		}
	}

}
