/*
 * Runs a step-by-step tutorial overlay on top of the game board in arcade mode. start() picks the
 * first entry in contents whose trigger matches the current level, shows this stage and fades it
 * in after ReadyGoTime. The current GuideContent sets the mask's visible rectangles, places the
 * tips box and the touch label, and may preload board gems. act() drives the content's update,
 * which shows hints and moves to the next content or hides the guide. Content changes go through
 * pooled fade actions (SwitchAction, HideAction), so current changes only while the root is faded
 * out. Input this stage does not handle falls through to the game stage.
 */
package com.telsadex.fruit.scenes;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.FontsMission;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.entities.Hinter;
import com.telsadex.fruit.graphics.GraphicsUtils;
import com.telsadex.fruit.scenes.actions.OnceAction;
import com.telsadex.fruit.screens.GameScreen;
import com.telsadex.fruit.states.ArcadeState;
import com.telsadex.fruit.utils.InputUtils;

import java.util.Iterator;

public class GuideStage extends JewelsStage implements EventListener {
    
    /**
     * Each TIPS_ constant is a row index into text; for example TIPS_CREATE_LIGHTNING = 6 selects
     * the "Create a rainbow", "fruit !" row.
     */
    private static final int TIPS_CREATE_LIGHTNING = 6;
    
    private static final int TIPS_CREATE_FLAME = 7;
    
    private static final int TIPS_SWAP_2_SPECIALS = 8;
    
    private static final int TIPS_USE_HYPER = 5;
    
    private static final int TIPS_USE_BOOSTER = 12;
    
    private static final int TIPS_MATCH_FLAME = 3;
    
    private static final int TIPS_MATCH_LIGHTNING = 2;
    
    private static final int TIPS_MATCH_HYPER = 4;
    
    private static final int TIPS_MOVES_OBJECT_MODE = 10;
    
    private static final int TIPS_MOVES_FLIP_MODE = 9;
    
    private static final int TIPS_TIME_FLIP_MODE = 11;
    
    private static final int TIPS_MATCH_3 = 1;
    
    private static final int TIPS_MOVES_SCORE_MODE = 0;

    /**
     * Left x used by contents that place the tips box at the board's left edge instead of at
     * tutsX.
     */
    private static final int tipsL = 32;

    private static final int tipsR = 152;

    /**
     * Width and height of the area the tip lines are centred in by Tips.draw.
     */
    private static final int tipsW = 296;

    private static final int tipsH = 144;

    /**
     * Vertical gap added above a cell row's y when a tips box is placed just above that row.
     */
    private static final int tipsPadding = 32;

    /**
     * Each row is one tip, drawn top line first by Tips.draw; rows hold one to three lines.
     */
    private static final String text[][] = {
            {"Reach the goal", "before running out", "of moves to win !"},
            {"Swap the fruit to", "match 3 in a line !"},
            {"Match 4 in a line", "to create", "a rainbow fruit !"},
            {"Make an T or L shaped", "match to create", "a bubble fruit !"},
            {"Make 5 in a line ", "to create", "a crystal fruit !"},
            {"Swap the crystal", "with any fruit", "to make the miracle !"},
            {"Create a rainbow", "fruit !"},
            {"Create a bubble", "fruit !"},
            {"Swap the rainbow", "and bubble to", "make blast rainbow !"},
            {"Remove all mud", "to win !"},
            {"Collect all cookies", "by moving them", "to the bottom !"},
            {"Remove all mud", "before running out", "of time to win !"},
            {"Choose and use !"},
    };

    /**
     * Used by HideAction to switch back to the game stage, and as the target for input this stage
     * does not handle.
     */
    public final GameScreen screen;

    /**
     * Protocol for one tutorial step: start() sets it up when it becomes current, trigger() is
     * checked by GuideStage.start() to choose the first step, update() runs each frame, allow()
     * decides which board cells may be used, handle() gets stage input, and swapped() is told
     * about a swap.
     */
    private interface GuideContent {

        void start();

        boolean trigger();

        void update(float dt);

        void finish();

        boolean allow(int col, int row);

        boolean handle(InputEvent event);

        void swapped();
    }

