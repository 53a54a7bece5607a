package com.telsadex.fruit.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Buttons;
import com.badlogic.gdx.InputProcessor;
import com.telsadex.fruit.scenes.GameStageTest;
import com.telsadex.fruit.Harness;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.rules.Pending;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.arcade.ArcadeConfirmStage;
import com.telsadex.fruit.screens.GameScreen;
import com.telsadex.fruit.screens.MainMenuScreen;
import com.telsadex.fruit.states.ArcadeState;

/**
 * The board's rules in a running game: levels load, matches make specials, specials and combos
 * strike, gems fall and refill, props act, the board shuffles, matches score and goals are won.
 * The tests start a level from the confirm stage's Play and lay out the colours they need with
 * Gem.setColor; the helpers here serve GameStageTest too.
 */
public class BoardTest {

	/** One frame of game time: tests step the game themselves so each run sees the same frames. */
	public static final float STEP = 1 / 30f;

	/**
	 * Acts the game screen's stages frame by frame on the render thread, as its render does, at
	 * least one frame, until the condition holds or the game time is spent; returns whether it
	 * held. Drawing is left to the program's own frames: nothing but looks depends on it.
	 */
	public static boolean play(final float seconds, final Callable<Boolean> until) throws Exception {
		return play(seconds, null, until);
	}

	/**
	 * The same, with what the player does first: done in the same run as the frames that follow,
	 * no frame of the program's own, however long, comes between.
	 */
	public static boolean play(final float seconds, final Callable<?> before, final Callable<Boolean> until)
			throws Exception {
		// Arrays, because the lambda below cannot assign locals; they keep the game time left and
		// the first flag across runs.
		final float[] left = { seconds };
		final boolean[] first = { true };
		while (true) {
			Boolean done = Harness.run(() -> {
				if (first[0] && before != null)
					before.call();
				// Each run is held to ten seconds of wall time. Past that it returns null so the
				// program's own frames can go on, and the loop starts a new run with the game time
				// left. first is false by then, so before is never done twice.
				long end = System.currentTimeMillis() + 10000;
				// first forces at least one frame, and until is not asked before it, even if it
				// already holds.
				while (first[0] || !until.call()) {
					// Once the game time is spent or the game screen has gone, no more frames are
					// acted; the answer is what until says now.
					if (left[0] <= 0 || !(Jewels.game.getScreen() instanceof GameScreen))
						return until.call();
					if (System.currentTimeMillis() > end)
						return null;
					// Cleared before the stages act, so a throw from act never repeats before in
					// the next run.
					first[0] = false;
					GameScreen screen = (GameScreen) Jewels.game.getScreen();
					GameStage stage = screen.getGameStage();
					stage.act(STEP);
					// Another current stage, such as the guide or the win stage, is acted too,
					// since the screen shows both.
					if (screen.getCurrentStage() != stage)
						screen.getCurrentStage().act(STEP);
					left[0] -= STEP;
				}
				return true;
			});
			// Only the wall-time cap gives null; anything else is the answer.
			if (done != null)
				return done;
		}
	}

	/** Plays until the board has settled and the player may move again. */
	public static void settle() throws Exception {
		settle(null);
	}

	/** Does what the player does, then plays until the board has settled. */
	public static void settle(Callable<?> move) throws Exception {
		// Thirty seconds of game time is 900 frames of STEP.
		assertTrue("the board settles", play(30, move, () -> {
			GameStage stage = GameStage.get();
			return stage.getBoard().isStatic() && stage.isInputEnabled();
		}));
	}

	public static Board board() {
		return GameStage.get().getBoard();
	}

	/**
	 * Harness.home, once the program has reached its main menu: under a loaded emulation a frame of
	 * the start can outlast one of Harness.start's polls, so the wait goes on here.
	 */
	public static void home() throws Exception {
		try {
			Harness.start();
		} catch (TimeoutException e) {
			// Ten minutes of wall time, polled every half second.
			long end = System.currentTimeMillis() + 600000;
			while (!(Jewels.game != null && Jewels.game.getScreen() instanceof MainMenuScreen)) {
				assertTrue("the program starts", System.currentTimeMillis() < end);
				Thread.sleep(500);
			}
		}
		// Runs in both cases, once the main menu is up.
		Harness.home();
	}

