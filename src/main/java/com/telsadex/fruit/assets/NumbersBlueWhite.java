/*
 * Draws a string with a SpriteBatch, one atlas region per character, scaled from a 29-unit visual
 * height to the height the caller asks for. The public draw overloads compute one factor from the
 * wanted height, shrink it when a width limit would be exceeded, and shift x left for Center or
 * Right alignment using the unscaled totalWidth. Plain overloads end in the five-argument draw0.
 * The scaleX/scaleY overload ends in the draw0 that passes a per-glyph origin and scale to
 * SpriteBatch. The static glyph map is created lazily by init and cleared by dispose so the next
 * call creates it again.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class NumbersBlueWhite {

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
     * Raw IntMap keyed by the char promoted to int, so lookups cast to Digit. It is null until
     * init runs.
     */
    private static IntMap map;

    /**
     * Package-private. After this, the next draw or measure goes through init again.
     */
    static void dispose() {
        map = null;
    }

    /**
     * Example: size 29 returns 22.85, and size 14.5 returns 11.425.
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

        // When the text at full height would exceed maxWidth, factor becomes maxWidth / width.
        // Then y moves up by half the height lost. For example, wantedHeight 58 gives factor 2;
        // with width 100 and maxWidth 100, factor becomes 1 and y rises by (58 - 29) / 2 = 14.5.
        if (width * factor > maxWidth) {
            factor = maxWidth / width;
            y += (wantedHeight - visualHeight * factor) / 2f;
        }

        // Left falls through with no shift. Center uses half the scaled width and Right all of it.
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
     * totalWidth is only computed when alignment needs it.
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
     * The alignment offset uses the unscaled width times factor. scaleX and scaleY do not move the
     * start point; they only resize each glyph inside draw0.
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
     * Same walk as the other draw0, but each quad gets an origin at its own centre and a rotation
     * of 0.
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
                    // The advance ignores scaleX, so with scaleX above 1 glyphs grow into their
                    // neighbours instead of pushing them apart.
                    x += digit.visualWidth * factor;
                } else {
                    LogUtils.error(NumbersBlueWhite.class, "Unexpected digit: " + c);
                }
            }
        }
    }

    /**
     * Quads are width wide and start offsetX left of the pen, while the pen moves by visualWidth.
     * Unknown characters are logged and do not move the pen.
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
                    LogUtils.error(NumbersBlueWhite.class, "Unexpected digit: " + c);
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
     * A repeated char replaces its earlier entry in the map.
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

        // The int accumulator truncates each sum, e.g. 20 + 23.5 stores 43.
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
     * Per-glyph metrics in unscaled units: quad width, pen advance, and left shift of the quad
     * from the pen.
     */
    private static class Digit {
        TextureRegion texture;
        float width;
        float visualWidth;
        float offsetX;
    }
}
