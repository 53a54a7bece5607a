package com.telsadex.fruit.scenes.arcade;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telsadex.fruit.assets.FontsMission;
import com.telsadex.fruit.states.ArcadeState;

import java.util.Locale;

public class MissionActor extends Actor{

	private String mission;
	private String mission2;
	
	/**
	 * For the four listed types, draw overwrites this value. For any other type, it is drawn
	 * together with whatever mission2 last held.
	 */
	public void setMission(String m){
		mission = m;
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha){
		switch (ArcadeState.type) {
		case TimeFlip:
			mission = "Clean all mud";
			mission2 = String.format(Locale.US, "in %d seconds.",
					ArcadeState.limitTime);
			break;
		case MovesFlip:
			mission = "Clean all mud";
			mission2 = String.format(Locale.US, "in %d moves.",
					ArcadeState.limitMoves);
			break;
		case MovesObject:
			mission = "Collect cookies";
			mission2 = String.format(Locale.US, "in %d moves.",
					ArcadeState.limitMoves);
			break;
		case MovesScore:
			mission = String.format(Locale.US, "Get %d points",
					ArcadeState.goalScore);
			mission2 = String.format(Locale.US, "in %d moves.",
					ArcadeState.limitMoves);
			break;
		default:
			break;
		}
		// Both lines use size 20 and centre alignment, so only y separates them.
		FontsMission.draw(batch, mission, 240, getY(), 20, FontsMission.Align.Center);
		FontsMission.draw(batch, mission2, 240, getY() - 50, 20, FontsMission.Align.Center);
	}
}
