/*
 * Draws a frames-per-second counter and queued debug text on the game's shared sprite batch,
 * tinting the font with a hue that cycles every 7 seconds. print(str, duration) queues a message
 * that stays on screen until its duration in seconds runs out, while print(str) queues a line that
 * is drawn on the next render only. render is meant to be called once per frame and begins and
 * ends the batch itself. dispose releases the font.
 */
package com.telsadex.fruit.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.telsadex.fruit.Jewels;

public class JewelsDebug implements Disposable
{
  private static final float fontHeight = 16;
  private static final float fontX = 8;

  /**
   * Seconds elapsed within the current 7-second hue cycle, kept in [0, 7).
   */
  private float passTime;
  private BitmapFont font;
  private Array messages;
  private Array strings;

  public JewelsDebug()
  {
    font = new BitmapFont();
    font.getRegion().getTexture().setFilter(
        Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
    // Built with Message.class so the backing items array is a real Message[], which the cast in
    // render relies on.
    this.messages = new Array(Message.class);
    this.strings = new Array();
  }

  /**
   * Converts hue, saturation and brightness to a packed ARGB int with alpha fixed at 0xff. The
   * fractional part of h is scaled to a sextant 0..5 that picks the channel order. For example,
   * h=0.5, s=0.6, b=0.8 gives sextant 3 with f=0, so red=p=0.32→82 and green=q=blue=0.8→204.
   */
  public static int HSBtoRGB(float h, float s, float b)
  {
    int red, green, blue;
    if (s == 0)
    {
      red = green = blue = (int)(b * 255f + 0.5f);
    }
    else
    {
      // Keeps only the fraction of h, so negative or large hues wrap, e.g. -0.25 becomes 0.75
      // before scaling by 6.
      h = (h - (float)Math.floor(h)) * 6f;
      float f = h - (float)Math.floor(h),
            p = b * (1f - s),
            q = b * (1f - s * f),
            t = b * (1f - s * (1 - f));
      switch ((int)h)
      {
      case 0:
        red = (int)(b * 255f + 0.5f);
        green = (int)(t * 255f + 0.5f);
        blue = (int)(p * 255f + 0.5f);
        break;
      case 1:
        red = (int)(q * 255f + 0.5f);
        green = (int)(b * 255f + 0.5f);
        blue = (int)(p * 255f + 0.5f);
        break;
      case 2:
        red = (int)(p * 255f + 0.5f);
        green = (int)(b * 255f + 0.5f);
        blue = (int)(t * 255f + 0.5f);
        break;
      case 3:
        red = (int)(p * 255f + 0.5f);
        green = (int)(q * 255f + 0.5f);
        blue = (int)(b * 255f + 0.5f);
        break;
      case 4:
        red = (int)(t * 255f + 0.5f);
        green = (int)(p * 255f + 0.5f);
        blue = (int)(b * 255f + 0.5f);
        break;
      case 5:
        red = (int)(b * 255f + 0.5f);
        green = (int)(p * 255f + 0.5f);
        blue = (int)(q * 255f + 0.5f);
        break;
      // Any sextant outside 0..5 produces black.
      default:
        red = 0;
        green = 0;
        blue = 0;
      }
    }
    return 0xff000000 | (red << 16) | (green << 8) | (blue << 0);
  }

  private void logFPS()
  {
    font.draw(Jewels.game.spriteBatch, Gdx.graphics.getFramesPerSecond() + " fps",
        fontX, fontHeight);
  }

  private void updateColor()
  {
    passTime += Gdx.graphics.getDeltaTime();
    // Wrapping at 7 makes passTime/7 a hue in [0, 1) that completes one full colour cycle every 7
    // seconds.
    passTime %= 7;
    Color.rgb888ToColor(Color.tmp, HSBtoRGB(passTime / 7, 0.6f, 0.8f));
    // Color.tmp is shared scratch state, so it is set and applied to the font immediately.
    Color.tmp.a = 0.6f;
    font.setColor(Color.tmp);
  }

  @Override
  public void dispose()
  {
    font.dispose();
  }

  public void print(String str)
  {
    strings.add(str);
  }

  public void print(String str, float duration)
  {
    messages.add(new Message(str, duration));
  }

  public void render()
  {
    // The FPS line sits at y=16, and each later line is stacked fontHeight above the previous one.
    final SpriteBatch batch = Jewels.game.spriteBatch;
    batch.begin();
    updateColor();
    logFPS();
    float y = fontHeight;
    float deltaTime = Gdx.graphics.getDeltaTime();
    int size = messages.size;
    for (int i = 0; i < size; i++)
    {
      final Message msg = ((Message[])messages.items)[i];
      // Timeouts count down by real frame time, so a duration is in seconds.
      msg.timeout -= deltaTime;
      if (msg.timeout > 0)
      {
        font.draw(Jewels.game.spriteBatch, msg.msg, fontX, y += fontHeight);
      }
      else
      {
        // Removal shifts later items down, so i steps back and size shrinks to avoid skipping the
        // item that moved into slot i.
        messages.removeIndex(i);
        i--;
        size--;
      }
    }
    // pop takes strings from the end, so the most recently printed plain string is drawn lowest,
    // and the list is empty after each frame.
    while (strings.size > 0)
    {
      font.draw(Jewels.game.spriteBatch, (CharSequence)strings.pop(), fontX, y += fontHeight);
    }
    batch.end();
  }

  private static class Message
  {
    String msg;
    float timeout;

    public Message(String msg, float timeout)
    {
      this.msg = msg;
      this.timeout = timeout;
    }
  }
}