	/** Starts the level with the confirm stage's Play, after tapping the given booster buttons. */
	public static void start(final int level, float[]... boosters) throws Exception {
		home();
		Harness.run(() -> {
			Jewels.game.showArcadeScreen();
			Jewels.game.getArcadeScreen().showConfirmStage(level);
			return null;
		});
		confirm();
		// Each booster is a tap point {x, y} in game coordinates.
		for (float[] booster : boosters)
			Harness.tap(booster[0], booster[1]);
		pressPlay();
		assertTrue("the game stage is up", Harness.run(() -> Jewels.game.getScreen() instanceof GameScreen));
		// On guided levels the guide stage may be current instead of the game stage; either way
		// the board must be still and taking input.
		assertTrue("ready-go hands over", play(10, () -> {
			GameStage stage = GameStage.get();
			return (stage.isCurrentStage() || stage.screen.getCurrentStage() == stage.screen.getGuideStage())
					&& stage.isInputEnabled() && stage.getBoard().isStatic();
		}));
	}

	/**
	 * Makes every gem but objects a normal one and colours it: rows from the top (v = 7) down, one
	 * character a column, a digit for a colour or '.' for the base colour (u + 2v) % 5, which
	 * makes no line of three and no move. Colours 5 and 6 are not in play on five-colour levels,
	 * so they only line up where a row says so.
	 */
	public static void paint(final String... rows) throws Exception {
		Harness.run(() -> {
			Board board = board();
			for (int u = 0; u < 8; u++)
				for (int v = 0; v < 8; v++) {
					Gem gem = board.cell(u, v).gem();
					if (gem == null || gem.isObject())
						continue;
					gem.setType(Gem.TYPE_NORMAL);
					// rows lists the top row first, so row v is rows[7 - v]; each row needs at
					// least 8 characters.
					char c = rows[7 - v].charAt(u);
					// With '.', cell (1,0) gets 1 and (1,1) gets 3: neighbours in a row differ by
					// 1 mod 5 and neighbours in a column by 2.
					gem.setColor(c == '.' ? (u + 2 * v) % 5 : c - '0');
				}
			return null;
		});
	}

	public static Gem gem(int u, int v) {
		return board().cell(u, v).gem();
	}

	/** Game coordinates of a cell's centre on the arcade board. */
	public static float x(int u) {
		// Cells are 60 wide, so u = 0 is at 30 and u = 7 at 450.
		return u * 60 + 30;
	}

	public static float y(int v) {
		// The board starts 79 up, so v = 0 is at 109 and v = 7 at 529.
		return 79 + v * 60 + 30;
	}

	/** Taps the confirm stage's Play: the first start in a run builds more than Harness.run waits for. */
	public static void pressPlay() throws Exception {
		// A FutureTask posted straight to the app, so this tap can be waited on for 300 s rather
		// than Harness.run's limit.
		FutureTask<Boolean> play = new FutureTask<Boolean>(() -> {
			InputProcessor input = Gdx.input.getInputProcessor();
			// Input y counts down from the top, so the button's point is given as 800 - 120.
			input.touchDown(236, 800 - 120, 0, Buttons.LEFT);
			return input.touchUp(236, 800 - 120, 0, Buttons.LEFT);
		});
		Gdx.app.postRunnable(play);
		play.get(300, TimeUnit.SECONDS);
	}

	/** Waits for the confirm stage taking input to open; it does with the program's frames. */
	public static void confirm() throws Exception {
		// The confirm stage is only ready once it has the input and its confirm actor has no
		// actions left.
		Harness.waitFor(() -> Gdx.input.getInputProcessor() instanceof ArcadeConfirmStage
				&& ((ArcadeConfirmStage) Gdx.input.getInputProcessor()).confirm.getActions().size == 0, 60);
	}

	/** Swaps two cells the way a touch does, then lets the board settle. */
	public static void swap(final int u1, final int v1, final int u2, final int v2) throws Exception {
		settle(() -> {
			assertTrue("the swap is taken", GameStage.get().swap(u1, v1, u2, v2));
			return null;
		});
	}

