/*
 * Spins the hinter region counterclockwise at 120 degrees per second around (57, 57). It can be
 * drawn by the stage after highlight(btn), or drawn at once into another actor's batch through
 * highlight(batch, x, y). Each of these paths advances the shared rotation, so if both run in one
 * frame the region turns twice as far.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.scenes.ui.SimpleButton;

public class RotationHighlighter extends Actor
{
  private TextureRegion region;
  private float rotation = 0.0F;

  public RotationHighlighter() {
    this.region = Assets.fruitGame().findRegion("hinter");

    setSize(0.0F, 0.0F);
  }

  public void draw(SpriteBatch batch, float parentAlpha) {
    this.rotation += Gdx.graphics.getDeltaTime() * 120.0F;
    batch.draw(this.region, getX() - 7.0F, 10.0F + getY(), 57.0F, 57.0F, this.region.getRegionWidth(), this.region.getRegionHeight(), 1.0F, 1.0F, this.rotation);
  }

  public void highlight(SimpleButton btn)
  {
    setVisible(true);
    // Takes x from the button but y from the button's parent.
    setPosition(btn.getX(), btn.getParent().getY());
  }

  public void highlight(SpriteBatch batch, int x, int y) {
    setVisible(true);
    setPosition(x, y);

    // Draws right away with the caller's batch, so this works even if the actor is not on a stage.
    this.rotation += Gdx.graphics.getDeltaTime() * 120.0F;
    batch.draw(this.region, getX() - 7.0F, 10.0F + getY(), 57.0F, 57.0F, this.region.getRegionWidth(), this.region.getRegionHeight(), 1.0F, 1.0F, this.rotation);
  }

  public void unHighlight()
  {
    setVisible(false);
  }
}
