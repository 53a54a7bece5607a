/*
 * Shows the level-won overlay: a dimming mask and one scalable group that holds the background, an
 * animated score, the level number, three star slots and the retry, close and next buttons. onShow
 * replays the entrance: the group swings from half to full size, the score counts up, and the
 * stars earned for this level and score fly in one by one. A button click first shrinks the group
 * over 0.6 seconds, and a delayed action then changes the screen; the back key exits at once. act
 * times how long the overlay has been shown and, at 2.5 seconds, may set one of three rating flags
 * by level range. As a Dialog.Listener, show and hide change the mask opacity, and select(0) marks
 * the game as rated.
 */
package com.telsadex.fruit.scenes;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.IntAction;
import com.telsadex.fruit.Doodle;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.FontsScore;
import com.telsadex.fruit.assets.NumbersScore;
import com.telsadex.fruit.assets.NumbersWin;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.scenes.actions.PlaySoundAction;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.scenes.ui.SimpleImage;
import com.telsadex.fruit.screens.GameScreen;
import com.telsadex.fruit.states.ArcadeState;
import com.telsadex.fruit.utils.InputUtils;

public class WinStage extends JewelsStage implements EventListener, Dialog.Listener {

	/**
	 * Ids given to the buttons and matched in handleClick.
	 */
	public static final int ID_NEXT = 0x3000;
	public static final int ID_RETRY = 0x3001;
	public static final int ID_CLOSE = 0x3002;

	private Mask mask;
	private Group winGroup;
	private SimpleImage[] stars;
	private ScoreActor score;
	private Level levelActor;
	private SimpleButton next;
	private SimpleButton retry;
	private SimpleButton home;

	/**
	 * Star slot positions, indexed the same way as stars.
	 */
	private static final float[] starX = new float[]{85, 194, 291};
	private static final float[] starY = new float[]{289, 265, 292};
	/**
	 * Seconds since onShow; act stops adding to it once it reaches 2.5.
	 */
	private float shownTime;

	/**
	 * Meant to run each time the stage appears, because it rebuilds every animation from a reset
	 * state.
	 */
	public void onShow() {
		winGroup.setScale(0.5f);
		winGroup.addAction(Actions.sequence(
				Actions.scaleTo(1, 1, 0.6f, Interpolation.swingOut)
		));
		score.onShow();
		// All three stars are hidden, cleared of pending actions, scaled to 8 and made
		// transparent, so unearned stars stay hidden and earned ones start large and invisible.
		for (int i = 0; i < 3; i++) {
			SimpleImage star = stars[i];
			star.setVisible(false);
			star.clearActions();
			star.setScale(8);
			star.getColor().a = 0;
		}
		// Used to index both stars and bunchOfStarRegion, so it must be at most 3.
		int numberOfStars = Rules.Arcade.getStars(ArcadeState.level, ArcadeState.score);
		TextureRegion[] bunchOfStarRegion = {
				Assets.fruitUI().findRegion("star1"),
				Assets.fruitUI().findRegion("star2"),
				Assets.fruitUI().findRegion("star3")};

		for (int i = 0; i < numberOfStars; i++) {
			stars[i].setRegion(bunchOfStarRegion[i]);
			// Star i waits 0.3 + 0.55 * i seconds, that is 0.3, 0.85 and 1.4 for three stars. It
			// then becomes visible, fades in over 0.08 seconds while shrinking from 8 to 1 over
			// 0.35 seconds, and plays the star sound.
			stars[i].addAction(sequence(delay(0.3f + 0.55f * i), Actions.visible(true),
					parallel(fadeIn(0.08f, Interpolation.sineIn), Actions.scaleTo(1, 1, 0.35f, Interpolation.sineIn)),
					PlaySoundAction.playSound(Audios.StarsAppear)));
		}

		Audios.playSound(Audios.ScoreAppear);

		// Restarts the timer that the rating check in act reads.
		shownTime = 0;

		// On Android the application object is cast to Doodle to request an ad.
		if(Gdx.app.getType() == Application.ApplicationType.Android) {
			((Doodle)Gdx.app).showAd(-1);
		}
	}

	public final GameScreen screen;


	/**
	 * Spaces rows 80 apart from 240, so 2 gives 400.
	 */
	private static int buttonY(int number) {
		return 240 + number * 80;
	}

	public WinStage(final GameScreen screen) {
		this.screen = screen;

		addListener(this);

		mask = new Mask(0.6F);
		addActor(mask);

		SimpleImage bg = new SimpleImage(Assets.fruitUI(), "bgWin");
		bg.setPosition(25, 230);

		winGroup = new Group();

		score = new ScoreActor();
		score.setPosition(240, 383);
		levelActor = new Level();
		levelActor.setPosition(275, 570);

		retry = Buttons.fruitWinReplay(ID_RETRY);
		retry.setPosition(20, 130);

		home = Buttons.fruitWinClose(ID_CLOSE);
		home.setPosition(170, 90);

		next = Buttons.fruitWinNext(ID_NEXT);
		next.setPosition(330, 130);

		winGroup.addActor(bg);
		winGroup.addActor(score);
		winGroup.addActor(levelActor);

		winGroup.addActor(retry);
		winGroup.addActor(home);
		winGroup.addActor(next);

		// Scaling in onShow and handleClick pivots on this point, not on the group's corner.
		winGroup.setOrigin(240, 400);

		// Stars are added after the buttons, so they are drawn on top of them.
		stars = new SimpleImage[3];
		for (int i = 0; i < 3; i++) {
			SimpleImage star = new SimpleImage(null, false);
			star.setSize(105, 108);
			star.setPosition(starX[i], starY[i]);
			stars[i] = star;
			winGroup.addActor(star);
		}
		addActor(winGroup);
	}

