/*
 * Draws mission text with a glyph table for digits, letters and five punctuation marks, built on
 * first use from the atlas returned by Assets.fruitNumber. Each draw overload turns a height (and,
 * for the boxed one, a maximum width) into a scale and an aligned start x, and draw0 then places
 * one quad per character while advancing the pen by each glyph's visual width. totalWidth and
 * getWidth measure text the same way, so alignment matches what draw0 renders, and dispose clears
 * the table so the next measure or draw rebuilds it.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class FontsMission {
    private static final float height = 41f;
    private static final float visualHeight = 20f;
    private static final float offsetY = 11f;
    private static final float spaceWidth = 11f;

    private static IntMap<Char> map;

    public enum Align {
        Center, Left, Right
    }

    /**
     * Only drops the table; the next call reaching init looks up every region again from the atlas
     * returned at that time.
     */
    static void dispose() {
        map = null;
    }

    public static void draw(SpriteBatch batch, CharSequence str, float x, float y,
                            float height) {
        draw(batch, str, x, y, height, Align.Left);
    }

    public static void draw(SpriteBatch batch, CharSequence str, float x, float y,
                            float width, float height, Align align) {
        float w = totalWidth(str);
        float scale = height / visualHeight;
        // Shrinks the text to fit width when needed: "AB" measures 21 + 22 = 43, so at height 40
        // it is 86 wide; in a 60-wide box scale drops to 60 / 43 ≈ 1.40 and y rises by (40 - 28) /
        // 2 ≈ 6 to stay centred in the box's height.
        if (w * scale > width) {
            scale = width / w;
            y += (height - visualHeight * scale) / 2f;
        }
        switch (align) {
            case Center:
                x -= w * scale * 0.5f;
                break;
            case Right:
                x -= w * scale;
                break;
        }
        draw0(batch, str, x, y, scale);
    }

    public static void draw(SpriteBatch batch, CharSequence str, float x, float y,
                            float height, Align align) {
        float scale = height / visualHeight;

        switch (align) {
            case Center:
                x -= totalWidth(str) * scale * 0.5f;
                break;
            case Right:
                x -= totalWidth(str) * scale;
                break;
        }
        draw0(batch, str, x, y, scale);
    }

    /**
     * Unlike totalWidth, which skips characters missing from the table silently, this logs an
     * error for each one and gives it no advance; spaces move the pen by 11 scaled units without
     * drawing.
     */
    private static void draw0(SpriteBatch batch, CharSequence str, float x, float y,
                              float scale) {
        init();
        float spaceWidth = FontsMission.spaceWidth * scale;
        float height = FontsMission.height * scale;
        y -= FontsMission.offsetY * scale;
        int n = str.length();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            if (c == ' ') {
                x += spaceWidth;
            } else {
                Char ch = map.get(c);
                if (ch != null) {
                    // For '1' at scale 1 the quad starts 5 left of the pen and is 23 wide, while
                    // the pen then moves only 15, so glyph images overlap their neighbours.
                    batch.draw(ch.texture, x - ch.offsetX * scale, y, ch.width
                            * scale, height);
                    x += ch.visualWidth * scale;
                } else
                    LogUtils.error(FontsMission.class, "Unexpected character: " + c);
            }
        }
    }

    public static float getWidth(CharSequence str, float height) {
        return totalWidth(str) * height / visualHeight;
    }

    /**
     * Builds the table once; the early return keeps later calls cheap, and every draw or measure
     * path calls this first.
     */
    private static void init() {
        if (map != null)
            return;
        map = new IntMap<Char>(128);

        TextureAtlas atlas = Assets.fruitNumber();
        put('0', atlas, "0", 28, 20, 5);
        put('1', atlas, "1", 23, 15, 5);
        put('2', atlas, "2", 25, 20, 5);
        put('3', atlas, "3", 25, 22, 5);
        put('4', atlas, "4", 25, 20, 5);
        put('5', atlas, "5", 28, 20, 5);
        put('6', atlas, "6", 25, 20, 5);
        put('7', atlas, "7", 25, 20, 5);
        put('8', atlas, "8", 25, 20, 5);
        put('9', atlas, "9", 25, 20, 5);

        // letters (lowercase share the capital glyphs)
        put('A', atlas, "A", 25, 21, 5);
        // A few lowercase entries carry their own metrics though they share the capital's region;
        // for example 'a' is 28 wide with a 23 advance, against 25 and 21 for 'A'.
        put('a', atlas, "A", 28, 23, 5);
        put('B', atlas, "B", 27, 22, 5);
        put('b', atlas, "B", 27, 22, 5);
        put('C', atlas, "C", 25, 19, 5);
        put('c', atlas, "C", 25, 19, 5);
        put('D', atlas, "D", 27, 22, 5);
        put('d', atlas, "D", 27, 22, 5);
        put('E', atlas, "E", 24, 19, 5);
        put('e', atlas, "E", 24, 19, 5);
        put('F', atlas, "F", 25, 20, 5);
        put('f', atlas, "F", 25, 20, 5);
        put('G', atlas, "G", 25, 21, 5);
        put('g', atlas, "G", 25, 21, 5);
        put('H', atlas, "H", 25, 22, 5);
        put('h', atlas, "H", 25, 22, 5);
        put('I', atlas, "I", 25, 20, 5);
        put('i', atlas, "I", 25, 20, 5);
        put('J', atlas, "J", 25, 20, 5);
        put('j', atlas, "J", 25, 20, 5);
        put('K', atlas, "K", 28, 22, 5);
        put('k', atlas, "K", 28, 22, 5);
        put('L', atlas, "L", 28, 21, 5);
        put('l', atlas, "L", 28, 21, 5);
        put('M', atlas, "M", 28, 23, 5);
        put('m', atlas, "M", 28, 23, 5);
        put('N', atlas, "N", 26, 25, 5);
        put('n', atlas, "N", 26, 22, 5);
        put('O', atlas, "O", 25, 21, 5);
        put('o', atlas, "O", 25, 21, 5);
        put('P', atlas, "P", 25, 22, 5);
        put('p', atlas, "P", 25, 22, 5);
        put('Q', atlas, "Q", 25, 25, 5);
        put('q', atlas, "Q", 25, 22, 5);
        put('R', atlas, "R", 25, 22, 5);
        put('r', atlas, "R", 25, 22, 5);

        put('S', atlas, "S", 25, 22, 5);
        put('s', atlas, "S", 25, 22, 5);
        put('T', atlas, "T", 25, 20, 5);
        put('t', atlas, "T", 25, 20, 5);
        put('U', atlas, "U", 25, 22, 5);
        put('u', atlas, "U", 25, 22, 5);
        put('V', atlas, "V", 26, 21, 5);
        put('v', atlas, "V", 26, 21, 5);
        put('W', atlas, "W", 25, 21, 5);
        put('w', atlas, "W", 25, 21, 5);
        put('X', atlas, "X", 25, 22, 5);
        put('x', atlas, "X", 25, 22, 5);
        put('Y', atlas, "Y", 25, 22, 5);
        put('y', atlas, "Y", 25, 22, 5);
        put('Z', atlas, "Z", 25, 22, 5);
        put('z', atlas, "Z", 25, 22, 5);

        // punctuation
        put(',', atlas, "comma", 15, 15, 3);
        // Punctuation starts its quad 3 units left of the pen instead of 5.
        put('.', atlas, "period", 15, 15, 3);
        put('!', atlas, "exclamation", 15, 15, 3);
        put('?', atlas, "question", 25, 25, 3);
        put('$', atlas, "dollar", 25, 25, 3);
    }

    private static void put(char c, TextureAtlas atlas, String region, float width,
                            float visualWidth, float offsetX) {
        Char ch = new Char();
        ch.texture = atlas.findRegion(region);
        ch.width = width;
        ch.visualWidth = visualWidth;
        ch.offsetX = offsetX;
        map.put(c, ch);
    }

    private static float totalWidth(CharSequence str) {
        init();

        // The sum is held in an int, so each compound += narrows the result; it stays exact while
        // every table width and the space width are whole numbers, as they are here.
        int width = 0;
        int n = str.length();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            if (c == ' ') {
                width += spaceWidth;
            } else {
                Char ch = map.get(c);
                if (ch != null) {
                    width += ch.visualWidth;
                }
            }
        }
        return width;
    }

    /**
     * Unscaled metrics of one glyph: width is the drawn quad width, offsetX how far left of the
     * pen it starts, visualWidth how far the pen advances; texture is whatever findRegion returned
     * for the region name.
     */
    private static class Char {
        TextureRegion texture;
        float width;
        float offsetX;
        float visualWidth;
    }
}
