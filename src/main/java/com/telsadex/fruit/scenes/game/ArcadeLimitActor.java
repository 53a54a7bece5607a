/*
 * HUD actor that shows the arcade limit, either remaining moves or remaining time, inside a frame,
 * and derives warning cues from how close that limit is. All the game values it reads are static
 * ArcadeState fields. draw first loads the frame regions and updates warningAlpha, so
 * getWarningAlpha returns the value from the last draw. getCurrentColor blends a colour ramp
 * driven by gradientPercent, and getCurrentX and getCurrentY give a point relative to the actor.
 * addMoves queues a pulsing sequence that adds three moves, one per pulse.
 */
package com.telsadex.fruit.scenes.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.IntAction;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.assets.Audios;
import com.telsadex.fruit.assets.NumbersKetchup;
import com.telsadex.fruit.rules.Rules;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.states.ArcadeState;
import com.telsadex.fruit.utils.StringUtils;

public class ArcadeLimitActor extends Actor {

    /**
     * The ramp runs from index 0, used when no warning applies, to index 3, used at full warning.
     * getCurrentColor blends neighbouring entries.
     */
    private static final Color[] colors = {
            rgb( 23, 195, 229),
            rgb( 23, 229,  23),
            rgb(229, 229,  23),
            rgb(229,  57,  23),
    };

    private final Color tmpColor = new Color();
    private float warningAlpha;
    private float limitX = 360;
    private float limitY = 742;
    private float warningTime;
    private IntAction intAction = Actions.action(IntAction.class);

    private static Color rgb(int r, int g, int b) {
        return new Color(r/255f, g/255f, b/255f, 1);
    }

    /**
     * Touch is disabled, so the HUD never takes input. draw uses the fixed limitX and limitY
     * rather than this position, which only shifts getCurrentX and getCurrentY.
     */
    public ArcadeLimitActor() {
        setPosition(0, 653);
        setTouchable(Touchable.disabled);
    }

    private static float getProgress() {
        return ArcadeState.remainingTime / ArcadeState.limitTime;
    }


    /**
     * Returns 0 when the limit is far, 1 when it is near, and a linear value in between. For
     * moves, 15 or more gives 0, 5 or fewer gives 1, and 10 gives 0.5. For time, 20 s or more
     * gives 0, 10 s or less gives 1, and 14 s gives 0.6. Any other limit type gives 0.
     */
    private static float gradientPercent() {
        switch (ArcadeState.type.limit) {
            case Moves:
                int moves = ArcadeState.remainingMoves;
                if (moves < 15) {
                    if (moves <= 5) return 1;
                    return (15 - moves) / 10f;
                }
                break;
            case Time:
                float remainingTime = ArcadeState.remainingTime;
                if (remainingTime < 20) {
                    if (remainingTime <= 10) return 1;
                    return (20 - remainingTime) / 10f;
                }
                break;
        }
        return 0;
    }

    private static class LimitAssets implements AssetUsage {

        static {
            Assets.registerUsage(new LimitAssets());
        }

        public static TextureRegion limit_moves_frame;
        public static TextureRegion limit_time_frame;

        public static void load() {
            if (limit_moves_frame == null) {
                TextureAtlas atlas = Assets.fruitGame();
                limit_moves_frame = atlas.findRegion("limit_moves_frame");
                limit_time_frame = atlas.findRegion("limit_time_frame");
            }
        }

        @Override
        public void disposeAssets() {
            limit_moves_frame = null;
            limit_time_frame = null;
        }
    }

    /**
     * Formats whole seconds as minutes and two-digit seconds, with minutes unpadded. For example,
     * 125 gives "2:05" and 600 gives "10:00".
     */
    private static String time(int t) {
        int min = t / 60;
        int sec = t % 60;

        if (sec >= 10) {
            return min + ":" + sec;
        } else {
            return min + ":0" + sec;
        }
    }