    /**
     * Default behaviour: never triggered on its own, so it can only be reached as another
     * content's next; no per-frame work; finishing fades the stage out and hides it.
     */
    private abstract class AbstractContent implements GuideContent {
        @Override
        public boolean trigger() {
            return false;
        }

        @Override
        public void update(float dt) {
        }

        @Override
        public void finish() {
            fadeOut(true);
        }
    }

    /**
     * A read-only tip page: every cell is allowed, and any touch-up or back key ends the guide.
     */
    private abstract class TipsContent extends AbstractContent {
        @Override
        public boolean allow(int col, int row) {
            return true;
        }
        
        protected abstract void start2();

        @Override
        public final void start() {
            // The label is reset to its default spot and its old pulse actions are cleared before
            // the subclass places it and starts a new pulse.
            touch.setVisible(true);
            touch.setPosition(76, 130);
            touch.clearActions();
            start2();
        }
        
        /**
         * Hides the label, then after 1.5 + delay seconds pulses it forever with a 3.3 s cycle
         * (1.2 s fade in, 0.3 s hold, 1.2 s fade out, 0.6 s pause). With ReadyGoTime the first
         * fade-in starts 4.2 s after start().
         */
        protected final void touchAnimation(float delay) {
            touch.getColor().a = 0;
            touch.addAction(Actions.delay(1.5f + delay, Actions.repeat(-1, Actions.sequence(
                    Actions.fadeIn(1.2f, Interpolation.sine), Actions.delay(0.3f),
                    Actions.fadeOut(1.2f, Interpolation.sine), Actions.delay(0.6f)))));
        }

        @Override
        public boolean handle(InputEvent event) {
            if (InputUtils.isBackKey(event) || event.getType() == InputEvent.Type.touchUp) {
                finish();
            }
            // Returning true marks the event handled, so the overridden input methods below do not
            // pass it on to the game stage.
            return true;
        }

        @Override
        public void swapped() {
        }
    }

    /**
     * A step where the player makes a real swap on the board. A hint repeats until the swap is
     * reported, and once the board is static after the swap the step moves to next or finishes.
     */
    private abstract class InteractiveContent extends AbstractContent {
        protected abstract Gem getHint();
        
        /**
         * Seconds until the next hint. It starts at 0, so the first hint appears on the first
         * update after the fade-in completes, then every 5 s.
         */
        private float hintTime;

        /**
         * Set by swapped(); stops the hints and arms the switch in update().
         */
        private boolean swapped;

        /**
         * Guards the switch so that next is started, or finish() called, only once per start().
         */
        private boolean switched;
        
        /**
         * Follow-up step. Some subclasses create it lazily in start2(); null means the guide ends
         * after this step.
         */
        protected GuideContent next;

        public InteractiveContent() {
            super();
        }
        
        protected abstract void start2();

        @Override
        public final void start() {
            swapped = false;
            switched = false;
            hintTime = 0;
            touch.setVisible(false);
            touch.clearActions();
            start2();
        }

        @Override
        public void swapped() {
            swapped = true;
        }

        @Override
        public void update(float dt) {
            // Hints are paused while the stage fades and stop once the player has swapped.
            if (!isFading() && !swapped) {
                hintTime -= dt;
                if (hintTime < 0) {
                    hintTime = 5;
                    Gem gem = getHint();
                    // Skips the hint if the cell is empty or its gem cannot be moved.
                    if (gem != null && gem.movable()) {
                        hint(gem);
                    }
                }
            }

            // Waits for the board's isStatic() check to pass after the swap, so the mask and tips
            // change only after the swap's own board activity.
            if (swapped && !switched && GameStage.get().getBoard().isStatic()) {
                switched = true;
                if (next == null) {
                    finish();
                } else {
                    switchTo(next);
                }
            }
        }

        @Override
        public boolean handle(InputEvent event) {
            boolean handled;
            // Touch-downs outside the board rows are consumed, so the player cannot use the rest
            // of the screen. Touch-downs on the board and all other events return false and fall
            // through to the game stage.
            switch (event.getType()) {
                case touchDown:
                    handled = !inBoard(event);
                    break;
                default:
                    handled = false;
                    break;
            }
            return handled;
        }
    }

    private static final int goalX = 89;

    private static final int goalY = 629;

