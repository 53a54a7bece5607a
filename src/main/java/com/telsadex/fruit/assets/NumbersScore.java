/*
 * Draws score strings from ten digit regions of the fruitGame atlas. Each digit is scaled so that
 * a 15-unit design height matches the requested visual height, then aligned to x. init fills a
 * static char-keyed map on first use, giving each digit a texture width, an advance width and a
 * left offset. The draw overloads derive the scale, optionally shrink it to a maximum width, shift
 * x for alignment and pass everything to draw0, which lays the glyphs out along a pen position.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class NumbersScore {

    /**
     * The texture height is twice visualHeight, so a glyph drawn at visualHeight 15 (scale 1)
     * comes out 30 units tall; the scale is set from visualHeight, not from this value.
     */
    private static final float height = 30;
    private static final float offsetY = 0;
    private static final float visualHeight = 15;
    private static final float averageWidth = 22.85f;
    private static final float spaceWidth = 20;
    private static IntMap<Digit> map;

    /**
     * Linear in height and reads no glyph data; for example, 30 gives about 23.64.
     */
    public static float averageWidth(float height) {
        return 0.787931f * height;
    }

    static void dispose() {
        map = null;
    }

    public static void draw(SpriteBatch batch, CharSequence str, float x, float y, float visualHeight) {
        draw(batch, str, x, y, visualHeight, Align.Left);
    }

    /**
     * Example: visualHeight 30 gives scale 2, so "10" would need 88 units; with maxWidth 66 the
     * scale becomes 66 / 44 = 1.5, the glyphs are 22.5 units visually, and y rises by (30 − 22.5)
     * / 2 = 3.75.
     */
    public static void draw(SpriteBatch batch, CharSequence str, float x, float y, float maxWidth, float visualHeight, Align align) {
        float totalWidth = totalWidth(str);
        float factor = visualHeight / NumbersScore.visualHeight;
        if (totalWidth * factor > maxWidth) {
            factor = maxWidth / totalWidth;

            float actualHeight = NumbersScore.visualHeight * factor;
            float diff = visualHeight - actualHeight;
            y += diff / 2;
        }
        switch (align) {
            case Left:
                break;
            case Center:
                x -= totalWidth * .5f * factor;
                break;
            case Right:
                x -= totalWidth * factor;
                break;
        }
        draw0(batch, str, x, y, factor);
    }

    /**
     * Only Center and Right measure the string; Left uses x as given. A null align throws
     * NullPointerException from the switch.
     */
    public static void draw(SpriteBatch batch, CharSequence str, float x, float y, float visualHeight, Align align) {
        float factor = visualHeight / NumbersScore.visualHeight;
        switch (align) {
            case Left:
                break;
            case Center:
                x -= totalWidth(str) * .5f * factor;
                break;
            case Right:
                x -= totalWidth(str) * factor;
                break;
        }
        draw0(batch, str, x, y, factor);
    }

    /**
     * Example for '0' at scale 2: the texture is drawn from x − 2, 56 wide and 60 tall, and the
     * pen then moves 52, so the next digit overlaps its right edge by 4. Unknown chars are logged
     * each call and do not move the pen.
     */
    private static void draw0(SpriteBatch batch, CharSequence str, float x, float y, float factor) {
        init();
        float spaceWidth = NumbersScore.spaceWidth * factor;
        float h = height * factor;
        y -= offsetY * factor;
        for (int i = 0, n = str.length(); i < n; i++) {
            char c = str.charAt(i);
            if (c == ' ') {
                x += spaceWidth;
                continue;
            }
            Digit digit = map.get(c);
            if (digit != null) {
                batch.draw(digit.texture, x - digit.offsetX * factor, y, digit.width * factor, h);
                x += digit.visualWidth * factor;
            } else {
                LogUtils.error(NumbersScore.class, "Unexpected digit: " + c);
            }
        }
    }

    /**
     * Runs its body only while the map is null, so the atlas is read once until dispose; after
     * dispose the next measure or draw fetches the atlas again and rebuilds all ten entries.
     */
    private static void init() {
        if (map != null) return;
        map = new IntMap<>(128);

        final TextureAtlas atlas = Assets.fruitGame();
        put('0', atlas, "0_score", 28, 26, 1);
        put('1', atlas, "1_score", 21, 18, 1);
        put('2', atlas, "2_score", 24, 22, 1);
        put('3', atlas, "3_score", 25, 23, 1);
        put('4', atlas, "4_score", 26, 24, 1);
        put('5', atlas, "5_score", 25, 22, 1);
        put('6', atlas, "6_score", 25, 23, 1);
        put('7', atlas, "7_score", 24, 22, 1);
        put('8', atlas, "8_score", 26, 25, 1);
        put('9', atlas, "9_score", 25, 23.5f, 1);
    }

    /**
     * The char is widened to an int key, so a repeated char replaces the earlier entry.
     */
    private static void put(char ch, TextureAtlas atlas, String name, float width, float visualWidth, float offsetX) {
        Digit digit = new Digit();
        digit.texture = atlas.findRegion(name);
        digit.width = width;
        digit.visualWidth = visualWidth;
        digit.offsetX = offsetX;
        map.put(ch, digit);
    }

    /**
     * Sums float widths without rounding, so '9' keeps its 23.5 and the result matches the pen
     * travel in draw0.
     */
    private static float totalWidth(CharSequence str) {
        init();
        // "10" measures 18 + 26 = 44 before scaling.
        float v = 0;
        for (int i = 0, n = str.length(); i < n; i++) {
            char c = str.charAt(i);
            if (c == ' ') {
                v += spaceWidth;
                continue;
            }
            Digit digit = map.get(c);

            if (digit != null) {
                v += digit.visualWidth;
            }
        }
        return v;
    }


    public enum Align {
        Center, Left, Right
    }

    private static class Digit {
        TextureRegion texture;
        float width;
        float visualWidth;
        float offsetX;
    }

}
