/*
 * Draws score text with a glyph table of digits and letters, created on first use from the atlas
 * returned by Assets.fruitNumber. The draw overloads convert a height, and optionally a box width,
 * into a scale and an aligned start x. draw0 then renders one quad per character and advances the
 * pen, while totalWidth and getWidth measure with the same advances so alignment agrees with
 * drawing. Digits come from their own regions with a uniform 20-unit advance, and dispose drops
 * the table so the next call rebuilds it.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class FontsScore {
    private static final float height = 41f;
    private static final float visualHeight = 20f;
    private static final float offsetY = 11f;
    private static final float spaceWidth = 11f;

    private static IntMap<Char> map;

    public enum Align {
        Center, Left, Right
    }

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
        // Boxed variant: "100" measures 60, so height 40 would make it 120 wide; with width 90
        // scale falls to 1.5 and y moves up by (40 - 30) / 2 = 5.
        if (w * scale > width) {
            scale = width / w;
            y += (height - visualHeight * scale) / 2f;
        }
        // Left leaves x as the left edge, Center subtracts half and Right all of the scaled width;
        // Right with the numbers above moves x back by 90.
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

        // Unlike the boxed overload this never shrinks, and it measures the string again inside
        // the switch.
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
     * Spaces advance 11 scaled units and draw nothing; any other character missing from the table,
     * which has no punctuation, is logged and skipped without moving the pen.
     */
    private static void draw0(SpriteBatch batch, CharSequence str, float x, float y,
                              float scale) {
        init();
        float spaceWidth = FontsScore.spaceWidth * scale;
        float height = FontsScore.height * scale;
        // Quads are 41 scaled units tall and start 11 scaled units below y.
        y -= FontsScore.offsetY * scale;
        int n = str.length();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            if (c == ' ') {
                x += spaceWidth;
            } else {
                Char ch = map.get(c);
                if (ch != null) {
                    batch.draw(ch.texture, x - ch.offsetX * scale, y, ch.width
                            * scale, height);
                    x += ch.visualWidth * scale;
                } else
                    LogUtils.error(FontsScore.class, "Unexpected character: " + c);
            }
        }
    }

    /**
     * Width at a given height with no shrink: "12" at height 30 is 40 * 30 / 20 = 60.
     */
    public static float getWidth(CharSequence str, float height) {
        return totalWidth(str) * height / visualHeight;
    }

    /**
     * Runs its body only while map is null, so every measure or draw calls it first.
     */
    private static void init() {
        if (map != null)
            return;
        map = new IntMap<Char>(128);

        TextureAtlas atlas = Assets.fruitNumber();
        // All digits share identical metrics, so numbers of equal length always measure the same
        // width.
        put('0', atlas, "0_score", 20, 20, 5);
        put('1', atlas, "1_score", 20, 20, 5);
        put('2', atlas, "2_score", 20, 20, 5);
        put('3', atlas, "3_score", 20, 20, 5);
        put('4', atlas, "4_score", 20, 20, 5);
        put('5', atlas, "5_score", 20, 20, 5);
        put('6', atlas, "6_score", 20, 20, 5);
        put('7', atlas, "7_score", 20, 20, 5);
        put('8', atlas, "8_score", 20, 20, 5);
        put('9', atlas, "9_score", 20, 20, 5);

        // letters (lowercase share the capital glyphs)
        put('A', atlas, "A", 22, 22, 5);
        put('a', atlas, "A", 22, 22, 5);
        put('B', atlas, "B", 22, 22, 5);
        put('b', atlas, "B", 22, 22, 5);
        put('C', atlas, "C", 22, 22, 5);
        put('c', atlas, "C", 22, 22, 5);
        put('D', atlas, "D", 22, 22, 5);
        put('d', atlas, "D", 22, 22, 5);
        put('E', atlas, "E", 22, 22, 5);
        put('e', atlas, "E", 22, 22, 5);
        put('F', atlas, "F", 22, 22, 5);
        put('f', atlas, "F", 22, 22, 5);
        put('G', atlas, "G", 22, 22, 5);
        put('g', atlas, "G", 22, 22, 5);
        put('H', atlas, "H", 22, 22, 5);
        put('h', atlas, "H", 22, 22, 5);
        put('I', atlas, "I", 20, 20, 5);
        put('i', atlas, "I", 20, 20, 5);
        put('J', atlas, "J", 20, 20, 5);
        put('j', atlas, "J", 20, 20, 5);
        put('K', atlas, "K", 22, 22, 5);
        put('k', atlas, "K", 22, 22, 5);
        put('L', atlas, "L", 22, 22, 5);
        put('l', atlas, "L", 22, 22, 5);
        put('M', atlas, "M", 26, 26, 5);
        put('m', atlas, "M", 26, 26, 5);
        put('N', atlas, "N", 25, 25, 5);
        put('n', atlas, "N", 22, 22, 5);
        put('O', atlas, "O", 22, 22, 5);
        put('o', atlas, "O", 22, 22, 5);
        put('P', atlas, "P", 22, 22, 5);
        put('p', atlas, "P", 22, 22, 5);
        put('Q', atlas, "Q", 25, 25, 5);
        put('q', atlas, "Q", 22, 22, 5);
        put('R', atlas, "R", 25, 25, 5);
        put('r', atlas, "R", 25, 25, 5);

        put('S', atlas, "S", 25, 25, 5);
        put('s', atlas, "S", 25, 25, 5);
        put('T', atlas, "T", 22, 22, 5);
        put('t', atlas, "T", 22, 22, 5);
        put('U', atlas, "U", 22, 22, 5);
        put('u', atlas, "U", 22, 22, 5);
        put('V', atlas, "V", 22, 22, 5);
        put('v', atlas, "V", 22, 22, 5);
        put('W', atlas, "W", 25, 25, 5);
        put('w', atlas, "W", 25, 25, 5);
        put('X', atlas, "X", 22, 22, 5);
        put('x', atlas, "X", 22, 22, 5);
        put('Y', atlas, "Y", 22, 22, 5);
        put('y', atlas, "Y", 22, 22, 5);
        put('Z', atlas, "Z", 22, 22, 5);
        put('z', atlas, "Z", 22, 22, 5);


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

        // An int accumulator narrows each += of a float; sums stay exact because every width
        // registered here and the space width are whole numbers.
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
     * Per-glyph metrics in table units: quad width, left offset of the quad from the pen, and the
     * pen advance.
     */
    private static class Char {
        TextureRegion texture;
        float width;
        float offsetX;
        float visualWidth;
    }
}
