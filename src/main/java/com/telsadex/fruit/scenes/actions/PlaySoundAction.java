/*
 * A one-shot scene2d action that plays a sound through Audios by its numeric id; the factories
 * take the action from the pool and set the id, and one of them wraps it in a delay.
 */
package com.telsadex.fruit.scenes.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.assets.Audios;

public class PlaySoundAction extends OnceAction {

    private int id;

    public static Action playSound (int sound, float delay) {
        return Actions.delay(delay, playSound(sound));
    }

    public static PlaySoundAction playSound (int sound) {
        // The pooled instance may be reused, so the id is written on every obtain rather than
        // relying on earlier state.
        PlaySoundAction action = Actions.action(PlaySoundAction.class);
        action.id = sound;
        return action;
    }

    @Override
    public void act() {
        Audios.playSound(id);
    }
}
