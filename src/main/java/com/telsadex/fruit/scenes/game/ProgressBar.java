/*
 * Draws a progress bar whose liquid eases toward the current mode's progress fraction. Each act
 * reads the fraction from Jewels.state; when it changes, the inner Slider restarts a 0.6-second
 * sineOut slide from the shown value to the new one. draw stretches a nine-patch by the clamped
 * slider value under the background frame. In time mode at progress 0.15 or less it pulses a
 * warning overlay and plays a warning sound once per second. start snaps the shown value to the
 * current progress without animating.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.states.ArcadeState;
import com.telsadex.fruit.states.JewelsState;

public class ProgressBar
  extends Actor
{
  private static final int bgHeight = 202;
  private static final int bgWidth = 480;
  private static final int colorRGB = 2027310;
  /**
   * The liquid is liquidRight wide at zero and gains liquidFull at full progress; at 0.5 it is 54
   * + 182 * 0.5 = 145 units wide.
   */
  private static final int liquidFull = 182;
  private static final int liquidHeight = 38;
  private static final int liquidRight = 54;
  private static final int liquidX = 106;
  private static final int liquidY = 140;
  private TextureRegion bg;
  private float expectedProgress;
  private NinePatch liquid;
  private final Color tmpColor = new Color();
  private final Slider slider = new Slider();

  private TextureRegion warning;

  private float warningAlpha;

  private float warningTime;

  public ProgressBar()
  {
    setSize(bgWidth, bgHeight);
    setTouchable(Touchable.disabled);
    TextureAtlas atlas = Assets.fruitGame();
    this.bg = atlas.findRegion("progress_bg");
    // Left and right caps of 27 each stay unstretched while the middle stretches, which is why the
    // width never drops below 54.
    this.liquid = new NinePatch(atlas.findRegion("progress_liquid"), liquidRight / 2, liquidRight / 2, 0, 0);
    this.warning = atlas.findRegion("progress_warning");
  }

  private static float getProgress() {
    // Any other mode gives a progress of 0.
    switch (Jewels.state.getMode()) {
    case Classic:
      return getProgress_Classic();
    case Time:
      return getProgress_Time();
    case Arcade:
      return getProgress_Arcade();
    }

    return 0.0F;
  }

  @Deprecated
  private static float getProgress_Arcade() {
    return ArcadeState.remainingTime / ArcadeState.limitTime;
  }

  private static float getProgress_Classic() {
    JewelsState.Classic classic = Jewels.state.classic;
    // The float cast makes this a real division; 300 points of a 600-point level gives 0.5.
    return (float) classic.levelProgress / Rules.Classic.levelScore(classic.level);
  }

  private static float getProgress_Time() {
    JewelsState.Time timeState = Jewels.state.time;
    return (timeState.levelProgress - timeState.restElapse) / Rules.Time.levelScore(timeState.level);
  }

  /**
   * Clamps to 0..1; 1.3 becomes 1 and -0.2 becomes 0.
   */
  private static float limit(float percent) {
    if (percent > 1.0F)
      percent = 1.0F;
    else if (percent < 0.0F) {
      percent = 0.0F;
    }
    return percent;
  }

  private void updateWarningAlpha() {
    // The test uses the raw, unclamped time progress, not the animated slider value.
    if ((Jewels.state.isTimeMode()) && (getProgress_Time() <= 0.15F)) {
      this.warningTime += Gdx.graphics.getDeltaTime();
      if (this.warningTime >= 1.0F) {
        // Keeping the remainder holds a steady one-second period; 1.02 becomes 0.02 and the sound
        // plays once for that wrap.
        this.warningTime %= 1.0F;
        // The sound plays only while this stage is current and accepts input.
        if ((GameStage.get().isInputEnabled()) && (GameStage.get().isCurrentStage()))
        {
          Audios.playSound(Audios.Warning);
        }
      }
      // Triangle pulse: alpha rises from 0.4 at time 0 to 1.0 at 0.5 and falls back to 0.4 at 1.
      if (this.warningTime <= 0.5F)
        this.warningAlpha = (0.4F + this.warningTime * 1.2F);
      else
        this.warningAlpha = (0.4F + (1.0F - this.warningTime) * 1.2F);
    }
    else {
      // Resetting means the next warning starts its pulse from the beginning.
      this.warningTime = 0.0F;
      this.warningAlpha = 0.0F;
    }
  }

  public void act(float deltaTime) {
    super.act(deltaTime);
    float progress = getProgress();
    // The slide restarts only when the target changes, so one running animation is not restarted
    // every frame.
    if (this.expectedProgress != progress) {
      this.expectedProgress = progress;
      this.slider.setup(progress);
    }
    this.slider.update(deltaTime);
  }

  public void draw(SpriteBatch batch, float parentAlpha) {
    // The push and pop restore the batch colour after the warning and tint changes below.
    GraphicsUtils.pushColor(batch);

    updateWarningAlpha();
    if (this.warningAlpha > 0.0F) {
      batch.setColor(1.0F, 1.0F, 1.0F, this.warningAlpha);
      batch.draw(this.warning, getX(), 159.0F + getY());
    }
    Color color = getColor();
    batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
    // The liquid is drawn before the background so the frame covers its edges.
    this.liquid.draw(batch, getX() + liquidX, getY() + liquidY, liquidRight + liquidFull * limit(this.slider.value), liquidHeight);
    batch.draw(this.bg, getX(), getY(), getWidth(), getHeight());

    GraphicsUtils.popColor(batch);
  }

  public Color getCurrentColor()
  {
    Color.rgb888ToColor(this.tmpColor, colorRGB);
    this.tmpColor.a = 1.0F;
    return this.tmpColor;
  }

  public float getCurrentX()
  {
    // Follows the raw clamped progress rather than the slider, so this point reaches the target
    // before the animated liquid does.
    return 160.0F + getX() + liquidFull * limit(getProgress()) - 5.0F;
  }

  public float getCurrentY()
  {
    return 159.0F + getY();
  }

  public float getWarningAlpha() {
    return this.warningAlpha;
  }

  public void start() {
    this.expectedProgress = getProgress();
    this.slider.reset();
  }

  private class Slider
  {
    private static final float duration = 0.6F;

    private float end;

    private float start;

    private float time;
    public float value;

    private Slider() {  }

    public void reset() {
      // With start, end and value equal, update does nothing until setup gives a new end.
      this.end = (this.start = this.value = ProgressBar.this.expectedProgress);
      this.time = 0.0F;
    }

    public void setup(float progress) {
      // Starting from the current value lets a retarget in mid-slide continue without a jump.
      this.start = this.value;
      this.end = progress;
      this.time = 0.0F;
    }

    public void update(float delta) {
      // Once value reaches end, time stops growing until the next setup.
      if (this.value != this.end) {
        this.time += delta;
        if (this.time < duration)
          this.value = (this.start + (this.end - this.start) * Interpolation.sineOut.apply(this.time / duration));
        else
          this.value = this.end;
      }
    }
    
  }
}
