/*
 * A one-shot scene2d action that removes its actor from the stage and hands the actor back to the
 * libGDX pool for its class; free(delay) runs this only after a delay action.
 */
package com.telsadex.fruit.scenes.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Pools;

public class FreeAction extends OnceAction {

    public static Action free (float delay) {
        return Actions.delay(delay, free());
    }

    public static FreeAction free () {
        return Actions.action(FreeAction.class);
    }

    @Override
    public void act() {
        actor.remove();
        Pools.free(actor);
    }

}
