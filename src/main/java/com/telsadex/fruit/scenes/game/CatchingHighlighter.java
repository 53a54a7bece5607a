/*
 * A scene2d Group that adds no behaviour of its own.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.scenes.scene2d.Group;

public class CatchingHighlighter extends Group {
}