	@Test
	public void everyLevelLoadsWithItsCellsWallsAndGoal() throws Exception {
		home();
		// A board of its own, built on the render thread, so the levels load without touching the
		// stage's board.
		final Board board = Harness.run(() -> new Board());
		// 100 levels in four runs of 25, so no single run carries all the loads.
		for (int first = 1; first <= 100; first += 25) {
			final int from = first;
			Harness.run(() -> {
				Jewels.state.setMode(Rules.Mode.Arcade);
				for (int level = from; level < from + 25; level++)
					check(board, level);
				// Puts the mode back for the tests that follow.
				Jewels.state.setMode(null);
				return null;
			});
		}
	}

	/** Loads the level on the board as a start does and checks what it decodes to. */
	private static void check(Board board, int level) {
		String at = "level " + level;
		ArcadeState.setLevel(level);
		ArcadeState.reset();
		byte[][] map = Rules.Arcade.getLevel(level);
		board.init();
		board.load(map);
		board.start();
		boolean object = false;
		for (int u = 0; u < 8; u++)
			for (int v = 0; v < 8; v++) {
				Cell cell = board.cell(u, v);
				// -1 is a disabled cell. Otherwise bits 0-1 give the plies, 4 a wall above, 8 a
				// wall to the right, bits 4-6 the prop: 0x21 is one ply under prop 2.
				byte b = map[u][v];
				assertEquals(at, b != -1, cell.enabled());
				// A right wall blocks the move from (u, v) to (u + 1, v); a disabled cell is not
				// checked for walls.
				if (u < 7)
					assertEquals(at, b == -1 || (b & 8) == 0, board.allow(u, v, u + 1, v));
				// A wall above blocks the move from (u, v) to (u, v + 1).
				if (v < 7)
					assertEquals(at, b == -1 || (b & 4) == 0, board.allow(u, v, u, v + 1));
				if (b == -1)
					continue;
				assertEquals(at, b & 3, cell.plies());
				assertEquals(at, b >> 4 & 7, cell.prop());
				// Props below 3 hold a gem; 3 and above leave the cell empty.
				if (cell.prop() < 3)
					assertNotNull(at + " " + cell, cell.gem());
				else
					assertEquals(at, null, cell.gem());
				object |= cell.gem() != null && cell.gem().isObject();
			}
		if (ArcadeState.type.goal == Rules.GoalType.Flip)
			assertTrue(at, ArcadeState.goalFlip > 0);
		if (ArcadeState.type.goal == Rules.GoalType.Object)
			assertTrue(at, object);
		// The guide for level 10 expects its first object on (2,7).
		if (level == 10)
			assertTrue(board.cell(2, 7).gem().isObject());
	}

	static int type(final int u, final int v) throws Exception {
		return Harness.run(() -> gem(u, v) == null ? -1 : gem(u, v).type());
	}

	static void setType(final int u, final int v, final int type) throws Exception {
		Harness.run(() -> {
			gem(u, v).setType(type);
			return null;
		});
	}

	/**
	 * Swaps two cells and plays until the gem of each given cell has been struck; lists those that
	 * were not.
	 */
	static String struck(final int u1, final int v1, final int u2, final int v2, final int[][] cells)
			throws Exception {
		// Each hit is kept once seen, so a gem matched and then replaced by a faller still counts.
		// An empty cell counts as struck.
		final boolean[] hit = new boolean[cells.length];
		play(3, () -> GameStage.get().swap(u1, v1, u2, v2), () -> {
			boolean all = true;
			for (int i = 0; i < cells.length; i++) {
				Gem gem = gem(cells[i][0], cells[i][1]);
				hit[i] |= gem == null || gem.isMatched();
				all &= hit[i];
			}
			return all;
		});
		// An empty string means every cell was struck; the tests compare against "".
		String missed = "";
		for (int i = 0; i < cells.length; i++)
			if (!hit[i])
				missed += " (" + cells[i][0] + "," + cells[i][1] + ")";
		return missed;
	}

	static int[][] row(int v) {
		int[][] cells = new int[8][];
		for (int u = 0; u < 8; u++)
			cells[u] = new int[] { u, v };
		return cells;
	}

	static int[][] column(int u) {
		int[][] cells = new int[8][];
		for (int v = 0; v < 8; v++)
			cells[v] = new int[] { u, v };
		return cells;
	}

