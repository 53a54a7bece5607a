/*
 * Draws win amounts from ten digit regions of the fruitGame atlas. Each digit is scaled so that a
 * 15-unit design height matches the requested visual height, with the text left-, centre- or
 * right-aligned at x. The glyph map is a static field that init fills on first use and dispose
 * clears. The draw overloads pick the scale, optionally cap the width, shift x, then call draw0,
 * which places each glyph and advances a pen by its visual width.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class NumbersWin {

    private static final float height = 30;
    private static final float offsetY = 0;
    /**
     * The scale is requested height / 15, while textures are drawn at height × scale, so at scale
     * 1 a glyph is 30 units tall.
     */
    private static final float visualHeight = 15;
    private static final float averageWidth = 22.85f;
    /**
     * draw0 advances a space by this value, and totalWidth measures one at the same width.
     */
    private static final float spaceWidth = 15;
    private static IntMap<Digit> map;

    /**
     * Linear in height and independent of the loaded glyphs; 15 gives about 11.82.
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
     * Example: visualHeight 30 gives scale 2, so "10" (15 + 16 = 31) would need 62; with maxWidth
     * 31 the scale drops to 1, the glyphs are 15 tall, and y rises by (30 − 15) / 2 = 7.5 to keep
     * them centred vertically.
     */
    public static void draw(SpriteBatch batch, CharSequence str, float x, float y, float maxWidth, float visualHeight, Align align) {
        float totalWidth = totalWidth(str);
        float factor = visualHeight / NumbersWin.visualHeight;
        if (totalWidth * factor > maxWidth) {
            factor = maxWidth / totalWidth;

            float actualHeight = NumbersWin.visualHeight * factor;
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
     * Left skips measuring. Center and Right subtract half or all of the scaled width from x. A
     * null align throws NullPointerException in the switch.
     */
    public static void draw(SpriteBatch batch, CharSequence str, float x, float y, float visualHeight, Align align) {
        float factor = visualHeight / NumbersWin.visualHeight;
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
     * Example for '2' at scale 1: the texture spans x − 1 to x + 17, but the pen moves only 13, so
     * the next texture starts at x + 12 and overlaps by 5. Unknown chars are logged per call and
     * take no space.
     */
    private static void draw0(SpriteBatch batch, CharSequence str, float x, float y, float factor) {
        init();
        float spaceWidth = NumbersWin.spaceWidth * factor;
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
                LogUtils.error(NumbersWin.class, "Unexpected digit: " + c);
            }
        }
    }

    /**
     * Runs only while the map is null; after dispose it reloads the atlas and rebuilds all ten
     * digit entries on the next measure or draw.
     */
    private static void init() {
        if (map != null) return;
        map = new IntMap<>(128);

        final TextureAtlas atlas = Assets.fruitGame();
        put('0', atlas, "0_win", 20, 16, 1);
        put('1', atlas, "1_win", 18, 15, 1);
        put('2', atlas, "2_win", 18, 13, 1);
        put('3', atlas, "3_win", 18, 14, 1);
        put('4', atlas, "4_win", 18, 14, 1);
        put('5', atlas, "5_win", 18, 14, 1);
        put('6', atlas, "6_win", 18, 15, 1);
        put('7', atlas, "7_win", 20, 15, 1);
        put('8', atlas, "8_win", 18, 13, 1);
        put('9', atlas, "9_win", 20, 15, 1);
    }

    /**
     * Chars become int keys, and a second put for the same char replaces the first.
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
     * Every visualWidth here is a whole number, so the int casts lose nothing; the compound +=
     * converts the float space width back to int.
     */
    private static float totalWidth(CharSequence str) {
        init();
        // Example: "1 0" measures 15 + 15 + 16 = 46, as draw0 advances at factor 1.
        int v = 0;
        for (int i = 0, n = str.length(); i < n; i++) {
            char c = str.charAt(i);
            if (c == ' ') {
                v += spaceWidth;
                continue;
            }
            Digit digit = map.get(c);

            if (digit != null) {
                v += (int) digit.visualWidth;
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
