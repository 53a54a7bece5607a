/*
 * Shows the lose screen over a dimming mask: the level, a score that counts up, a mission actor
 * and home and retry buttons, all in one group that scales about its center. The stage listens to
 * its own events: handle sends clicks to handleClick and other input to handleInput. Retry checks
 * Life.playable first; if no life is left, the no-more-lives dialog hides the lose group, and its
 * choices either open the instant-life dialog or show the group again after a 0.6 second delay.
 * onShow must run each time the screen appears, because it restarts the score count and sets the
 * layout for the current mode.
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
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
import com.telsadex.fruit.assets.NumbersLose;
import com.telsadex.fruit.assets.NumbersScore;
import com.telsadex.fruit.rules.Life;
import com.telsadex.fruit.scenes.arcade.MissionActor;
import com.telsadex.fruit.scenes.game.InstantLifeDialog;
import com.telsadex.fruit.scenes.game.ShopDialog;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.scenes.ui.SimpleImage;
import com.telsadex.fruit.screens.GameScreen;
import com.telsadex.fruit.states.ArcadeState;
import com.telsadex.fruit.utils.InputUtils;

public class LoseStage extends JewelsStage implements EventListener {

	public static final int ID_RETRY = 0x2000;
	public static final int ID_LEADERBOARD = 0x2001;
	public static final int ID_MENU = 0x2002;
	public static final int ID_ADD_DIAMONDS = 0x2003;
	
	private static final int titleX = 65;
	private static final int titleY = 540;
	private static final int titleWidth = 350;
	private static final int titleHeight = 173;
	private static final int frameY2 = 184;
	private static final int frameX2 = 374;
	private static final int frameY3 = 632;
	private static final int frameX = 84;
	private static final int frameY = 164;
	private static final int hWidth = 312;
	private static final int hHeight = 20;
	private static final int vWidth = 22;
	private static final int vHeight = 448;
	private static final int buttonY_Classic(int i) { return i * 80 + 225; }
	private static final int buttonY_Arcade(int i) { return i * 85 + 255; }
	private static final int reasonX = frameX + 2;
	private static final int reasonY = 100;
	/**
	 * Spans the frame from reasonX (86) to its right edge: 374 + 22 - 2 - 86 gives 308.
	 */
	private static final int reasonWidth = frameX2 + vWidth - 2 - reasonX;
	private static final int reasonHeight = 107;
	
	public final GameScreen screen;
	
	private Mask mask;
	private Group loseGroup;
	private SimpleImage bg;
	private LevelActor lvl;
	private ScoreActor score;
	private MissionActor mission;
	private SimpleButton menu;
	private SimpleButton retry;
	
	private Dialog noMoreLifeDialog;
	
	private InstantLifeDialog instantLifeDialog;
	
	public LoseStage(GameScreen screen) {
		this.screen = screen;
		this.addListener(this);
		// Dims the game under the dialog to 60% black; it is added first, so it draws below every
		// other actor.
		mask = new Mask(0.6f);
		this.addActor(mask);
		
		loseGroup = new Group();
		bg = new SimpleImage(Assets.fruitUI(), "bgLose");
		bg.setPosition(25,230);
		lvl = new LevelActor();
		lvl.setPosition(230, 580);
		score = new ScoreActor();
		score.setPosition(240, 420);
		mission = new MissionActor();
		mission.setPosition(240, 370);
		menu = Buttons.fruitLoseHome(ID_MENU);
		menu.setPosition(20, 110);
		retry = Buttons.fruitLoseRetry(ID_RETRY);
		retry.setPosition(320, 110);
		
		loseGroup.addActor(bg);
		loseGroup.addActor(lvl);
		loseGroup.addActor(score);
		loseGroup.addActor(mission);
		loseGroup.addActor(menu);
		loseGroup.addActor(retry);
		
		// Scaling happens about (240, 400), so the shrink and grow animations stay centered on the
		// screen.
		loseGroup.setOrigin(240, 400);
		this.addActor(loseGroup);
		
		noMoreLifeDialog = new Dialog();
		noMoreLifeDialog.setOrigin(240, 400);
		this.addActor(noMoreLifeDialog);
		noMoreLifeDialog.setMask(Assets.maskOpacity2);
		noMoreLifeDialog.addContent(FontActor.create("No more lives!", 18, 80, 50));
		noMoreLifeDialog.addContent(FontActor.create("Buy full pack", 20, 80, 10));
		noMoreLifeDialog.addContent(FontActor.create("Or Share", 20, 120, -30));
		noMoreLifeDialog.addContent(FontActor.create("For more lives", 18, 80, -70));
		// The three buttons supply the select indexes that the listener below expects: 0 opens the
		// instant-life dialog, 1 returns to the lose group, and 2 shares.
		noMoreLifeDialog.addBuyMore("").setPosition(330, 100);
		noMoreLifeDialog.addCancelLive("").setPosition(20, 100);
		noMoreLifeDialog.addShare("").setPosition(172, 80);
		noMoreLifeDialog.setListener(new Dialog.Listener() {			
			@Override
			public void show() {
				// Calls the stage's own setVisible, which hides only loseGroup, so the dialog and
				// the mask stay on screen.
				setVisible(false);
			}
			
			@Override
			public void select(int index) {
				// Each choice waits 0.6 seconds before it acts, so that the next view does not
				// appear at once.
				if (index==0)
					noMoreLifeDialog.addAction(Actions.sequence(Actions.delay(0.6f), new Action(){
						@Override
						public boolean act(float delta) {
							instantLifeDialog.show();
							return true;
						}
					}));
				
				if (index==1)
					noMoreLifeDialog.addAction(Actions.sequence(Actions.delay(0.6f), new Action(){
						@Override
						public boolean act(float delta) {
							setVisible(true);
							return true;
						}
					}));
				
				if (index==2) {
					// Facebook login runs only when the Gdx.app instance is the Android Doodle
					// application; on other platforms this choice only shows the lose group again.
					if (Gdx.app.getType() == Application.ApplicationType.Android) {
						((Doodle)Gdx.app).loginFacebook();
					}
					noMoreLifeDialog.addAction(Actions.sequence(Actions.delay(0.6f), new Action(){
						@Override
						public boolean act(float delta) {
							setVisible(true);
							return true;
						}
					}));
				}
			}
			
			@Override
			public void hide() {
			}
			
			@Override
			public void cancel() {
			}
		});
		
		// Created with a null argument and shown only from choice 0 of the no-more-lives dialog,
		// at which point loseGroup is already hidden.
		instantLifeDialog = new InstantLifeDialog(null);
		instantLifeDialog.setOrigin(240, 400);
		this.addActor(instantLifeDialog);
		instantLifeDialog.setMask(Assets.maskOpacity2);
		instantLifeDialog.setListener(new Dialog.Listener() {
			
			@Override
			public void show() {
			}
			
			@Override
			public void select(int index) {
				switch (index) {
				// A full-life purchase of FULL_LIFE_SKU is requested only on Android; any index
				// still falls through and shows loseGroup again after the delay.
				case BUY_FULL_LIFE:
					if (Gdx.app.getType() == Application.ApplicationType.Android)  {
						((ShopDialog.IPurchase)Gdx.app).requestPurchase(FULL_LIFE_SKU);
					}
					break;
				}
				instantLifeDialog.addAction(Actions.sequence(Actions.delay(0.6f), new Action(){
					@Override
					public boolean act(float delta) {
						setVisible(true);
						return true;
					}
				}));
			}
			
			@Override
			public void hide() {
			}
			
			@Override
			public void cancel() {
			}
		});
	}

	private static final int BUY_FULL_LIFE = 500;
	public static final String FULL_LIFE_SKU = "com.telsadex.fruit.life.full";
	
	private void setVisible(boolean b) {
		this.loseGroup.setVisible(b);
	}
	
	/**
	 * Only clicks whose target is a SimpleButton are handled; every such click plays the button
	 * sound, even when its id matches no case, and any other click returns false.
	 */
	private boolean handleClick(ClickEvent event) {
		if (event.getTarget() instanceof SimpleButton) {
			Audios.playSound(Audios.Button);
			final int id = ((SimpleButton)event.getTarget()).id;
			switch (id) {
			case ID_ADD_DIAMONDS:
				this.screen.showStoreStage();
				break;
			case ID_RETRY:
				// With no life left, the retry click opens the dialog and leaves the group
				// unanimated.
				if(!Life.playable()){
					this.noMoreLifeDialog.show();
					return true;
				}
				// The shrink and the delayed step both last 0.6 seconds, so the confirm stage for
				// ArcadeState.level opens once the group has finished shrinking.
				loseGroup.addAction(Actions.parallel(Actions.scaleTo(0.5f, 0.5f, 0.6f, Interpolation.swingIn), 
						Actions.sequence(Actions.delay(0.6f), new Action() {
					@Override
					public boolean act(float delta) {
						screen.showConfirmStage();
						screen.getConfirmStage().setLevel(ArcadeState.level);
						return true;
					}
				})));
				return true;
			case ID_MENU:
			{
				loseGroup.addAction(Actions.parallel(Actions.scaleTo(0.5f, 0.5f, 0.6f, Interpolation.swingIn), 
						Actions.sequence(Actions.delay(0.6f), new Action() {
					@Override
					public boolean act(float delta) {
						screen.exit();
						return true;
					}
				})));
				return true;
			}
			}
		}
		return false;
	}
	
	/**
	 * The back key exits straight away, with no shrink animation, unlike the menu button.
	 */
	private boolean handleInput(InputEvent event) {
		boolean handle = false;
		if (InputUtils.isBackKey(event)) {
			Audios.playSound(Audios.Button);
			screen.exit();
			
			handle = true;
		} 
		return handle;
	}
	
	@Override
	public boolean handle(Event event) {
		return  (event instanceof ClickEvent) ? handleClick((ClickEvent)event)
				: ((event instanceof InputEvent) ? handleInput((InputEvent)event) : false);
	}
	
	public void onShow() {
		// Classic puts the score at buttonY_Classic(3)+10, that is 3*80+225+10 = 475, and Time
		// puts it at 465; both replace the y of 420 set in the constructor. Only Arcade resets the
		// group to half scale and grows it back to full size.
		switch (Jewels.state.getMode()) {
		case Classic:
			score.setVisible(true);
			score.onShow();
			score.setY(buttonY_Classic(3)+10);
			break;
		case Time:
			score.setVisible(true);
			score.onShow();
			score.setY(buttonY_Classic(3));
			break;
		case Arcade:
			score.setVisible(true);
			score.onShow();
			score.setPosition(score.getX(), score.getY());
			loseGroup.setScale(0.5f);
			loseGroup.addAction(Actions.scaleTo(1f, 1f, 0.6f, Interpolation.swingOut));
			break;
		default:
			break;
		}
		
		// The appear sound is skipped when the score is 0, because the count then has nothing to
		// show.
		if (score.isVisible() && Jewels.state.getScore()!=0)
			Audios.playSound(Audios.ScoreAppear);
		
		if (Gdx.app.getType() == Application.ApplicationType.Android) {
			((Doodle)Gdx.app).showAd(-1);
			((Doodle)Gdx.app).track("live","lose",String.valueOf(Jewels.state.getLevel()),-1L);
		}
	}
	
	/**
	 * Draws a number that counts from 0 up to the current score over 0.7 seconds; onShow must run
	 * before the first draw, because draw reads intAction.
	 */
	private static class ScoreActor extends Actor {
		private IntAction intAction;
		
		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			NumbersScore.draw(batch, String.valueOf(intAction.getValue()), this.getX(), this.getY(), 22, NumbersScore.Align.Center);
		}
		
		public void onShow() {
			// IntAction comes from Actions.action, and a finished action no longer belongs to this
			// actor, so only a count that is still running is removed.
			if (intAction!=null && intAction.getActor()==this)
				removeAction(intAction);
			intAction = Actions.action(IntAction.class);
			intAction.setStart(0);
			intAction.setEnd(Jewels.state.getScore());
			intAction.setDuration(0.7f);
			intAction.setInterpolation(Interpolation.sineOut);
			this.addAction(intAction);
		}
	}
	
	private static class LevelActor extends Actor {
		@Override
		public void draw(SpriteBatch batch, float parentAlpha) {
			// Reads the level from the global state each frame, so it always shows the current
			// value without any setup.
			NumbersLose.draw(batch, String.valueOf(Jewels.state.getLevel()), this.getX(), this.getY(), 40, NumbersLose.Align.Left);
		}
	}
}