	@Test
	public void runsOfFourAndFiveAndCrossingRunsMakeTheirSpecials() throws Exception {
		start(6);
		// Each board keeps a spare move in its bottom right corner, so no shuffle moves the specials.
		paint("........",
		      "........",
		      "........",
		      "........",
		      "..5.....",
		      "55.5....",
		      ".......6",
		      ".....66.");
		// The 5 at (2,3) drops into row 2 and makes four from (0,2) to (3,2). A row of four makes
		// LIGHTNING_V.
		swap(2, 3, 2, 2);
		assertEquals("a row of four", Gem.TYPE_LIGHTNING_V, type(2, 2));
		paint("........",
		      "........",
		      "........",
		      "........",
		      "....5...",
		      ".....5..",
		      "....5..6",
		      "....566.");
		swap(5, 2, 4, 2);
		// The lightning is made at (4,2) and falls to (4,0) once the two gems under it are gone.
		assertEquals("a column of four", Gem.TYPE_LIGHTNING_H, type(4, 0));
		paint("........",
		      "........",
		      "55.55...",
		      "..5.....",
		      "........",
		      "........",
		      ".......6",
		      ".....66.");
		swap(2, 4, 2, 5);
		assertEquals("five in a row", Gem.TYPE_HYPER, type(2, 5));
		paint("........",
		      "........",
		      "........",
		      "........",
		      "..5.....",
		      "..5.....",
		      "55.5...6",
		      ".....66.");
		// (2,1) ends the row (0,1)-(2,1) and the column (2,1)-(2,3) at once.
		swap(3, 1, 2, 1);
		assertEquals("a row crossing a column", Gem.TYPE_TL, type(2, 1));
	}

	@Test
	public void specialsStrikeTheirLineOrAreaAndSwappedTogetherCombine() throws Exception {
		start(6);
		// One move only: the 5 at (2,5) down to (2,4) ends the row from (0,4). The special set at
		// (2,5) is the gem swapped into the match.
		String[] oneMove = { "........",
		                     "........",
		                     "..5.....",
		                     "55......",
		                     "........",
		                     "........",
		                     "........",
		                     "........" };
		paint(oneMove);
		setType(2, 5, Gem.TYPE_LIGHTNING_H);
		assertEquals("a row", "", struck(2, 5, 2, 4, row(4)));
		// Each case waits for a still board, so the next paint lands on gems that stay put.
		settle();

		paint(oneMove);
		setType(2, 5, Gem.TYPE_LIGHTNING_V);
		assertEquals("a column", "", struck(2, 5, 2, 4, column(2)));
		settle();

		paint(oneMove);
		setType(2, 5, Gem.TYPE_TL);
		assertEquals("three by three", "", struck(2, 5, 2, 4, new int[][] { { 1, 3 }, { 2, 3 }, { 3, 3 }, { 1, 4 },
				{ 2, 4 }, { 3, 4 }, { 1, 5 }, { 2, 5 }, { 3, 5 } }));
		settle();

		paint(oneMove);
		setType(3, 3, Gem.TYPE_HYPER);
		// Read before the swap, which moves that gem into (3,3).
		final int color = Harness.run(() -> gem(4, 3).color());
		assertTrue("every gem of the partner's colour", play(5, () -> GameStage.get().swap(3, 3, 4, 3), () -> {
			for (int u = 0; u < 8; u++)
				for (int v = 0; v < 8; v++) {
					Gem gem = gem(u, v);
					if (gem != null && gem.color() == color && !gem.isMatched())
						return false;
				}
			return true;
		}));
		settle();

		paint(oneMove);
		setType(3, 3, Gem.TYPE_LIGHTNING_H);
		setType(4, 3, Gem.TYPE_LIGHTNING_V);
		// The partner at (4,3) goes at once, and a gem falling into its cell is not in the row yet.
		int[][] cross = new int[14][];
		// 14 cells: row 3 without (4,3), and column 3 without (3,3), which the row already holds.
		for (int i = 0, j = 0; i < 8; i++) {
			if (i != 4)
				cross[j++] = new int[] { i, 3 };
			if (i != 3)
				cross[j++] = new int[] { 3, i };
		}
		assertEquals("two lightnings: the row and the column of the swapped gem", "", struck(3, 3, 4, 3, cross));
		settle();
	}