    private static final int goalW = 134;

    private static final int goalH = 118;

    /**
     * Goal area spans x 89 to 223 and y 629 to 747.
     */
    private static final Rectangle goalRect = new Rectangle(goalX, goalY, goalW, goalH);

    private static final int timeX = 338;

    private static final int timeY = 670;

    private static final int timeW = 125;

    private static final int timeH = 110;

    private static final Rectangle timeRect = new Rectangle(timeX, timeY, timeW, timeH);

    /**
     * Same bounds as timeRect; the moves counter and the timer share one screen spot.
     */
    private static final Rectangle movesRect = new Rectangle(timeX, timeY, timeW, timeH);

    /**
     * Inset by 5 at the origin but also shrunk by 5, so its right and top edges stay at 463 and
     * 780 like movesRect.
     */
    private static final Rectangle movesRect2 = new Rectangle(timeX + 5, timeY + 5, timeW - 5, timeH - 5);

    /**
     * 88, one pixel left of the goal area, so the tips box lines up with it.
     */
    private static final float tutsX = goalX - 1;

    /**
     * Stage y of the board's bottom edge. hinterWrapper is offset by it so the hinter works in
     * board-relative coordinates.
     */
    private static final int boardY = 78;

    private static final int cellPadding = 5;
    
    /**
     * Booster bar spans x 254 to 494 and y 590 to 659.
     */
    private static final Rectangle boosterRect = new Rectangle(254, 590, 240, 69);
    
    /**
     * cellY(8) is 8 * 60 + 78 = 558, the top of the board, so tipsT is 382.
     */
    private static final int tipsT = cellY(8) - 176;

    /**
     * Cells are 60 px square; column 0 starts at x = 0.
     */
    private static int cellX(int col) {
        return col * 60;
    }

    /**
     * Row 0 starts at boardY; for example row 4 is at y = 318.
     */
    private static int cellY(int row) {
        return row * 60 + boardY;
    }

    /**
     * Covers colCount by rowCount cells plus a 5 px margin on each side. For example cellRect(1,
     * 2, 3, 1) gives x 55, y 193, width 190, height 70.
     */
    private static final Rectangle cellRect(int col, int row, int colCount, int rowCount) {
        return new Rectangle(cellX(col) - cellPadding, cellY(row) - cellPadding,
                colCount * 60 + 2 * cellPadding, rowCount * 60 + 2 * cellPadding);
    }

    /**
     * Delay before the guide fades in and, in tip pages, before the touch label first pulses.
     */
    private static final float ReadyGoTime = 2.7f;

    /**
     * Only y is tested: 78 <= y < 558 covers the 8 board rows, at any x.
     */
    private static boolean inBoard(float x, float y) {
        return y >= boardY && y < 558;
    }

    private static boolean inBoard(InputEvent event) {
        return inBoard(event.getStageX(), event.getStageY());
    }

    /**
     * Alpha drops to 0 at once, and after time seconds it fades up over 0.3 s. isFading() stays
     * true throughout, so handle() swallows every event until then.
     */
    private void fadeIn(float time) {
        getRoot().getColor().a = 0;
        addAction(Actions.delay(time, Actions.fadeIn(0.3f)));
    }