    /**
     * draw calls this once per frame, and it uses Gdx.graphics.getDeltaTime rather than an act
     * delta. The warning is off, with alpha and timer zeroed, when the game has ended or the goal
     * is achieved. It is also off when more than 5 moves or more than 12 seconds remain.
     */
    private void updateWarningAlpha() {
        if (ArcadeState.end || ArcadeState.achieve) {
            warningAlpha = 0;
            warningTime = 0;
            return;
        }

        switch (ArcadeState.type.limit) {
            case Moves:
                if (ArcadeState.remainingMoves > 5) {
                    warningAlpha = 0;
                    warningTime = 0;
                    return;
                }
                break;
            case Time:
                if (ArcadeState.remainingTime > 12) {
                    warningAlpha = 0;
                    warningTime = 0;
                    return;
                }
                break;
        }
        warningTime += Gdx.graphics.getDeltaTime();
        // The timer wraps each full second; for example, 1.03 becomes about 0.03. On each wrap
        // with a time limit, the warning sound plays only while input is enabled and this stage is
        // current.
        if (warningTime >= 1) {
            warningTime %= 1;

            if (ArcadeState.type.limit == Rules.LimitType.Time && GameStage.get().isInputEnabled() && GameStage.get().isCurrentStage()) {
                Audios.playSound(Audios.Warning);
            }
        }
        float alpha = 0.6f;
        float min = 0.4f;
        float t = warningTime;
        // This makes a triangle wave over each second. Alpha climbs from 0.4 at t 0 to 1.0 at t
        // 0.5, then falls back. For example, t 0.25 gives 0.4 + 0.3 = 0.7.
        if (t <= 0.5f) {
            float acuAlpha = t * (alpha * 2);
            warningAlpha = min + acuAlpha;
        } else {
            float acuAlpha = (1 - t) * (alpha * 2);
            warningAlpha = min + acuAlpha;
        }
    }

    @Override
    public void draw(SpriteBatch batch, float parentAlpha) {
        LimitAssets.load();
        updateWarningAlpha();

        switch (ArcadeState.type.limit) {
            case Moves:
                batch.draw(LimitAssets.limit_moves_frame, limitX - 4, limitY-10);
                // Passes the actor's scale so the pulses queued by addMoves enlarge the number.
                // The time branch does not pass the scale.
                NumbersKetchup.draw(batch, StringUtils.toString(ArcadeState.remainingMoves), limitX + 46, limitY - 47, 28, NumbersKetchup.Align.Center, getScaleX(), getScaleY());
                break;
            case Time:
                batch.draw(LimitAssets.limit_time_frame, limitX + 5, limitY-10);
                // Rounds up so a fraction of a second still shows; for example, 0.2 s displays
                // "0:01".
                NumbersKetchup.draw(batch, time((int)Math.ceil(ArcadeState.remainingTime)), limitX + 46, limitY - 47, 28, NumbersKetchup.Align.Center);
                break;

        }
    }

    /**
     * Returns the same tmpColor object on every call and overwrites it each time, so a caller that
     * keeps it must copy it. Alpha is always 1.
     */
    public Color getCurrentColor() {
        float p = gradientPercent();

        if (p == 0) {
            tmpColor.set(colors[0]);
        } else if (p == 1) {
            tmpColor.set(colors[3]);
        } else {
            // p lies strictly between 0 and 1, so index is 0..2 and nextIndex is at most 3. For
            // example, p=0.5 gives 1.5, an even blend of colors[1] and colors[2].
            p *= 3;
            int index = (int)p;
            int nextIndex = index + 1;
            float fraction = p - index;
            float rest = 1 - fraction;
            tmpColor.set(
                    colors[index].r * rest + colors[nextIndex].r*fraction,
                    colors[index].g * rest + colors[nextIndex].g*fraction,
                    colors[index].b * rest + colors[nextIndex].b*fraction,
                    1);
        }
        return tmpColor;
    }

    /**
     * With the constructor position (0, 653), getCurrentX gives 410 and getCurrentY gives 665.
     */
    public float getCurrentX() {
        return 410 + getX();
    }

    public float getCurrentY() {
        return 12 + getY();
    }

    public float getWarningAlpha() {
        return warningAlpha;
    }

    public void addMoves() {
        if (ArcadeState.type.limit == Rules.LimitType.Moves) {
            // This one action object is placed in three steps of the sequence. Each time, it runs
            // once and finishes at once, so remainingMoves rises by three, each rise with a sound.
            Action action = new Action() {
                @Override
                public boolean act(float delta) {
                    ArcadeState.remainingMoves ++;

                    Audios.playSound(Audios.AddMove);
                    return true;
                }
            };
            // Three rounds follow, each scaling up to 2 over 0.3 s while a move is added 0.1 s in,
            // then springing back to 1 over 0.3 s. The whole sequence lasts 1.8 s.
            Action seq = Actions.sequence(Actions.parallel(Actions.scaleTo(2, 2, 0.3f), Actions.sequence(Actions.delay(0.1f), action))
                    , Actions.scaleTo(1, 1, 0.3f, Interpolation.elasticOut)
                    , Actions.parallel(Actions.scaleTo(2, 2, 0.3f), Actions.sequence(Actions.delay(0.1f), action))
                    , Actions.scaleTo(1, 1, 0.3f, Interpolation.elasticOut)
                    , Actions.parallel(Actions.scaleTo(2, 2, 0.3f), Actions.sequence(Actions.delay(0.1f), action)),
                    Actions.scaleTo(1, 1, 0.3f, Interpolation.elasticOut));
            addAction(seq);
        }
    }
}
