/*
 * Tests of level 1's confirm stage. Before each test the game goes home; each test then opens the
 * stage, taps fixed points and checks the stage's itemSelected list, the shop dialog and which
 * stage or screen is shown. Picks are kept in the order they were tapped and capped at three. They
 * are cleared on leaving the stage and handed to ArcadeState.itemSelected when Play starts the
 * level.
 */
package com.telsadex.fruit.scenes.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Input.Keys;
import com.telsadex.fruit.Harness;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.SceneSteps;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.scenes.game.ShopDialog;
import com.telsadex.fruit.screens.GameScreen;
import com.telsadex.fruit.states.ArcadeState;

/**
 * The confirm stage of the arcade map, opened from level 1: boosters, shop, play, close, back and
 * the first-time booster guide.
 */
public class ArcadeConfirmStageTest {
	/**
	 * Tap points on this panel in game coordinates. They differ from the booster points
	 * GameStageTest uses on level 6.
	 */
	private static final float[] SHUFFLE = {152, 417}, MORE_MOVES = {262, 402}, SLASHER = {372, 422},
			TL = {152, 302}, HV = {372, 307};
	private static final float[] PLAY = {236, 126}, CLOSE = {81, 166}, SHOP = {386, 156};

	private ArcadeConfirmStage confirm;
	private ShopDialog shop;

	@Before
	public void home() throws Exception {
		Harness.home();
	}

	/** From the main menu to level 1's confirm stage, once its pop-in is over. */
	private void open(boolean firstTime) throws Exception {
		// The first-time flag is set before the stage is reached so that the guide's limits apply.
		Jewels.state.isTheFirstTime = firstTime;
		confirm = SceneSteps.toConfirmStage();
		shop = SceneSteps.find(confirm.getRoot(), ShopDialog.class);
	}

	private static void tap(float[] at) throws Exception {
		Harness.tap(at[0], at[1]);
	}

	private void assertPicked(Integer... ids) {
		// Lists are compared in order, so the order of the taps matters.
		assertEquals(Arrays.asList(ids), confirm.itemSelected);
	}

	private static Callable<Boolean> onTheMap() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return SceneSteps.stage() instanceof ArcadeMapStage;
			}
		};
	}

	@Test
	public void upToThreeBoostersArePickedAndATapUnpicksOne() throws Exception {
		open(false);
		tap(SHUFFLE);
		tap(MORE_MOVES);
		tap(SLASHER);
		// A fourth pick is ignored while three are already chosen.
		tap(TL);
		assertPicked(ArcadeConfirmStage.SHUFFLE_BUTTON, ArcadeConfirmStage.MORE_MOVES_BUTTON,
				ArcadeConfirmStage.SLASHER_BUTTON);
		// Unpicking more moves frees a slot, and TL then joins at the end.
		tap(MORE_MOVES);
		tap(TL);
		assertPicked(ArcadeConfirmStage.SHUFFLE_BUTTON, ArcadeConfirmStage.SLASHER_BUTTON,
				ArcadeConfirmStage.TL_BUTTON);
		// TL's count of 3 is untouched by picking it.
		assertEquals("counts are spent in the game only", 3, Jewels.state.tlCount);

		Harness.key(Keys.BACK);
		assertTrue(onTheMap().call());
		// Leaving with back clears the picks.
		assertPicked();
	}

	@Test
	public void aBoosterWithNoneLeftAndTheShopButtonOpenTheShop() throws Exception {
		open(false);
		// With no TL left, tapping it opens the shop and picks nothing.
		Jewels.state.tlCount = 0;
		tap(TL);
		assertTrue(shop.isShowing());
		assertPicked();
		Harness.key(Keys.BACK);
		assertFalse(shop.isShowing());
		// Back closes only the shop, and the confirm stage stays.
		assertSame(confirm, SceneSteps.stage());

		tap(SHOP);
		assertTrue(shop.isShowing());
		Harness.key(Keys.BACK);
		assertFalse(shop.isShowing());
	}

	@Test
	public void playStartsTheLevelWithThePickedBoosters() throws Exception {
		open(false);
		tap(HV);
		tap(PLAY);
		SceneSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Jewels.game.getScreen() instanceof GameScreen;
			}
		});
		assertEquals(1, ArcadeState.level);
		assertEquals(Rules.Mode.Arcade, Jewels.state.getMode());
		assertEquals(Arrays.asList(ArcadeConfirmStage.HV_BUTTON), ArcadeState.itemSelected);
		assertPicked();
	}

	@Test
	public void closeShrinksThePanelAndReturnsToTheMap() throws Exception {
		open(false);
		tap(SHUFFLE);
		tap(CLOSE);
		SceneSteps.waitFor(onTheMap());
		assertPicked();
	}

	@Test
	public void theFirstTimeOnLevel1OnlyABoosterThenOnlyPlayAnswer() throws Exception {
		open(true);
		tap(CLOSE);
		tap(SHOP);
		assertFalse(shop.isShowing());
		// While the guide runs, close and shop do nothing, and no action has started on the panel.
		assertEquals(0, confirm.confirm.getActions().size);
		// Only the first booster is taken, and the second is ignored.
		tap(SHUFFLE);
		tap(MORE_MOVES);
		tap(CLOSE);
		tap(SHOP);
		assertFalse(shop.isShowing());
		assertEquals(0, confirm.confirm.getActions().size);
		assertSame(confirm, SceneSteps.stage());
		assertPicked(ArcadeConfirmStage.SHUFFLE_BUTTON);

		tap(PLAY);
		SceneSteps.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return Jewels.game.getScreen() instanceof GameScreen;
			}
		});
		assertEquals(Arrays.asList(ArcadeConfirmStage.SHUFFLE_BUTTON), ArcadeState.itemSelected);
	}
}
