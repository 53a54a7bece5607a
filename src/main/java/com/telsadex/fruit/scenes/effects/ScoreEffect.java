/*
 * Pooled actor that floats a score number up 80 pixels and fades it out over 0.8 seconds. create
 * takes an instance and calls init, which turns the score into its decimal string, picks a tint by
 * lineType and queues the motion. draw lays out one digit image per character, centred on the
 * actor's position, and gets the digit regions through the nested ScoreAssets holder.
 */
package com.telsadex.fruit.scenes.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.telsadex.fruit.assets.AssetUsage;
import com.telsadex.fruit.assets.Assets;
import com.telsadex.fruit.scenes.GameStage;
import com.telsadex.fruit.scenes.actions.FreeAction;

public class ScoreEffect extends Actor implements Pool.Poolable {

    /**
     * init indexes this directly by lineType, so lineType must be 0 to 7. Every entry has alpha 1.
     */
    private static final Color colors[] = new Color[] {
			rgb(203, 151, 229),
            rgb(255, 228, 65),
            rgb(80, 192, 233),
            rgb(168, 211, 36),
            rgb(233, 39, 39),
            rgb(255, 167, 19),
            rgb(255, 137, 175),
            Color.WHITE,
    };

	private String scoreString;

    /**
     * Its static block registers it with Assets when the class is first initialised, which is the
     * first getFloatScore call. disposeAssets drops the cached list, so the next call looks the
     * regions up again.
     */
    private static class ScoreAssets implements AssetUsage {

        static {
            Assets.registerUsage(new ScoreAssets());
        }

        private static Array<? extends TextureRegion> floatNumbers;

        public static TextureRegion getFloatScore(int number) {
            if (floatNumbers == null) {
                floatNumbers = Assets.fruitGame().findRegions("float_score");
            }
            // findRegions returns the "float_score" regions ordered by their atlas index, so digit
            // d maps to list position d.
            return floatNumbers.get(number);
        }

        @Override
        public void disposeAssets() {
            floatNumbers = null;
        }

    }

    private static final float numberWidth = 18;

    private static final float numberHeight = 23;

    private static int indexOf(char ch) {
        // For example, '7' - '0' gives 7.
        return ch - '0';
    }

	public static void create(int score, float x, float y, int lineType) {
		ScoreEffect effect = Pools.obtain(ScoreEffect.class);
		effect.init(score, x, y, lineType);
		GameStage.get().addEffect(effect, 3);
	}

	@Override
	public void reset() {

	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		float ct = batch.getColor().toFloatBits();
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, parentAlpha * color.a);

        // Example: score 120 gives a width of 54. The first digit then starts 27 pixels left of x,
        // each next digit sits 18 pixels further right, and y is lowered by 11.5 to centre the
        // row.
        float width = scoreString.length() * numberWidth;
		float x = getX() - width/2;
		float y = getY() - numberHeight/2;
		for (int i=0;i< scoreString.length();i++) {

			TextureRegion number = ScoreAssets.getFloatScore(indexOf(scoreString.charAt(i)));
			batch.draw(number, x, y);
			x += numberWidth;
		}

		batch.setColor(ct);
	}

    public void init(int score, float x, float y, int lineType) {
		scoreString = String.valueOf(score);

        setPosition(x, y);
        // setColor copies the entry. This also puts alpha back to 1 on a reused instance that
        // faded to 0.
        setColor(colors[lineType]);

        float duration = 0.8f;
        // The fade starts at 0.3 s and lasts 0.5 s, so it ends with the 0.8 s rise. The free step
        // runs after both.
        addAction(Actions.sequence(Actions.parallel(
                Actions.moveBy(0, 80, duration),
                Actions.delay(0.3f, Actions.fadeOut(0.5f))),
                FreeAction.free()));
    }

    private static Color rgb(int r, int g, int b) {
        return new Color(r/255f, g/255f, b/255f, 1);
    }
}
