/*
 * Keeps the game's scoring as static shared state. During a frame, matches and cleared gems are
 * reported through addMatch and addGem into per-frame counters. update runs once per frame: it
 * folds those counters into the running cascade and combo, shows their effects, may request a
 * clock gem, and then zeroes the counters. Point values come from the of* helpers and pass through
 * finalScore before addFinalScore credits them to the current mode's state. reset clears every
 * counter, and beginDoubleScore and endDoubleScore switch the multiplier that the helpers use.
 */
package com.telsadex.fruit.rules.score;

import com.badlogic.gdx.math.MathUtils;
import com.telsadex.fruit.Jewels;
import com.telsadex.fruit.entities.Gem;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.effects.CascadeEffect;
import com.telsadex.fruit.scenes.effects.ComboEffect;
import com.telsadex.fruit.scenes.effects.EyesFlashingComboEffect;
import com.telsadex.fruit.scenes.effects.ScoreEffect;
import com.telsadex.fruit.states.ArcadeState;
import com.telsadex.fruit.states.JewelsState;

public class Score {

    public static final int lightningStroke = 20;
    public static final int breakProps = 50;
    public static final int bySpecial = 20;
    private static final float comboThreshold = 1.8f;
    /**
     * Bonus table shared by ofCascade and ofCombo, indexed from a count of 2 and 3 respectively.
     */
    private static final int[] cascadeScore = {50, 100, 150, 200, 300, 400, 500};
    private static int cascade;
    private static int combo;
    private static int gem;
    /**
     * The f_ counters hold only what was reported since the last update.
     */
    private static int f_swapMatch;
    private static int f_autoMatch;
    private static int f_gem;
    /**
     * Seconds without any match while input is enabled; once this passes comboThreshold, the combo
     * is dropped.
     */
    private static float combo_timeout;
    /**
     * Cooldown in seconds after a clock gem request, during which no new one is rolled.
     */
    private static float clock_gem_timeout;
    private static int scoreMultiplier = 1;

    public static void beginDoubleScore() {
        scoreMultiplier = 2;
    }

    public static void endDoubleScore() {
        scoreMultiplier = 1;
    }

    public static boolean isScoreDoubled() {
        return scoreMultiplier == 2;
    }

    private static void addFinalScore(int finalScore) {
        switch (Jewels.state.getMode()) {
            // Classic and Time modes also add the points to their level progress, while Arcade
            // adds only to its score and other modes get nothing.
            case Classic -> {
                JewelsState.Classic state = Jewels.state.classic;
                state.score = state.score + finalScore;
                state.levelProgress = state.levelProgress + finalScore;
            }
            case Time -> {
                JewelsState.Time state = Jewels.state.time;
                state.score = state.score + finalScore;
                state.levelProgress = state.levelProgress + finalScore;
            }
            case Arcade -> ArcadeState.score += finalScore;
            default -> {
            }
        }
    }

    public static void addGem() {
        f_gem++;
    }

    public static void addMatch(int count, boolean swap) {
        if (swap) {
            f_swapMatch++;
        } else {
            f_autoMatch++;
        }
        f_gem += count;
    }

    public static void addScore(int number) {
        addFinalScore(finalScore(number));
    }

    public static void addScore(int number, float x, float y, int color) {
        int finalScore = finalScore(number);
        addFinalScore(finalScore);
        ScoreEffect.create(finalScore, x, y, color);
    }

    public static int cascade(boolean swap) {
        // A swap starts a new chain counted from this frame's swap matches, while automatic
        // matches extend the chain already built; for example, a cascade of 2 plus one pending
        // auto match gives 3.
        return swap ? f_swapMatch : cascade + f_autoMatch;
    }

    public static int combo(boolean swap) {
        // During a swap frame, update has not yet incremented combo, so one is added here to
        // report the value it is about to reach.
        return swap ? combo + 1 : combo;
    }

    private static int finalScore(int number) {
        // Outside arcade mode, points scale by level and multiplier, so 50 on level 3 while
        // doubled gives 300; arcade points pass through unchanged.
        if (!Jewels.state.isArcadeMode()) {
            return number * (Jewels.state.getLevel() * scoreMultiplier);
        } else {
            return number;
        }
    }

    @Deprecated
    public static int ofCascade(int cascadeCount) {
        // Counts below 2 score nothing, 2 to 8 read the table from index 0 (a cascade of 4 gives
        // 150), and 9 or more cap at 500, each times the multiplier.
        return cascadeCount < 2 ? 0 : cascadeCount < 9 ? cascadeScore[cascadeCount - 2] * scoreMultiplier : scoreMultiplier * 500;
    }

