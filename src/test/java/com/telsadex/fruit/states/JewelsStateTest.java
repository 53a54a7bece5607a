/*
 * Checks the saved JewelsState against file-backed preferences that SaveApp provides. SaveApp runs
 * each body itself, or on the game's render thread when the game is already running. Every test
 * starts from a cleared save and a freshly loaded state. nextRun saves, drops the cached
 * preferences and the static state, and loads again, so every value it returns has been read back
 * from the file. The tests cover a full round trip, a damaged save, resizing of older arrays, and
 * how win keeps best results.
 */
package com.telsadex.fruit.states;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.telsadex.fruit.Jewels;

/** The saved state: Preferences "save", key "state", DES over JSON; and the arcade progress rules it keeps. */
public class JewelsStateTest {

	@Before
	public void firstStart() throws Exception {
		// Clearing and loading gives a first-start state; the damaged-save test shows that such a
		// state has 10000 gold, no stars and only level 0 unlocked.
		SaveApp.run(() -> {
			SaveApp.clearSave();
			JewelsState.load();
			return null;
		});
	}

	/** Saves as the program does on pause, then loads as the next run of the program does. */
	private static JewelsState nextRun() {
		JewelsState.save();
		// Without clearing the cache, load would get back the same in-memory Preferences object
		// instead of reading the file.
		SaveApp.restart();
		// With the old instance gone, whatever nextRun returns must have come from load.
		Jewels.state = null;
		JewelsState.load();
		return Jewels.state;
	}

	@Test
	public void whatThePlayerEarnedIsThereAgainAtTheNextStart() throws Exception {
		SaveApp.run(() -> {
			JewelsState state = Jewels.state;
			// Levels are counted from 1 here, so these two wins fill index 0 and index 1 of stars
			// and scores.
			state.win(1, 3, 5200);
			state.win(2, 1, 900);
			state.gold = 12345;
			state.shuffleCount = 7;
			state.hvCount = 0;
			state.tlCount = 1;
			state.hyperCount = 4;
			state.moreMovesCount = 2;
			state.slasherCount = 5;
			state.lifeCount = 2;
			state.lastPlayTime = 1700000000000L;
			state.lastElapsedTime = 123.5f;
			state.music = false;
			state.sound = false;

			JewelsState saved = nextRun();
			String raw = Gdx.app.getPreferences("save").getString("state");
			// The stored string must be lowercase hex, and the field name "gold" must not appear
			// in it.
			assertTrue("hex of the cipher text", raw.matches("[0-9a-f]+"));
			assertFalse(raw.contains("gold"));
			assertEquals(3, saved.stars[0]);
			assertEquals(1, saved.stars[1]);
			assertEquals(5200, saved.scores[0]);
			assertEquals(900, saved.scores[1]);
			// The pack totals follow from the two wins: 3 + 1 = 4 stars, 2 levels finished, and 1
			// perfect (three stars).
			assertEquals(4, saved.pack_stars[0]);
			assertEquals(2, saved.pack_finished[0]);
			assertEquals(1, saved.pack_perfect[0]);
			// Level 0 is open from the start, and each win opens the next level, so the first
			// three are open.
			assertArrayEquals(new int[] { 1, 1, 1, 0 }, Arrays.copyOf(saved.unlocked, 4));
			assertEquals(12345, saved.gold);
			assertEquals(7, saved.shuffleCount);
			assertEquals(0, saved.hvCount);
			assertEquals(1, saved.tlCount);
			assertEquals(4, saved.hyperCount);
			assertEquals(2, saved.moreMovesCount);
			assertEquals(5, saved.slasherCount);
			assertEquals(2, saved.lifeCount);
			assertEquals(1700000000000L, saved.lastPlayTime);
			assertEquals(123.5f, saved.lastElapsedTime, 0f);
			assertFalse(saved.music);
			assertFalse(saved.sound);
			return null;
		});
	}

	@Test
	public void aDamagedSaveGivesAFreshState() throws Exception {
		SaveApp.run(() -> {
			Jewels.state.gold = 5;
			Jewels.state.win(1, 3, 100);
			JewelsState.save();
			Preferences save = Gdx.app.getPreferences("save");
			String raw = save.getString("state");
			// Cutting 16 hex characters removes 8 bytes, one DES block, so the save no longer
			// loads and a fresh state is used.
			save.putString("state", raw.substring(0, raw.length() - 16));
			save.flush();
			SaveApp.restart();
			JewelsState.load();
			assertEquals(10000, Jewels.state.gold);
			assertEquals(0, Jewels.state.stars[0]);
			assertEquals(1, Jewels.state.unlocked[0]);
			assertEquals(0, Jewels.state.unlocked[1]);
			return null;
		});
	}

	@Test
	public void anOlderSaveIsResizedAndUnlockedUpToTheFirstLevelNotAchieved() throws Exception {
		SaveApp.run(() -> {
			JewelsState state = Jewels.state;
			// Shapes an older save: 100 stars, 50 unlocked and 2 pack entries, with levels 0 to 2
			// achieved.
			state.stars = new int[100];
			state.stars[0] = 3;
			state.stars[1] = 2;
			state.achieved = new int[100];
			state.achieved[0] = state.achieved[1] = state.achieved[2] = 1;
			state.unlocked = new int[50];
			state.pack_finished = new int[2];
			JewelsState loaded = nextRun();
			// On load the arrays grow to 200 levels and 4 packs, and the values already there are
			// kept.
			assertEquals(200, loaded.stars.length);
			assertEquals(200, loaded.unlocked.length);
			assertEquals(200, loaded.achieved.length);
			assertEquals(4, loaded.pack_finished.length);
			assertEquals(3, loaded.stars[0]);
			assertEquals(2, loaded.stars[1]);
			// The pack totals come from the stars: 3 + 2 = 5, with one level at three stars.
			assertEquals(5, loaded.pack_stars[0]);
			assertEquals(2, loaded.pack_finished[0]);
			assertEquals(1, loaded.pack_perfect[0]);
			// Level 3 is the first level not achieved, so levels 0 to 3 are unlocked.
			assertArrayEquals(new int[] { 1, 1, 1, 1, 0 }, Arrays.copyOf(loaded.unlocked, 5));
			return null;
		});
	}

	@Test
	public void aWinKeepsTheBestStarsAndScoreAndUnlocksTheNextLevel() throws Exception {
		SaveApp.run(() -> {
			JewelsState state = Jewels.state;
			state.win(1, 2, 3000);
			assertEquals(1, state.unlocked[1]);
			assertEquals(0, state.unlocked[2]);
			// Fewer stars with a higher score: the stars stay at 2 and the score rises to 4000.
			state.win(1, 1, 4000);
			assertEquals(2, state.stars[0]);
			assertEquals(4000, state.scores[0]);
			// More stars with a lower score: the stars rise to 3 and the score stays at 4000,
			// because each is kept at its best on its own.
			state.win(1, 3, 1000);
			assertEquals(3, state.stars[0]);
			assertEquals(4000, state.scores[0]);
			assertEquals(3, state.pack_stars[0]);
			assertEquals(1, state.pack_finished[0]);
			assertEquals(1, state.pack_perfect[0]);
			state.win(2, 0, 10);
			assertEquals("a level passed with no star still unlocks the next", 1, state.unlocked[2]);

			// Nothing calls save here, so the values read back after the restart must have been
			// saved by win itself.
			SaveApp.restart();
			JewelsState.load();
			assertEquals("the win saved what improved", 3, Jewels.state.stars[0]);
			assertEquals(4000, Jewels.state.scores[0]);
			return null;
		});
	}

}
