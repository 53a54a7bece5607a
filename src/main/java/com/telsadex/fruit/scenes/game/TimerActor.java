/*
 * Empty scene2d Group subclass with no members of its own.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.scenes.scene2d.Group;

public class TimerActor extends Group {
}
