/*
 * Draws an outline around the disabled cells of the 8×8 board on every frame, working on the 9×9
 * lattice of grid lines and their crossing points. Cells outside the board count as not empty, so
 * an edge is drawn wherever a disabled cell meets an enabled cell or the board edge. A first pass
 * draws vertical edge pieces, a second pass draws horizontal ones, and a third pass chooses corner
 * pieces from how many of the four cells around each point are disabled. The nested BorderAsserts
 * class holds the twelve texture regions as statics and registers itself with Assets so they can
 * be dropped on disposal.
 */
package com.telsadex.fruit.entities;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;

public class Border extends Actor
{
  private final Cells cells;

  public Border(Cells cells)
  {
    this.cells = cells;
  }

  private boolean empty(int i, int j)
  {
    return !cells.cell(i, j).enabled();
  }

  @Override
  public void draw(SpriteBatch batch, float parentAlpha)
  {
    BorderAsserts.load();

    // border between cells
    for (int i = 0; i <= 8; i++)
    {
      for (int j = 0; j < 8; j++)
      {
        final boolean left = i > 0 ? empty(i - 1, j) : false;
        final boolean right = i < 8 ? empty(i, j) : false;
        // An edge is drawn only where exactly one side is empty; two empty or two enabled
        // neighbours produce nothing.
        if (left ^ right)
        {
          if (left)
          {
            batch.draw(BorderAsserts.r, Cells.x(i) - 15f, Cells.y(j) + 15f);
          }
          else
          {
            batch.draw(BorderAsserts.l, Cells.x(i) - 5f, Cells.y(j) + 15f);
          }
        }
      }
    }
    for (int j = 0; j <= 8; j++)
    {
      for (int i = 0; i < 8; i++)
      {
        final boolean bottom = j < 8 ? empty(i, j) : false;
        final boolean top = j > 0 ? empty(i, j - 1) : false;
        if (bottom ^ top)
        {
          if (bottom)
          {
            batch.draw(BorderAsserts.b, Cells.x(i) + 15f, Cells.y(j) - 5f);
          }
          else
          {
            batch.draw(BorderAsserts.t, Cells.x(i) + 15f, Cells.y(j) - 15f);
          }
        }
      }
    }

    // border corner of four cells
    for (int i = 0; i <= 8; i++)
    {
      for (int j = 0; j <= 8; j++)
      {
        final boolean lb = i > 0 && j < 8 ? empty(i - 1, j) : false;
        final boolean rb = i < 8 && j < 8 ? empty(i, j) : false;
        final boolean rt = i < 8 && j > 0 ? empty(i, j - 1) : false;
        final boolean lt = i > 0 && j > 0 ? empty(i - 1, j - 1) : false;

        int count = 0;
        if (lb) count += 1;
        if (rb) count += 1;
        if (rt) count += 1;
        if (lt) count += 1;

        switch (count)
        {
        // With three empty cells, the one enabled cell decides which out_ piece is drawn.
        case 3:
          if (!lb)
          {
            batch.draw(BorderAsserts.out_tl, Cells.x(i) - 15f, Cells.y(j) - 15f);
          }
          else if (!rb)
          {
            batch.draw(BorderAsserts.out_tr, Cells.x(i) - 15f, Cells.y(j) - 15f);
          }
          else if (!lt)
          {
            batch.draw(BorderAsserts.out_bl, Cells.x(i) - 15f, Cells.y(j) - 15f);
          }
          else
          {
            batch.draw(BorderAsserts.out_br, Cells.x(i) - 15f, Cells.y(j) - 15f);
          }
          break;
        // Two empty cells that share a side draw one straight piece. Two diagonal ones, such as lb
        // and rt, draw two pieces, here br and tl.
        case 2:
          if (lb)
          {
            if (rb)
            {
              batch.draw(BorderAsserts.b, Cells.x(i) - 15f, Cells.y(j) - 5f);
            }
            else if (lt)
            {
              batch.draw(BorderAsserts.r, Cells.x(i) - 15f, Cells.y(j) - 15f);
            }
            else
            {
              batch.draw(BorderAsserts.br, Cells.x(i) - 15f, Cells.y(j) - 5f);
              batch.draw(BorderAsserts.tl, Cells.x(i) - 5f, Cells.y(j) - 15f);
            }
          }
          else
          {
            if (!rb)
            {
              batch.draw(BorderAsserts.t, Cells.x(i) - 15f, Cells.y(j) - 15f);
            }
            else if (!lt)
            {
              batch.draw(BorderAsserts.l, Cells.x(i) - 5f, Cells.y(j) - 15f);
            }
            else
            {
              batch.draw(BorderAsserts.bl, Cells.x(i) - 5f, Cells.y(j) - 5f);
              batch.draw(BorderAsserts.tr, Cells.x(i) - 15f, Cells.y(j) - 15f);
            }
          }
          break;
        // A single empty cell draws one piece chosen by its position; a count of 0 or 4 draws
        // nothing.
        case 1:
          if (lb)
          {
            batch.draw(BorderAsserts.br, Cells.x(i) - 15f, Cells.y(j) - 5f);
          }
          else if (rb)
          {
            batch.draw(BorderAsserts.bl, Cells.x(i) - 5f, Cells.y(j) - 5f);
          }
          else if (lt)
          {
            batch.draw(BorderAsserts.tr, Cells.x(i) - 15f, Cells.y(j) - 15f);
          }
          else
          {
            batch.draw(BorderAsserts.tl, Cells.x(i) - 5f, Cells.y(j) - 15f);
          }
          break;
        default:
          break;
        }
      }
    }
  }

  /**
   * The static initializer registers an instance with Assets, which is how disposeAssets is
   * reached.
   */
  private static class BorderAsserts implements AssetUsage
  {
    public static TextureRegion t;
    public static TextureRegion b;
    public static TextureRegion l;
    public static TextureRegion r;

    public static TextureRegion tl;
    public static TextureRegion tr;
    public static TextureRegion bl;
    public static TextureRegion br;

    public static TextureRegion out_tl;
    public static TextureRegion out_tr;
    public static TextureRegion out_bl;
    public static TextureRegion out_br;

    static
    {
      Assets.registerUsage(new BorderAsserts());
    }

    public static void load()
    {
      if (t == null)
      {
      }
    }

    @Override
    public void disposeAssets()
    {
      // All twelve regions are cleared together, with t serving as the marker for whether they are
      // set.
      if (t != null)
      {
        t = b = l = r = tl = tr = bl = br = null;
        out_tl = out_tr = out_bl = out_br = null;
      }
    }
  }
}
