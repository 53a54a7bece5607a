/*
 * Keeps one instance of each banner for reuse and forwards each request together with the caller's
 * input token. A banner that finishes passes that token back to GameStage through its matching
 * callback. The ready-go banner plays only in arcade mode.
 */
package com.telsadex.fruit.scenes.banners;

import com.telsadex.fruit.Jewels;

/**
 * Banners
 * Contains all banners
 */

public class Banners {
	private final LevelComplete levelComplete = new LevelComplete();
	private final NoMoreMatches noMoreMatches = new NoMoreMatches();
	private final OutOfMoves outOfMoves = new OutOfMoves();
	private final OutOfTime outOfTime = new OutOfTime();
	private final ReadyGoArcade readyGoArcade = new ReadyGoArcade();
	
	//
	// Interface
	//

	public void levelComplete(int inputToken) {
		levelComplete.begin(inputToken);
	}

	public void levelUp(int inputToken) {
		
	}

	public void noMoreMatches(int inputToken) {
		noMoreMatches.begin(inputToken);
	}

	public void outOfMoves(int inputToken) {
		outOfMoves.begin(inputToken);
	}

	public void outOfTime(int inputToken) {
		outOfTime.begin(inputToken);
	}

	public void readyGo(int inputToken) {
		if (Jewels.state.isArcadeMode())
			readyGoArcade.begin(inputToken);
	}

	/**
	 * Detaching each banner from the stage means its queued actions are no longer run, so no
	 * callback fires until begin adds it again.
	 */
	public void removeAll() {
		readyGoArcade.remove();
		levelComplete.remove();
		noMoreMatches.remove();
		outOfMoves.remove();
		outOfTime.remove();
	}

}
