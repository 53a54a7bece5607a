/*
 * Spins the effect_booster region clockwise at 180 degrees per second around (38, 38), offset by
 * (17.45, 15) from this group's position. It starts hidden. highlight(btn) shows it 10 units left
 * of and below the button, and unHighlight hides it. The batch overload only shows and positions
 * it; the spin advances only on frames when draw runs.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.scenes.ui.SimpleButton;

public class RotationCatchingHighlighter extends Group
{
  private TextureRegion region;
  private float rotation = 0.0F;

  public RotationCatchingHighlighter() {
    this.region = Assets.fruitGame().findRegion("effect_booster");
    setSize(0.0F, 0.0F);
    setVisible(false);
  }

  public void draw(SpriteBatch batch, float parentAlpha) {
    this.rotation += Gdx.graphics.getDeltaTime() * 180.0F;
    // The negated angle makes the region turn clockwise.
    batch.draw(this.region, 17.45F + getX(), 15.0F + getY(), 38.0F, 38.0F, this.region.getRegionWidth(), this.region.getRegionHeight(), 1.0F, 1.0F, -this.rotation);
  }

  public void highlight(SimpleButton btn)
  {
    setVisible(true);
    setPosition(btn.getX() - 10.0F, btn.getY() - 10.0F);
  }

  public void highlight(SpriteBatch batch, int x, int y) {
    setVisible(true);
    setPosition(x, y);
  }

  public void unHighlight() {
    setVisible(false);
  }
}
