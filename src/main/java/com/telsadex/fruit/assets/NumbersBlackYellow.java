/*
 * Draws a string with a SpriteBatch, one atlas region per character, all scaled from a 29-unit
 * visual height to the height the caller asks for. Each public draw overload turns the wanted
 * height into one scale factor. The width-limited overload can also shrink that factor to fit.
 * Each overload then moves x for the alignment using the unscaled totalWidth and passes the result
 * to draw0, which walks the string left to right. The only state is the static glyph map: init
 * creates it on the first draw or measure, and dispose drops it so it is created again.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class NumbersBlackYellow {

    public enum Align {
        Center,
        Left,
        Right,
    }

    /**
     * Quad height in unscaled units. Because factor is wantedHeight / visualHeight, a wanted
     * height of 29 gives quads 30 units tall.
     */
    private static final float height = 30f;
    private static final float averageWidth = 22.85f;
    private static final float visualHeight = 29f;
    private static final float spaceWidth = 20f;
    private static final float offsetY = 0f;

    /**
     * Raw IntMap keyed by the char promoted to int, so lookups cast to Digit. It is null until
     * init and again after dispose.
     */
    private static IntMap map;

    static void dispose() {
        map = null;
    }

    /**
     * Scales the average advance to a visual height, e.g. size 58 gives 22.85 / 29 * 58 = 45.7.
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

        // Shrinks to fit. With wantedHeight 29, width 100 and maxWidth 50, factor goes from 1 to
        // 0.5, and y rises by (29 - 14.5) / 2 = 7.25 so the smaller text stays centred in the
        // wanted band.
        if (width * factor > maxWidth) {
            factor = maxWidth / width;
            y += (wantedHeight - visualHeight * factor) / 2f;
        }

        // Left has no case, so x stays the left edge.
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
     * The pen moves by visualWidth while each quad is width wide and starts offsetX to the left,
     * so neighbouring quads can overlap. Spaces only move the pen.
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
                    LogUtils.error(NumbersBlackYellow.class, "Unexpected digit: " + c);
                }
            }
        }
    }

    private static void init() {
        if (map == null) {
            map = new IntMap(128);
        }
    }

    /**
     * Looks the region up once, when the entry is stored. A second put for the same char replaces
     * the first.
     */
    private static void put(char c, TextureAtlas atlas, String textureName, float width, float  visualWidth, float offsetX) {
        Digit digit = new Digit();
        digit.texture = atlas.findRegion(textureName);
        digit.width = width;
        digit.visualWidth = visualWidth;
        digit.offsetX = offsetX;

        map.put(c, digit);
    }

    // Width in unscaled units; accumulated as a whole number.
    private static float totalWidth(CharSequence str) {
        init();

        // Each int += truncates after adding, e.g. 20 + 22.5 becomes 42.
        int w = 0;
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
     * width is the drawn quad width, visualWidth the pen advance, and offsetX how far left of the
     * pen the quad starts, all unscaled.
     */
    private static class Digit {
        TextureRegion texture;
        float width;
        float visualWidth;
        float offsetX;
    }
}
