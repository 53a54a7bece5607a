/*
 * Base for actions whose work happens exactly once: the first act(delta) call runs act() and sets
 * complete, and every call reports the action finished. restart clears the flag so the same
 * instance can fire again.
 */
package com.telsadex.fruit.scenes.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

public abstract class OnceAction extends Action {

    protected boolean complete;

    public OnceAction () {
    }

    @Override
    public boolean act (float delta) {
        if (!complete) {
            act();
            complete = true;
        }
        // Returning true on the first call ends the action in that same frame.
        return true;
    }

    public abstract void act();

    @Override
    public void restart () {
        complete = false;
    }

}
