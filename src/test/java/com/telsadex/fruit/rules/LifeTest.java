/*
 * Checks the life counter's arithmetic against a fresh save. Before each test, the save is
 * cleared, JewelsState is reloaded and Life's clock is reset, so every test starts from five lives
 * and no elapsed time. Each test's body runs inside SaveApp.run. The last test saves, restarts and
 * reloads to check that time recorded before the restart is credited afterwards.
 */
package com.telsadex.fruit.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.states.JewelsState;
import com.telsadex.fruit.states.SaveApp;

/** Lives: five at most, one taken by a loss, one back every 600 s, time away credited at the next start. */
public class LifeTest {

	@Before
	public void freshState() throws Exception {
		SaveApp.run(() -> {
			SaveApp.clearSave();
			JewelsState.load();
			Life.resetTime();
			return null;
		});
	}

	@Test
	public void aLossTakesALifeAndNoneIsLeftBelowZero() throws Exception {
		SaveApp.run(() -> {
			assertEquals(5, Life.count());
			Life.lose();
			assertEquals(4, Life.count());
			Jewels.state.lifeCount = 1;
			Life.lose();
			assertEquals(0, Life.count());
			assertFalse(Life.playable());
			Life.lose();
			assertEquals(0, Life.count());
			return null;
		});
	}

	@Test
	public void aLifeComesBackEvery600SecondsUpToFive() throws Exception {
		SaveApp.run(() -> {
			Jewels.state.lifeCount = 3;
			Life.elapse(599f);
			// Every elapse is followed by elapse(0f) before the count is read, as the next frame
			// would follow.
			Life.elapse(0f);
			assertEquals(3, Life.count());
			Life.elapse(1f);
			Life.elapse(0f);
			assertEquals(4, Life.count());
			// 599 + 1 reaches exactly 600 s, so one life comes back and nothing is carried over.
			assertEquals(0f, Life.getElapsedTime(), 0f);
			Life.elapse(5000f);
			Life.elapse(0f);
			assertEquals(5, Life.count());
			assertEquals("the clock stops at five", 0f, Life.getElapsedTime(), 0f);
			Life.elapse(700f);
			Life.elapse(0f);
			assertEquals(5, Life.count());
			return null;
		});
	}

	@Test
	public void timeAwayIsCreditedAtTheNextStart() throws Exception {
		SaveApp.run(() -> {
			Jewels.state.lifeCount = 1;
			Jewels.state.lastPlayTime = System.currentTimeMillis() - 1250 * 1000L;
			Jewels.state.lastElapsedTime = 100f;
			JewelsState.save();
			SaveApp.restart();
			// With the state nulled, the load below must rebuild it from what was saved.
			Jewels.state = null;
			Life.resetTime();

			// As Jewels.create does it, then the first frame
			JewelsState.load();
			// 1250 s away plus the saved 100 s gives 1350 s. Two periods of 600 s take the count
			// from 1 to 3 and leave 150 s, plus the 0.016 s frame. The bound of 152 allows for
			// real time passing between setting the clock and reading it.
			Life.elapse((System.currentTimeMillis() - Jewels.state.lastPlayTime) / 1000L + Jewels.state.lastElapsedTime);
			Life.elapse(0.016f);
			assertEquals(3, Life.count());
			assertTrue(Life.getElapsedTime() >= 150f && Life.getElapsedTime() < 152f);
			return null;
		});
	}

}
