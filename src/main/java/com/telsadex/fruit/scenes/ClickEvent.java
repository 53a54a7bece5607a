/*
 * Memberless scene2d event that the dialogs' handle() methods treat as a button click.
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.scenes.scene2d.Event;

public class ClickEvent extends Event {
}
