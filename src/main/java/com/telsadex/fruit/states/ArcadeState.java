/*
 * Holds the progress of the arcade level being played in static fields that the whole game shares.
 * setLevel reads the level's type, colour count, limit and goal from the arcade rules. reset then
 * copies the limits into the remaining counters and clears the score, flags and fell counts.
 * elapsed and swapped count those counters down during play, but only while the game state reports
 * arcade mode.
 */
package com.telsadex.fruit.states;

import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.rules.Rules.Arcade;
import com.telsadex.fruit.rules.Rules.LimitType;
import com.telsadex.fruit.rules.Rules.Type;

import java.util.ArrayList;

public class ArcadeState {
	
	public static boolean achieve;
	public static int colors;
	public static int crackerCascade;
	public static int currentFlip;
	public static boolean end;
	public static int fellObject1;
	public static int fellObject2;
	public static int goalFlip;
	public static int goalObject1;
	public static int goalObject2;
	public static int goalScore;
	public static ArrayList<Integer> itemSelected;
	public static int level;
	public static int limitMoves;
	public static int limitTime;
	public static boolean lose;
	public static int remainingMoves;
	public static float remainingTime;
	public static int score;
	public static int[] selectedItems;
	public static Type type;
	public static boolean win;
	
	// counts down the remaining time of a time-limited level, in arcade mode only
	public static void elapsed(float time) {
		if(!Jewels.state.isArcadeMode()) return;
		// Levels limited by moves ignore elapsed time, and a counter already at zero is left
		// alone.
		if(type.limit == LimitType.Time && remainingTime > 0) {
			remainingTime -= time;
			// Clamps at zero, so 0.3 seconds left minus a 0.5 second frame gives 0, not -0.2.
			if(remainingTime < 0) remainingTime = 0; 
		}
	}
	
	public static int getPack() { return Arcade.toPack(level); }
	
	/**
	 * Call after setLevel, because the remaining moves and time are copied from the limits that
	 * setLevel assigns.
	 */
	public static void reset() {	
		lose = win = end = achieve = false;
		
		score = 0;
		remainingMoves = limitMoves;
		remainingTime = limitTime;
		
		currentFlip = 0;
		fellObject1 = fellObject2 = 0;
	}
	
	public static void setItems(ArrayList<Integer> items) {
		itemSelected = items;
	}
	
	/**
	 * Only the limit and goal fields that match the level's type are assigned; the others keep the
	 * values from earlier levels.
	 */
	public static void setLevel(int selected) {
		level = selected;
		
		type = Arcade.getLevelType(selected);
		colors = Arcade.getLevelColors(selected);
		crackerCascade = Arcade.getCrackerCascade(colors);
		switch(type.limit) {
		case Moves:
			limitMoves = Arcade.getLevelLimit(selected);
			break;
		case Time:
			limitTime = Arcade.getLevelLimit(selected);
			break;
		}
		
		switch(type.goal) {
		case Object:
			goalObject1 = Arcade.getLevelObject1(selected);
			goalObject2 = Arcade.getLevelObject2(selected);
			break;
		case Score:
			goalScore = Arcade.getLevelScore(selected);
			break;
		}
		
	}

	// counts one move of a move-limited level, in arcade mode only
	public static void swapped() {
		// Counts down only on move-limited levels, and never below zero.
		if(!Jewels.state.isArcadeMode()) return;
		if(type.limit == LimitType.Moves && remainingMoves > 0) {
			remainingMoves --;
		}
	}
}