	@Test
	public void gemsAboveAMatchFallAndNewOnesFillFromTheTop() throws Exception {
		start(6);
		paint("........",
		      "........",
		      "........",
		      "..5.....",
		      "55......",
		      "........",
		      ".......6",
		      ".....66.");
		final int[][] above = new int[3][4];
		Harness.run(() -> {
			for (int u = 0; u < 3; u++)
				for (int v = 4; v < 8; v++)
					above[u][v - 4] = gem(u, v).color();
			// One predefined colour each for columns 0 to 2, the columns the match empties.
			board().predefine(new int[][] { { 6 }, { 5 }, { 6 }, null, null, null, null, null });
			board().require(Gem.TYPE_CLOCK);
			return null;
		});
		// The swap moves (2,3)'s gem into (2,4), so that colour is what column 2 drops into row 3.
		above[2][0] = Harness.run(() -> gem(2, 3).color());
		swap(2, 4, 2, 3);
		Harness.run(() -> {
			for (int u = 0; u < 3; u++)
				for (int v = 3; v < 7; v++)
					assertEquals(above[u][v - 3], gem(u, v).color());
			int clocks = 0;
			for (int u = 0; u < 3; u++) {
				clocks += gem(u, 7).type() == Gem.TYPE_CLOCK ? 1 : 0;
				// The clock takes one top cell, so only the normal ones carry their predefined
				// colour.
				if (gem(u, 7).type() == Gem.TYPE_NORMAL)
					assertEquals(u == 1 ? 5 : 6, gem(u, 7).color());
			}
			assertEquals("a required clock spawns on top", 1, clocks);
			return null;
		});
	}

	static int props(final int prop) throws Exception {
		return Harness.run(() -> {
			int n = 0;
			for (int u = 0; u < 8; u++)
				for (int v = 0; v < 8; v++)
					n += board().cell(u, v).prop() == prop ? 1 : 0;
			return n;
		});
	}

	static int prop(final int u, final int v) throws Exception {
		return Harness.run(() -> board().cell(u, v).prop());
	}

	@Test
	public void iceBreaksNearAMatchAndSpreadsAfterAMoveThatThawsNoneChainsOnlyOnABoxStepByStep()
			throws Exception {
		start(14);
		// Level 14 starts with 12 iced cells.
		assertEquals(12, props(2));
		int moves = ArcadeState.remainingMoves;
		// The swap is refused, so no move is spent.
		swap(2, 3, 2, 2);
		assertEquals("a frozen gem does not move", moves, ArcadeState.remainingMoves);
		paint("........",
		      "........",
		      "........",
		      "....5...",
		      "..55....",
		      "........",
		      "........",
		      "........");
		swap(4, 4, 4, 3);
		assertEquals(0, prop(2, 2));
		assertEquals(0, prop(3, 2));
		assertEquals(0, prop(4, 2));
		assertEquals(2, prop(5, 2));
		// The row on (2,3)-(4,3) thaws (2,2), (3,2) and (4,2): 12 less 3 leaves 9.
		assertEquals("no ice spreads after a thaw", 9, props(2));
		paint("..5.....",
		      "55......",
		      "........",
		      "........",
		      "........",
		      "........",
		      "........",
		      "........");
		// A match at the top, away from the ice, thaws nothing, so the ice spreads by one cell.
		swap(2, 7, 2, 6);
		assertEquals("ice spreads to one cell", 10, props(2));

		start(11);
		paint("........",
		      "........",
		      "........",
		      "........",
		      "....5...",
		      "..55....",
		      "........",
		      "........");
		swap(4, 3, 4, 2);
		assertEquals("a chain in the match breaks", 0, prop(2, 2));
		assertEquals("a chain beside it holds", 1, prop(3, 1));
		assertEquals(1, prop(4, 1));

		start(16);
		paint("........",
		      "........",
		      "........",
		      "........",
		      "........",
		      "..5.....",
		      "55......",
		      "........");
		// The match runs from (0,1) to (2,1), just above the bottom row.
		swap(2, 2, 2, 1);
		// (0,0) and (1,0), under the match, read 4; (3,0), not under it, reads 5.
		assertEquals(4, prop(0, 0));
		assertEquals(4, prop(1, 0));
		assertEquals(5, prop(3, 0));
		assertEquals(null, Harness.run(() -> gem(0, 0)));
	}

