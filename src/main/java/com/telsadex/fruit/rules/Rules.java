/*
 * Holds the game's rule data and formulas: the play modes, the four level types as a limit paired
 * with a goal, the Classic and Time progress curves, and the Arcade level table. Arcade stores
 * each level as one int row whose map column indexes a shared set of fifteen byte maps. Its
 * accessors turn a 1-based level number into that row and decode single map cells bit by bit. The
 * pack helpers convert between a level number and its pack and place in the pack, fifty levels to
 * a pack.
 */
package com.telsadex.fruit.rules;

import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.states.ArcadeState;

public class Rules {

	/**
	 * getColors tells Arcade from the other modes through the running state's isArcadeMode.
	 */
	public enum Mode {
		Arcade, Classic, Time
	}

	public enum LimitType {
		Moves, Time
	}

	public enum GoalType {
		Flip, Object, Score
	}

	/**
	 * The ordinal order is part of the data: LEVELS stores a type as an index into values(),
	 * matching TF to MS. Moving, adding or removing a constant ahead of another changes every
	 * level that uses it.
	 */
	public enum Type {
		TimeFlip(LimitType.Time, GoalType.Flip),
		MovesFlip(LimitType.Moves, GoalType.Flip),
		MovesObject(LimitType.Moves, GoalType.Object),
		MovesScore(LimitType.Moves, GoalType.Score);

		/**
		 * Whether a level ends on a move count or on a clock; column 3 of the level row holds that
		 * many moves or seconds.
		 */
		public final LimitType limit;
		/**
		 * What has to be reached; for Score, column 4 is the target score, and for Object it is
		 * the first object count.
		 */
		public final GoalType goal;

		Type(LimitType limit, GoalType goal) {
			this.limit = limit;
			this.goal = goal;
		}
	}

	/**
	 * Gem colours in play: the level's in arcade, all seven in Classic and Time.
	 */
	public static int getColors() {
		// ArcadeState.colors holds the current level's count; the other modes always play seven.
		return Jewels.state.isArcadeMode() ? ArcadeState.colors : 7;
	}

	public static class Classic {

		/** Progress needed to level up; points count level times, so each level takes a few more matches. */
		public static int levelScore(int level) {
			// Grows quadratically: level 1 needs 100 * 1 * 10 = 1000, level 2 needs 100 * 2 * 11 =
			// 2200 and level 10 needs 19000.
			return 100 * level * (level + 9);
		}
	}

	public static class Time {

		/** Progress needed to level up; a level starts at half of it. */
		public static int levelScore(int level) {
			// Linear: level 3 needs 3000.
			return 1000 * level;
		}

		/** Progress drained per second. */
		public static float levelElapse(int level) {
			// Computed in int and widened to float: level 1 drains 12 a second and level 3 drains
			// 3 * 16 = 48, so a level 3 bar at 1500 empties in about 31 s without matches.
			return level * (10 + 2 * level);
		}
	}

	/**
	 * Levels 1 to 100, 50 per pack. A map is indexed [u][v], u the column from the left and v the
	 * row from the bottom, in the form Jewels.readMap prints: -1 is a disabled cell, otherwise
	 * plies in bits 0-1, a wall above in bit 2, a wall on the right in bit 3 and the prop from bit
	 * 4 up (1 chain, 2 ice, 5 a new box).
	 */
	public static class Arcade {

		/**
		 * Used by toLevel and toPack; LEVELS holds two packs of this size.
		 */
		private static final int LEVELS_PER_PACK = 50;

		// Map names, the indices into MAPS.
		private static final int FULL = 0, T1 = 1, T2 = 2, T3 = 3, T4 = 4, SIX = 5, FLIP = 6, CROSS = 7,
				DEEP = 8, BAND = 9, WALLS = 10, DIAMOND = 11, CHAINS = 12, ICE = 13, BOXES = 14;