    @Deprecated
    public static int ofCombo(int comboCount) {
        // Uses the same table shifted by one: combos below 3 give 0, 3 to 9 read from index 0 (a
        // combo of 5 gives 150), and 10 or more give 500.
        return comboCount < 3 ? 0 : comboCount < 10 ? cascadeScore[comboCount - 3] * scoreMultiplier : scoreMultiplier * 500;
    }

    /**
     * Any gem type without a case scores 0.
     */
    public static int ofGem(Gem gem) {
        int score = 0;
        // bonus by gem type
        switch (gem.type()) {
            case Gem.TYPE_LIGHTNING_H, Gem.TYPE_LIGHTNING_V -> score = scoreMultiplier * 200;
            case Gem.TYPE_TL -> score = scoreMultiplier * 300;
            case Gem.TYPE_HYPER -> score = scoreMultiplier * 1000;
            case Gem.TYPE_CRACKER -> score = scoreMultiplier * 100;
        }
        return score;
    }

    public static int ofMatch(int match) {
        // Three or fewer gems score 50, four score 100, and five or more score 200, each times the
        // multiplier.
        return match <= 3 ? scoreMultiplier * 50 : (match == 4 ? scoreMultiplier * 100 : scoreMultiplier * 200);
    }

    public static void quickAddGemScore(Gem gem, int extraScore) {
        addGem();
        addScore(ofGem(gem) + extraScore, gem.getCenterX(), gem.getCenterY(), gem.color());
    }

    public static int quickAddMatch(int match, boolean swap) {
        // The match is recorded before cascade and combo are read, so the returned bonus already
        // includes it.
        addMatch(match, swap);
        return ofCascade(cascade(swap)) + ofCombo(combo(swap));
    }

    public static void reset() {
        combo = 0;
        cascade = 0;
        gem = 0;
        f_swapMatch = 0;
        f_autoMatch = 0;
        f_gem = 0;
        combo_timeout = 0;
        clock_gem_timeout = 0;
    }

    public static void update(float delta) {
        if (f_autoMatch > 0) {
            int prev = cascade;
            // Automatic matches lengthen the running cascade, and the effect receives both the new
            // and the previous length.
            cascade += f_autoMatch;
            CascadeEffect.create(cascade, prev);
            if (Jewels.state.isArcadeMode()) {
                if (cascade >= ArcadeState.crackerCascade && prev < ArcadeState.crackerCascade) {

                }
            }
        }

        if (f_swapMatch > 0) {
            // A swap match restarts the cascade at the number of swap matches in this frame.
            cascade = f_swapMatch;
        }

        if (f_swapMatch > 0) {
            // Each frame that contains a swap match raises the combo by one, however many swap
            // matches it had; frames with only automatic matches just hold the timer at 0.
            combo++;
            combo_timeout = 0;
            ComboEffect.create(combo);
            EyesFlashingComboEffect.create(combo);
        } else {
            if (f_autoMatch > 0) {
                combo_timeout = 0;
            } else {
                // The timer only runs while input is enabled, so the combo is never dropped while
                // input is disabled.
                if (combo != 0 && GameStage.get().isInputEnabled()) {
                    combo_timeout += delta;
                    if (combo_timeout > comboThreshold) {
                        combo = 0;
                        gem = 0;
                    }
                }
            }
        }

        gem += f_gem;

        if (Jewels.state.isTimeMode()
                || (Jewels.state.isArcadeMode()
                && ArcadeState.type.limit == Rules.LimitType.Time
                && !ArcadeState.end)) {
            if (clock_gem_timeout <= 0) {
                for (int i = 0; i < f_gem; i++) {
                    // Each gem counted this frame has a 1 in 100 chance, since random(99) returns
                    // 0 to 99, and the loop stops at the first success.
                    if (MathUtils.random(99) == 0) {
                        // spawn a clock gem
                        GameStage.get().getBoard().require(Gem.TYPE_CLOCK);
                        clock_gem_timeout = 5f;
                        break;
                    }
                }
            } else {
                clock_gem_timeout -= delta;
            }
        }

        // Clearing the counters makes each report count in exactly one update.
        f_swapMatch = 0;
        f_autoMatch = 0;
        f_gem = 0;
    }
}
