/*
 * Draws a bottle-shaped score meter for an arcade level. The milk height, the number on the milk
 * and three star icons follow the score and the level's star thresholds. start() must run once per
 * level before act or draw, because it loads the thresholds and snaps both sliders to their
 * current values. Each act recomputes the target fill and score and retargets a slider when either
 * changes. The sliders then ease over 0.6 s, and draw reads their values instead of the raw score.
 * While the score is doubled, the surface becomes red liquid and a pulsing glow is drawn.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.NumbersMilk;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.rules.score.Score;
import com.telsadex.fruit.scenes.ui.SimpleImage;
import com.telsadex.fruit.states.ArcadeState;

public class FruitScoreBar extends Group {
	private final MilkSlider milkSlider = new MilkSlider();
	private final ScoreSlider scoreSlider = new ScoreSlider();
	private TextureRegion bg;
	private TextureRegion top;
	private TextureRegion milk;
	private TextureRegion milkSurface;
	private TextureRegion milkBot;
	private SimpleImage firstStarDisable;
	private SimpleImage firstStarEnable;
	private float bottleX = 10;
	private float bottleY = 570;
	private float starX = 80;
	private float bottleWidth = 102;
	private float bottleHeight = 185;
	private Animation milkFrame;
	private float time;
	private SimpleImage secondStarDisable;
	private SimpleImage secondStarEnable;
	private SimpleImage thirdStarDisable;
	private SimpleImage thirdStarEnable;
	/**
	 * Static, so every FruitScoreBar shares the thresholds last loaded by start().
	 */
	private static int oneStarScore;
	private static int twoStarsScore;
	private static int threeStarsScore;
	/**
	 * The last targets handed to the sliders; act compares fresh values against them to detect a
	 * change.
	 */
	private float expectedProgress, frameTime;
	private int expectedScore;
	private TextureRegion redLiquid;
	private TextureRegion glow;
	/**
	 * Set by MilkSlider when it reaches its target, and cleared by draw after one full run of the
	 * frame animation.
	 */
	public boolean drawMilkFrame;

	public FruitScoreBar() {
		TextureAtlas fruitGame = Assets.fruitGame();
		setTouchable(Touchable.disabled);
		bg = fruitGame.findRegion("bottle_bg");
		top = fruitGame.findRegion("bottle_top");
		milk = fruitGame.findRegion("milk");
		milkSurface = fruitGame.findRegion("milk_surface");
		milkBot = fruitGame.findRegion("milk_bot");
		redLiquid = fruitGame.findRegion("red_liquid");
		glow = Assets.fruitUI().findRegion("glow");
		firstStarDisable = new SimpleImage(fruitGame, "star1");
		firstStarEnable = new SimpleImage(fruitGame, "star2");
		firstStarDisable.setPosition(starX, bottleY + 30);
		firstStarEnable.setPosition(starX, bottleY + 30);
		milkFrame = new Animation(0.1f, Assets.fruitGame().findRegions(
				"milk_frame"), Animation.LOOP);

		addActor(firstStarDisable);
		addActor(firstStarEnable);

		secondStarDisable = new SimpleImage(fruitGame, "star1");
		secondStarEnable = new SimpleImage(fruitGame, "star2");
		secondStarDisable.setPosition(starX, bottleY + 60);
		secondStarEnable.setPosition(starX, bottleY + 60);

		addActor(secondStarDisable);
		addActor(secondStarEnable);

		thirdStarDisable = new SimpleImage(fruitGame, "star1");
		thirdStarEnable = new SimpleImage(fruitGame, "star2");
		thirdStarDisable.setPosition(starX, bottleY + 90);
		thirdStarEnable.setPosition(starX, bottleY + 90);

		addActor(thirdStarDisable);
		addActor(thirdStarEnable);
	}

	public void start() {
		oneStarScore = Rules.Arcade.getLevelScoreOneStar(ArcadeState.level);
		twoStarsScore = Rules.Arcade.getLevelScoreTwoStars(ArcadeState.level);
		threeStarsScore = Rules.Arcade
				.getLevelScoreThreeStars(ArcadeState.level);

		firstStarDisable.setVisible(true);
		secondStarDisable.setVisible(true);
		thirdStarDisable.setVisible(true);
		firstStarEnable.setVisible(false);
		secondStarEnable.setVisible(false);
		thirdStarEnable.setVisible(false);
		// Set before milkSlider.reset() so the slider snaps to the current fill without animating;
		// scoreSlider.reset() uses whatever expectedScore act last stored.
		expectedProgress = getProgressIncrease();
		milkSlider.reset();
		scoreSlider.reset();
	}

	/**
	 * Maps the score to a fill height of 0 to 80. The height is 0 to 20 below one star, 20 to 50
	 * between one and two stars, and 50 to 80 from two to three stars, capped at 80. Example with
	 * thresholds 1000/2000/4000: a score of 500 gives 10, and a score of 3000 gives 50 +
	 * 1000/2000*30 = 65.
	 */
	private static float getProgressIncrease() {
		int score = ArcadeState.score;
		float result = 0;

		int progress, max;

		// The bands are tested from the highest threshold down, so a score past two stars is never
		// measured in a lower band.
		if (score >= twoStarsScore) {
			progress = score - twoStarsScore;
			max = threeStarsScore - twoStarsScore;
			result += 50;
		} else if (score >= oneStarScore) {
			progress = score - oneStarScore;
			max = twoStarsScore - oneStarScore;
			result += 20;
		} else {
			progress = score;
			max = oneStarScore;
			result += (float) progress / max * 20;
			return result;
		}

		result += (float) progress / max * 30;

		// The cap only matters once the score passes the three-star threshold, because the middle
		// band tops out at 50.
		return result >= 80 ? 80 : result;
	}

	private static float limit(float value) {
		if (value > 1)
			value = 1;
		else if (value < 0)
			value = 0;

		return value;
	}

	/**
	 * Each star switches once. The grey icon is hidden, and the lit icon pops in from scale 0 with
	 * swingOut over 0.5 s. The isVisible check stops this from re-firing every frame until start()
	 * shows the grey icons again.
	 */
	private void updateStars() {
		if (firstStarDisable.isVisible()) {
			if (ArcadeState.score >= oneStarScore) {
				firstStarDisable.setVisible(false);
				firstStarEnable.addAction(Actions.sequence(
						Actions.scaleTo(0, 0), Actions.visible(true),
						Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut)));
			}
		}
		if (secondStarDisable.isVisible()) {
			if (ArcadeState.score >= twoStarsScore) {
				secondStarDisable.setVisible(false);
				secondStarEnable.addAction(Actions.sequence(
						Actions.scaleTo(0, 0), Actions.visible(true),
						Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut)));
			}
		}

		if (thirdStarDisable.isVisible()) {
			if (ArcadeState.score >= threeStarsScore) {
				thirdStarDisable.setVisible(false);
				thirdStarEnable.addAction(Actions.sequence(
						Actions.scaleTo(0, 0), Actions.visible(true),
						Actions.scaleTo(1, 1, 0.5f, Interpolation.swingOut)));
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		time += delta;

		// These locals shadow the fields of the same name; the fields are updated only when the
		// values differ.
		float expectedProgress = getProgressIncrease();
		int expectedScore = Jewels.state.getScore();

		if (this.expectedProgress != expectedProgress) {
			this.expectedProgress = expectedProgress;
			milkSlider.setup(expectedProgress);
		}

		if (this.expectedScore != expectedScore) {
			this.expectedScore = expectedScore;
			scoreSlider.setup(expectedScore);
		}

		updateStars();
		scoreSlider.update(delta);
		milkSlider.update(delta);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// scoreNumber is the raw score; the displayed text and the milk height come from the
		// easing sliders.
		int scoreNumber = ArcadeState.score;
		String score = String.valueOf(scoreSlider.value);
		float progress = milkSlider.value;

		// The push and pop pair restores the batch colour after the tint by the actor colour and
		// parentAlpha.
		GraphicsUtils.pushColor(batch);
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(bg, bottleX, bottleY, bottleWidth, bottleHeight);
		// The milk body appears only once the score exceeds one twentieth of the one-star
		// threshold, using integer division; for example, 1000 gives 50.
		if (scoreNumber > oneStarScore / 20) {
			// progress is used directly as the pixel height of the milk body, and as the vertical
			// offset of the surface and the number.
			batch.draw(milk, bottleX + 9, bottleY + 2 + 25, 64, progress + 0);
		}
		batch.draw(milkBot, bottleX + 9, bottleY + 2, 65, 31);
		TextureRegion surface;
		if (Score.isScoreDoubled()) {
			surface = redLiquid;
		} else {
			surface = milkSurface;
		}
		// The frame animation runs on Gdx delta time, not on act's delta. It plays once, then
		// drawMilkFrame and frameTime reset.
		if (drawMilkFrame) {
			frameTime += Gdx.graphics.getDeltaTime();
			TextureRegion frame = milkFrame.getKeyFrame(frameTime);
			batch.draw(frame, bottleX + 9, bottleY + 10 + progress, 64, 47);
			if (frameTime >= milkFrame.animationDuration) {
				drawMilkFrame = false;
				frameTime = 0;
			}
		} else {
			batch.draw(surface, bottleX + 9, bottleY + 2 + 4 + progress, 64, 40);
		}

		if (Score.isScoreDoubled()) {
			updateDoubleAlpha();
			if (doubleAlpha != 0) {
				GraphicsUtils.pushColor(batch);
				batch.setColor(1, 1, 1, doubleAlpha);
				batch.draw(glow, 292, -26, 228, 203);
				GraphicsUtils.popColor(batch);
			}
		}
		batch.draw(top, bottleX, bottleY, bottleWidth, bottleHeight);
		NumbersMilk.draw(batch, score, bottleX + 40, bottleY + 2 + 15 + progress,
				14, NumbersMilk.Align.Center);

		GraphicsUtils.popColor(batch);

		super.draw(batch, parentAlpha);
	}

	/**
	 * Advances only while draw runs with the score doubled.
	 */
	private float doubleTime;
	private float doubleAlpha;

	/**
	 * Triangle wave with a period of 0.5 s that moves alpha between 0.2 and 0.3. Examples: t =
	 * 0.25 gives 0.3, and t = 0.4 gives 0.1*0.4 + 0.2 = 0.24.
	 */
	private void updateDoubleAlpha() {
		doubleTime += Gdx.graphics.getDeltaTime();

		if (doubleTime >= 0.5f)
			doubleTime %= 0.5f;

		float time = doubleTime;

		if (time <= 0.25f)
			doubleAlpha = time * 0.4f + 0.2f;
		else
			doubleAlpha = (0.5f - time) * 0.4f + 0.2f;
	}

	/**
	 * Eases an integer from start to end over 0.6 s with sineOut. setup starts from the current
	 * value, so a retarget mid-animation continues without a jump. Example: start 100, end 300 and
	 * alpha 0.5 give 200; the int cast truncates.
	 */
	private class ScoreSlider {
		private static final float duration = 0.6f;
		private int start;
		private int end;
		public int value;
		private float time;

		public void reset() {
			value = expectedScore;
			end = expectedScore;
			start = expectedScore;
			time = 0;
		}

		public void setup(int progress) {
			start = value;
			end = progress;
			time = 0;
		}

		public void update(float delta) {
			// Once value equals end, time stops advancing until setup resets it.
			if (value != end) {
				time += delta;

				if (time < duration) {
					float alpha = Interpolation.sineOut.apply(time / duration);
					value = start + (int) ((end - start) * alpha);
				} else
					value = end;
			}
		}
	}

	/**
	 * Same easing as ScoreSlider but in float. On finishing it also sets drawMilkFrame on the
	 * outer bar.
	 */
	private class MilkSlider {
		private static final float duration = 0.6f;
		private float start;
		private float end;
		public float value;
		private float time;

		public void reset() {
			value = expectedProgress;
			end = expectedProgress;
			start = expectedProgress;
			time = 0;
		}

		public void setup(float progress) {
			start = value;
			end = progress;
			time = 0;
		}

		public void update(float delta) {
			if (value != end) {
				time += delta;

				if (time < duration) {
					float alpha = Interpolation.sineOut.apply(time / duration);
					value = start + (end - start) * alpha;
				} else {
					value = end;
					drawMilkFrame = true;
				}
			}
		}
	}
}
