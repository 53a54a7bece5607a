/*
 * Runs one match-three session on a scene2d stage: it owns the board, five touch-disabled effect
 * layers drawn above it, the banners, and a HUD group chosen by mode (classic or arcade). Each
 * frame, act() advances the score and hint timers and then a per-mode update. That update reads
 * progress, limits and board state and moves the status field through ready-go, normal, level-up
 * or level-complete, the arcade bonus phases, and win or lose. Input is blocked through a counted
 * token: each disableInput() hands out a token that the matching enableInput() frees, and banner
 * callbacks free the token they were given. A session begins with start(mode, force_continue),
 * which calls setMode, init, prepare and then start; restart() skips setMode.
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.Backgrounds;
import com.telsadex.fruit.entities.Board;
import com.telsadex.fruit.entities.Cells;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.input.JewelsInputProcesser;
import com.telsadex.fruit.input.JewelsMouseKeyInput;
import com.telsadex.fruit.input.JewelsMultiTouchInput;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.rules.score.Score;
import com.telsadex.fruit.scenes.actions.OnceAction;
import com.telsadex.fruit.scenes.arcade.ArcadeConfirmStage;
import com.telsadex.fruit.scenes.arcade.ArcadeItemHolder;
import com.telsadex.fruit.scenes.banners.Banners;
import com.telsadex.fruit.scenes.effects.ScoreEffect;
import com.telsadex.fruit.scenes.game.ArcadeGoalActor;
import com.telsadex.fruit.scenes.game.ArcadeLimitActor;
import com.telsadex.fruit.scenes.game.FruitScoreBar;
import com.telsadex.fruit.scenes.game.GoalAchievedActor;
import com.telsadex.fruit.scenes.game.HVButton;
import com.telsadex.fruit.scenes.game.HyperButton;
import com.telsadex.fruit.scenes.game.InstantItem;
import com.telsadex.fruit.scenes.game.Item;
import com.telsadex.fruit.scenes.game.MoreMovesButton;
import com.telsadex.fruit.scenes.game.ProgressBar;
import com.telsadex.fruit.scenes.game.RotationCatchingHighlighter;
import com.telsadex.fruit.scenes.game.ScoreBar;
import com.telsadex.fruit.scenes.game.ShuffleButton;
import com.telsadex.fruit.scenes.game.SlasherButton;
import com.telsadex.fruit.scenes.game.TLButton;
import com.telsadex.fruit.scenes.ui.SimpleButton;
import com.telsadex.fruit.scenes.ui.SimpleImage;
import com.telsadex.fruit.screens.GameScreen;
import com.telsadex.fruit.states.ArcadeState;
import com.telsadex.fruit.states.JewelsState;
import com.telsadex.fruit.utils.InputUtils;
import com.telsadex.fruit.utils.Token;

import java.util.ArrayList;

public class GameStage extends JewelsStage implements EventListener,
		JewelsInputProcesser {

	/**
	 * Status codes for the arcade bonus phase. With LAYERS = 5 they are 7, 9 and 8, clear of the
	 * other status codes 0 to 6, WIN (10) and LOSE (11).
	 */
	private static final int BONUS_BEGIN = GameStage.LAYERS + 2;
	private static final int BONUS_END = GameStage.LAYERS + 4;

	private static final int BONUS_MIDDLE = GameStage.LAYERS + 3;

	/**
	 * These public values overlap: CASCADE, COMBO and SCORE are each 3, and EFFECT, FLAME and
	 * LIGHTNING are each 1. Any of them below LAYERS is a valid level for addEffect.
	 */
	public static final int CASCADE = 3;
	public static final int CLOCK = 2;
	public static final int COMBO = 3;

	public static final int EFFECT = 1;

	public static final int FLAME = 1;
	public static final int FRAGMENT = 0;

	public static final int HYPER = 2;

	/**
	 * Button ids matched in handleClick. Arcade item buttons get ID_PAUSE + 10 to 12, so they
	 * reach the default branch.
	 */
	public static final int ID_HINT = 1;
	public static final int ID_HYPER = 2;
	public static final int ID_PAUSE = 0;
	private static final int LAYERS = 5;

	private static final int LEVEL_COMPLETE = 3;
	private static final int LEVEL_UP = 2;
	public static final int LIGHTNING = 1;
	private static final int LOSE = GameStage.LEVEL_COMPLETE + 8;

	private static final int NORMAL = 0;
	private static final int NO_MORE_MATCHES = 4;

	public static final int OBJECT = 4;
	private static final int OUT_OF_MOVES = 5;

	private static final int OUT_OF_TIME = 6;

	private static final int READY_GO = 1;

	public static final int SCORE = 3;
	/**
	 * Static, so it is shared by every GameStage. update_Arcade shows the pre-lose stage instead
	 * of outOfMoves while it is true, and outOfMovesCallback sets it back to true.
	 */
	public static boolean shouldShowPreLose = true;
	private static final int WIN = GameStage.OUT_OF_MOVES + 5;

	static final int boardY_arcade = 153;
	static final int boardY_classic = 207;

	/**
	 * Seconds accumulated toward the next 0.3 s bonus tick. It is reset to 0 by
	 * levelCompleteCallback.
	 */
	private float bonusTime;
	private Dialog buyMovesDialog;
	private GameGroup current_group;

	public boolean isShowDialog;
	protected Item selectedItem;
	private int status;
	/**
	 * Zero is treated as "no token held". It keeps levelUp from obtaining a second token on every
	 * frame while it waits for the board.
	 */
	private int levelUpToken = 0;
	/**
	 * Obtained when an arcade run ends. In this class it is freed only by forceEnableInput's
	 * freeAll.
	 */
	public int buyMoreMoveToken = 0;
	/**
	 * Scratch list reused by randomNormalGem and cleared after each pick, so no list is allocated
	 * per call.
	 */
	private final Array normals = new Array(64);
	/**
	 * Offsets for the first and third steps of the tiltCamera shake.
	 */
	private Vector2[] camPositions = new Vector2[] {
			new Vector2(10.0f, 0.0f), new Vector2(-10.0f, 0.0f) };

	public final GameScreen screen;

	private final ClassicGroup classic_group;
	private final ArcadeGroup arcade_group;
	private Board board;
	private Group[] effect_groups;

	private GoalAchievedActor goalAchieved;
	private final Banners banners;

	private JewelsMultiTouchInput input;
	private JewelsMouseKeyInput mouseKeyInput;
	private Token disableInputToken;

	private Hint hint;

	private Vector3 normalPosition;

	public GameStage(GameScreen screen) {
		this.screen = screen;
		addListener(this);
		// Registering as a capture listener lets handleCapture swallow every event while input is
		// disabled, before it reaches the board or the buttons.
		addCaptureListener(this);
		this.classic_group = new ClassicGroup();
		this.arcade_group = new ArcadeGroup();
		this.board = new Board();
		this.board.setPosition(0, GameStage.boardY_classic);
		this.addActor(this.board);

		this.effect_groups = new Group[GameStage.LAYERS];
		// Added after the board, so effects draw above it. Touchable.disabled keeps the overlays
		// from taking touches meant for the board.
		for (int i = 0; i < GameStage.LAYERS; i++) {
			Group group = new Group();
			group.setBounds(0, 0, 480.0f, 800.0f);
			group.setTouchable(Touchable.disabled);
			addActor(group);
			this.effect_groups[i] = group;
		}

		this.goalAchieved = new GoalAchievedActor();
		this.addActor(this.goalAchieved);
		this.banners = new Banners();
		this.input = new JewelsMultiTouchInput(this);
		this.addListener(this.input);

		// Mouse and keyboard input is added only on these platforms; the multi-touch listener is
		// always present.
		if (Gdx.app.getType() == Application.ApplicationType.Desktop
				|| Gdx.app.getType() == Application.ApplicationType.WebGL
				|| Gdx.app.getType() == Application.ApplicationType.Applet) {
			this.mouseKeyInput = new JewelsMouseKeyInput(this);
			this.addListener(this.mouseKeyInput);
		}
		this.disableInputToken = new Token();
		this.hint = new Hint();
		this.normalPosition = new Vector3(getCamera().position);
	}

	/**
	 * Shakes the root group rather than the camera. It moves to (10,0), (0,10), (-10,0) and
	 * (0,-10) at 0.05 s each, then snaps back to the starting position. The check for no running
	 * actions ignores calls made during a shake, so a mid-shake position is never captured as the
	 * return point.
	 */
	public void tiltCamera() {
		Group root = getRoot();
		float posX = root.getX();
		float posY = root.getY();
		if (root.getActions().size == 0) {
			root.addAction(Actions.sequence(
					Actions.moveTo(this.camPositions[0].x,
							this.camPositions[0].y, 0.05f),
					Actions.moveTo(0, 10.0f, 0.05f),
					Actions.moveTo(this.camPositions[1].x,
							this.camPositions[1].y, 0.05f),
					Actions.moveTo(0, -10.0f, 0.05f), Actions.moveTo(posX,
							posY)));
		}
	}

	/**
	 * Holds the chosen gem as matched with an extra reference for the whole animation. It shrinks
	 * and fades for 0.2 s, becomes hyper while growing back over 0.3 s, and AddHyperFinishedAction
	 * then undoes the hold. The hyper count drops only when a movable normal gem was found.
	 */
	private void addHyper() {
		Gem gem = randomNormalGem(true);
		if (gem != null) {
			gem.setMatched(true);
			gem.addRef();
			gem.addAction(Actions.sequence(
					Actions.parallel(Actions.scaleTo(0, 0, 0.2f,
							Interpolation.sineOut), Actions.fadeOut(0.2f,
							Interpolation.sineOut)),
					Actions.parallel(Actions.action(SetHyperAction.class),
							Actions.scaleTo(1, 1, 0.3f, Interpolation.sineOut),
							Actions.fadeIn(0.3f, Interpolation.sineOut)),
					Actions.action(AddHyperFinishedAction.class)));
			Jewels.state.hyperCount--;
		}
	}

	/**
	 * Frees every outstanding token whoever holds it, and re-enables the board only if it was
	 * disabled. levelUpToken is cleared because its token has just been freed.
	 */
	private void forceEnableInput() {
		if (!isInputEnabled()) {
			this.disableInputToken.freeAll();
			this.board.enableInput();
		}

		this.levelUpToken = 0;
	}

	public static GameStage get() {
		return Jewels.game.getGameScreen().getGameStage();
	}

	/**
	 * Arcade puts the board at y 79; classic and time put it at y 207. v() subtracts this value,
	 * so touch rows follow the board's position.
	 */
	private static float getBoardY() {
		return Jewels.state.isArcadeMode() ? 79.0f
				: GameStage.boardY_classic;
	}

	/**
	 * While any token is held, every captured event is stopped and reported as handled. Only the
	 * back key still does anything, and it opens the pause stage.
	 */
	private boolean handleCapture(Event event) {
		if (!isInputEnabled()) {
			if (InputUtils.isBackKey(event)) {
				Audios.playSound(Audios.Button);
				pause();
			}
			event.stop();
			return true;
		}
		return false;
	}

	/**
	 * Item buttons are looked up by type in the default branch. An item with a count of 0 or less
	 * opens the store instead. An InstantItem is used at once at (-1, -1) and clears any pending
	 * selection. Any other Item toggles selection, and useItem later applies it to a cell; this
	 * toggle path returns false.
	 */
	private boolean handleClick(ClickEvent event) {
		if (event.getTarget() instanceof SimpleButton) {

			switch (((SimpleButton) event.getTarget()).id) {
			case ID_PAUSE:

				Audios.playSound(Audios.Button);
				pause();
				return true;

			case ID_HINT:
				if (hint()) {
					Audios.playSound(Audios.Button);
				}
				return true;
			case ID_HYPER:
				Audios.playSound(Audios.Button);
				if (Jewels.state.hyperCount > 0) {
					addHyper();
				}
				return true;
			default:

				Actor actor = event.getTarget();
				if (actor instanceof Item) {
					if (((Item) actor).count() <= 0) {
						this.screen.showStoreStage();
						return true;
					}
				}

				if (actor instanceof InstantItem) {
					if (this.selectedItem != null) {
						this.selectedItem = null;
						this.arcade_group.highlighter.unHighlight();
					}
					Audios.playSound(Audios.Button);
					((InstantItem) actor).use(-1, -1);
					return true;
				} else if (actor instanceof Item) {
					Audios.playSound(Audios.Button);
					if (this.selectedItem == null) {
						this.selectedItem = (Item) actor;
						this.arcade_group.highlighter
								.highlight((SimpleButton) this.selectedItem);
					} else {
						this.arcade_group.highlighter.unHighlight();
						this.selectedItem = null;
					}
				}
			}

		}
		return false;
	}

	private boolean handleInput(InputEvent event) {
		if (InputUtils.isBackKey(event)) {
			Audios.playSound(Audios.Button);
			pause();
			return true;
		}
		return false;
	}

	private boolean hint() {
		return this.hint.hint();
	}

	/**
	 * Clears per-session state; prepare() loads the board content afterwards. forceEnableInput
	 * runs first so tokens left over from the previous session cannot keep input blocked.
	 */
	private void init() {
		this.screen.showGameStage();
		forceEnableInput();

		this.banners.removeAll();
		this.goalAchieved.hide();
		for (Group group : this.effect_groups) {
			group.clear();
		}
		this.board.setY(GameStage.getBoardY());
		this.board.init();

		Score.reset();
		this.status = GameStage.NORMAL;
		this.hint.reset();
	}

	private void levelComplete() {
		// Guarded by NORMAL so that calling it on every frame starts the banner once. Unlike the
		// other banners it is given 0, not a newly obtained token.
		if (this.status == GameStage.NORMAL) {
			this.status = GameStage.LEVEL_COMPLETE;
			this.banners.levelComplete(0);
		}
	}

	/**
	 * The input token is obtained once and held in levelUpToken across frames until the level-up
	 * banner can start. The banner waits for the board to stop moving.
	 */
	private void levelUp() {
		if (this.levelUpToken == 0) {
			this.levelUpToken = disableInput();
		}
		// Until the board is static only the token is held; the status check makes sure the banner
		// starts once.
		if (this.status == GameStage.NORMAL && this.board.isStatic()) {
			this.status = GameStage.LEVEL_UP;
			this.banners.levelUp(this.levelUpToken);
		}
	}

	private void noMoreMatches() {
		if (this.status == GameStage.NORMAL) {
			this.status = GameStage.NO_MORE_MATCHES;
			this.banners.noMoreMatches(disableInput());
			// Classic records the loss here. The other modes wait for noMoreMatchesCallback, which
			// tries a shuffle first.
			if (Jewels.state.isClassicMode()) {
				Jewels.state.lose();
			}
		}
	}

	private void outOfMoves() {
		if (this.status == GameStage.NORMAL) {
			// The loss is recorded before the banner appears, not in the callback.
			Jewels.state.lose();
			this.status = GameStage.OUT_OF_MOVES;
			this.banners.outOfMoves(disableInput());
		}
	}

	private void outOfTime() {
		if (this.status == GameStage.NORMAL) {
			Jewels.state.lose();
			this.status = GameStage.OUT_OF_TIME;
			this.banners.outOfTime(disableInput());
		}
	}

	private void prepare(boolean force_continue) {
		// There is no default case, so any other mode prepares nothing.
		switch (Jewels.state.getMode()) {
		case Classic:
			prepare_Classic(force_continue);
			break;
		case Time:
			prepare_Time(force_continue);
		    break;
		case Arcade:
			prepare_Arcade(force_continue);
		    break;
		}
	}

	private void prepare_Arcade(boolean force_continue) {

		ArcadeState.reset();

		updateBackgroundImage();

		{
			// Loads the layout for the current arcade level and builds the HUD buttons for the
			// items picked before play.
			this.board.load(Rules.Arcade.getLevel(ArcadeState.level));
			this.arcade_group.setupItems(ArcadeState.itemSelected);
		}
	}

	private void prepare_Classic(boolean force_continue) {
		// Resets the classic state when a fresh start is forced or the last game was lost;
		// otherwise the saved game continues.
		if ((force_continue) || (Jewels.state.classic.lose)) {
			Jewels.state.classic.reset();
		}
		updateBackgroundImage();
		
	}

	private void prepare_Time(boolean force_continue) {
		if ((force_continue) || (Jewels.state.time.lose)) {
			Jewels.state.time.reset();
		}
		updateBackgroundImage();
	}

	/**
	 * Scans all 8 by 8 cells. With movable true it collects movable normal gems; with false it
	 * collects normal gems not yet matched. Array.random() returns null when nothing matched, so
	 * callers must check for null.
	 */
	public Gem randomNormalGem(boolean movable) {
		for (int x = 0; x < 8; x++) {
			for (int y = 0; y < 8; y++) {
				Gem gem = this.board.cell(x, y).gem();
				if (gem != null && gem.type() == Gem.TYPE_NORMAL
						&& (movable ? gem.movable() : !gem.isMatched())) {
					this.normals.add(gem);
				}
			}
		}
		Gem gem = (Gem) this.normals.random();
		this.normals.clear();
		return gem;
	}

	/**
	 * The HUD group is inserted before the board so it draws beneath the board and the effect
	 * layers. current_group backs the getProgress* methods.
	 */
	private void setMode(Rules.Mode mode) {
		Jewels.state.setMode(mode);
		if (Jewels.state.isArcadeMode()) {
			this.classic_group.remove();
			getRoot().addActorBefore(this.board, this.arcade_group);
			this.current_group = this.arcade_group;
		} else {
			this.arcade_group.remove();
			getRoot().addActorBefore(this.board, this.classic_group);
			this.current_group = this.classic_group;
		}
	}

	private void start() {
		this.screen.getGuideStage().start();
		this.current_group.start();
		this.board.start();
		// Status stays READY_GO, with input blocked, until the banner calls readyGoCallback with
		// this token.
		this.status = GameStage.READY_GO;

		this.banners.readyGo(disableInput());

		switch (Jewels.state.getMode()) {

		case Arcade:
			// Arcade picks one of two music tracks at random.
			Audios.playMusic(MathUtils.random(0, 1));
			break;
		default:
		}
	}

	public static int u(float x) {
		return Cells.u(x);
	}

	private void updateBackgroundImage() {
		if (Jewels.state.isArcadeMode()) {
			setBackgroundImage(Backgrounds.PlayScreen);
		}
	}

	private void showBuyMovesDialog() {
		if (this.isShowDialog) {
			this.buyMovesDialog.show();
		}
	}

	/**
	 * Stops once the run is won or lost. The clock runs only while this stage is current and input
	 * is enabled, so pauses, banners and overlays stop it.
	 */
	private void update_Arcade(float delta) {
		if ((ArcadeState.lose) || (ArcadeState.win)) {
			return;
		}

		if ((isCurrentStage()) && (isInputEnabled())) {
			ArcadeState.elapsed(delta);
		}

		if (ArcadeState.achieve) {
			this.goalAchieved.show();
		}

		if (!ArcadeState.end) {
			if (ArcadeState.achieve) {
				switch (ArcadeState.type.goal) {
				// Flip and Object goals end the run as soon as they are achieved. Other goals end
				// only when the move or time limit runs out.
				case Flip:
				case Object:
					ArcadeState.end = true;
				}
			}

			switch (ArcadeState.type.limit) {
			case Moves:
				if (ArcadeState.remainingMoves <= 0) {
					ArcadeState.end = true;
				}
				break;
			case Time:
				if (ArcadeState.remainingTime <= 0) {
					ArcadeState.end = true;
				}
				break;
			}

			// The end is detected once, because ArcadeState.end stays set. Input is blocked from
			// then on and the token is kept in buyMoreMoveToken.
			if (ArcadeState.end) {
				this.buyMoreMoveToken = disableInput();
			}
		}

		if (ArcadeState.end) {
			if (this.status == GameStage.NORMAL) {
				// Outcomes wait for the board to settle, so running cascades still count toward
				// the goal.
				if (this.board.isStatic()) {
					if (ArcadeState.achieve) {
						levelComplete();
					} else {
						switch (ArcadeState.type.limit) {
						case Moves:
							if (shouldShowPreLose) {
								screen.showPreLoseStage();
								break;
							}
							outOfMoves();

							break;
						case Time:
							outOfTime();
							break;
						}
					}

				}
			} else if (this.status == GameStage.BONUS_BEGIN) {
				// every 0.3s convert one remaining move or 5s of time into bonus
				this.bonusTime += delta;
				// Worked example: with 3 moves left, ticks at 0.3, 0.6 and 0.9 s each succeed and
				// add 3000 points. The fourth tick fails and moves to BONUS_MIDDLE. With 7 s left,
				// one tick takes the time to 2 s, and the next finds less than 2.5 s, zeroes it
				// and stops. A tick with 2.5 to 5 s left is clamped to 0 but still counts as a
				// success.
				if (this.bonusTime >= 0.3f) {
					this.bonusTime -= 0.3f;
					boolean success = false;
					switch (ArcadeState.type.limit) {
					case Moves:
						if (ArcadeState.remainingMoves > 0) {
							ArcadeState.remainingMoves--;
							success = true;
						}
						break;
					case Time:
						if (ArcadeState.remainingTime >= 2.5f) {
							ArcadeState.remainingTime -= 5.0f;
							if (ArcadeState.remainingTime < 0.0f) {
								ArcadeState.remainingTime = 0.0f;
							}
							success = true;
						} else {
							ArcadeState.remainingTime = 0;
							success = false;
						}
						break;
					}

					if (!success) {
						this.status = GameStage.BONUS_MIDDLE;
					} else {
						ArcadeState.score += 1000;
						// Each successful tick also turns a random unmatched normal gem into a
						// horizontal or vertical lightning gem, when such a gem exists.
						Gem gem = randomNormalGem(false);
						if (gem != null) {
							gem.setType(MathUtils.randomBoolean() ? Gem.TYPE_LIGHTNING_H : Gem.TYPE_LIGHTNING_V);
							
							Audios.playSound(Audios.Bonus);
							ScoreEffect.create(
									1000,
									gem.getCenterX(),
									gem.getCenterY(), gem.color());
						}
					}

				}

			} else if (this.status == GameStage.BONUS_MIDDLE) {
				float delay = 0;
				// Walks rows 7 down to 0, left to right, and fires every unmatched special gem
				// with a delay 0.4 s longer than the previous one: three gems fire at 0.4, 0.8 and
				// 1.2 s. Marking each gem matched stops it from being queued again on later
				// frames. A hyper gem with no normal target is marked and held but not triggered.
				for (int y = 8; --y >= 0;) {
					for (int x = 0; x < 8; x++) {
						Gem gem = this.board.cell(x, y).gem();
						if (gem == null || gem.type() == Gem.TYPE_NORMAL
								|| gem.isMatched()) {
							continue;
						}
						delay += 0.4f;
						gem.setMatched(true);
						gem.stay(delay);
						if (gem.type() != Gem.TYPE_HYPER) {
							gem.trigger(delay, null);
						} else {
							Gem target = randomNormalGem(false);
							if (target != null) {
								gem.trigger(delay, target);
							}
						}

					}

				}

				// BONUS_END is reached only once the board is static.
				if (this.board.isStatic()) {
					this.status = GameStage.BONUS_END;
				}
			} else if (this.status == GameStage.BONUS_END) {
				win();
			}
		} else if (this.board.isStatic() && !this.board.hasSolve()) {
			noMoreMatches();
		}
	}

	private void update_Classic(float delta) {

		JewelsState.Classic data = Jewels.state.classic;
		if (data.lose) {
			return;
		}

		// Once the threshold is reached, levelUp runs on every frame until the banner can start.
		if (data.levelProgress >= Rules.Classic.levelScore(data.level)) {
			levelUp();
		} else if (this.board.isStatic() && !this.board.hasSolve()) {
			noMoreMatches();
		}
	}

	private void update_Time(float delta) {

		JewelsState.Time data = Jewels.state.time;
		if (data.lose) {
			return;
		}

		// As in arcade, time passes only while this stage is current and input is enabled.
		if ((isCurrentStage()) && (isInputEnabled())) {
			data.elapse(delta);
		}

		int progress = data.getProgress();

		if (progress >= Rules.Time.levelScore(data.level)) {
			levelUp();
		} else if (this.board.isStatic()) {
			if (progress < 0) {
				outOfTime();
			} else if (!this.board.hasSolve()) {
				noMoreMatches();
			}
		}
	}

	public static int v(float y) {
		return Cells.v(y - getBoardY());
	}

	private void win() {
		// Guarded so the result is recorded once. Stars come from the final score, including the
		// bonus points.
		if ((!ArcadeState.win) && (this.board.isStatic())) {
			this.status = GameStage.WIN;
			ArcadeState.win = true;
			Jewels.state.win(ArcadeState.level,
					Rules.Arcade.getStars(ArcadeState.level, ArcadeState.score),
					ArcadeState.score);
			this.screen.showWinStage();
		}
	}

	@Override
	public void act(float delta) {
		// Actions and board animation advance before the rules inspect board state.
		super.act(delta);

		Score.update(delta);
		this.hint.update(delta);
		switch (Jewels.state.getMode()) {
		case Classic:
			update_Classic(delta);
			break;
		case Time:
			update_Time(delta);
			break;
		case Arcade:
			update_Arcade(delta);
		default:

		}

	}

	public void addEffect(Actor effect, int level) {
		// Effect coordinates are relative to the board. The layers sit at the stage origin, so the
		// board offset is added here. level must be 0 to 4.
		effect.translate(this.board.getX(), this.board.getY());
		this.effect_groups[level].addActor(effect);
	}

	public int disableInput() {
		// Every call obtains a new token that must later be given back to enableInput. The board
		// is told to disable only on the change from enabled.
		if (isInputEnabled()) {
			this.board.disableInput();
		}
		return this.disableInputToken.obtain();
	}

	/**
	 * If the freed token is the one held for level-up, levelUpToken is cleared so the next
	 * level-up obtains a fresh one.
	 */
	public void enableInput(int token) {
		// The board is re-enabled only when freeing this token leaves no token held.
		if ((this.disableInputToken.free(token)) && (isInputEnabled())) {
			this.board.enableInput();
		}
		if (token == this.levelUpToken) {
			this.levelUpToken = 0;
		}
	}

	public Board getBoard() {
		return this.board;
	}

	public Color getProgressColor() {
		return this.current_group.getProgressColor();
	}

	public float getProgressWarningAlpha() {
		return this.current_group.getProgressWarningAlpha();
	}

	public float getProgressX() {
		return this.current_group.getProgressX();
	}

	public float getProgressY() {
		return this.current_group.getProgressY();
	}

	public GameScreen getScreen() {
		return this.screen;
	}

	@Override
	public boolean handle(Event event) {
		// Events are ignored unless this stage is current. Capture-phase events go to
		// handleCapture before anything else.
		if (isCurrentStage()) {
			if (event.isCapture()) {
				return handleCapture(event);
			}
			if ((event instanceof ClickEvent)) {
				return handleClick((ClickEvent) event);
			}
			if ((event instanceof InputEvent)) {
				return handleInput((InputEvent) event);
			}
		}
		return false;
	}

	@Override
	public boolean hasCell(int x, int y) {
		// While another stage, such as the guide, is current, only cells that the guide allows
		// count as present.
		return ((isCurrentStage())
				|| (this.screen.getGuideStage().allow(x, y)))
				&& (this.board.hasCell(x, y));
	}

	public boolean isCurrentStage() {
		return this.screen.getCurrentStage() == this;
	}

	public boolean isInputEnabled() {
		return !this.disableInputToken.hasObtained();
	}

	@Override
	public boolean isSelected(int x, int y) {
		return this.board.isSelected(x, y);
	}

	public void levelCompleteCallback(int token) {
		enableInput(token);
		// Starts the bonus phase. bonusTime is reset so the first bonus tick comes 0.3 s later.
		this.status = GameStage.BONUS_BEGIN;
		Score.reset();
		this.bonusTime = 0;
	}

	public void levelUpCallback(int token) {
		enableInput(token);
		this.status = GameStage.NORMAL;
		Score.reset();
		// Advances the level, then refreshes the background and shuffles the board for the new
		// level.
		Jewels.state.levelUp();

		updateBackgroundImage();

		this.board.shuffle();
	}


	public void noMoreMatchesCallback(int token) {
		enableInput(token);

		Score.reset();
		// Classic already recorded the loss in noMoreMatches. Other modes continue after a
		// successful shuffle and lose only when the shuffle fails.
		if (Jewels.state.isClassicMode()) {
			this.status = GameStage.LOSE;
			this.screen.showLoseStage();
		} else if (this.board.shuffle()) {
			this.status = GameStage.NORMAL;
		} else {
			this.status = GameStage.LOSE;
			Jewels.state.lose();
			this.screen.showLoseStage();
		}
	}

	public void outOfMovesCallback(int token) {
		enableInput(token);
		this.status = GameStage.LOSE;
		this.screen.showLoseStage();
		// Re-arms the pre-lose offer for the next run.
		shouldShowPreLose = true;
	}

	public void outOfTimeCallback(int token) {
		enableInput(token);
		this.status = GameStage.LOSE;
		this.screen.showLoseStage();
	}

	public void pause() {
		this.screen.showPauseStage();
	}

	public void readyGoCallback(int token) {
		enableInput(token);
		this.status = GameStage.NORMAL;
	}

	public void restart() {
		init();
		// Keeps the current mode and forces a fresh state.
		prepare(true);
		start();
	}

	public void resume() {
		this.screen.showGameStage();
	}

	@Override
	public void select(int x, int y) {
		this.board.select(x, y);
	}

	public void start(Rules.Mode mode, boolean force_continue) {
		setMode(mode);
		init();
		prepare(force_continue);
		start();
	}

	@Override
	public boolean swap(int x1, int y1, int x2, int y2) {
		// When the guide stage is current, both cells must be allowed by the guide.
		if (!isCurrentStage()) {
			GuideStage guide = this.screen.getGuideStage();
			if ((!guide.allow(x1, y1)) || (!guide.allow(x2, y2))) {
				return false;
			}
		}
		return this.board.swap(x1, y1, x2, y2);
	}

	/**
	 * A swap restarts the auto-hint countdown. In arcade it also counts the move and freezes the
	 * board, and tells the guide when the guide is current.
	 */
	public void swapped() {
		this.hint.resetAutoHint();
		if (Jewels.state.isArcadeMode()) {
			ArcadeState.swapped();
			this.board.freeze();
			if (!isCurrentStage()) {
				this.screen.getGuideStage().swapped();
			}
		}
	}

	@Override
	public void unselect() {
		this.board.unselect();
	}

	public void forceShuffle() {
		float x = this.board.getX();
		float y = this.board.getY();
		// Thirty jitters of up to 10 px at 0.005 s each, about 0.15 s in total, then a snap back
		// to the original position. board.forceShuffle runs at once, not after the shake.
		Action[] action = new Action[31];
		for (int i = 0; i < 30; i++) {
			action[i] = Actions.moveTo(
					x + MathUtils.random(-10, 10),
					y + MathUtils.random(-10, 10), 0.005f);
		}
		action[30] = Actions.moveTo(x, y);
		this.board.addAction(Actions.sequence(action));
		this.board.forceShuffle();
	}

	public boolean doubleScore() {
		return this.board.doubleScore();
	}

	public void addMoves() {
		this.arcade_group.limit.addMoves();
	}

	@Override
	public boolean useItem(int x, int y) {
		if (this.selectedItem != null) {
			this.selectedItem.use(x, y);
			this.selectedItem = null;
			this.arcade_group.highlighter.unHighlight();
			return true;
		}
		return false;
	}

	/**
	 * Keeps two countdowns: a cooldown on the manual hint button and an 8 s idle timer for the
	 * automatic hint.
	 */
	private class Hint {
		private float autoHintTimeout;
		private float manualHintTimeout;

		private void hinted() {
			// The cooldown is 2 s for classic and arcade with a move limit, and 4 s for time mode
			// and arcade with a time limit. Any other arcade limit leaves the cooldown unchanged.
			// Every path restarts the idle timer.
			switch (Jewels.state.getMode()) {
			case Classic:
				this.manualHintTimeout = 2.0f;
				break;
			case Time:
				this.manualHintTimeout = 4.0f;
				break;
			case Arcade:
				switch (ArcadeState.type.limit) {
				case Moves:
					this.manualHintTimeout = 2.0f;
					resetAutoHint();
					return;
				case Time:
					this.manualHintTimeout = 4.0f;
					resetAutoHint();
					return;
				}
				resetAutoHint();
				return;
			}

			resetAutoHint();
		}

		public boolean hint() {
			if (this.manualHintTimeout <= 0.0F) {
				GameStage.this.board.hint();
				hinted();
				return true;
			}
			return false;
		}

		public void reset() {
			this.manualHintTimeout = 0.0F;
			resetAutoHint();
		}

		public void resetAutoHint() {
			this.autoHintTimeout = 8.0f;
		}

		/**
		 * The manual cooldown always counts down. The idle timer counts only while the stage is
		 * current, input is enabled and hints are on. When it reaches zero it shows a hint and
		 * restarts at 8 s, so hints repeat during idle play until a swap resets the timer.
		 */
		public void update(float delta) {
			if (this.manualHintTimeout > 0.0F) {
				this.manualHintTimeout -= delta;
			}
			if ((GameStage.this.isCurrentStage())
					&& (GameStage.this.isInputEnabled())
					&& (Jewels.state.hints)
					&& (this.autoHintTimeout > 0.0F)) {
				this.autoHintTimeout -= delta;
				if (this.autoHintTimeout <= 0.0F) {
					GameStage.this.board.hint();
					hinted();
				}
			}
		}

		private Hint() {
		}
	}

	/**
	 * Runs last in addHyper's sequence and releases the matched flag and the reference added
	 * there.
	 */
	private static class AddHyperFinishedAction extends OnceAction {
		@Override
		public void act() {
			Gem gem = (Gem) this.actor;
			gem.setMatched(false);
			gem.releaseRef();
		}
	}

	/**
	 * Arcade HUD. The fruit score bar is inserted before the score bar so it draws beneath it. The
	 * highlighter is added last, and item buttons are inserted before it so it stays on top.
	 */
	private static class ArcadeGroup extends GameGroup {
		private ArcadeLimitActor limit;
		private ArcadeGoalActor goal;
		private SimpleButton fruitPause;
		private ScoreBar score_bar = new ScoreBar(true);
		private FruitScoreBar fruitScoreBar = new FruitScoreBar();
		private ArcadeItemHolder itemHolder = new ArcadeItemHolder();
		private RotationCatchingHighlighter highlighter;

		public ArcadeGroup() {
			this.score_bar.setPosition(310, 10);
			addActor(this.score_bar);

			this.goal = new ArcadeGoalActor();
			addActor(this.goal);

			this.limit = new ArcadeLimitActor();

			addActor(this.limit);
			TextureAtlas atlas = Assets.fruitGame();
			this.fruitPause = new SimpleButton(GameStage.ID_PAUSE);
			this.fruitPause.setTexture(atlas, "arcade_pause");
			this.fruitPause.setBounds(-15, -50, 140, 141);
			addActor(this.fruitPause);
			addActorBefore(this.score_bar, this.fruitScoreBar);

			this.highlighter = new RotationCatchingHighlighter();

			addActor(this.highlighter);
		}

		@Override
		public Color getProgressColor() {
			return this.limit.getCurrentColor();
		}

		@Override
		public float getProgressWarningAlpha() {
			return this.limit.getWarningAlpha();
		}

		@Override
		public float getProgressX() {
			return this.limit.getCurrentX();
		}

		@Override
		public float getProgressY() {
			return this.limit.getCurrentY();
		}

		/**
		 * Clears any item selection, both the highlight and the stage's selectedItem. The stage is
		 * null-checked because it is reached through the game screen.
		 */
		@Override
		public void start() {
			this.score_bar.start();
			this.fruitScoreBar.start();
			if (this.highlighter != null) {
				this.highlighter.unHighlight();
			}
			GameStage stage = GameStage.get();
			if (stage != null) {
				stage.selectedItem = null;
			}
		}

		/**
		 * Uses at most the first three ids, with button ids 10, 11 and 12 in list order. An
		 * unknown id produces no button but still takes its slot.
		 */
		public void setupItems(ArrayList<Integer> items) {
			this.itemHolder.clear();

			if (items.size() >= 1) {
				SimpleButton button = createItemForId(items.get(0),
						GameStage.ID_PAUSE + 10);
				if (button != null) {
					this.itemHolder.addItem(button);
					addActorBefore(this.highlighter, button);
				}
			}

			if (items.size() >= 2) {
				SimpleButton button = createItemForId(items.get(1),
						GameStage.ID_PAUSE + 11);
				if (button != null) {
					this.itemHolder.addItem(button);
					addActorBefore(this.highlighter, button);
				}
			}

			if (items.size() >= 3) {
				SimpleButton button = createItemForId(items.get(2),
						GameStage.ID_PAUSE + 12);
				if (button != null) {
					this.itemHolder.addItem(button);
					addActorBefore(this.highlighter, button);
				}
			}
		}

		/**
		 * Returns null for an id outside the six known item types.
		 */
		private SimpleButton createItemForId(int id, int btnID) {
			SimpleButton button;
			switch (id) {
			case ArcadeConfirmStage.SHUFFLE_BUTTON:
				button = new ShuffleButton(btnID, false);
				break;
			case ArcadeConfirmStage.HV_BUTTON:
				button = new HVButton(btnID, false);
				break;
			case ArcadeConfirmStage.TL_BUTTON:
				button = new TLButton(btnID, false);
				break;
			case ArcadeConfirmStage.HYPER_BUTTON:
				button = new HyperButton(btnID, false);
				break;
			case ArcadeConfirmStage.MORE_MOVES_BUTTON:
				button = new MoreMovesButton(btnID, false);
				break;
			case ArcadeConfirmStage.SLASHER_BUTTON:
				button = new SlasherButton(btnID, false);
				break;
			default:
				button = null;
			}
			return button;
		}
	}

	/**
	 * Common contract for both HUDs, so the getProgress* methods and start() work the same way in
	 * either mode.
	 */
	private static abstract class GameGroup extends Group {
		public abstract Color getProgressColor();

		public abstract float getProgressWarningAlpha();

		public abstract float getProgressX();

		public abstract float getProgressY();

		public abstract void start();
	}

	/**
	 * Classic HUD: a score bar near the top at y 716 and a progress bar at the origin.
	 */
	private static class ClassicGroup extends GameGroup {
		private SimpleButton btn_pause;
		private SimpleButton btn_hint;
		private ProgressBar progress_bar;
		private ScoreBar score_bar = new ScoreBar();
		private SimpleImage border_bottom;
		private SimpleImage border_top;

		public ClassicGroup() {
			this.score_bar.setPosition(10, 716);
			addActor(this.score_bar);

			this.progress_bar = new ProgressBar();
			this.progress_bar.setPosition(0, 0);
			addActor(this.progress_bar);
		}

		@Override
		public Color getProgressColor() {
			return this.progress_bar.getCurrentColor();
		}

		@Override
		public float getProgressWarningAlpha() {
			return this.progress_bar.getWarningAlpha();
		}

		@Override
		public float getProgressX() {
			return this.progress_bar.getCurrentX();
		}

		@Override
		public float getProgressY() {
			return this.progress_bar.getCurrentY();
		}

		@Override
		public void start() {
			this.score_bar.start();
			this.progress_bar.start();
		}
	}

	/**
	 * Runs once in the middle of addHyper's sequence, after the shrink and during the regrow.
	 */
	private static class SetHyperAction extends OnceAction {
		@Override
		public void act() {
			((Gem) this.actor).setType(Gem.TYPE_HYPER);
			Audios.playSound(Audios.AddHyper);
		}
	}
}