		/**
		 * Indexed by the map names above, so their values must stay in step with this order. Each
		 * map is written with its outer index first, so every line of text here is one column u,
		 * read from v = 0 at the bottom, and the picture appears turned against the board.
		 */
		private static final byte[][][] MAPS = {
			// FULL
			{{0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0}},
			// T1
			{{-1,0,0,0,0,0,0,-1},
			 {-1,0,0,0,0,0,0,0},
			 {-1,0,0,0,0,0,0,0},
			 {-1,0,0,0,0,0,0,0},
			 {-1,0,0,0,0,0,0,-1},
			 {-1,0,0,0,0,0,0,-1},
			 {-1,0,0,0,0,0,0,-1},
			 {-1,0,0,0,0,0,0,-1}},
			// T2
			{{-1,-1,0,0,0,0,-1,-1},
			 {-1,-1,0,0,0,0,-1,-1},
			 {-1,0,0,0,0,0,0,0},
			 {-1,0,0,0,0,0,0,0},
			 {-1,0,0,0,0,0,0,0},
			 {-1,0,0,0,0,0,0,-1},
			 {-1,-1,0,0,0,0,-1,-1},
			 {-1,-1,0,0,0,0,-1,-1}},
			// T3
			{{-1,-1,-1,-1,-1,-1,-1,-1},
			 {-1,0,0,0,0,0,0,-1},
			 {-1,0,0,0,0,0,0,-1},
			 {-1,0,0,0,0,0,0,-1},
			 {-1,0,0,0,0,0,0,-1},
			 {-1,0,0,0,0,0,0,-1},
			 {-1,0,0,0,0,0,0,-1},
			 {-1,-1,-1,-1,-1,-1,-1,-1}},
			// T4
			{{0,0,0,0,0,0,-1,-1},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,-1,-1}},
			// SIX
			{{-1,-1,-1,-1,-1,-1,-1,-1},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {-1,-1,-1,-1,-1,-1,-1,-1}},
			// FLIP
			{{0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,1,1,1,1,0,0},
			 {0,0,1,1,1,1,0,0},
			 {0,0,1,1,1,1,0,0},
			 {0,0,1,1,1,1,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0}},
			// CROSS
			{{0,0,0,1,1,0,0,0},
			 {0,0,0,1,1,0,0,0},
			 {0,0,0,1,1,0,0,0},
			 {1,1,1,2,2,1,1,1},
			 {1,1,1,2,2,1,1,1},
			 {0,0,0,1,1,0,0,0},
			 {0,0,0,1,1,0,0,0},
			 {0,0,0,1,1,0,0,0}},
			// DEEP
			{{-1,-1,0,0,0,0,-1,-1},
			 {-1,0,0,0,0,0,0,-1},
			 {0,0,1,2,2,1,0,0},
			 {0,0,2,3,3,2,0,0},
			 {0,0,2,3,3,2,0,0},
			 {0,0,1,2,2,1,0,0},
			 {-1,0,0,0,0,0,0,-1},
			 {-1,-1,0,0,0,0,-1,-1}},
			// BAND
			{{1,1,5,0,0,0,0,0},
			 {1,2,5,0,0,0,0,0},
			 {1,2,1,0,0,0,0,0},
			 {1,2,1,0,0,8,8,8},
			 {1,2,1,0,0,0,0,0},
			 {1,2,1,0,0,0,0,0},
			 {1,2,5,0,0,0,0,0},
			 {1,1,5,0,0,0,0,0}},
			// WALLS
			{{0,0,0,4,0,0,0,0},
			 {0,0,0,4,0,0,0,0},
			 {0,0,0,4,0,0,0,0},
			 {8,8,8,0,0,8,8,8},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,4,0,0,0,0},
			 {0,0,0,4,0,0,0,0},
			 {0,0,0,4,0,0,0,0}},
			// DIAMOND
			{{-1,-1,0,0,0,0,-1,-1},
			 {-1,0,0,0,0,0,0,-1},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {-1,0,0,0,0,0,0,-1},
			 {-1,-1,0,0,0,0,-1,-1}},
			// CHAINS
			{{16,0,16,0,0,0,0,0},
			 {16,16,0,0,0,0,0,0},
			 {0,0,16,0,0,0,0,0},
			 {0,16,0,0,0,0,0,0},
			 {0,16,0,0,0,0,0,0},
			 {0,0,16,0,0,0,0,0},
			 {16,16,0,0,0,0,0,0},
			 {16,0,16,0,0,0,0,0}},
			// ICE
			{{0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {32,32,32,0,0,0,0,0},
			 {32,32,32,0,0,0,0,0},
			 {32,32,32,0,0,0,0,0},
			 {32,32,32,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0}},
			// BOXES
			{{80,0,0,0,0,0,0,0},
			 {80,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {80,0,0,0,0,0,0,0},
			 {80,0,0,0,0,0,0,0},
			 {0,0,0,0,0,0,0,0},
			 {80,0,0,0,0,0,0,0},
			 {80,0,0,0,0,0,0,0}}
		};

		// Types, in the order of Type.
		private static final int TF = 0, MF = 1, MO = 2, MS = 3;

		/**
		 * One row per level: type, colours, map, moves or seconds, goal (score, or first objects),
		 * second objects, then the scores for one, two and three stars.
		 */
		private static final int[][] LEVELS = {
			{MS, 5, T1, 20, 1000, 0, 1000, 1500, 2000}, // 1
			{MS, 5, T2, 20, 1000, 0, 1000, 1500, 2000}, // 2
			{MS, 5, T3, 20, 1000, 0, 1000, 1500, 2000}, // 3
			{MS, 5, T4, 20, 1000, 0, 1000, 1500, 2000}, // 4
			{MF, 5, FLIP, 25, 0, 0, 800, 4300, 6300}, // 5
			{MS, 5, FULL, 25, 1300, 0, 1300, 1900, 2600}, // 6
			{MF, 5, FLIP, 25, 0, 0, 800, 4300, 6300}, // 7
			{MS, 5, WALLS, 25, 1300, 0, 1300, 1900, 2600}, // 8
			{MS, 5, DIAMOND, 25, 1300, 0, 1300, 1900, 2600}, // 9
			{MO, 5, SIX, 26, 2, 0, 800, 4300, 7300}, // 10
			{MS, 5, CHAINS, 25, 1300, 0, 1300, 1900, 2600}, // 11
			{MF, 5, CROSS, 35, 0, 0, 1100, 5800, 8800}, // 12
			{MO, 5, SIX, 26, 2, 0, 800, 4300, 7300}, // 13
			{MS, 5, ICE, 25, 1300, 0, 1300, 1900, 2600}, // 14
			{MF, 5, FLIP, 25, 0, 0, 800, 4300, 6300}, // 15
			{MS, 5, BOXES, 25, 1300, 0, 1300, 1900, 2600}, // 16
			{MO, 5, WALLS, 26, 2, 0, 800, 4300, 7300}, // 17
			{MS, 5, FULL, 25, 1300, 0, 1300, 1900, 2600}, // 18
			{TF, 5, FLIP, 90, 0, 0, 900, 4500, 7500}, // 19
			{MF, 5, BAND, 35, 0, 0, 1100, 5800, 8800}, // 20
			{MS, 6, FULL, 25, 1100, 0, 1100, 1700, 2400}, // 21
			{MF, 5, FLIP, 25, 0, 0, 800, 4300, 6300}, // 22
			{MO, 5, SIX, 26, 2, 0, 800, 4300, 7300}, // 23
			{MS, 6, WALLS, 25, 1100, 0, 1100, 1700, 2400}, // 24
			{TF, 5, CROSS, 120, 0, 0, 1200, 6000, 10000}, // 25
			{MF, 5, CROSS, 35, 0, 0, 1100, 5800, 8800}, // 26
			{MS, 6, DIAMOND, 24, 1100, 0, 1100, 1700, 2300}, // 27
			{MO, 5, WALLS, 26, 2, 0, 800, 4300, 7300}, // 28
			{MF, 5, BAND, 35, 0, 0, 1100, 5800, 8800}, // 29
			{MS, 6, CHAINS, 24, 1100, 0, 1100, 1700, 2300}, // 30
			{MS, 5, ICE, 24, 1300, 0, 1300, 1900, 2500}, // 31
			{MF, 5, DEEP, 40, 0, 0, 1200, 6000, 10000}, // 32
			{MO, 5, DIAMOND, 26, 1, 1, 800, 4300, 7300}, // 33
			{MS, 5, BOXES, 24, 1300, 0, 1300, 1900, 2500}, // 34
			{TF, 5, FLIP, 85, 0, 0, 900, 4400, 7400}, // 35
			{MF, 6, FLIP, 24, 0, 0, 700, 4200, 6200}, // 36
			{MS, 5, T3, 24, 1300, 0, 1300, 1900, 2500}, // 37
			{MO, 5, FULL, 34, 3, 0, 1000, 5700, 8700}, // 38
			{MF, 6, CROSS, 34, 0, 0, 1000, 5700, 8700}, // 39
			{MS, 5, T4, 24, 1300, 0, 1300, 1900, 2500}, // 40
			{MS, 5, T2, 24, 1400, 0, 1400, 2000, 2600}, // 41
			{MF, 6, BAND, 34, 0, 0, 1000, 5700, 8700}, // 42
			{MO, 5, SIX, 34, 2, 1, 1000, 5700, 8700}, // 43
			{MS, 5, FULL, 24, 1400, 0, 1400, 2000, 2600}, // 44
			{TF, 5, BAND, 115, 0, 0, 1200, 5900, 9900}, // 45
			{MF, 5, DEEP, 39, 0, 0, 1200, 6000, 10000}, // 46
			{MS, 5, WALLS, 24, 1400, 0, 1400, 2000, 2600}, // 47
			{MO, 5, WALLS, 34, 3, 0, 1000, 5700, 8700}, // 48
			{MF, 5, FLIP, 24, 0, 0, 700, 4200, 6200}, // 49
			{MS, 5, DIAMOND, 24, 1400, 0, 1400, 2000, 2600}, // 50
			{MS, 6, CHAINS, 23, 1200, 0, 1200, 1800, 2400}, // 51
			{MF, 5, CROSS, 34, 0, 0, 1000, 5700, 8700}, // 52
			{MO, 5, DIAMOND, 33, 2, 1, 1000, 5700, 8700}, // 53
			{MS, 6, ICE, 23, 1200, 0, 1200, 1800, 2400}, // 54
			{TF, 5, DEEP, 145, 0, 0, 1500, 7400, 12400}, // 55
			{MF, 5, BAND, 34, 0, 0, 1000, 5700, 8700}, // 56
			{MS, 6, BOXES, 23, 1200, 0, 1200, 1800, 2400}, // 57
			{MO, 5, FULL, 33, 3, 0, 1000, 5700, 8700}, // 58
			{MF, 5, DEEP, 39, 0, 0, 1200, 6000, 10000}, // 59
			{MS, 5, T3, 23, 1400, 0, 1400, 2000, 2600}, // 60
			{MS, 5, T4, 23, 1500, 0, 1500, 2100, 2700}, // 61
			{MF, 5, FLIP, 24, 0, 0, 700, 4200, 6200}, // 62
			{MO, 5, SIX, 33, 2, 1, 1000, 5700, 8700}, // 63
			{MS, 5, T2, 23, 1500, 0, 1500, 2100, 2700}, // 64
			{TF, 5, CROSS, 115, 0, 0, 1200, 5900, 9900}, // 65
			{MF, 6, CROSS, 34, 0, 0, 1000, 5700, 8700}, // 66
			{MS, 5, FULL, 23, 1500, 0, 1500, 2100, 2700}, // 67
			{MO, 5, WALLS, 33, 3, 0, 1000, 5700, 8700}, // 68
			{MF, 6, BAND, 33, 0, 0, 1000, 5700, 8700}, // 69
			{MS, 4, WALLS, 23, 1700, 0, 1700, 2300, 2900}, // 70
			{MS, 5, DIAMOND, 23, 1500, 0, 1500, 2100, 2700}, // 71
			{MF, 6, DEEP, 38, 0, 0, 1100, 5900, 9900}, // 72
			{MO, 5, DIAMOND, 41, 2, 2, 1200, 7100, 11100}, // 73
			{MS, 5, CHAINS, 23, 1500, 0, 1500, 2100, 2700}, // 74
			{TF, 5, FLIP, 80, 0, 0, 800, 4300, 7300}, // 75
			{MF, 5, FLIP, 23, 0, 0, 700, 4200, 6200}, // 76
			{MS, 4, ICE, 22, 1700, 0, 1700, 2300, 2800}, // 77
			{MO, 5, FULL, 41, 4, 0, 1200, 7100, 11100}, // 78
			{MF, 5, CROSS, 33, 0, 0, 1000, 5700, 8700}, // 79
			{MS, 5, BOXES, 22, 1400, 0, 1400, 2000, 2500}, // 80
			{MS, 5, T3, 22, 1500, 0, 1500, 2100, 2600}, // 81
			{MF, 5, BAND, 33, 0, 0, 1000, 5700, 8700}, // 82
			{MO, 5, SIX, 41, 2, 2, 1200, 7100, 11100}, // 83
			{MS, 6, T4, 22, 1300, 0, 1300, 1900, 2400}, // 84
			{TF, 5, BAND, 110, 0, 0, 1100, 5800, 9800}, // 85
			{MF, 5, DEEP, 38, 0, 0, 1100, 5900, 9900}, // 86
			{MS, 5, T2, 22, 1500, 0, 1500, 2100, 2600}, // 87
			{MO, 5, WALLS, 41, 4, 0, 1200, 7100, 11100}, // 88
			{MF, 5, FLIP, 23, 0, 0, 700, 4200, 6200}, // 89
			{MS, 6, FULL, 22, 1300, 0, 1300, 1900, 2400}, // 90
			{MS, 4, WALLS, 22, 1800, 0, 1800, 2400, 2900}, // 91
			{MF, 5, CROSS, 33, 0, 0, 1000, 5700, 8700}, // 92
			{MO, 5, DIAMOND, 41, 2, 2, 1200, 7100, 11100}, // 93
			{MS, 5, DIAMOND, 22, 1500, 0, 1500, 2100, 2600}, // 94
			{TF, 5, DEEP, 140, 0, 0, 1400, 7300, 12300}, // 95
			{MF, 6, BAND, 33, 0, 0, 1000, 5700, 8700}, // 96
			{MS, 5, CHAINS, 22, 1500, 0, 1500, 2100, 2600}, // 97
			{MO, 5, FULL, 41, 4, 0, 1200, 7100, 11100}, // 98
			{MF, 6, DEEP, 38, 0, 0, 1100, 5900, 9900}, // 99
			{MS, 5, ICE, 22, 1500, 0, 1500, 2100, 2600} // 100
		};

		/**
		 * Only -1 marks a disabled cell; any other byte, including 0, is a playable cell.
		 */
		public static boolean enabled(byte cell) {
			return cell != -1;
		}

		/**
		 * Keeps the low two bits, 0 to 3; a disabled -1 has every bit set, so it gives 3.
		 */
		public static int plies(byte cell) {
			return cell & 0x03;
		}

		/**
		 * The -1 test is needed because every bit of -1 is set, so bit 2 alone would report a wall
		 * on a disabled cell.
		 */
		public static boolean aboveWall(byte cell) {
			return cell != -1 && (cell & 0x04) != 0;
		}

		/**
		 * Same -1 guard as aboveWall, here for bit 3.
		 */
		public static boolean rightWall(byte cell) {
			return cell != -1 && (cell & 0x08) != 0;
		}

		/**
		 * >> binds tighter than &, so this is (cell >> 4) & 7. A cell of 26 gives prop 1, with 2
		 * plies and a right wall, and 80 gives 5. With no -1 guard, a disabled cell gives 7.
		 */
		public static int prop(byte cell) {
			return cell >> 4 & 0x07;
		}

		/**
		 * Column 2 picks the map; the returned array is the MAPS entry itself, shared by every
		 * level that names the same map. Levels run 1 to 100; any other number throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public static byte[][] getLevel(int level) {
			return MAPS[LEVELS[level - 1][2]];
		}

		public static Type getLevelType(int level) {
			// Column 0 is an ordinal of Type, so level 19's TF gives TimeFlip.
			return Type.values()[LEVELS[level - 1][0]];
		}

		public static int getLevelColors(int level) {
			// Column 1: mostly 5, with 4 or 6 on some levels.
			return LEVELS[level - 1][1];
		}

		/** Fewer colours cascade more easily, so they need a longer cascade. */
		public static int getCrackerCascade(int colors) {
			// Five colours need a cascade of 6, four need 7 and seven need 4.
			return 11 - colors;
		}

		public static int getLevelLimit(int level) {
			// Moves for the Moves types and seconds for TimeFlip, e.g. 90 on level 19.
			return LEVELS[level - 1][3];
		}

		public static int getLevelScore(int level) {
			// getLevelObject1 reads the same column 4; the level's goal decides which reading
			// applies, and Flip rows keep 0 there.
			return LEVELS[level - 1][4];
		}

		public static int getLevelObject1(int level) {
			// Object rows only; level 33, for example, stores 1 here and 1 in column 5.
			return LEVELS[level - 1][4];
		}

		public static int getLevelObject2(int level) {
			// 0 on every non-Object row and on some Object rows.
			return LEVELS[level - 1][5];
		}

		public static int getLevelScoreOneStar(int level) {
			return LEVELS[level - 1][6];
		}

		public static int getLevelScoreTwoStars(int level) {
			return LEVELS[level - 1][7];
		}

		public static int getLevelScoreThreeStars(int level) {
			return LEVELS[level - 1][8];
		}

		/**
		 * Checks from the top threshold down, so the first one met decides: on level 1 (1000,
		 * 1500, 2000), a score of 1499 gives one star, 2000 gives three and 999 gives none.
		 */
		public static int getStars(int level, int score) {
			return score >= getLevelScoreThreeStars(level) ? 3 : score >= getLevelScoreTwoStars(level) ? 2
					: score >= getLevelScoreOneStar(level) ? 1 : 0;
		}

		/** A negative packLevel marks a map decoration (-1 windmill, -2 pinwheel) and is passed through. */
		public static int toLevel(int pack, int packLevel) {
			// Pack 1, packLevel 1 gives level 1, and pack 2, packLevel 3 gives 50 + 3 = 53.
			return packLevel < 0 ? packLevel : (pack - 1) * LEVELS_PER_PACK + packLevel;
		}

		public static int toPack(int level) {
			// Integer division of the 0-based level: 50 gives 49 / 50 + 1 = 1, and 51 gives 2.
			return (level - 1) / LEVELS_PER_PACK + 1;
		}
	}
}
