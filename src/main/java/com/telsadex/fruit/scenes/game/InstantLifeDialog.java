/*
 * Offers a full-lives purchase in a dialog: the nested group lays out a text line, a price label
 * and a yes button with option id 500, and the constructor adds that group, shifts it down,
 * installs the listener and adds a cancel button with id 0. When select receives 500 on Android,
 * it casts the application to ShopDialog.IPurchase and requests FULL_LIFE_SKU. On other platforms
 * the option does nothing, and hiding the dialog releases the stage's keyboard and scroll focus.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.telsadex.fruit.scenes.Buttons;
import com.telsadex.fruit.scenes.Dialog;
import com.telsadex.fruit.scenes.FontActor;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.screens.ArcadeScreen;

public class InstantLifeDialog extends Dialog {
	public static final String FULL_LIFE_SKU = "com.telsadex.fruit.life.full";

	/**
	 * Option id given to the yes button and matched in select; it must differ from the cancel
	 * button's id 0.
	 */
	private static final int BUY_FULL_LIFE = 500;
	
	private static class BuyLifeContent extends Group {
		public BuyLifeContent() {
			addActor(FontActor.create("Purchase full lives with", 15, 30, 170));
			addActor(FontActor.create("$ 1.20", 18, 170, 120));
			
			SimpleButton buyFullLife = Buttons.fruitYes(BUY_FULL_LIFE);
			buyFullLife.setPosition(250, 0);
			addActor(buyFullLife);
		}
	}

	private Listener buyCoinListener = new Listener() {
		public void cancel() {
		}

		public void hide() {
			// Clearing both focuses stops key and scroll events from still going to actors of the
			// hidden dialog.
			getStage().setKeyboardFocus(null);
			getStage().setScrollFocus(null);
		}

		public void select(int option) {
			switch (option) {
			case BUY_FULL_LIFE:
				// The cast holds only where the Android application implements
				// ShopDialog.IPurchase, so other platforms skip the request.
				if (Gdx.app.getType() == Application.ApplicationType.Android) {
					((ShopDialog.IPurchase)Gdx.app).requestPurchase(FULL_LIFE_SKU);
				}
				break;
			}
		}

		public void show() {
		}
	};

	public InstantLifeDialog(final ArcadeScreen screen) {
		addContent(new BuyLifeContent());
		// Moves the dialog's content group 100 units down.
		content.translate(0, -100);

		setListener(buyCoinListener);
		
		// Id 0 matches no case in select, so cancelling never starts a purchase.
		SimpleButton cancel = Buttons.fruitNo(0);
		cancel.setPosition(70, 280);
		addActor(cancel);
	}

	public boolean isShowing() {
		return this.isVisible();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
	}
}
