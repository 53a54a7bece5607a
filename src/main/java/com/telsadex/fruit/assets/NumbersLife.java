/*
 * Draws numeric strings with a SpriteBatch, using the "_life" digit and colon regions from the
 * atlas returned by Assets.fruitNumber(). The public draw overloads scale from a 20-unit visual
 * height, optionally shrink to a maximum width, and shift x for alignment before draw0 places the
 * quads. getWidth gives the scaled width for callers laying out around the text. The static map is
 * filled lazily by init and cleared by dispose.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class NumbersLife {

    public enum Align {
        Center,
        Left,
        Right,
    }

    /**
     * Quads are 41 units tall while factor is based on 20, and offsetY lowers them by 11. At
     * factor 1 each quad spans y - 11 to y + 30.
     */
    private static final float height =   41;
    private static final float visualHeight = 20;
    /**
     * Used only when measuring. draw0 advances spaces by its own value.
     */
    private static final float spaceWidth = 11;
    private static final float offsetY = 11;

    /**
     * Raw IntMap from char code to Char, filled once by init.
     */
    private static IntMap map;

    static void dispose() {
        map = null;
    }

    public static void draw(SpriteBatch spriteBatch, CharSequence str, float x, float y, float wantedHeight) {
        draw(spriteBatch, str, x, y, wantedHeight, Align.Left);
    }

    public static void draw(SpriteBatch spriteBatch, CharSequence str, float x, float y, float maxWidth, float wantedHeight, Align align) {
        float width = totalWidth(str);
        float factor = wantedHeight / visualHeight;

        // Example: "12" measures 45. With wantedHeight 20 and maxWidth 22.5, factor becomes 0.5
        // and y rises by (20 - 10) / 2 = 5.
        if (width * factor > maxWidth) {
            factor = maxWidth / width;
            y += (wantedHeight - visualHeight * factor) / 2f;
        }

        // Left has no case, so x is already the left edge.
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
     * The pen moves by visualWidth. Quads start offsetX left of the pen, and characters missing
     * from the map are logged and skipped without moving it.
     */
    private static void draw0(SpriteBatch spriteBatch, CharSequence str, float x, float y, float factor) {
        init();

        // Drawn spaces are slightly wider than the measured spaceWidth.
        float scaledSpaceWidth = 12f * factor;
        float scaledHeight = height * factor;
        float scaledOffsetY = offsetY * factor;

        float posY = y - scaledOffsetY;
        for (int i = 0, n = str.length(); i < n; i++) {
            char c = str.charAt(i);
            if ( c == ' ') {
                x += scaledSpaceWidth;
            } else {
                Char ch = (Char) map.get(c);
                if (ch != null) {
                    spriteBatch.draw(ch.texture, x - ch.offsetX * factor, posY, factor * ch.width, scaledHeight);
                    x += ch.visualWidth * factor;
                } else {
                    LogUtils.error(NumbersLife.class, "Unexpected character: " + c);
                }
            }
        }
    }

    /**
     * Example: "12" measures 20 + 25 = 45 units, so height 40 gives 45 * 40 / 20 = 90. Spaces
     * count 11 units each here.
     */
    public static float getWidth(CharSequence str, float height) {
        return totalWidth(str) * height / visualHeight;
    }

    private static void init() {
        if (map == null) {
            map = new IntMap(128);
            TextureAtlas atlas = Assets.fruitNumber();
            // Each digit quad starts 5 units left of the pen and is as wide as its advance, so
            // every glyph covers the last 5 units of the one before.
            put('0', atlas, "0_life", 25, 25, 5);
            put('1', atlas, "1_life", 20, 20, 5);
            put('2', atlas, "2_life", 25, 25, 5);
            put('3', atlas, "3_life", 25, 25, 5);
            put('4', atlas, "4_life", 25, 25, 5);
            put('5', atlas, "5_life", 25, 25, 5);
            put('6', atlas, "6_life", 25, 25, 5);
            put('7', atlas, "7_life", 25, 25, 5);
            put('8', atlas, "8_life", 25, 25, 5);
            put('9', atlas, "9_life", 25, 25, 5);
            // The colon starts 3 units left of the pen.
            put(':', atlas, "colon_life", 15, 15, 3);
        }
    }

    private static void put(char c, TextureAtlas atlas, String textureName, float width, float  visualWidth, float offsetX) {
        Char ch = new Char();
        ch.texture = atlas.findRegion(textureName);
        ch.width = width;
        ch.visualWidth = visualWidth;
        ch.offsetX = offsetX;

        map.put(c, ch);
    }

    // Width in unscaled units; accumulated as a whole number.
    private static float totalWidth(CharSequence str) {
        init();

        // The advances in init and spaceWidth are all whole numbers, so the int sum is exact for
        // these entries.
        int w = 0;
        for (int i = 0, n = str.length(); i < n; i++) {
            char c = str.charAt(i);
            if ( c == ' ') {
                w += spaceWidth;
            } else {
                Char ch = (Char) map.get(c);
                if (ch != null)
                    w += ch.visualWidth;
            }
        }
        return w;
    }

    /**
     * Unscaled metrics for one glyph: quad width, pen advance, and left shift from the pen.
     */
    private static class Char {
        TextureRegion texture;
        float width;
        float visualWidth;
        float offsetX;
    }
}