	@Test
	public void noMoveLeftShufflesTheBoardOrLosesWhenNoneCanBeMade() throws Exception {
		start(6);
		int lives = Jewels.state.lifeCount;
		// All base colour: no run and no move.
		paint("........", "........", "........", "........", "........", "........", "........", "........");
		assertFalse(Harness.run(() -> board().hasSolve()));
		assertTrue("a shuffle deals a playable board", play(10, () -> board().hasSolve() && board().isStatic()
				&& GameStage.get().isInputEnabled()));
		// A shuffle costs no move.
		assertEquals(25, ArcadeState.remainingMoves);

		// Prop 1 on every cell leaves no move to be made, so no shuffle helps and the level is
		// lost.
		Harness.run(() -> {
			for (int u = 0; u < 8; u++)
				for (int v = 0; v < 8; v++)
					board().cell(u, v).setProp(1);
			return null;
		});
		assertTrue("lost", play(10, () -> GameScreen.class.cast(Jewels.game.getScreen()).getCurrentStage()
				.getClass().getSimpleName().equals("LoseStage")));
		assertEquals(lives - 1, Jewels.state.lifeCount);
	}

	@Test
	public void aMatchScoresByItsLength() throws Exception {
		start(6);
		GameStageTest.paintOneMove();
		Harness.run(() -> {
			board().predefine(new int[][] { { 6 }, { 5 }, { 6 }, null, null, null, null, null });
			return null;
		});
		swap(2, 4, 2, 3);
		// Predefined refills keep the new top gems from lining up, so only the swap's own match
		// scores: 50 for three.
		assertEquals(50, ArcadeState.score);
		paint("........",
		      "........",
		      "........",
		      "........",
		      "..5.....",
		      "55.5....",
		      "........",
		      "........");
		Harness.run(() -> {
			// Column 2 keeps the new lightning and takes no new gem, so it needs no colour.
			board().predefine(new int[][] { { 6 }, { 5 }, null, { 6 }, null, null, null, null });
			return null;
		});
		swap(2, 3, 2, 2);
		// Four in a row adds 100: 50 + 100 = 150.
		assertEquals(150, ArcadeState.score);
	}

	/** Plays the last move and waits for the win stage. */
	static void lastMoveWins(final int u1, final int v1, final int u2, final int v2) throws Exception {
		assertTrue("won", play(30, () -> {
			// Set inside the same run as the swap, so this swap is the last move.
			ArcadeState.remainingMoves = 1;
			return GameStage.get().swap(u1, v1, u2, v2);
		}, () -> GameScreen.class.cast(Jewels.game.getScreen()).getCurrentStage()
				.getClass().getSimpleName().equals("WinStage")));
		assertTrue(ArcadeState.win);
		// achieved is indexed from 0, levels from 1.
		assertEquals(1, Jewels.state.achieved[ArcadeState.level - 1]);
	}

	@Test
	public void aFlipLevelIsWonByClearingItsLastMud() throws Exception {
		start(7);
		// Level 7's mud covers 16 cells.
		assertEquals(16, ArcadeState.goalFlip);
		Harness.run(() -> {
			for (int u = 2; u < 6; u++)
				for (int v = 2; v < 6; v++)
					if (u != 2 || v != 2)
						board().cell(u, v).setPlies(0);
			// One ply left at (2,2), so one flip short of 16.
			ArcadeState.currentFlip = 15;
			return null;
		});
		paint("........",
		      "........",
		      "........",
		      "........",
		      "..5.....",
		      "55......",
		      "........",
		      "........");
		// The 5 at (2,3) drops to (2,2) and clears it with (0,2) and (1,2).
		lastMoveWins(2, 3, 2, 2);
		assertEquals(0, Harness.run(() -> board().cell(2, 2).plies()).intValue());
		assertEquals(16, ArcadeState.currentFlip);
	}

