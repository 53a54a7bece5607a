/*
 * Checks Rules.Arcade directly, with no harness or save. It covers how a map cell byte packs its
 * plies, walls and prop, where star thresholds fall, and how levels number across packs of 50. It
 * also checks that each of the first 100 levels holds usable data, and that the tutorial levels
 * have the types and cells their guide needs.
 */
package com.telsadex.fruit.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.telsadex.fruit.rules.Rules.Arcade;
import com.telsadex.fruit.rules.Rules.GoalType;
import com.telsadex.fruit.rules.Rules.LimitType;
import com.telsadex.fruit.rules.Rules.Type;

public class RulesTest {

	@Test
	public void decodesCellBytesInTheReadMapLayout() {
		// -1 marks a cell off the board. As a byte it has every bit set, yet it reports neither
		// wall.
		assertFalse(Arcade.enabled((byte) -1));
		assertTrue(Arcade.enabled((byte) 0));
		assertFalse(Arcade.aboveWall((byte) -1));
		assertFalse(Arcade.rightWall((byte) -1));

		// The low two bits hold the plies (2), 0x04 is the wall above, 0x08 is the wall to the
		// right, and the prop (5) sits from bit 4 up. So 2 | 4 | 8 | 80 gives 94.
		byte cell = (byte) (2 | 0x04 | 0x08 | 5 << 4);
		assertTrue(Arcade.enabled(cell));
		assertEquals(2, Arcade.plies(cell));
		assertTrue(Arcade.aboveWall(cell));
		assertTrue(Arcade.rightWall(cell));
		assertEquals(5, Arcade.prop(cell));

		assertEquals(3, Arcade.plies((byte) 3));
		assertEquals(0, Arcade.prop((byte) 3));
		assertTrue(Arcade.aboveWall((byte) 0x04));
		assertFalse(Arcade.rightWall((byte) 0x04));
		assertTrue(Arcade.rightWall((byte) 0x08));
		assertFalse(Arcade.aboveWall((byte) 0x08));
		assertEquals(1, Arcade.prop((byte) 0x10));
		// 0x21 splits into prop 2 from the high half and ply 1 from the low bits, so the two
		// fields decode independently.
		assertEquals(2, Arcade.prop((byte) 0x21));
		assertEquals(1, Arcade.plies((byte) 0x21));
	}

	@Test
	public void starsLightAtEachThreshold() {
		// Level 7's thresholds come from the tables, so only the boundaries are checked: one point
		// below a threshold gives the lower count, and any score past three stars stays at three.
		int one = Arcade.getLevelScoreOneStar(7), two = Arcade.getLevelScoreTwoStars(7),
				three = Arcade.getLevelScoreThreeStars(7);
		assertEquals(0, Arcade.getStars(7, 0));
		assertEquals(0, Arcade.getStars(7, one - 1));
		assertEquals(1, Arcade.getStars(7, one));
		assertEquals(1, Arcade.getStars(7, two - 1));
		assertEquals(2, Arcade.getStars(7, two));
		assertEquals(2, Arcade.getStars(7, three - 1));
		assertEquals(3, Arcade.getStars(7, three));
		assertEquals(3, Arcade.getStars(7, three * 10));
	}

	@Test
	public void levelsAndPacks() {
		assertEquals(1, Arcade.toLevel(1, 1));
		assertEquals(50, Arcade.toLevel(1, 50));
		assertEquals(51, Arcade.toLevel(2, 1));
		assertEquals(100, Arcade.toLevel(2, 50));
		// Non-positive indexes pass through unchanged in either pack, as these two cases show.
		assertEquals(-1, Arcade.toLevel(1, -1));
		assertEquals(-2, Arcade.toLevel(2, -2));
		assertEquals(1, Arcade.toPack(1));
		assertEquals(1, Arcade.toPack(50));
		assertEquals(2, Arcade.toPack(51));
		assertEquals(4, Arcade.toPack(200));
	}

