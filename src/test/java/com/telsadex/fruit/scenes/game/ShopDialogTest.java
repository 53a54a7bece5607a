/*
 * Drives the running game through Harness to check the shop that opens from the confirm stage. The
 * setup goes home, moves to the confirm stage and taps where the shop opens, then looks up the
 * ShopDialog on the render thread. Helpers read the shop's texts and tap item buttons by id. The
 * buying test spends gold down to zero, follows the "not enough coin" dialog into the buy-coins
 * dialog, and leaves both with the back key.
 */
package com.telsadex.fruit.scenes.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telsadex.fruit.Harness;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.SceneSteps;
import com.telsadex.fruit.scenes.Dialog;

/**
 * The shop as the confirm stage's SHOP button opens it: picking an item, buying it with gold, and
 * the "not enough coin" dialog.
 */
public class ShopDialogTest {
	/**
	 * Ids that SceneSteps.button looks up inside the shop; the tests show that HYPER's description
	 * contains "a crystal" and HV's contains "a rainbow one".
	 */
	private static final int HV = 502, HYPER = 504, ADD_COIN = 201;
	private ShopDialog shop;

	@Before
	public void openTheShop() throws Exception {
		Harness.home();
		Jewels.state.isTheFirstTime = false;
		SceneSteps.toConfirmStage();
		Harness.tap(386, 156);
		// The scene graph is searched inside Harness.run, so it is read on the render thread and
		// not on the JUnit thread.
		shop = Harness.run(new Callable<ShopDialog>() {
			@Override
			public ShopDialog call() {
				return SceneSteps.find(SceneSteps.stage().getRoot(), ShopDialog.class);
			}
		});
		assertTrue(shop.isShowing());
	}

	/**
	 * Gathers every text under the shop on the render thread; tests only check substrings of the
	 * result.
	 */
	private String description() throws Exception {
		return Harness.run(new Callable<String>() {
			@Override
			public String call() {
				return SceneSteps.texts(shop);
			}
		});
	}

	private void tapItem(int id) throws Exception {
		SceneSteps.tap(SceneSteps.button(shop, id));
	}

	/** Selects the item: the shop keeps its selection while hidden, and a tap on it would unselect it. */
	private void select(int id, String description) throws Exception {
		tapItem(id);
		// A missing description means the first tap turned off a selection that was already there,
		// so one more tap selects the item again.
		if (!description().contains(description)) tapItem(id);
		assertTrue(description().contains(description));
	}

	/**
	 * A waitFor condition: the actor must have the wanted visibility and SceneSteps.busy must
	 * report it idle, so a dialog still moving in or out does not count.
	 */
	private static Callable<Boolean> shown(final Actor actor, final boolean shown) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return actor.isVisible() == shown && !SceneSteps.busy(actor);
			}
		};
	}

	@Test
	public void anItemTapShowsItsDescriptionAndASecondTapClearsIt() throws Exception {
		select(HYPER, "a crystal");
		tapItem(HV);
		assertTrue(description().contains("a rainbow one"));
		assertFalse(description().contains("a crystal"));
		// A second tap on the selected item clears the selection, so its description text goes
		// away.
		tapItem(HV);
		assertFalse(description().contains("Turn any fruit into"));
	}

	@Test
	public void buyingTakesThePriceUntilTheGoldIsShortThenOffersCoins() throws Exception {
		select(HYPER, "a crystal");
		// Each buy must take 1000: the first tap leaves 9000, and the tenth leaves 0.
		for (long gold = 9000; gold >= 0; gold -= 1000) {
			Harness.tap(386, 94);
			assertEquals(gold, Jewels.state.gold);
		}
		// Three held at the start plus one for each of the ten buys.
		assertEquals(3 + 10, Jewels.state.hyperCount);

		// With no gold left, an eleventh tap leaves gold and hyperCount as they were and shows the
		// not-enough dialog instead.
		Harness.tap(386, 94);
		assertEquals(0, Jewels.state.gold);
		assertEquals(13, Jewels.state.hyperCount);
		Dialog notEnough = null, buyCoins = null;
		// The shop's Dialog children are taken in child order, the first as the not-enough dialog
		// and the second as the buy-coins dialog.
		for (Actor child : shop.getChildren())
			if (child instanceof Dialog) {
				if (notEnough == null) notEnough = (Dialog) child;
				else buyCoins = (Dialog) child;
			}
		SceneSteps.waitFor(shown(notEnough, true));
		assertTrue(SceneSteps.texts(notEnough).contains("Not enough coin"));
		SceneSteps.tap(SceneSteps.button(notEnough, 0)); // yes
		SceneSteps.waitFor(shown(buyCoins, true));
		// Opened again while it still closes, it stays open.
		final Vector2 addCoin = SceneSteps.centre(SceneSteps.button(shop, ADD_COIN));
		final Dialog coins = buyCoins;
		// Both inputs run in one render-thread call: the BACK key-up starts closing the buy-coins
		// dialog, and the add-coin tap reopens it before the close finishes. 800 - y turns the
		// stage's upward y into the input's downward y for an 800-high screen.
		Harness.run(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				InputProcessor input = Gdx.input.getInputProcessor();
				input.keyUp(Keys.BACK);
				input.touchDown((int) addCoin.x, (int) (800 - addCoin.y), 0, Buttons.LEFT);
				return input.touchUp((int) addCoin.x, (int) (800 - addCoin.y), 0, Buttons.LEFT);
			}
		});
		SceneSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !SceneSteps.busy(coins);
			}
		});
		assertTrue(coins.isVisible());
		// The first BACK closes only the buy-coins dialog; the second one, below, closes the shop.
		Harness.key(Keys.BACK);
		SceneSteps.waitFor(shown(buyCoins, false));
		assertTrue("the back key reaches the shop again", shop.isShowing());
		Harness.key(Keys.BACK);
		assertFalse(shop.isShowing());
	}
}
