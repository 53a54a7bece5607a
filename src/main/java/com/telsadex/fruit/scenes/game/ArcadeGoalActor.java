/*
 * Non-touchable HUD actor that draws the current level number and the arcade goal progress at
 * fixed screen coordinates. It reads everything from static game state each frame. draw loads the
 * two object icons through the nested GoalAssets holder. Then, depending on ArcadeState.type.goal,
 * it shows the target score, the object counts as "fell/goal", or the flip count as
 * "current/goal".
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.NumbersNapKin;
import com.telsadex.fruit.assets.NumbersPie;
import com.telsadex.fruit.states.ArcadeState;

public class ArcadeGoalActor extends Actor {

    /**
     * Touch is disabled, so this HUD piece never takes input. draw places everything from the
     * fixed base point (111, 670) rather than from this position.
     */
    public ArcadeGoalActor() {
        setPosition(285, 25f);
        setTouchable(Touchable.disabled);
    }

    /**
     * Its static block registers it with Assets when the class is first initialised, on the first
     * load call. disposeAssets clears all five region fields.
     */
    private static class GoalAssets implements AssetUsage {

        static {
            Assets.registerUsage(new GoalAssets());
        }

        public static TextureRegion goal;
        public static TextureRegion goal_flip;
        public static TextureRegion goal_object1;
        public static TextureRegion goal_object2;
        public static TextureRegion goal_score;

        /**
         * Looks up the two object icons from the fruitGame atlas.
         */
        public static void load() {
            if (goal == null) {
                TextureAtlas atlas = Assets.fruitGame();
                goal_object1 = atlas.findRegion("goal_object1");
                goal_object2 = atlas.findRegion("goal_object2");
            }
        }

        @Override
        public void disposeAssets() {
            goal = null;
            goal_flip = null;
            goal_object1 = null;
            goal_object2 = null;
            goal_score = null;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        GoalAssets.load();

        // This is the base point for every element below. The level number sits 18 left of it and
        // 85 above it.
        float x = 111, y = 670;
        float offY = -5f + 12f;

        // level
        NumbersNapKin.draw(batch, String.valueOf(Jewels.state.getLevel()), x -18, y + 85, 21, offY);

        switch (ArcadeState.type.goal) {
            case Score:
                NumbersPie.draw(batch, String.valueOf(ArcadeState.goalScore), x + 47, y, 22, NumbersPie.Align.Center);
                break;
            case Object:
                // With both object goals set, two rows are drawn: icons at y+8 and y-22, and
                // counts at y+10 and y-20. For example, fellObject1 3 and goalObject1 10 show
                // "3/10".
                if (ArcadeState.goalObject1 != 0 && ArcadeState.goalObject2 != 0) {
                    batch.draw(GoalAssets.goal_object1, x + 10, y+10-2);
                    batch.draw(GoalAssets.goal_object2, x + 10, y-20-2);
                    NumbersPie.draw(batch, ArcadeState.fellObject1 + "/" + ArcadeState.goalObject1, x + 50, y+10, 16);
                    NumbersPie.draw(batch, ArcadeState.fellObject2 + "/" + ArcadeState.goalObject2, x + 50, y-20, 16);
                } else {
                    // With only one goal set, a single row is drawn 5 pixels lower. If goalObject1
                    // is 0, the object2 row is shown whatever goalObject2 holds.
                    if (ArcadeState.goalObject1 != 0) {
                        batch.draw(GoalAssets.goal_object1, x + 10, y + 10-2-5);
                        NumbersPie.draw(batch, ArcadeState.fellObject1 + "/" + ArcadeState.goalObject1, x + 50, y + 10-5, 16);
                    } else {
                        batch.draw(GoalAssets.goal_object2, x + 10, y + 10-2-5);
                        NumbersPie.draw(batch, ArcadeState.fellObject2 + "/" + ArcadeState.goalObject2, x + 50, y + 10-5, 16);
                    }
                }
                break;
            case Flip:
                // Shows the flip progress as one centred "current/goal" string, like the score
                // branch.
                NumbersPie.draw(batch, ArcadeState.currentFlip + "/" + ArcadeState.goalFlip, x + 47, y, 22, NumbersPie.Align.Center);
                break;
        }
    }
}