	@Test
	public void anObjectLevelIsWonByBringingItsObjectsDown() throws Exception {
		start(13);
		paint("........",
		      "........",
		      "........",
		      "........",
		      "........",
		      "........",
		      "....5...",
		      "..55....");
		Harness.run(() -> {
			// One object short of the goal.
			ArcadeState.fellObject1 = ArcadeState.goalObject1 - 1;
			gem(2, 1).setType(Gem.TYPE_OBJECT1);
			return null;
		});
		// The match clears (2,0)-(4,0), and the object at (2,1) falls to the bottom row.
		lastMoveWins(4, 1, 4, 0);
		assertEquals(ArcadeState.goalObject1, ArcadeState.fellObject1);
	}

	@Test
	public void timeRunsWhileThePlayerMayMoveAndAClockGemAddsFiveSeconds() throws Exception {
		start(25);
		float time = ArcadeState.remainingTime;
		// until never holds, so all 60 frames of two seconds are played.
		play(2, () -> false);
		// The 0.01 allows for the sum of 60 steps of 1/30 in float.
		assertTrue(ArcadeState.remainingTime <= time - 2 + 0.01f);
		Harness.run(() -> {
			GameStage.get().pause();
			return null;
		});
		time = ArcadeState.remainingTime;
		play(2, () -> false);
		assertEquals("paused", time, ArcadeState.remainingTime, 0.01f);
		Harness.run(() -> {
			GameStage.get().resume();
			ArcadeState.remainingTime = 10;
			return null;
		});
		// Ten seconds left brings up the warning; it fades in with the program's own frames.
		Harness.waitFor(() -> GameStage.get().getProgressWarningAlpha() > 0, 30);

		paint("........",
		      "........",
		      "........",
		      "..5.....",
		      "55......",
		      "........",
		      "........",
		      "........");
		setType(0, 3, Gem.TYPE_CLOCK);
		Harness.run(() -> {
			ArcadeState.remainingTime = 60;
			return null;
		});
		// Above 62 rather than 65 leaves room for time run off within the 5 s played.
		assertTrue("a clock adds five seconds", play(5, () -> GameStage.get().swap(2, 4, 2, 3),
				() -> ArcadeState.remainingTime > 62));
	}

	@Test
	public void aRunWhoseFirstGemIsStillFallingWaitsForIt() throws Exception {
		start(6);
		Harness.run(() -> {
			for (int i = 0; i < 3; i++) {
				gem(0, i).setColor(5);
				gem(i, 7).setColor(6);
			}
			// The first gem of each run is still falling.
			gem(0, 0).setFalling(true);
			gem(0, 7).setFalling(true);
			// Pending works on the cells holding (0,0) as its parent.
			new Pending((Cells) board().cell(0, 0).getParent()).update();
			assertTrue("a column", gem(0, 2).isPending());
			assertTrue("a row", gem(2, 7).isPending());
			return null;
		});
	}

	@Test
	public void mudClearedWithinAFlipDrawsAndLosesNoMorePliesThanItHas() throws Exception {
		start(6);
		Harness.run(() -> {
			// The frame lasts one step, however long this machine takes to draw it.
			Field delta = Gdx.graphics.getClass().getDeclaredField("deltaTime");
			delta.setAccessible(true);
			delta.setFloat(Gdx.graphics, STEP);
			Cell cell = board().cell(3, 3);
			cell.setPlies(3);
			// One match waits a second; three more clear the mud at once, all within the first flip.
			cell.match(1);
			cell.act(0);
			for (int i = 0; i < 3; i++) {
				cell.match(0);
				cell.act(0);
			}
			// Four matches against three plies: plies stop at 0.
			cell.act(1);
			assertEquals(0, cell.plies());
			// Drawing must hold with the mud cleared within one flip.
			GameStage.get().draw();
			return null;
		});
	}

	@Test
	public void aMatchedGemSavedAsItsRebornTypeIsGoneOnceStruckAgain() {
		// A matched gem of colour 2 to be reborn as a TL loads as that TL.
		Gem gem = Gem.deserialize(Gem.serialize(Gem.deserialize(0x1102)));
		assertEquals(Gem.TYPE_TL, gem.type());
		gem.setMatched(true);
		gem.trigger(0, null);
		// -1 is what serialize gives when nothing is left to save.
		assertEquals("nothing is left to save", -1, Gem.serialize(gem));
	}

}