	@Test
	public void levelDataFitsTheGame() {
		boolean disabled = false, above = false, right = false;
		// The plies array has four slots for the two ply bits, and the props array has six for
		// props 0 to 5. A larger value in the data fails here with an index error.
		boolean[] plies = new boolean[4], props = new boolean[6];
		boolean[] types = new boolean[Type.values().length];
		for (int level = 1; level <= 100; level++) {
			byte[][] map = Arcade.getLevel(level);
			assertEquals(8, map.length);
			int plied = 0;
			for (int u = 0; u < 8; u++) {
				assertEquals(8, map[u].length);
				for (int v = 0; v < 8; v++) {
					byte cell = map[u][v];
					if (!Arcade.enabled(cell)) {
						disabled = true;
						continue;
					}
					plies[Arcade.plies(cell)] = true;
					props[Arcade.prop(cell)] = true;
					above |= Arcade.aboveWall(cell);
					right |= Arcade.rightWall(cell);
					if (Arcade.plies(cell) > 0) plied++;
				}
			}
			Type type = Arcade.getLevelType(level);
			types[type.ordinal()] = true;
			int colors = Arcade.getLevelColors(level);
			assertTrue("level " + level, colors >= 1 && colors <= 7);
			assertTrue("level " + level, Arcade.getLevelLimit(level) > 0);
			assertTrue("level " + level, Arcade.getLevelScoreOneStar(level) > 0);
			assertTrue("level " + level, Arcade.getLevelScoreOneStar(level) < Arcade.getLevelScoreTwoStars(level));
			assertTrue("level " + level, Arcade.getLevelScoreTwoStars(level) < Arcade.getLevelScoreThreeStars(level));
			// A level has mud exactly when its goal is Flip, so plied cells on another goal fail,
			// and so does a Flip level without any.
			assertEquals("level " + level, type.goal == GoalType.Flip, plied > 0);
			if (type.goal == GoalType.Object) {
				assertTrue("level " + level, Arcade.getLevelObject1(level) + Arcade.getLevelObject2(level) > 0);
			}
			if (type.goal == GoalType.Score) {
				assertTrue("level " + level, Arcade.getLevelScore(level) > 0);
			}
		}
		// Across the 100 levels, each feature must appear at least once: disabled cells, both
		// walls, plies 1 to 3, props 1, 2 and 5, and every level type.
		assertTrue(disabled && above && right);
		assertTrue(plies[1] && plies[2] && plies[3]);
		assertTrue(props[1] && props[2] && props[5]);
		for (boolean used : types) assertTrue(used);
	}

	@Test
	public void tutorialLevelsFitTheGuide() {
		for (int level = 1; level <= 4; level++) {
			assertEquals(Type.MovesScore, Arcade.getLevelType(level));
			assertTrue(Arcade.getLevelColors(level) >= 5);
		}
		assertEquals(Type.MovesFlip, Arcade.getLevelType(5));
		assertEquals(Type.MovesObject, Arcade.getLevelType(10));
		assertEquals(Type.TimeFlip, Arcade.getLevelType(19));
		assertEquals(LimitType.Time, Type.TimeFlip.limit);

		// The cells each guide step points at.
		enabled(1, 1, 2, 2, 2, 3, 2, 3, 1);
		// After the level number, the arguments are u, v pairs; level 2 starts with (5,3), (5,4)
		// and (5,5).
		enabled(2, 5, 3, 5, 4, 5, 5, 5, 6, 4, 4, 1, 2, 2, 2, 3, 2, 4, 2, 2, 3, 2, 4);
		enabled(3, 3, 1, 3, 2, 3, 3, 3, 4, 3, 5, 2, 3, 4, 1);
		enabled(4, 1, 2, 2, 2, 3, 2, 4, 2, 3, 3, 4, 1, 4, 3, 4, 4, 5, 2, 6, 2);
		// The mud of level 5 is the centre 4x4; level 10 puts its first cookie on (2,7) and points
		// at the bottom of columns 1 to 6.
		byte[][] map = Arcade.getLevel(5);
		for (int u = 0; u < 8; u++) {
			for (int v = 0; v < 8; v++) {
				// This also requires every cell outside the centre to decode to zero plies.
				assertEquals(u >= 2 && u <= 5 && v >= 2 && v <= 5 ? 1 : 0, Arcade.plies(map[u][v]));
			}
		}
		enabled(10, 2, 7, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0);
		for (int v = 0; v < 8; v++) {
			// Columns 0 and 7 of level 10 are wholly off the board.
			assertFalse(Arcade.enabled(Arcade.getLevel(10)[0][v]) || Arcade.enabled(Arcade.getLevel(10)[7][v]));
		}
	}

	private static void enabled(int level, int... cells) {
		byte[][] map = Arcade.getLevel(level);
		// An odd count of values would index past the end on the last pair.
		for (int i = 0; i < cells.length; i += 2) {
			assertTrue("level " + level + " cell " + cells[i] + "," + cells[i + 1],
					Arcade.enabled(map[cells[i]][cells[i + 1]]));
		}
	}
}
