/*
 * Highlights a button by enlarging it instead of drawing anything itself. highlight(btn) brings
 * the button and its parent to the front and scales the button to 1.3 over 0.5 seconds with an
 * elastic ease. unHighlight stops that animation and restores scale 1. Only the last button passed
 * in is remembered, so highlighting another one first leaves the earlier one enlarged.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.scenes.ui.SimpleButton;

public class ScaleHighlighter extends Group
{
  private SimpleButton btn;

  public ScaleHighlighter()
  {
    setSize(0.0F, 0.0F);
  }

  public void highlight(SimpleButton btn)
  {
    setVisible(true);
    setPosition(btn.getX(), btn.getParent().getY());

    this.btn = btn;
    this.btn.getParent().toFront();
    this.btn.toFront();
    this.btn.addAction(Actions.scaleTo(1.3F, 1.3F, 0.5F, Interpolation.elasticOut));
  }

  public void highlight(SpriteBatch batch, int x, int y) {
    setVisible(true);
    setPosition(x, y);
  }

  public void unHighlight() {
    setVisible(false);

    // btn is still null until the first highlight(btn) call.
    if (this.btn != null) {
      // Clearing actions stops an unfinished scale animation from overwriting the reset on the
      // next frame.
      this.btn.clearActions();
      this.btn.setScale(1.0F, 1.0F);
    }
  }
}
