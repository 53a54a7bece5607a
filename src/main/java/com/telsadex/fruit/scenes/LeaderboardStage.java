/*
 * Sets up a framed stage that shows the leaderboard background and one leaderboard page for Time
 * mode. The page reads the records for its mode from the global game state each time it is drawn
 * and lays out eight fixed rows, fifty units apart, from the top of the page downward. A shared
 * text buffer holds dates formatted as month/day/year.
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.StringBuilder;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Backgrounds;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.states.JewelsState;
import com.telsadex.fruit.utils.IntDate;
import com.telsadex.fruit.utils.StringUtils;

/**
 * Frame stage that shows the leaderboard page for Time mode over the leaderboard background.
 */
public class LeaderboardStage extends AbstractFrameStage{
	
	public LeaderboardStage() {
		this.setBackgroundImage(Backgrounds.Leaderboard);
		this.addContent(new LeaderboardPage(Rules.Mode.Time));
	}

	@Override
	protected String getName() {
		return "leaderboard";
	}
	
	private static class LeaderboardPage extends Actor {
		private final Rules.Mode mode;
		/**
		 * Reused by dateString, so each call overwrites the text returned by the previous call.
		 */
		private final StringBuilder textBuffer;
		
		public LeaderboardPage(Rules.Mode mode) {
			this.mode = mode;
			this.textBuffer = new StringBuilder(10);
		}
		
		/**
		 * Builds month/day/year text in the shared buffer and returns that buffer, so callers must
		 * use the result before the next call; the month from IntDate is shifted up by one before
		 * it is printed.
		 */
		private CharSequence dateString(int date) {
			int year = IntDate.year(date);
			int month = IntDate.month(date) + 1;
			int day = IntDate.day(date);
			StringBuilder buffer = this.textBuffer;
			buffer.setLength(0);
			buffer.append(StringUtils.toString(month));
			buffer.append('/');
			buffer.append(StringUtils.toString(day));
			buffer.append('/');
			buffer.append(StringUtils.toString(year));
			return buffer;
		}
		
		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			
			JewelsState.Record[] records = Jewels.state.getLeaderboard(mode);
			
			// Expects the records array to hold at least eight entries, because indexes 0 to 7 are
			// read without a length check.
			for (int i=0; i<8; i++) {
				float x = this.getX();
				// Row 0 sits at getY()+407 and row 7 at getY()+57, since 472-15-(i+1)*50 drops
				// fifty units for each row.
				float y = this.getY() + 472 - 15 - (i + 1) * 50;
				
				if (records[i] != null) {
					
				}
					
			}
			
		}
	}
}
