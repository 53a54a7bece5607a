/*
 * Builds a full-screen shop overlay with six power-up tiles in a scroll list, a gold counter, back
 * and buy buttons, and two nested dialogs: a "not enough coin" prompt and a coin-pack picker.
 * Clicks from any child bubble into handle. It toggles the selected tile with one shared scale
 * highlighter, rebuilds the description text, and on buy subtracts the price from the shared gold
 * in Jewels.state and increments that item's count. Tiles and the gold counter re-read
 * Jewels.state on every draw, so they need no explicit refresh. show and hide toggle visibility
 * and keyboard and scroll focus, and each nested dialog's hide callback hands focus back to the
 * shop.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.Doodle;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.FontsMission;
import com.telsadex.fruit.assets.NumbersNapKin;
import com.telsadex.fruit.assets.SpineUtils;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.scenes.Buttons;
import com.telsadex.fruit.scenes.ClickEvent;
import com.telsadex.fruit.scenes.Dialog;
import com.telsadex.fruit.scenes.FontActor;
import com.telsadex.fruit.scenes.actions.FreeAction;
import com.telsadex.fruit.scenes.ui.NinePatchImage;
import com.telsadex.fruit.scenes.ui.ScrollList;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.scenes.ui.SimpleImage;
import com.telsadex.fruit.screens.ArcadeScreen;
import com.telsadex.fruit.utils.InputUtils;

public class ShopDialog extends Group implements EventListener {
	/**
	 * Implemented by the application object on Android; buyCoinListener casts Gdx.app to this type
	 * to start a store purchase for a pack SKU.
	 */
	public interface IPurchase {
		public void requestPurchase(String sku);
	}

	private static final int SHOP_BACK = 100;
	private static final int SHOP_BUY = 101;

	/**
	 * Each item id pairs with a price in coins; the id selects the description in createDesc, the
	 * count read in ItemButton.draw and the counter raised in ItemButton.add.
	 */
	private static final int MORE_MOVES_ID = 505;
	private static final int MORE_MOVES_PRICE = 800;

	private static final int SHUFFLE_ID = 506;
	private static final int SHUFFLE_PRICE = 100;

	private static final int SLASHER_ID = 507;
	private static final int SLASHER_PRICE = 200;

	private static final int TL_ID = 503;
	private static final int TL_PRICE = 420;

	private static final int HYPER_ID = 504;
	private static final int HYPER_PRICE = 1000;

	private static final int HV_ID = 502;
	private static final int HV_PRICE = 240;

	private static final int BASKET_ID = 500;

	private static final int DOUBLE_ID = 501;

	private ScaleHighlighter highlighter;
	private ArcadeScreen screen;
	private Group description;
	private ItemButton selectedItem;
	private SimpleButton btn_back;
	private SimpleButton btn_buy;
	private Coin coinNumber;
	private ScrollList list;
	/**
	 * Ids of the three pack buttons built in BuyCoinContent, and the values buyCoinListener.select
	 * switches on to choose a SKU.
	 */
	private static final int BUY_1000 = 1001;
	private static final int BUY_2500 = 1002;
	private static final int BUY_7500 = 1003;
	private Dialog buyCoinDialog;
	private Dialog notifierDialog;
	private static final int COIN_ID = 200;
	private static final int ADD_COIN = 201;
	private SimpleButton btn_add_coin;

	/**
	 * SKUs passed to IPurchase.requestPurchase, each beside a public amount constant of the same
	 * size.
	 */
	public static final String COIN_1000_SKU = "com.telsadex.fruit.coin.1000";
	public static final int COIN_1000_AMOUNT = 1000;
	public static final String COIN_2500_SKU = "com.telsadex.fruit.coin.2500";
	public static final int COIN_2500_AMOUNT = 2500;
	public static final String COIN_7500_SKU = "com.telsadex.fruit.coin.7500";
	public static final int COIN_7500_AMOUNT = 7500;

	/**
	 * Anchor points for centred description lines inside the description group, which sits at y
	 * 360, so the first two lines land at y 480 and 440 in shop coordinates.
	 */
	private float[][] descriptionLinePosition = { { 240, 120 }, { 240, 80 },
			{ 240, 40 } };

	/**
	 * Handles the not-enough-coin prompt: value 0 opens the coin-pack dialog, and every other
	 * value does nothing.
	 */
	private Dialog.Listener notifierListener = new Dialog.Listener() {

		@Override
		public void select(int value) {
			if (value == 0) {
				buyCoinDialog.show();
			}
		}

		@Override
		public void cancel() {
		}

		@Override
		public void show() {
		}

		@Override
		public void hide() {
			// Returns focus to the shop when the prompt hides, so the back key and scrolling reach
			// handle again.
			getStage().setKeyboardFocus(ShopDialog.this);
			getStage().setScrollFocus(ShopDialog.this);
		}
	};

	private Dialog.Listener buyCoinListener = new Dialog.Listener() {

		@Override
		public void select(int value) {
			// Pack buttons start a purchase only on Android; on other platforms the click has no
			// effect.
			switch (value) {
			case BUY_1000:
				if (Gdx.app.getType() == Application.ApplicationType.Android) 
					((ShopDialog.IPurchase) Gdx.app)
							.requestPurchase(COIN_1000_SKU);
				break;
			case BUY_2500:
				if (Gdx.app.getType() == Application.ApplicationType.Android) 
					((ShopDialog.IPurchase) Gdx.app)
							.requestPurchase(COIN_2500_SKU);
				break;
			case BUY_7500:
				if (Gdx.app.getType() == Application.ApplicationType.Android) 
					((ShopDialog.IPurchase) Gdx.app)
							.requestPurchase(COIN_7500_SKU);
				break;
			}
		}

		@Override
		public void cancel() {
		}

		@Override
		public void show() {

		}

		@Override
		public void hide() {
			getStage().setKeyboardFocus(ShopDialog.this);
			getStage().setScrollFocus(ShopDialog.this);
		}
	};

	/**
	 * Lays every child out in a fixed 480 by 800 space and starts hidden. The two dialogs are
	 * added last so they draw above the shop. The shop registers itself as its own listener so
	 * child clicks reach handle.
	 */
	public ShopDialog(ArcadeScreen screen) {
		this.screen = screen;
		setBounds(0, 0, 480, 800);
		setVisible(false);

		SimpleImage shopLabel = new SimpleImage(
				Assets.fruitUI().findRegion("SHOP"));
		shopLabel.setPosition(20, 530);
		shopLabel.setSize(260, 140);
		addActor(shopLabel);

		coinNumber = new Coin(COIN_ID);
		coinNumber.setPosition(120, 740);
		addActor(coinNumber);

		btn_add_coin = new SimpleButton(ADD_COIN);
		btn_add_coin.setTexture(Assets.fruitUI(), "btn_shop_coin");
		btn_add_coin.setBounds(180, 692, 74, 70);
		btn_add_coin.setTouchableEdge(5);
		addActor(btn_add_coin);

		description = new Group();
		description.setPosition(0, 360);
		addActor(description);

		this.list = new ScrollList();
		// The two rows sit inside the list at y 115 and y 0, each 110 tall, so the content spans 0
		// to 225.
		list.setBounds(40, 115, 480, 350);
		list.setListHeight(280);
		addActor(list);

		// First row holds shuffle, more moves and slasher; ShopItemRow places them by insertion
		// order at x 30, 150 and 270.
		ShopItemRow shopItemRow = new ShopItemRow();
		ItemButton itemButton = new ItemButton(SHUFFLE_ID, SHUFFLE_PRICE,
				"shop_shuffle");
		// Overrides the 112 by 112 size set in the ItemButton constructor.
		itemButton.setSize(106, 109);
		shopItemRow.addItem(itemButton);

		itemButton = new ItemButton(MORE_MOVES_ID, MORE_MOVES_PRICE,
				"shop_more_moves");
		itemButton.setSize(106, 109);
		shopItemRow.addItem(itemButton);

		itemButton = new ItemButton(SLASHER_ID, SLASHER_PRICE,
				"shop_slasher");
		itemButton.setSize(106, 109);
		shopItemRow.addItem(itemButton);

		shopItemRow.setPosition(0, 115);
		list.addActor(shopItemRow);

		shopItemRow = new ShopItemRow();

		itemButton = new ItemButton(TL_ID, TL_PRICE, "shop_tl");
		itemButton.setSize(106, 109);
		shopItemRow.addItem(itemButton);

		itemButton = new ItemButton(HYPER_ID, HYPER_PRICE, "shop_hyper");
		itemButton.setSize(106, 109);
		shopItemRow.addItem(itemButton);

		itemButton = new ItemButton(HV_ID, HV_PRICE, "shop_hv");
		itemButton.setSize(106, 109);
		shopItemRow.addItem(itemButton);

		shopItemRow.setPosition(0, 0);
		list.addActor(shopItemRow);

		// A single highlighter serves every tile; it is only added to the list when a tile is
		// clicked.
		highlighter = new ScaleHighlighter();

		btn_back = Buttons.fruitShopBack(SHOP_BACK);
		btn_back.setPosition(20, 28);
		addActor(btn_back);

		btn_buy = Buttons.fruitShopBuy(SHOP_BUY);
		btn_buy.setPosition(320, 28);
		addActor(btn_buy);

		this.notifierDialog = new Dialog();

		NinePatchImage bg = new NinePatchImage(Assets.fruitUI().findRegion(
				"not_enough_coin_bg"), 0);
		bg.setBounds(15, 202, 463, 487);
		// Both dialogs share the same background bounds, an origin at the screen centre (240, 400)
		// and a 0.8 mask.
		notifierDialog.setMask(0.8f);
		notifierDialog.setOrigin(240, 400);
		notifierDialog.setBg(bg);
		notifierDialog.addContent(FontActor.create("Not enough coin", 18, 70,
				60));
		notifierDialog.addContent(FontActor.create("Buy more ?", 18, 120, 30));
		notifierDialog.addYesButton("");
		notifierDialog.addNoButton("");

		notifierDialog.setListener(notifierListener);

		addActor(notifierDialog);

		this.buyCoinDialog = new Dialog();
		buyCoinDialog.setMask(0.8f);

		bg = new NinePatchImage(Assets.fruitUI().findRegion("add_coin_bg"), 0);
		bg.setBounds(15, 202, 463, 487);
		buyCoinDialog.setOrigin(240, 400);
		buyCoinDialog.setBg(bg);

		buyCoinDialog.addContent(new BuyCoinContent());

		buyCoinDialog.addCoinHome("");

		buyCoinDialog.setListener(buyCoinListener);

		addActor(buyCoinDialog);

		addListener(this);
	}

	@Override
	public boolean handle(Event e) {
		if (e instanceof ClickEvent) {
			Audios.playSound(Audios.Button);
			if (e.getTarget() instanceof ItemButton) {
				// Tile clicks are ignored while the list is dragging, so a scroll gesture that
				// ends on a tile does not select it.
				if (!list.isDragging()) {
					ItemButton newSelectedItem = (ItemButton) e.getTarget();

					// addActor detaches the highlighter from any parent and appends it, which
					// keeps it last and drawn above the tiles.
					list.addActor(highlighter);
					// First pick highlights the tile, clicking the selected tile again deselects
					// it, and clicking another tile moves the highlight.
					if (selectedItem == null) {
						selectedItem = newSelectedItem;
						highlighter.highlight(selectedItem);
					} else if (selectedItem == newSelectedItem) {
						selectedItem = null;
						highlighter.unHighlight();
					} else {
						selectedItem = newSelectedItem;
						highlighter.unHighlight();
						highlighter.highlight(newSelectedItem);
					}
					if (selectedItem != null) {
						createDesc(selectedItem);
					} else {
						description.clear();
					}
				}
			}
			if (e.getTarget() == btn_buy) {
				if (selectedItem != null) {
					// For example, 500 gold buying the 420 tile leaves 80 and the purchase goes
					// through, while 300 gold gives -120 and opens the prompt with gold unchanged.
					long remainingCoin = Jewels.state.gold
							- selectedItem.getPrice();
					if (remainingCoin >= 0) {
						Jewels.state.gold = remainingCoin;
						selectedItem.add();
						createDesc(selectedItem);
						createBuyEffect();
					} else {
						notifierDialog.show();
					}
				}
			}
			if (e.getTarget() == btn_back) {
				hide();
			}
			if (e.getTarget() == btn_add_coin) {
				buyCoinDialog.show();
			}
		} else if (InputUtils.isBackKey(e)) {
			Audios.playSound(Audios.Button);
			hide();
		}
		e.stop();
		return true;
	}

	/**
	 * Spawns a pooled "purchased" icon over the selected tile, floats it up 80 units over 0.8 s
	 * while fading out from 0.3 s to 0.8 s, then removes it and runs FreeAction.
	 */
	private void createBuyEffect() {
		Actor row = selectedItem.getParent();
		SimpleImage icon = Pools.obtain(SimpleImage.class);
		icon.setRegion(Assets.fruitUI().findRegion("item_purchased"));
		addActor(icon);
		// Tile coordinates are local to its row, so the row position is added, then half the tile
		// size plus 13 and 90; for the first top-row tile x is 30+0+53+13 = 96 and y is
		// 115+10+54.5+90 = 269.5.
		icon.setPosition(
				selectedItem.getX() + row.getX()
						+ selectedItem.getWidth() / 2 + 13,
				row.getY() + selectedItem.getY() + selectedItem.getHeight()
						/ 2 + 90);
		icon.addAction(Actions.sequence(
				Actions.parallel(Actions.moveBy(0, 80, 0.8f),
						Actions.delay(0.3f, Actions.fadeOut(0.5f))),
				Actions.removeActor(), new FreeAction()));
	}

	/**
	 * Requires the shop to be on a stage, because it calls getStage; taking focus lets handle
	 * receive the back key.
	 */
	public void show() {
		setVisible(true);
		getStage().setKeyboardFocus(this);
		getStage().setScrollFocus(this);
	}

	/**
	 * Clears focus instead of restoring whatever held it before show.
	 */
	public void hide() {
		setVisible(false);
		getStage().setKeyboardFocus(null);
		getStage().setScrollFocus(null);
	}

	public boolean isShowing() {
		return isVisible();
	}

	/**
	 * Seconds fed to the cat animation; it advances only on frames where draw runs, so the
	 * animation pauses while the shop is hidden.
	 */
	float time;

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.draw(Assets.fruitUI().findRegion("bgMain"), 0, 0,
				480, 800);

		batch.draw(Assets.fruitUI().findRegion("bgShop"), 0, 310, 480, 496);

		time += Gdx.graphics.getDeltaTime();
		SpineUtils.render(batch, SpineUtils.getCatAnim(), time,
				SpineUtils.catSkeleton, 370, 520, true);

		super.draw(batch, parentAlpha);
	}

	/**
	 * Clears the description, then adds one or two centred lines for the item's id; an id with no
	 * case leaves it empty.
	 */
	private void createDesc(SimpleButton item) {
		description.clear();
		switch (item.id) {
		case(HV_ID):
			description.addActor(FontActor.createCenter("Turn any fruit into", 14,
					descriptionLinePosition[0][0], descriptionLinePosition[0][1]));
			description.addActor(FontActor.createCenter("a rainbow one", 14,
					descriptionLinePosition[1][0], descriptionLinePosition[1][1]));
			break;
		case(TL_ID):
			description.addActor(FontActor.createCenter("Turn any fruit into", 14,
					descriptionLinePosition[0][0], descriptionLinePosition[0][1]));
			description.addActor(FontActor.createCenter("a bubble one", 14,
					descriptionLinePosition[1][0], descriptionLinePosition[1][1]));
			break;
		case(HYPER_ID):
			description.addActor(FontActor.createCenter("Turn any fruit into", 14,
					descriptionLinePosition[0][0], descriptionLinePosition[0][1]));
			description.addActor(FontActor.createCenter("a crystal", 14,
					descriptionLinePosition[1][0], descriptionLinePosition[1][1]));
			break;
		case (MORE_MOVES_ID):
			description.addActor(FontActor.createCenter("Increase 5 moves", 14,
					descriptionLinePosition[0][0], descriptionLinePosition[0][1]));
			break;
		case (SHUFFLE_ID):
			description.addActor(FontActor.createCenter("Shuffle all fruits", 14,
					descriptionLinePosition[0][0], descriptionLinePosition[0][1]));
			break;
		case (SLASHER_ID):
			description.addActor(FontActor.createCenter("Choose to remove", 14,
					descriptionLinePosition[0][0], descriptionLinePosition[0][1]));
			description.addActor(FontActor.createCenter("one fruit.", 14,
					descriptionLinePosition[1][0], descriptionLinePosition[1][1]));
			break;
		}
	}


	/**
	 * Shop tile: draws its icon centred on its origin and, below-right, either a buy badge when
	 * the owned count is zero or a slot showing the count.
	 */
	private static class ItemButton extends SimpleButton {

		private TextureRegion slot;
		private TextureRegion buyMore;
		private long price;
		private int id;
		private TextureRegion texture;

		public ItemButton(int id, long price, String texture) {
			super(id);
			slot = Assets.fruitUI().findRegion("slot");
			buyMore = Assets.fruitUI().findRegion("btn_buy");

			this.id = id;
			this.price = price;
			this.texture = Assets.fruitUI().findRegion(texture);

			setSize(112, 112);
			// setToDraw centres the icon on this origin and passes the actor scale to
			// drawCentered, so the highlighter's scaling shows on the icon.
			setOrigin(45, 59);
		}

		public long getPrice() {
			return price;
		}

		/**
		 * The icon follows the origin, for example (30+45, 10+59) = (75, 69) for the first tile in
		 * a row. The badge, slot and number are offset from the unscaled position, so they do not
		 * move when the tile scales.
		 */
		private void setToDraw(SpriteBatch batch, int count) {
			float x = getX();
			float x1 = getOriginX() + x;
			float y = getY();
			float y1 = getOriginY() + y;
			float scale = 1f;
			float drawWidth = texture.getRegionWidth();
			float drawHeight = texture.getRegionHeight();
			float scaleX = getScaleX();
			float scaleY = getScaleY();
			GraphicsUtils.drawCentered(batch, texture, x1,
					y1, scale, drawWidth, drawHeight, scaleX, scaleY);

			if (count == 0) {
				batch.draw(buyMore, getX() + 50, getY() - 20,
						buyMore.getRegionWidth(), buyMore.getRegionHeight());
			} else {
				batch.draw(slot, getX() + 50, getY() - 20,
						slot.getRegionWidth(), slot.getRegionHeight());

				NumbersNapKin.draw(batch, String.valueOf(count), getX() + 75,
						getY() - 2, 17);
			}
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			// Count is re-read from shared state each frame; an id with no case draws as 0 and
			// shows the buy badge.
			int count = 0;
			switch (id) {
			case (HV_ID) :
				count = Jewels.state.hvCount;
				break;
			case (TL_ID) :
				count = Jewels.state.tlCount;
				break;
			case (HYPER_ID) :
				count = Jewels.state.hyperCount;
				break;
			case  (MORE_MOVES_ID):
				count =  Jewels.state.moreMovesCount;
				break;
			case (SHUFFLE_ID):
				count = Jewels.state.shuffleCount;
				break;
			case(SLASHER_ID):
				count = Jewels.state.slasherCount;
				break;
			}
			setToDraw(batch, count);
		}

		/**
		 * Adds one to the state counter for this id and, on Android, reports a buy event with a
		 * readable product name through the application object cast to Doodle.
		 */
		public void add() {
			String productCode = null;
			switch (id) {
			case BASKET_ID:
				Jewels.state.basketCount += 1;
				productCode = "gemDemon";
				break;
			case DOUBLE_ID:
				Jewels.state.doubleCount += 1;
				productCode = "doubleScore";
				break;
			case (HV_ID) :
				Jewels.state.hvCount += 1;
				productCode = "Rainbow Gem";
				break;
			case (TL_ID) : 
				Jewels.state.tlCount += 1;
				productCode = "TL Gem";
				break;
			case (HYPER_ID) : 
				Jewels.state.hyperCount +=1;
				productCode = "Hyper Gem";
				break;
			case (MORE_MOVES_ID) : 
				Jewels.state.moreMovesCount +=1;
				productCode = "More Move";
				break;
			case (SHUFFLE_ID): 
				Jewels.state.shuffleCount += 1;
				productCode = "Item Shuffle";
				break;
			case (SLASHER_ID):
				Jewels.state.slasherCount += 1;
				productCode = "Item Slasher";
			}
			if (Gdx.app.getType() == Application.ApplicationType.Android) 
				((Doodle) Gdx.app).track("item", "buy", productCode, -1);
		}
	}

	/**
	 * Draws only the current gold as centred text, re-read every frame, so it needs no update when
	 * gold changes.
	 */
	private static class Coin extends SimpleButton {
		public Coin(int id) {
			super(id);
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			FontsMission.draw(batch, String.valueOf(Jewels.state.gold), getX(),
					getY(), 18, FontsMission.Align.Center);
		}
	}

	/**
	 * Three pack buttons placed offsetX apart starting at coinX, that is at x 55, 155 and 255, all
	 * at y -20 within the dialog content.
	 */
	private static class BuyCoinContent extends Group {
		int coinY = -20;
		int coinX = 55;
		int offsetX = 100;

		public BuyCoinContent() {
			setSize(200, 200);

			SimpleButton buy100 = new SimpleButton(BUY_1000);
			buy100.setTexture(Assets.fruitUI(), "buy_1000_coin");
			buy100.setSize(101, 131);
			buy100.setPosition(coinX, coinY);
			addActor(buy100);

			SimpleButton buy200 = new SimpleButton(BUY_2500);
			buy200.setTexture(Assets.fruitUI(), "buy_2500_coin");
			buy200.setSize(101, 131);
			buy200.setPosition(coinX + offsetX, coinY);
			addActor(buy200);

			SimpleButton buy500 = new SimpleButton(BUY_7500);
			buy500.setTexture(Assets.fruitUI(), "buy_7500_coin");
			buy500.setSize(101, 131);
			buy500.setPosition(coinX + offsetX * 2, coinY);
			addActor(buy500);
		}
	}

}
