/*
 * Sets ArcadeState.achieve once the arcade score reaches its goal; construction and start do
 * nothing.
 */
package com.telsadex.fruit.rules.goal;

import com.telsadex.fruit.states.ArcadeState;

public class ScoreGoal {

    public ScoreGoal() {

    }

    public void start() {

    }

    public void update(float delta) {
        if (ArcadeState.score >= ArcadeState.goalScore) {
            ArcadeState.achieve = true;
        }
    }
}