	private boolean handleClick(ClickEvent event) {
		Actor target = event.getTarget();
		if (target instanceof SimpleButton) {
			Audios.playSound(Audios.Button);
			switch (((SimpleButton) target).id) {
				case ID_NEXT:
					// Below level 100, the group shrinks and the confirm stage then opens for the
					// next level; at 100 or above the screen exits at once with no animation.
					if(ArcadeState.level < 100) {
						winGroup.addAction(parallel(
								Actions.scaleTo(0.5f, 0.5f, 0.6f, Interpolation.swingIn),
								sequence(delay(0.6f), new Action() {
							@Override
							public boolean act(float delta) {
								screen.showConfirmStage();
								screen.getConfirmStage().setLevel(ArcadeState.level + 1);
								return true;
							}
						})));
					}
					else {
						screen.exit();
					}
					return true;
				case ID_RETRY:
					winGroup.addAction(
							parallel(Actions.scaleTo(0.5f, 0.5f, 0.6f, Interpolation.swingIn),
									sequence(delay(0.6f), new Action() {
										@Override
										public boolean act(float delta) {
											// Retry restarts the game stage rather than opening
											// another stage.
											screen.getGameStage().restart();
											return true;
										}
									})));
					return true;
				case ID_CLOSE:
					winGroup.addAction(parallel(
							Actions.scaleTo(0.5f, 0.5f, 0.6f, Interpolation.swingIn),
									sequence(delay(0.6f), new Action() {
										@Override
										public boolean act(float delta) {
											screen.exit();
											return true;
										}
									})));
					return true;
			}
		}
		// Clicks on anything other than a button are left unhandled.
		return false;
	}

	/**
	 * The back key skips the shrink animation and exits straight away.
	 */
	private boolean handleInput(InputEvent e) {
		if (InputUtils.isBackKey(e)) {
			Audios.playSound(Audios.Button);
			screen.exit();
			return true;
		}
		return false;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Only the frame on which shownTime first reaches 2.5 can set a flag, and at most one
		// flag, checked in the order rate1, rate2, rate3. For example, level 22 with rate1 unset
		// sets rate1 and nothing else.
		if(shownTime < 2.5f) {
			shownTime += delta;
			if(!Jewels.state.rated && shownTime >= 2.5f) {
				if (!Jewels.state.rate1 && ArcadeState.level >= 20 && ArcadeState.level <= 25) {
					Jewels.state.rate1 = true;
				} else if (!Jewels.state.rate2 && ArcadeState.level >= 60 && ArcadeState.level <= 65) {
					Jewels.state.rate2 = true;
				} else if (!Jewels.state.rate3 && ArcadeState.level >= 110 && ArcadeState.level <= 115) {
					Jewels.state.rate3 = true;
				}
			}
		}
	}

	@Override
	public boolean handle(Event event) {
		if (event instanceof ClickEvent) {
			return handleClick((ClickEvent) event);
		} else if (event instanceof InputEvent) {
			return handleInput((InputEvent) event);
		}
		return false;
	}

	@Override
	public void show() {
		// While a dialog is shown the mask uses the second opacity, and hide restores the usual
		// one.
		mask.setOpacity(Assets.maskOpacity2);
	}

	@Override
	public void hide() {
		mask.setOpacity(Assets.maskOpacity);
	}

	@Override
	public void select(int item) {
		// Only item 0 marks the game as rated; other items and cancel leave the flag unchanged.
		if (item == 0) {
			Jewels.state.rated = true;
		}
	}

	@Override
	public void cancel() {
	}

	/**
	 * Draws its text centered at x 240 whatever its own x is, using only its y.
	 */
	private static class Font extends Actor {
		private String content;

		public void setContent(String content) {
			this.content = content;
		}

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			FontsScore.draw(batch, content , 240, getY(), 15, FontsScore.Align.Center);
		}
	}

	/**
	 * draw reads intAction, so onShow must run before the first draw.
	 */
	private static class ScoreActor extends Actor {
		private IntAction intAction;

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			NumbersScore.draw(batch, String.valueOf(intAction.getValue()), getX(), getY(), 25, NumbersScore.Align.Center);
		}

		public void onShow() {
			// Actions.action takes actions from a pool, and a finished action is detached and
			// recycled. Checking the actor first avoids removing an action that now belongs to
			// something else.
			if (intAction != null && intAction.getActor() == this) removeAction(intAction);

			intAction = Actions.action(IntAction.class);
			intAction.setStart(0);
			// Counts up from 0 to the current score over 0.7 seconds, slowing near the end because
			// of sineOut.
			intAction.setEnd(Jewels.state.getScore());
			intAction.setDuration(0.7f);
			intAction.setInterpolation(Interpolation.sineOut);
			addAction(intAction);
		}
	}

	/**
	 * Draws the current arcade level left-aligned at this actor's position.
	 */
	private static class Level extends Actor {

		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			NumbersWin.draw(batch, String.valueOf(ArcadeState.level), getX(), getY(), 40F, NumbersWin.Align.Left);
		}
	}

}