    private void fadeOut(boolean hide) {
        // Setting 0.999 makes isFading() true at once, blocking input from this frame rather than
        // only after the fade action first runs.
        getRoot().getColor().a = 0.999f;
        if (hide) {
            addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.action(HideAction.class)));
        } else {
            addAction(Actions.fadeOut(0.3f));
        }
    }

    /**
     * Any alpha below 1 counts, including the 0.999 set before fade-out and switch.
     */
    private boolean isFading() {
        return getRoot().getColor().a < 1;
    }

    /**
     * Fades out over 0.3 s, swaps the content while invisible, waits 0.2 s, then fades in over 0.3
     * s, 0.8 s in all. The 0.999 alpha blocks input from the start.
     */
    private void switchTo(GuideContent content) {
        getRoot().getColor().a = 0.999f;
        SwitchAction action = Actions.action(SwitchAction.class);
        action.content = content;
        addAction(Actions.sequence(Actions.fadeOut(0.3f), action, Actions.delay(0.2f), Actions.fadeIn(0.3f)));
    }

    /**
     * Runs once after the fade-out. actor is the stage root, since actions added to a stage go to
     * its root. Clearing current stops update() and handle() forwarding and makes allow() permit
     * every cell.
     */
    private static class HideAction extends OnceAction {

        @Override
        public void act() {
            GuideStage stage = (GuideStage) actor.getStage();
            stage.current = null;
            stage.screen.showGameStage();
        }
    }

    /**
     * Obtained from the action pool through Actions.action, so reset() must drop content to keep a
     * pooled instance from holding a step.
     */
    private static class SwitchAction extends OnceAction {

        public GuideContent content;

        @Override
        public void act() {
            GuideStage stage = (GuideStage) actor.getStage();
            // start() resets the step's own state (hint timer, swap flags) before it becomes
            // visible again.
            stage.current = content;
            content.start();
        }

        @Override
        public void reset() {
            super.reset();
            content = null;
        }
    }

    /**
     * Explains the goal and the moves counter after the first match. allow() returning false
     * blocks every cell, and getHint() returning null means no hint is ever shown. A touch leads
     * on to the booster tip.
     */
    private class MovesScoreModeContent extends InteractiveContent {
        private final Rectangle[] rects = {movesRect, goalRect};

        private final Rectangle[] rects2 = {movesRect2, goalRect};

        public MovesScoreModeContent() {
            super();
        }

        @Override
        public boolean allow(int col, int row) {
            return false;
        }

        @Override
        protected Gem getHint() {
            return null;
        }
        
        /**
         * Same pulse as TipsContent.touchAnimation, which this class cannot inherit because it
         * extends InteractiveContent.
         */
        protected final void touchAnimation(float delay) {
            touch.getColor().a = 0;
            touch.addAction(Actions.delay(1.5f + delay, Actions.repeat(-1, Actions.sequence(
                    Actions.fadeIn(1.2f, Interpolation.sine), Actions.delay(0.3f),
                    Actions.fadeOut(1.2f, Interpolation.sine), Actions.delay(0.6f)))));
        }

        @Override
        protected void start2() {
            // Created once and reused, since start2() runs on each start().
            if (next == null) {
                next = new BoosterContent();
            }
            mask.setVisibleRects(rects);
            tips.setPosition(tutsX, tipsT);
            tips.setText(TIPS_MOVES_SCORE_MODE);
            touch.setVisible(true);
            touch.setY(250);
            touch.setX(80);
            touchAnimation(ReadyGoTime);
        }

        @Override
        public boolean handle(InputEvent event) {
            // Only the first time does a touch lead to the booster tip; isTheFirstTime is cleared
            // so later runs finish directly.
            if (InputUtils.isBackKey(event) || event.getType() == InputEvent.Type.touchUp) {
                if (Jewels.state.isTheFirstTime) {
                    switchTo(next);
                    Jewels.state.isTheFirstTime = false;
                    return true;
                }
                finish();
            }
            return true;
        }
    }

    /**
     * Level 1 step: makes the first 3-match. The two mask windows are exactly the cells allow()
     * accepts: row 2 columns 1 to 3, and cell (3, 1), which is also the hinted gem.
     */
    private class Match3Content extends InteractiveContent {
        private final Rectangle[] rects = {cellRect(1, 2, 3, 1), cellRect(3, 1, 1, 1)};

        /**
         * Board layout handed to the board's predefine(); the // 0 and // 5 markers count rows.
         */
        private final int[][] gems = {// 0
                {3, 0, 2, 1, 3, 3},
                {2, 4, 0, 0, 4, 3, 2},
                {3, 4, 2, 3, 4, 4, 1},
                {4, 1, 3, 0, 3, 0, 3},
                {4, 1, 2, 4, 1, 0},
                // 5
                {0, 0, 4, 1, 0, 3},
                {1, 3, 3, 4, 4, 1},
                {0, 0, 3, 0, 2, 2},
        };

        public Match3Content() {
            super();
        }

        @Override
        public boolean trigger() {
            return ArcadeState.level == 1;
        }

        @Override
        public boolean allow(int col, int row) {
            return (col == 3 && row == 1) || (col >= 1 && col <= 3 && row == 2);
        }

        @Override
        protected Gem getHint() {
            return GameStage.get().getBoard().cell(3, 1).gem();
        }

        @Override
        public void start2() {
            if (next == null) {
                // Leads on to the moves and goal explanation.
                next = new MovesScoreModeContent();
            }
            mask.setVisibleRects(rects);
            tips.setPosition(tutsX, cellY(4));
            tips.setText(TIPS_MATCH_3);
            GameStage.get().getBoard().predefine(gems);
        }
    }

    /**
     * Level 2 step. allow() accepts cell (4, 4), the hinted gem, and column 5 rows 4 to 6; the
     * mask also shows row 3 of that column.
     */
    private class MatchLightningContent extends InteractiveContent {
        private final Rectangle[] rects = {cellRect(5, 3, 1, 4), cellRect(4, 4, 1, 1)};

        private final int[][] gems = {// 0
                {0, 1, 3, 4},
                {3, 2, 0, 3},
                {0, 1, 3, 3, 2, 4, 2, 2},
                {3, 3, 1, 0, 1, 3, 4},
                {3, 3, 2, 4, 1, 2, 1},
                // 5
                {2, 1, 4, 3, 4, 4, 2, 4, 3},
                {4, 2, 0, 2},
                {4, 3, 0, 0},
        };

        public MatchLightningContent() {
            super();
        }

        @Override
        public boolean trigger() {
            return ArcadeState.level == 2;
        }

        @Override
        public boolean allow(int col, int row) {
            return (col == 4 && row == 4) || (col == 5 && row >= 4 && row <= 6);
        }

        @Override
        protected Gem getHint() {
            return GameStage.get().getBoard().cell(4, 4).gem();
        }

        @Override
        public void start2() {
            if (next == null) {
                next = new MatchFlameContent();
            }
            mask.setVisibleRects(rects);
            tips.setPosition(tipsL, cellY(0));
            tips.setText(TIPS_MATCH_LIGHTNING);
            GameStage.get().getBoard().predefine(gems);
        }
    }

    /**
     * Follow-up to MatchLightningContent. It has no trigger and no predefined gems, so it works on
     * the board left by that step; next stays null, so the guide ends after its swap.
     */
    private class MatchFlameContent extends InteractiveContent {
        private final Rectangle[] rects = {cellRect(1, 2, 4, 1), cellRect(2, 3, 1, 2)};

        public MatchFlameContent() {
            super();
        }

        @Override
        public boolean allow(int col, int row) {
            return (col == 1 || col == 2) && row == 2;
        }

        @Override
        protected Gem getHint() {
            return GameStage.get().getBoard().cell(1, 2).gem();
        }

        @Override
        public void start2() {
            mask.setVisibleRects(rects);
            tips.setPosition(tutsX, cellY(5) + tipsPadding);
            tips.setText(TIPS_MATCH_FLAME);
        }
    }

    /**
     * Level 3 step, followed by UseHyperContent. allow() accepts cells (2, 3) and (3, 3).
     */
    private class MatchHyperContent extends InteractiveContent {
        private final Rectangle[] rects = {cellRect(3, 1, 1, 5), cellRect(2, 3, 1, 1)};

        /**
         * The first and last rows are null; what predefine() does with them is up to the board.
         */
        private final int[][] gems = {null, // 0
                {1, 3, 1, 2, 4, 2},
                {2, 1, 3, 1, 2, 0},
                {3, 3, 2, 3, 3, 1, 2, 3, 1, 4},
                {1, 4, 1, 4, 4, 2},
                {1, 0, 2, 3, 3, 2}, // 5
                {0, 1, 4, 1, 2, 1},
                null,
        };

        public MatchHyperContent() {
            super();
        }

        @Override
        public boolean trigger() {
            return ArcadeState.level == 3;
        }

        @Override
        public boolean allow(int col, int row) {
            return (col == 2 || col == 3) && row == 3;
        }

        @Override
        protected Gem getHint() {
            return GameStage.get().getBoard().cell(2, 3).gem();
        }

        @Override
        public void start2() {
            if (next == null) {
                next = new UseHyperContent();
            }
            mask.setVisibleRects(rects);
            tips.setPosition(tutsX, cellY(6) + tipsPadding);
            tips.setText(TIPS_MATCH_HYPER);
            GameStage.get().getBoard().predefine(gems);
        }
    }

    /**
     * Last step of the level 3 chain. It overrides swapped() without setting the swapped flag, so
     * the switch in update() never runs; the guide fades out and hides as soon as the swap is
     * reported.
     */
    private class UseHyperContent extends InteractiveContent {
        private final Rectangle[] rects = {cellRect(3, 1, 2, 1)};

        public UseHyperContent() {
            super();
        }

        @Override
        public boolean allow(int col, int row) {
            return (col == 3 || col == 4) && row == 1;
        }

        @Override
        protected Gem getHint() {
            return GameStage.get().getBoard().cell(3, 1).gem();
        }

        @Override
        public void start2() {
            mask.setVisibleRects(rects);
            tips.setPosition(tutsX + 64, cellY(3) + tipsPadding);
            tips.setText(TIPS_USE_HYPER);
        }

        @Override
        public void swapped() {
            fadeOut(true);
        }
    }

    /**
     * Level 4 step, starting the chain CreateLightning, CreateFlame, Swap2Specials. allow()
     * accepts row 2 columns 1 to 3 and the hinted cell (3, 3).
     */
    private class CreateLightningContent extends InteractiveContent {
        private final Rectangle[] rects = {cellRect(1, 2, 4, 1), cellRect(3, 3, 1, 1)};

        private final int[][] gems = {// 0
                {4, 2, 4, 2, 0, 1},
                {3, 4, 0, 2, 4, 3, 3, 0, 1},
                {2, 1, 0, 3, 2, 2, 4, 3},
                {2, 4, 2, 0, 4, 0, 2, 0},
                {0, 1, 0, 2, 1, 1, 3, 4, 1, 0},
                {2, 3, 1, 3, 0, 2, 2, 3}, // 5
                {1, 2, 1, 0, 3, 0, 3, 4, 0},
                {0, 2, 2, 4, 0, 2},
        };

        public CreateLightningContent() {
            super();
        }

        @Override
        public boolean trigger() {
            return ArcadeState.level == 4;
        }

        @Override
        public boolean allow(int col, int row) {
            return (col >= 1 && col <= 3 && row == 2) || (col == 3 && row == 3);
        }

        @Override
        protected Gem getHint() {
            return GameStage.get().getBoard().cell(3, 3).gem();
        }

        @Override
        public void start2() {
            if (next == null) {
                next = new CreateFlameContent();
            }
            mask.setVisibleRects(rects);
            tips.setPosition(tutsX, cellY(4) + tipsPadding);
            tips.setText(TIPS_CREATE_LIGHTNING);
            GameStage.get().getBoard().predefine(gems);
        }
    }

    /**
     * Works on the board left by CreateLightningContent; only column 4 rows 1 and 2 may be used,
     * with (4, 1) hinted.
     */
    private class CreateFlameContent extends InteractiveContent {
        private final Rectangle[] rects = {cellRect(4, 1, 1, 4), cellRect(5, 2, 2, 1)};

        public CreateFlameContent() {
            super();
        }

        @Override
        public boolean allow(int col, int row) {
            return col == 4 && (row == 1 || row == 2);
        }

        @Override
        protected Gem getHint() {
            return GameStage.get().getBoard().cell(4, 1).gem();
        }

        @Override
        public void start2() {
            if (next == null) {
                next = new Swap2SpecialsContent();
            }
            mask.setVisibleRects(rects);
            tips.setPosition(tipsL, cellY(5) + tipsPadding);
            tips.setText(TIPS_CREATE_FLAME);
        }
    }

    /**
     * Ends the level 4 chain like UseHyperContent: the guide hides as soon as the swap is
     * reported.
     */
    private class Swap2SpecialsContent extends InteractiveContent {
        private final Rectangle[] rects = {cellRect(3, 2, 2, 1)};

        public Swap2SpecialsContent() {
            super();
        }

        @Override
        public boolean allow(int col, int row) {
            return (col == 3 || col == 4) && row == 2;
        }

        @Override
        protected Gem getHint() {
            return GameStage.get().getBoard().cell(3, 2).gem();
        }

        @Override
        public void start2() {
            mask.setVisibleRects(rects);
            tips.setPosition(tutsX, cellY(3) + tipsPadding);
            tips.setText(TIPS_SWAP_2_SPECIALS);
        }

        @Override
        public void swapped() {
            fadeOut(true);
        }
    }
    
    /**
     * Level 5 tip page showing the goal and a 4 by 4 board area.
     */
    private class MovesFlipModeContent extends TipsContent {
        private final Rectangle[] rects = {goalRect, cellRect(2, 2, 4, 4), };
        
        @Override
        public boolean trigger() {
            return ArcadeState.level == 5;
        }
        
        @Override
        protected void start2() {
            mask.setVisibleRects(rects);
            tips.setPosition(tutsX, cellY(6) + tipsPadding);
            tips.setText(TIPS_MOVES_FLIP_MODE);
            touch.setY(150);
            touchAnimation(ReadyGoTime);
        }
    }
    
    /**
     * Level 19 tip page for timer and goal. It is listed before any other level 19 check, so it is
     * the one chosen there.
     */
    private class TimeFlipModeContent extends TipsContent {
        private final Rectangle[] rects = {timeRect, goalRect, };
        
        @Override
        public boolean trigger() {
            return ArcadeState.level == 19;
        }
        
        @Override
        protected void start2() {
            mask.setVisibleRects(rects);
            tips.setPosition(tutsX, tipsT);
            tips.setText(TIPS_TIME_FLIP_MODE);
            touch.setY(240);
            touchAnimation(ReadyGoTime);
        }
    }
    
    /**
     * Its level 19 trigger is never checked, because it is not in contents; it is reached only
     * from MovesScoreModeContent.
     */
    private class BoosterContent extends TipsContent {
        private final Rectangle[] rects = {boosterRect, };
        
        @Override
        public boolean trigger() {
            return ArcadeState.level == 19;
        }
        
        @Override
        protected void start2() {
            mask.setVisibleRects(rects);
            tips.setPosition(tutsX, tipsT);
            tips.setText(TIPS_USE_BOOSTER);
            touch.setY(240);
            touchAnimation(ReadyGoTime);
        }
    }
    
    private class MovesObjectModeContent extends TipsContent {
        /**
         * The third window is a 360 by 40 strip from x 60 and y 48, just below the board row 0.
         */
        private final Rectangle[] rects = {goalRect, cellRect(2, 7, 1, 1), 
                new Rectangle(cellX(1), cellY(0) - 30, 360, 40)};
        
        @Override
        public boolean trigger() {
            return ArcadeState.level == 10;
        }
        
        @Override
        protected void start2() {
            mask.setVisibleRects(rects);
            tips.setPosition(tutsX, cellY(3) + tipsPadding);
            tips.setText(TIPS_MOVES_OBJECT_MODE);
            touch.setY(240);
            touchAnimation(ReadyGoTime);
        }
    }

    private AdvancedMask mask;

    private Tips tips;

    private FontActor touch;

    private Group hinterWrapper;

    private Hinter hinter;

    /**
     * Candidate first steps, checked in order by start(); the first whose trigger passes wins.
     */
    private Array contents;

    /**
     * Null when no guide is shown; then allow() permits every cell and handle() returns false.
     */
    private GuideContent current;

    public GuideStage(GameScreen screen) {
        this.screen = screen;

        // The stage itself listens, so every event reaching the root goes through handle().
        addListener(this);

        // Actors are drawn in the order added: mask, then tips, touch label and hinter on top.
        mask = new AdvancedMask(Assets.maskOpacity);
        addActor(mask);

        tips = new Tips();
        addActor(tips);

        touch = new FontActor("Touch to continue", 20f);
        addActor(touch);

        hinterWrapper = new Group();
        hinterWrapper.setPosition(0, boardY);
        addActor(hinterWrapper);

        hinter = new Hinter();
        hinterWrapper.addActor(hinter);

        contents = new Array();
        contents.add(new Match3Content());
        contents.add(new MatchLightningContent());
        contents.add(new MatchHyperContent());
        contents.add(new CreateLightningContent());
        contents.add(new MovesFlipModeContent());
        contents.add(new MovesObjectModeContent());
        contents.add(new TimeFlipModeContent());
    }

    public void start() {
        // Cleared first so a guide from the last run does not stay active when no content
        // triggers.
        current = null;
        if (!Jewels.state.isArcadeMode()) {
            return;
        }
        for (Iterator it = contents.iterator(); it.hasNext();) {
            GuideContent content = (GuideContent) it.next();
            if (content.trigger()) {
                screen.showGuideStage();
                current = content;
                current.start();
                // Set up before the fade-in, so the step is ready when it becomes visible.
                fadeIn(ReadyGoTime);
                return;
            }
        }
    }

    public void swapped() {
        if (current != null) {
            current.swapped();
        }
    }

    public boolean allow(int col, int row) {
        // With no guide every cell is allowed; otherwise the current step decides.
        return current == null || current.allow(col, row);
    }

    @Override
    public boolean handle(Event evt) {
        // While fading, every event is consumed. Otherwise only InputEvents go to the current
        // step, and with no step nothing is handled.
        return isFading() ? true : current != null && evt instanceof InputEvent ? current
                .handle((InputEvent) evt) : false;
    }

    @Override
    public void act(float dt) {
        // Runs stage actions, including SwitchAction and HideAction, before the step's update, so
        // update works on the content that is current after them.
        super.act(dt);
        if (current != null) {
            current.update(dt);
        }
    }

    private void hint(Gem gem) {
        hinter.hint(gem);
    }

    @Override
    public boolean keyDown(int keycode) {
        // Each input method first tries this stage; only if nothing here handles it is the game
        // stage given the same input, so the board stays playable under the overlay.
        return super.keyDown(keycode) || screen.getGameStage().keyDown(keycode);
    }

    @Override
    public boolean keyTyped(char character) {
        return super.keyTyped(character) || screen.getGameStage().keyTyped(character);
    }

    @Override
    public boolean keyUp(int keycode) {
        return super.keyUp(keycode) || screen.getGameStage().keyUp(keycode);
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return super.mouseMoved(screenX, screenY)
                || screen.getGameStage().mouseMoved(screenX, screenY);
    }

    @Override
    public boolean scrolled(int amount) {
        return super.scrolled(amount) || screen.getGameStage().scrolled(amount);
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        return super.touchDown(screenX, screenY, pointer, button)
                || screen.getGameStage().touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        return super.touchDragged(screenX, screenY, pointer)
                || screen.getGameStage().touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        return super.touchUp(screenX, screenY, pointer, button)
                || screen.getGameStage().touchUp(screenX, screenY, pointer, button);
    }

    /**
     * Draws the tip box and centres the lines of one text row inside it.
     */
    private static class Tips extends Actor {
        // index into text, 0 to 12
        private int index;

        private NinePatch box;

        public Tips() {
            box = new NinePatch(Assets.fruitUI().findRegion("bgGuide"), 24, 24, 24, 24);
        }

        @Override
        public void draw(SpriteBatch batch, float parentAlpha) {
            // The batch colour is saved and restored so the tint used here does not leak into
            // later drawing.
            GraphicsUtils.pushColor(batch);
            Color color = getColor();
            batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
            float x = getX(), y = getY();
            // The nine-patch box is 315 by 130, starting 20 px left of the actor's x.
            box.draw(batch, x - 20, y, 315, 130);
            String[] strings = text[index];
            int len = strings.length;
            float maxW = 0;
            for (int i = 0; i < len; ++i) {
                maxW = Math.max(FontsMission.getWidth(strings[i], 14), maxW);
            }
            // lines of 14 high with 6 between them
            int totalH = len * 14 + (len - 1) * 6;
            // Centres the widest line in tipsW, so all lines share one left edge.
            x += (tipsW - maxW) / 2f;
            y += (tipsH - totalH) / 2f;
            for (int i = 0; i < len; ++i) {
                // Lines are 30 px apart, top line first. For three lines totalH is 54, so y is
                // raised by 45, and the lines sit at y + 93, y + 63 and y + 33 above the actor's
                // y.
                FontsMission.draw(batch, strings[i], x + 1, y + 30 * (len - i - 1.4f), 13);
            }
            GraphicsUtils.popColor(batch);
        }

        public void setText(int index) {
            this.index = index;
        }
    }
}
