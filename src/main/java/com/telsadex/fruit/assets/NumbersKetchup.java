/*
 * Draws numeric strings such as scores or times with a SpriteBatch, using the digit and colon
 * regions from the atlas returned by Assets.fruitNumber(). The public draw overloads derive one
 * scale factor from the wanted height over a 29-unit visual height. One overload shrinks that
 * factor to a maximum width, and the overloads shift x for alignment using the float totalWidth.
 * The two draw0 variants then place one quad per character; the second also applies a scale about
 * each glyph's centre. The static map is filled by init on the first draw or measure and cleared
 * by dispose, so the next use reloads it from the atlas.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class NumbersKetchup {

    public enum Align {
        Center,
        Left,
        Right,
    }

    private static final float height = 30f;
    private static final float averageWidth = 22.85f;
    private static final float visualHeight = 29f;
    private static final float spaceWidth = 20f;
    private static final float offsetY = 0f;

    /**
     * Raw IntMap from char code to Digit, filled once by init.
     */
    private static IntMap map;

    static void dispose() {
        map = null;
    }

    /**
     * Example: size 58 gives 22.85 / 29 * 58 = 45.7. This is an average figure, not the width of
     * any one digit.
     */
    public static float averageWidth(float size) {
        return averageWidth / visualHeight * size;
    }

    public static void draw(SpriteBatch spriteBatch, CharSequence str, float x, float y, float wantedHeight) {
        draw(spriteBatch, str, x, y, wantedHeight, Align.Left);
    }

    public static void draw(SpriteBatch spriteBatch, CharSequence str, float x, float y, float maxWidth, float wantedHeight, Align align) {
        float width = totalWidth(str);
        float factor = wantedHeight / visualHeight;

        // Example: "10" measures 18 + 26 = 44. With wantedHeight 29 and maxWidth 22, factor falls
        // from 1 to 0.5, and y rises by (29 - 14.5) / 2 = 7.25 to keep the text centred in the
        // wanted band.
        if (width * factor > maxWidth) {
            factor = maxWidth / width;
            y += (wantedHeight - visualHeight * factor) / 2f;
        }

        // Left has no case, so x is used as given.
        switch (align) {
            case Center:
                x -= width * factor * 0.5f;
                break;
            case Right:
                x -= width * factor;
                break;
        }

        draw0(spriteBatch, str, x, y, factor);
    }

    /**
     * Example: "12:30" at wantedHeight 58 gives factor 2, and Center shifts x by 101 * 2 * 0.5 =
     * 101.
     */
    public static void draw(SpriteBatch spriteBatch, CharSequence str, float x, float y, float wantedHeight, Align align) {
        float factor = wantedHeight / visualHeight;

        switch (align) {
            case Center:
                x -= totalWidth(str) * factor * 0.5f;
                break;
            case Right:
                x -= totalWidth(str) * factor;
                break;
        }

        draw0(spriteBatch, str, x, y, factor);
    }

    /**
     * Alignment uses the unscaled width times factor, so scaleX and scaleY change glyph size but
     * not where the string starts.
     */
    public static void draw(SpriteBatch spriteBatch, CharSequence str, float x, float y, float wantedHeight, Align align, float scaleX, float scaleY) {
        float factor = wantedHeight / visualHeight;

        switch (align) {
            case Center:
                x -= totalWidth(str) * factor * 0.5f;
                break;
            case Right:
                x -= totalWidth(str) * factor;
                break;
        }

        draw0(spriteBatch, str, x, y, factor, scaleX, scaleY);
    }

    /**
     * The origin is half the scaled quad width and height, and rotation is 0.
     */
    private static void draw0(SpriteBatch spriteBatch, CharSequence str, float x, float y, float factor, float scaleX, float scaleY) {
        init();

        float scaledSpaceWidth = spaceWidth * factor;
        float scaledHeight = height * factor;
        float scaledOffsetY = offsetY * factor;

        float posY = y - scaledOffsetY;
        for (int i = 0, n = str.length(); i < n; i++) {
            char c = str.charAt(i);
            if ( c == ' ') {
                x += scaledSpaceWidth;
            } else {
                Digit digit = (Digit) map.get(c);
                if (digit != null) {
                    // Scaled around the center of each glyph.
                    spriteBatch.draw(
                            digit.texture, x - digit.offsetX * factor, posY,
                            digit.width * factor / 2f, scaledHeight / 2f,
                            factor * digit.width, scaledHeight,
                            scaleX, scaleY, 0
                    );
                    // The advance is not multiplied by scaleX, so enlarged glyphs overlap rather
                    // than spread out.
                    x += digit.visualWidth * factor;
                } else {
                    LogUtils.error(NumbersKetchup.class, "Unexpected digit: " + c);
                }
            }
        }
    }

    /**
     * The pen moves by visualWidth, while quads are width wide and start offsetX to the left.
     * Spaces move the pen by 20 * factor.
     */
    private static void draw0(SpriteBatch spriteBatch, CharSequence str, float x, float y, float factor) {
        init();

        float scaledSpaceWidth = spaceWidth * factor;
        float scaledHeight = height * factor;
        float scaledOffsetY = offsetY * factor;

        float posY = y - scaledOffsetY;
        for (int i = 0, n = str.length(); i < n; i++) {
            char c = str.charAt(i);
            if ( c == ' ') {
                x += scaledSpaceWidth;
            } else {
                Digit digit = (Digit) map.get(c);
                if (digit != null) {
                    spriteBatch.draw(digit.texture, x - digit.offsetX * factor, posY, factor * digit.width, scaledHeight);
                    x += digit.visualWidth * factor;
                } else {
                    LogUtils.error(NumbersKetchup.class, "Unexpected digit: " + c);
                }
            }
        }
    }

    /**
     * Only the first call after startup or dispose loads regions. Later calls return at once.
     */
    private static void init() {
        if (map == null) {
            map = new IntMap(128);
            TextureAtlas atlas = Assets.fruitNumber();

            // Digits start 1 unit left of the pen and are 1–3 units wider than their advance. For
            // example, '0' is drawn 28 wide from pen - 1 and the pen then moves 26, so adjacent
            // digits overlap slightly.
            put('0', atlas, "0_ketchup", 28f, 26f, 1f);
            put('1', atlas, "1_ketchup", 21f, 18f, 1f);
            put('2', atlas, "2_ketchup", 24f, 22f, 1f);
            put('3', atlas, "3_ketchup", 25f, 23f, 1f);
            put('4', atlas, "4_ketchup", 26f, 24f, 1f);
            put('5', atlas, "5_ketchup", 25f, 22f, 1f);
            put('6', atlas, "6_ketchup", 25f, 23f, 1f);
            put('7', atlas, "7_ketchup", 24f, 22f, 1f);
            put('8', atlas, "8_ketchup", 26f, 25f, 1f);
            put('9', atlas, "9_ketchup", 25f, 23.5f, 1f);
            // The negative offset starts the colon 1 unit right of the pen. Its 11-unit quad then
            // ends exactly at its 12-unit advance.
            put(':', atlas, "colon_ketchup", 11f, 12f, -1f);
        }
    }

    /**
     * Each region is looked up by name once, when its entry is stored.
     */
    private static void put(char c, TextureAtlas atlas, String textureName, float width, float  visualWidth, float offsetX) {
        Digit digit = new Digit();
        digit.texture = atlas.findRegion(textureName);
        digit.width = width;
        digit.visualWidth = visualWidth;
        digit.offsetX = offsetX;

        map.put(c, digit);
    }

    // Width in unscaled units.
    private static float totalWidth(CharSequence str) {
        init();

        // Float sum, so half-unit advances such as the 23.5 of '9' are kept. For example, "12:30"
        // gives 18 + 22 + 12 + 23 + 26 = 101.
        float w = 0;
        for (int i = 0, n = str.length(); i < n; i++) {
            char c = str.charAt(i);
            if ( c == ' ') {
                w += spaceWidth;
            } else {
                Digit digit = (Digit) map.get(c);
                if (digit != null)
                    w += digit.visualWidth;
            }
        }
        return w;
    }

    /**
     * Unscaled metrics for one glyph: quad width, pen advance, and left shift from the pen.
     */
    private static class Digit {
        TextureRegion texture;
        float width;
        float visualWidth;
        float offsetX;
    }
}
