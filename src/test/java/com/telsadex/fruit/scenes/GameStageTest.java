/*
 * Tests that drive the running game through the shared harness and check the game screen's stages
 * and the static ArcadeState and Jewels.state values. Most tests reach a level with
 * BoardTest.start, paint a known board, then send taps, drags and keys and let time pass with play
 * and settle. The touch and drag callables call the input processor directly and must run on the
 * render thread, inside Harness.run, settle or play. Level, score, moves, lives and item counts
 * are static and shared across tests, so each test asserts relative to the values it reads at its
 * start.
 */
package com.telsadex.fruit.scenes;

import static com.telsadex.fruit.entities.BoardTest.board;
import static com.telsadex.fruit.entities.BoardTest.confirm;
import static com.telsadex.fruit.entities.BoardTest.gem;
import static com.telsadex.fruit.entities.BoardTest.home;
import static com.telsadex.fruit.entities.BoardTest.pressPlay;
import static com.telsadex.fruit.entities.BoardTest.paint;
import static com.telsadex.fruit.entities.BoardTest.play;
import static com.telsadex.fruit.entities.BoardTest.settle;
import static com.telsadex.fruit.entities.BoardTest.start;
import static com.telsadex.fruit.entities.BoardTest.swap;
import static com.telsadex.fruit.entities.BoardTest.x;
import static com.telsadex.fruit.entities.BoardTest.y;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.telsadex.fruit.Harness;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.entities.Board;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.entities.Hinter;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.scenes.arcade.ArcadeConfirmStage;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.screens.ArcadeScreen;
import com.telsadex.fruit.screens.GameScreen;
import com.telsadex.fruit.states.ArcadeState;

/**
 * What the game screen does from the confirm stage's Play on: ready-go, swapping, the end of a
 * level, its stages and their buttons, the in-game items, pause, the tutorial and the back key.
 */
public class GameStageTest {

	// Booster buttons of the confirm stage, as tapped before Play.
	static final float[] SHUFFLE = { 120, 420 }, MORE_MOVES = { 250, 400 }, SLASHER = { 380, 450 },
			TL = { 120, 280 }, HYPER = { 250, 260 }, HV = { 380, 280 };
	// Item buttons in the game, first to third chosen.
	static final float[] ITEM1 = { 452, 623 }, ITEM2 = { 379, 623 }, ITEM3 = { 306, 623 };

	/**
	 * Reads the screen without switching threads, so it is meant for code that already runs on the
	 * render thread, such as play predicates.
	 */
	static GameScreen screen() {
		return Jewels.game.getGameScreen();
	}

	/** The stage shown over the game, read on the render thread. */
	static Stage shown() {
		return screen().getCurrentStage();
	}

	/**
	 * Unlike shown(), this hops onto the render thread through Harness.run, so the test thread can
	 * call it directly.
	 */
	static Stage current() throws Exception {
		return Harness.run(() -> screen().getCurrentStage());
	}

	/** The last visible button with this id in the group, the one drawn on top. */
	private static Actor find(Group group, int id) {
		// Each later match overwrites found, so the last child in drawing order wins. A hidden
		// actor is skipped together with everything inside it, and null comes back when nothing
		// matches.
		Actor found = null;
		for (Actor actor : group.getChildren()) {
			if (!actor.isVisible())
				continue;
			if (actor instanceof SimpleButton && ((SimpleButton) actor).id == id)
				found = actor;
			// A group is searched even when it is itself the matching button, so a match nested
			// inside it replaces the group.
			if (actor instanceof Group) {
				Actor inner = find((Group) actor, id);
				if (inner != null)
					found = inner;
			}
		}
		return found;
	}

