/*
 * Keeps a displayed score that eases toward Jewels.state's score. It is 197 wide in arcade layout
 * and 280 otherwise. act starts a new 0.6-second integer slide whenever the score changes. start
 * snaps the shown value to the current score.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.telsadex.fruit.Jewels;

public class ScoreBar
  extends Actor
{
  private static final int bgHeight = 74;
  private static final int bgWidth = 280;
  private static final int bgWidthArcade = 197;
  private int expectedScore;
  private final Slider slider = new Slider();

  public ScoreBar() {
    this(false);
  }

  public ScoreBar(boolean isArcade) {
    if (isArcade)
      setSize(bgWidthArcade, bgHeight);
    else {
      setSize(bgWidth, bgHeight);
    }
    setTouchable(Touchable.disabled);
  }

  private static int getLevel() {
    return Jewels.state.getLevel();
  }

  private static int getScore() {
    return Jewels.state.getScore();
  }

  public void act(float deltaTime) {
    super.act(deltaTime);

    int score = getScore();
    if (this.expectedScore != score) {
      this.expectedScore = score;
      this.slider.setup(score);
    }
    this.slider.update(deltaTime);
  }

  public void draw(SpriteBatch spriteBatch, float alpha) {
    // The packed colour is saved so the batch tint can be restored at the end of draw.
    float originalColor = spriteBatch.getColor().toFloatBits();
    Color color = getColor();
    spriteBatch.setColor(color.r, color.g, color.b, color.a * alpha);

    float x = getX();
    float y = getY();

    String text = String.valueOf(this.slider.value);
    spriteBatch.setColor(originalColor);
  }

  public void start() {
    this.expectedScore = getScore();
    this.slider.reset();
  }

  private class Slider {

    private float time;
    public int value;
    private static final float duration = 0.6F;

    private Slider() {  }

    public void reset() {
      // With start, end and value equal, update does nothing until setup gives a new score.
      this.end = (this.start = this.value = ScoreBar.this.expectedScore);
      this.time = 0.0F;
    }
    private int end;
    private int start;

    public void setup(int score) {
      this.start = this.value;
      this.end = score;
      this.time = 0.0F;
    }

    public void update(float delta) {
      if (this.value != this.end) {
        this.time += delta;
        if (this.time < duration)
          this.value = (this.start + (int)((this.end - this.start) * Interpolation.sineOut.apply(this.time / duration)));
        else
          this.value = this.end;
      }
    }
  }
}
