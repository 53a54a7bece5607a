package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

/**
 * Score font. Digits come from dedicated "_score" regions, and letters share the regions
 * FontsMission uses, with flatter metrics.
 */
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

    /**
     * Example: height 40 gives scale 2. If the text measures 100 and width is 150, the scale
     * becomes 1.5 and y rises by 5.
     */
    public static void draw(SpriteBatch batch, CharSequence str, float x, float y,
                            float width, float height, Align align) {
        float w = totalWidth(str);
        float scale = height / visualHeight;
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
     * Spaces advance spaceWidth scaled, the same value totalWidth uses, so measured and drawn
     * widths agree.
     */
    private static void draw0(SpriteBatch batch, CharSequence str, float x, float y,
                              float scale) {
        init();
        float spaceWidth = FontsScore.spaceWidth * scale;
        float height = FontsScore.height * scale;
        // Quads are 41 units tall per scale unit, so they start offsetY below the requested y to
        // seat the visible part on the line.
        y -= FontsScore.offsetY * scale;
        int n = str.length();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            if (c == ' ') {
                x += spaceWidth;
            } else {
                // Any character without an entry, including all punctuation in this font, is
                // skipped without advancing and is logged.
                Char ch = map.get(c);
                if (ch != null) {
                    // Width equals visualWidth for every glyph here. Only the offsetX shift makes
                    // a quad extend past its own advance.
                    batch.draw(ch.texture, x - ch.offsetX * scale, y, ch.width
                            * scale, height);
                    x += ch.visualWidth * scale;
                } else
                    LogUtils.error(FontsScore.class, "Unexpected character: " + c);
            }
        }
    }

    public static float getWidth(CharSequence str, float height) {
        return totalWidth(str) * height / visualHeight;
    }

    /**
     * Builds the map once per load, and dispose forces a rebuild on next use. It needs the
     * Assets.fruitNumber atlas at that moment.
     */
    private static void init() {
        if (map != null)
            return;
        map = new IntMap<Char>(128);

        TextureAtlas number = Assets.fruitNumber();
        // Digits use score-specific regions, all with a uniform 20-unit advance, so numbers of
        // equal length have equal width.
        put('0', number, "0_score", 20, 20, 5);
        put('1', number, "1_score", 20, 20, 5);
        put('2', number, "2_score", 20, 20, 5);
        put('3', number, "3_score", 20, 20, 5);
        put('4', number, "4_score", 20, 20, 5);
        put('5', number, "5_score", 20, 20, 5);
        put('6', number, "6_score", 20, 20, 5);
        put('7', number, "7_score", 20, 20, 5);
        put('8', number, "8_score", 20, 20, 5);
        put('9', number, "9_score", 20, 20, 5);

        // letters (lowercase share the capital glyphs)
        put('A', number, "A", 22, 22, 5);
        put('a', number, "A", 22, 22, 5);
        put('B', number, "B", 22, 22, 5);
        put('b', number, "B", 22, 22, 5);
        put('C', number, "C", 22, 22, 5);
        put('c', number, "C", 22, 22, 5);
        put('D', number, "D", 22, 22, 5);
        put('d', number, "D", 22, 22, 5);
        put('E', number, "E", 22, 22, 5);
        put('e', number, "E", 22, 22, 5);
        put('F', number, "F", 22, 22, 5);
        put('f', number, "F", 22, 22, 5);
        put('G', number, "G", 22, 22, 5);
        put('g', number, "G", 22, 22, 5);
        put('H', number, "H", 22, 22, 5);
        put('h', number, "H", 22, 22, 5);
        put('I', number, "I", 20, 20, 5);
        put('i', number, "I", 20, 20, 5);
        put('J', number, "J", 20, 20, 5);
        put('j', number, "J", 20, 20, 5);
        put('K', number, "K", 22, 22, 5);
        put('k', number, "K", 22, 22, 5);
        put('L', number, "L", 22, 22, 5);
        put('l', number, "L", 22, 22, 5);
        put('M', number, "M", 26, 26, 5);
        put('m', number, "M", 26, 26, 5);
        put('N', number, "N", 25, 25, 5);
        put('n', number, "N", 22, 22, 5);
        put('O', number, "O", 22, 22, 5);
        put('o', number, "O", 22, 22, 5);
        put('P', number, "P", 22, 22, 5);
        put('p', number, "P", 22, 22, 5);
        put('Q', number, "Q", 25, 25, 5);
        put('q', number, "Q", 22, 22, 5);
        put('R', number, "R", 25, 25, 5);
        put('r', number, "R", 25, 25, 5);

        put('S', number, "S", 25, 25, 5);
        put('s', number, "S", 25, 25, 5);
        put('T', number, "T", 22, 22, 5);
        put('t', number, "T", 22, 22, 5);
        put('U', number, "U", 22, 22, 5);
        put('u', number, "U", 22, 22, 5);
        put('V', number, "V", 22, 22, 5);
        put('v', number, "V", 22, 22, 5);
        put('W', number, "W", 25, 25, 5);
        put('w', number, "W", 25, 25, 5);
        put('X', number, "X", 22, 22, 5);
        put('x', number, "X", 22, 22, 5);
        put('Y', number, "Y", 22, 22, 5);
        put('y', number, "Y", 22, 22, 5);
        put('Z', number, "Z", 22, 22, 5);
        put('z', number, "Z", 22, 22, 5);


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

    /**
     * Returns unscaled width as a float summed in an int, so fractional advances would be dropped.
     * Callers multiply by their scale.
     */
    private static float totalWidth(CharSequence str) {
        init();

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

    private static class Char {
        TextureRegion texture;
        float width;
        float offsetX;
        float visualWidth;
    }
}