	/** Taps the middle of the topmost visible button with this id on the stage taking input. */
	static void tapButton(final int id) throws Exception {
		// The lookup and the conversion of the button's centre to stage coordinates run on the
		// render thread, and the tap is then sent from the test thread.
		Vector2 at = Harness.run(() -> {
			// The cast fails with a ClassCastException if the current input processor is not a
			// Stage.
			Stage stage = (Stage) Gdx.input.getInputProcessor();
			Actor button = find(stage.getRoot(), id);
			assertNotNull("button " + id, button);
			return button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
		});
		Harness.tap(at.x, at.y);
	}

	/** Plays until the given stage is the one shown over the game. */
	static void until(final Stage stage) throws Exception {
		// The check is by identity, so a new instance of the same stage class does not count.
		assertTrue(stage.getClass().getSimpleName() + " comes",
				play(10, () -> screen().getCurrentStage() == stage));
	}

	/** A tap at (x, y) in game coordinates, to be run on the render thread. */
	static Callable<Void> touch(final float x, final float y) {
		return () -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			// Touch events count y down from the top of an 800-high screen while game coordinates
			// count up, so a game y of 700 becomes 100.
			input.touchDown((int) x, (int) (800 - y), 0, Buttons.LEFT);
			input.touchUp((int) x, (int) (800 - y), 0, Buttons.LEFT);
			return null;
		};
	}

	/** A drag from one point to another, to be run on the render thread. */
	static Callable<Void> drag(final float x1, final float y1, final float x2, final float y2) {
		return () -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			input.touchDown((int) x1, (int) (800 - y1), 0, Buttons.LEFT);
			// One midpoint event comes before the end point, so the stage sees two drag steps. For
			// example, a drag from y 300 to y 260 reports screen y 520 and then 540.
			input.touchDragged((int) ((x1 + x2) / 2), (int) (800 - (y1 + y2) / 2), 0);
			input.touchDragged((int) x2, (int) (800 - y2), 0);
			input.touchUp((int) x2, (int) (800 - y2), 0, Buttons.LEFT);
			return null;
		};
	}

	/** The last move of level 6, played with the remaining moves set to one. */
	static Callable<Boolean> lastMove() {
		return () -> {
			// The count is set inside the callable so that it changes on the render thread just
			// before the swap. The swap then uses up the last move.
			ArcadeState.remainingMoves = 1;
			// Returns whatever GameStage.swap reports for the one move on the paintOneMove board.
			return GameStage.get().swap(2, 4, 2, 3);
		};
	}

	/** A board with one move: (2,4) down to (2,3) lines up three 5s in row 3. */
	public static void paintOneMove() throws Exception {
		// The first string is the top row, v = 7, so the lone 5 sits at (2,4) and the pair at
		// (0,3) and (1,3).
		paint("........",
		      "........",
		      "........",
		      "..5.....",
		      "55......",
		      "........",
		      "........",
		      "........");
	}

	@Test
	public void playStartsTheLevelWithItsBoardReadyGoLimitAndGoal() throws Exception {
		home();
		// Level 6's confirm stage is opened straight from the render thread, without going through
		// the map.
		Harness.run(() -> {
			Jewels.game.showArcadeScreen();
			Jewels.game.getArcadeScreen().showConfirmStage(6);
			return null;
		});
		confirm();
		pressPlay();
		Harness.run(() -> {
			GameStage stage = GameStage.get();
			assertTrue(Jewels.game.getScreen() instanceof GameScreen);
			assertTrue(stage.isCurrentStage());
			// Taps are not taken while the ready-go banner plays.
			assertFalse("ready-go holds the input", stage.isInputEnabled());
			boolean banner = false;
			for (Actor actor : stage.getActors())
				banner |= actor.getClass().getSimpleName().equals("ReadyGoArcade");
			assertTrue(banner);
			Board board = stage.getBoard();
			// All 64 cells of the 8 by 8 board hold a gem before play begins.
			for (int u = 0; u < 8; u++)
				for (int v = 0; v < 8; v++)
					assertNotNull(board.cell(u, v).gem());
			// Level 6 gives 25 moves and a goal of 1300.
			assertEquals(25, ArcadeState.remainingMoves);
			assertEquals(1300, ArcadeState.goalScore);
			assertEquals(0, ArcadeState.score);
			return null;
		});
		// play stops as soon as the predicate holds, and returns false if it never holds within
		// the time given.
		assertTrue("ready-go ends", play(4, () -> GameStage.get().isInputEnabled()));
		Harness.run(() -> {
			assertTrue(GameStage.get().getBoard().hasSolve());
			for (Actor actor : GameStage.get().getActors())
				assertFalse(actor.getClass().getSimpleName().equals("ReadyGoArcade"));
			return null;
		});
	}

	@Test
	public void swapsByTapDragAndKeysCostAMoveAndOneWithoutAMatchSwapsBack() throws Exception {
		start(6);
		paintOneMove();
		// Two taps select (2,4) and then (2,3), the one move on the painted board.
		settle(() -> {
			touch(x(2), y(4)).call();
			return touch(x(2), y(3)).call();
		});
		// A matching swap costs one move, so 25 becomes 24.
		assertEquals(24, ArcadeState.remainingMoves);
		assertTrue(ArcadeState.score >= 50);

		// The board is painted again before each gesture so that the same move is there once more.
		paintOneMove();
		// The drag goes 40 units down from (2,4), the same step per cell that dragOn uses.
		settle(drag(x(2), y(4), x(2), y(4) - 40));
		assertEquals(23, ArcadeState.remainingMoves);

		paintOneMove();
		// With the pointer over (2,4), the S key does the same downward swap, which takes the
		// count from 23 to 22.
		settle(() -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			input.mouseMoved((int) x(2), (int) (800 - y(4)));
			input.keyDown(Keys.S);
			return input.keyUp(Keys.S);
		});
		assertEquals(22, ArcadeState.remainingMoves);

		paintOneMove();
		// The two gems are kept by identity so the test can show the swap put them back.
		final Gem a = Harness.run(() -> gem(5, 5)), b = Harness.run(() -> gem(6, 5));
		int score = ArcadeState.score;
		// Swapping (5,5) and (6,5) lines nothing up, so both gems return to their cells and
		// neither a move nor any score is spent.
		swap(5, 5, 6, 5);
		assertSame(a, Harness.run(() -> gem(5, 5)));
		assertSame(b, Harness.run(() -> gem(6, 5)));
		assertEquals(22, ArcadeState.remainingMoves);
		assertEquals(score, ArcadeState.score);
	}

	@Test
	public void anIdleBoardHintsAMove() throws Exception {
		start(6);
		paintOneMove();
		// The hinter is a child of the board. Null comes back if there is none.
		final Hinter hinter = Harness.run(() -> {
			for (Actor actor : board().getChildren())
				if (actor instanceof Hinter)
					return (Hinter) actor;
			return null;
		});
		assertFalse(Harness.run(() -> hinter.isVisible()));
		// Nothing shows at first, and a hint appears within 9 s of idle play.
		assertTrue("a hint after 8 s", play(9, () -> hinter.isVisible()));
		Harness.run(() -> {
			assertEquals(x(2), hinter.getX(), 1);
			// The hint lines up with column 2 and sits 79 units below row 4's y, give or take 1.
			assertEquals(y(4) - 79, hinter.getY(), 1);
			return null;
		});
	}

	@Test
	public void pauseResumesTogglesSoundAndMusicAndRestartsOrLeavesForALife() throws Exception {
		start(6);
		tapButton(GameStage.ID_PAUSE);
		// The pause stage is kept so that later waits can match it by identity.
		final Stage pause = current();
		assertTrue(pause instanceof PauseStage);
		// The predicate never holds, so this just lets one second of play pass before the next
		// tap.
		play(1, () -> false);
		tapButton(PauseStage.ID_RESUME);
		until(GameStage.get());

		tapButton(GameStage.ID_PAUSE);
		until(pause);
		play(1, () -> false);
		boolean sound = Jewels.state.sound, music = Jewels.state.music;
		// These fixed points on the pause stage, (93,157) and (365,157), are checked below as the
		// sound and music toggles.
		Harness.tap(30 + 63, 100 + 57);
		Harness.tap(302 + 63, 100 + 57);
		assertEquals(!sound, Jewels.state.sound);
		assertEquals(!music, Jewels.state.music);

		int lives = Jewels.state.lifeCount;
		// Restarting asks for a yes, button id 0. It costs a life and starts level 6 over with 25
		// moves.
		tapButton(PauseStage.ID_RESTART);
		play(1, () -> false);
		tapButton(0);
		until(GameStage.get());
		assertEquals(lives - 1, Jewels.state.lifeCount);
		assertEquals(25, ArcadeState.remainingMoves);
		// The restarted level is given time to settle before the pause button is tapped again.
		settle();

		tapButton(GameStage.ID_PAUSE);
		until(pause);
		play(1, () -> false);
		tapButton(PauseStage.ID_HOME);
		play(1, () -> false);
		// A second tap on yes while the dialog closes takes no second life.
		final Vector2 yes = Harness.run(() -> {
			Actor button = find(shown().getRoot(), 0);
			return button.localToStageCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2));
		});
		Harness.run(() -> {
			touch(yes.x, yes.y).call();
			return touch(yes.x, yes.y).call();
		});
		assertTrue("home leaves the game", play(3, () -> Jewels.game.getScreen() instanceof ArcadeScreen));
		// Two lives are gone in all, one for the restart and one for going home.
		assertEquals(lives - 2, Jewels.state.lifeCount);
	}

	/** Plays the last move of level 6 with the score just short of its goal: the level is won. */
	static void winLevel6() throws Exception {
		paintOneMove();
		// Setting the score 10 short of the goal makes the last move's match enough to win, since
		// a match scored at least 50 in the swap test.
		Harness.run(() -> ArcadeState.score = ArcadeState.goalScore - 10);
		assertTrue("the win stage comes", play(30, lastMove(), () -> shown() instanceof WinStage));
		// Gives the win stage 1.5 s to come in before its buttons are tapped.
		play(1.5f, () -> false);
	}

	@Test
	public void aWonLevelShowsItsStarsAndOffersNextRetryAndHome() throws Exception {
		start(6);
		winLevel6();
		// Index 5 holds level 6.
		assertEquals(1, Jewels.state.stars[5]);
		assertEquals(1, Jewels.state.achieved[5]);
		assertTrue(ArcadeState.win);
		tapButton(WinStage.ID_RETRY);
		until(GameStage.get());
		// Retry starts the level over with 25 moves and a score of 0.
		assertEquals(25, ArcadeState.remainingMoves);
		assertEquals(0, ArcadeState.score);
		settle();

		winLevel6();
		tapButton(WinStage.ID_CLOSE);
		assertTrue("home leaves the game", play(3, () -> Jewels.game.getScreen() instanceof ArcadeScreen));

		// Closing left the game, so level 6 is started again before the next check.
		start(6);
		winLevel6();
		tapButton(WinStage.ID_NEXT);
		assertTrue("the next level's confirm stage", play(3, () -> shown() instanceof ArcadeConfirmStage));
		assertEquals(7, ArcadeState.level);
		confirm();
		// This is the spot of the confirm stage's Play button.
		Harness.tap(236, 120);
		assertTrue("level 7 starts", play(10, () -> GameStage.get().isCurrentStage() && GameStage.get().isInputEnabled()));
		// Level 7 runs under the MovesFlip rules.
		assertEquals(Rules.Type.MovesFlip, ArcadeState.type);
	}

	@Test
	public void outOfMovesOffersMovesThenLosesALifeAndTheLoseStageRetriesOrLeaves() throws Exception {
		start(6);
		int lives = Jewels.state.lifeCount;
		paintOneMove();
		// With the score left below the goal, spending the last move brings the offer of more
		// moves instead of a win.
		assertTrue("the pre-lose offer", play(10, lastMove(), () -> shown() instanceof PreLoseStage));
		play(1.5f, () -> false);
		// Refusing the offer costs a life and shows the lose stage.
		tapButton(PreLoseStage.ID_NO);
		assertTrue("the lose stage", play(10, () -> shown() instanceof LoseStage));
		assertEquals(lives - 1, Jewels.state.lifeCount);
		assertTrue(ArcadeState.lose);
		play(1, () -> false);
		// Retry goes back through level 6's confirm stage instead of straight into the board.
		tapButton(LoseStage.ID_RETRY);
		assertTrue("retry opens the confirm stage", play(3, () -> shown() instanceof ArcadeConfirmStage));
		assertEquals(6, ArcadeState.level);
		confirm();
		Harness.tap(236, 120);
		settle();
		assertEquals(25, ArcadeState.remainingMoves);

		paintOneMove();
		assertTrue("the pre-lose offer again", play(10, lastMove(), () -> shown() instanceof PreLoseStage));
		play(1.5f, () -> false);
		tapButton(PreLoseStage.ID_NO);
		assertTrue(play(10, () -> shown() instanceof LoseStage));
		play(1, () -> false);
		tapButton(LoseStage.ID_MENU);
		assertTrue("menu leaves the game", play(3, () -> Jewels.game.getScreen() instanceof ArcadeScreen));
		// Two lives are gone, one for each lost level.
		assertEquals(lives - 2, Jewels.state.lifeCount);
	}

	@Test
	public void runningOutOfTimeLosesALife() throws Exception {
		start(25);
		int lives = Jewels.state.lifeCount;
		// Level 25 is timed and starts with about 120, give or take 3.
		assertEquals(120, ArcadeState.remainingTime, 3);
		Harness.run(() -> {
			ArcadeState.remainingTime = 1;
			return null;
		});
		assertTrue("out of time", play(10, () -> shown() instanceof LoseStage));
		assertEquals(lives - 1, Jewels.state.lifeCount);
	}

	@Test
	public void itemsTurnGemsIntoTlHvAndHyperEachForOneOfItsCount() throws Exception {
		// Three boosters are picked on the confirm stage. The game's item buttons follow that
		// order, so ITEM1 is TL, ITEM2 is HV and ITEM3 is HYPER.
		start(6, TL, HV, HYPER);
		paintOneMove();
		// One TL, three HV and one HYPER are each applied to a different gem of row 7.
		float[][] items = { ITEM1, ITEM2, ITEM2, ITEM2, ITEM3 };
		final Gem[] used = new Gem[items.length];
		final int[] types = new int[items.length];
		for (int i = 0; i < items.length; i++) {
			// Columns 3 to 7 are used, one per item.
			final int u = 3 + i;
			Harness.tap(items[i][0], items[i][1]);
			Harness.tap(x(u), y(7));
			used[i] = Harness.run(() -> gem(u, 7));
			types[i] = used[i].type();
		}
		assertEquals(Gem.TYPE_TL, types[0]);
		// An HV item gives either horizontal or vertical lightning.
		for (int i = 1; i < 4; i++)
			assertTrue(types[i] == Gem.TYPE_LIGHTNING_H || types[i] == Gem.TYPE_LIGHTNING_V);
		assertEquals(Gem.TYPE_HYPER, types[4]);
		// Starting from three of each, as the confirm stage test finds for TL, one use leaves 2
		// and three uses leave 0.
		assertEquals(2, Jewels.state.tlCount);
		assertEquals(0, Jewels.state.hvCount);
		assertEquals(2, Jewels.state.hyperCount);
		// Three seconds later the gems still have their types, so applying an item does not set
		// them off.
		play(3, () -> false);
		for (int i = 0; i < 5; i++)
			assertEquals("the type the item gave stays", types[i], used[i].type());

		// Tapping HV with none left opens the store instead, and back returns to the game.
		Harness.tap(ITEM2[0], ITEM2[1]);
		assertTrue("the store when none is left", current() instanceof StoreStage);
		Harness.key(Keys.BACK);
		assertTrue(current() instanceof GameStage);
	}

	@Test
	public void itemsAddMovesShuffleAndSlashEachForOneOfItsCount() throws Exception {
		start(6, MORE_MOVES, SHUFFLE, SLASHER);
		Harness.tap(ITEM1[0], ITEM1[1]);
		play(2, () -> false);
		// More moves adds 3: 25 + 3 = 28.
		assertEquals(28, ArcadeState.remainingMoves);
		assertEquals(2, Jewels.state.moreMovesCount);

		paintOneMove();
		Harness.tap(ITEM2[0], ITEM2[1]);
		assertEquals(2, Jewels.state.shuffleCount);
		settle();
		// After the shuffle the board still has a move, but the painted pattern of 5s is gone.
		assertTrue(Harness.run(() -> board().hasSolve()));
		assertFalse("the board is dealt anew", Harness.run(() -> gem(0, 3).color() == 5 && gem(1, 3).color() == 5
				&& gem(2, 4).color() == 5));

		final Gem slashed = Harness.run(() -> gem(4, 4));
		Harness.tap(ITEM3[0], ITEM3[1]);
		Harness.tap(x(4), y(4));
		assertEquals(2, Jewels.state.slasherCount);
		// The gem is struck once the slasher's animation has played, in 0.8 s.
		play(1, () -> false);
		settle();
		// The slashed gem has either left its cell or has no cell at all.
		assertFalse(Harness.run(() -> gem(4, 4) == slashed && slashed.cell() != null));
		// Items cost no moves, so the count is still 28.
		assertEquals(28, ArcadeState.remainingMoves);

		// With one left, a second slash before the first one's animation ends finds none.
		Harness.run(() -> Jewels.state.slasherCount = 1);
		// All four touches go in one render-thread call. The last one is sent only if the game
		// stage is still shown, since the store may have opened by then.
		play(5, () -> {
			touch(ITEM3[0], ITEM3[1]).call();
			touch(x(3), y(4)).call();
			touch(ITEM3[0], ITEM3[1]).call();
			return shown() == GameStage.get() ? touch(x(5), y(4)).call() : null;
		}, () -> false);
		assertEquals(0, Jewels.state.slasherCount);
		assertTrue("the store when none is left", current() instanceof StoreStage);
	}

	@Test
	public void theBackKeyOnEachInGameStage() throws Exception {
		start(6);
		Harness.key(Keys.BACK);
		// Back on the game opens pause, and back on pause resumes.
		assertTrue("game: pause", current() instanceof PauseStage);
		Harness.key(Keys.BACK);
		assertTrue("pause: resume", current() instanceof GameStage);

		winLevel6();
		Harness.key(Keys.BACK);
		assertTrue("win: leave", play(1, () -> Jewels.game.getScreen() instanceof ArcadeScreen));

		start(6);
		int lives = Jewels.state.lifeCount;
		paintOneMove();
		assertTrue(play(10, lastMove(), () -> shown() instanceof PreLoseStage));
		Harness.key(Keys.BACK);
		assertTrue("pre-lose: leave", play(1, () -> Jewels.game.getScreen() instanceof ArcadeScreen));
		// Leaving from the pre-lose offer counts as losing, so it costs a life.
		assertEquals("leaving the lost level costs a life", lives - 1, Jewels.state.lifeCount);

		start(6);
		Harness.run(() -> {
			ArcadeState.remainingMoves = 0;
			// With the offer turned off, running out of moves goes straight to the lose stage.
			GameStage.shouldShowPreLose = false;
			return null;
		});
		assertTrue(play(10, () -> shown() instanceof LoseStage));
		Harness.key(Keys.BACK);
		assertTrue("lose: leave", play(1, () -> Jewels.game.getScreen() instanceof ArcadeScreen));
	}

	/** Plays until the tutorial has faded in and takes input. */
	static void guideReady() throws Exception {
		// The tutorial takes input only once its root is fully opaque, with alpha exactly 1.
		assertTrue("the tutorial shows", play(6, () -> screen().getCurrentStage() == screen().getGuideStage()
				&& screen().getGuideStage().getRoot().getColor().a == 1));
	}

	/**
	 * Drags the gem of one cell onto the next through the stage taking input, as a finger does, and
	 * plays until the tutorial moves on.
	 */
	static boolean dragOn(int u1, int v1, int u2, int v2) throws Exception {
		// Each cell of movement is a 40-unit step, so (3,2) to (3,1) drags 40 units down. The
		// result is true once the tutorial's alpha drops below 1, meaning it has started to fade.
		return play(6, drag(x(u1), y(v1), x(u1) + (u2 - u1) * 40, y(v1) + (v2 - v1) * 40),
				() -> screen().getGuideStage().getRoot().getColor().a < 1);
	}

	@Test
	public void theTutorialLeadsThroughLevelsOneToFiveTenAndNineteen() throws Exception {
		home();
		// A fresh start from home is still the first time.
		assertTrue(Jewels.state.isTheFirstTime);
		Harness.run(() -> {
			Jewels.game.showArcadeScreen();
			Jewels.game.getArcadeScreen().showConfirmStage(1);
			return null;
		});
		confirm();
		// On the first visit, level 1 takes one booster before Play.
		Harness.tap(HYPER[0], HYPER[1]);
		pressPlay();
		guideReady();
		assertTrue("the swap moves the tutorial on", dragOn(3, 2, 3, 1));
		guideReady();
		// Level 1 starts with 20 moves, and the guided swap leaves 19.
		assertEquals(19, ArcadeState.remainingMoves);
		// A tap in the middle of the screen moves past each tip.
		Harness.tap(240, 400);
		guideReady();
		assertFalse(Jewels.state.isTheFirstTime);
		Harness.tap(240, 400);
		assertTrue("the game takes over", play(2, () -> GameStage.get().isCurrentStage()));

		// Swaps are listed by level minus 1. Entry 0, for level 1, is empty because level 1 is
		// played above.
		int[][][] swaps = { {}, { { 4, 4, 5, 4 }, { 1, 2, 2, 2 } }, { { 2, 3, 3, 3 }, { 3, 1, 4, 1 } },
				{ { 3, 3, 3, 2 }, { 4, 1, 4, 2 }, { 3, 2, 4, 2 } } };
		for (int level = 2; level <= 4; level++) {
			start(level);
			for (int[] swap : swaps[level - 1]) {
				guideReady();
				assertTrue("level " + level + " step done", dragOn(swap[0], swap[1], swap[2], swap[3]));
			}
			assertTrue("level " + level + " ends its tutorial", play(6, () -> GameStage.get().isCurrentStage()));
			// Each guided swap costs a move, so level 4 ends its tutorial with 20 - 3 = 17.
			assertEquals(20 - swaps[level - 1].length, ArcadeState.remainingMoves);
		}
		// Levels 5, 10 and 19 show one tip with no swap. Level 5's tip is closed with the back key
		// and the others with a tap.
		for (int level : new int[] { 5, 10, 19 }) {
			start(level);
			guideReady();
			if (level == 5)
				Harness.key(Keys.BACK);
			else
				Harness.tap(240, 400);
			assertTrue("level " + level + " closes its tip", play(2, () -> GameStage.get().isCurrentStage()));
		}
	}

}
