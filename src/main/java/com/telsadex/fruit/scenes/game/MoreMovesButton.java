/*
 * Shows the more-moves item as a button that draws its texture, the count from
 * Jewels.state.moreMovesCount at an offset, and a glow when highlighted. use adds moves through
 * the GameStage only while the count is positive, then lowers the count and, on Android, records a
 * tracking event. highlight and unHighlight only flip a flag that draw reads each frame.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.telsadex.fruit.Doodle;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.NumbersWin;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.ui.SimpleButton;

public class MoreMovesButton extends SimpleButton implements InstantItem, Highlight {
  private TextureRegion grid;
  /**
   * Set by highlight and unHighlight; draw checks it every frame to decide whether to draw the
   * glow.
   */
  private boolean isHighlighted = false;

  private GlowHighlighter highlighter = new GlowHighlighter();

  private boolean enableGrid = false;
  /**
   * Offset of the count label from the button's corner; defaults to (15, 7) and is changed through
   * setDeltaPosition.
   */
  private int itemCountDeltaX;
  private int itemCountDeltaY;

  public MoreMovesButton(int id, boolean enableGrid) {
    super(id);

    setTexture(Assets.fruitUI(), getTextureString());
    setSize(92.0F, 86.0F);

    setTouchableEdge(10.0F);

    this.enableGrid = enableGrid;

    this.itemCountDeltaX = 15;
    this.itemCountDeltaY = 7;
  }

  public void setDeltaPosition(int dx, int dy) {
    this.itemCountDeltaX = dx;
    this.itemCountDeltaY = dy;
  }

  /**
   * Called from the constructor, so a subclass in this package can override it to change which
   * region gets loaded.
   */
  String getTextureString() {
    return "inventory_more_move";
  }

  public void draw(SpriteBatch batch, float parentAlpha) {
    batch.draw(getNormalTexture(), getX(), getY(), getWidth(), getHeight());

    drawNumber(batch, parentAlpha);
    // Moving the parent and this button to the end of their child lists makes them draw above
    // siblings on later frames, so the glow is not covered.
    if (this.isHighlighted) {
      getParent().toFront();
      toFront();
      this.highlighter.highlight(batch, (int)getX(), (int)getY());
    }
  }

  protected int getItemCount() {
    return Jewels.state.moreMovesCount;
  }

  public void drawNumber(SpriteBatch batch, float parentAlpha) {
    String text = String.valueOf(getItemCount());
    // The count is centred in a 36x15 box whose corner is the button position plus the delta
    // offset.
    NumbersWin.draw(batch, text, getX() + this.itemCountDeltaX, getY() + this.itemCountDeltaY, 36.0F, 15.0F, NumbersWin.Align.Center);
  }

  public boolean use(int x, int y) {
    // With no moves left, use changes nothing and returns false so the caller can tell the item
    // was not applied.
    if (Jewels.state.moreMovesCount <= 0) {
      return false;
    }
    // The cast requires the button to sit on a GameStage.
    GameStage stage = (GameStage)getStage();
    stage.addMoves();

    // The count is lowered only after the moves have been added.
    Jewels.state.moreMovesCount -= 1;

    if (Gdx.app.getType() == Application.ApplicationType.Android) {
      ((Doodle)Gdx.app).track("item", "use", "More Move", -1L);
    }
    return true;
  }

  public void highlight()
  {
    this.isHighlighted = true;
  }

  public void unHighlight()
  {
    this.isHighlighted = false;
  }

  /**
   * Reads the state field directly, as use does, rather than through getItemCount.
   */
  public int count()
  {
    return Jewels.state.moreMovesCount;
  }
}
