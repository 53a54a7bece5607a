/*
 * Draws text from a per-character glyph table held in a lazily created static IntMap, scaling each
 * glyph so that a requested height corresponds to the 20-unit visual height. The public draw
 * overloads work out a scale and a start x for the chosen alignment, then call draw0, which walks
 * the string drawing mapped glyphs and moving the pen. totalWidth supplies the unscaled width for
 * alignment and getWidth. Here init creates an empty table, so spaces are the only characters that
 * take width or move the pen.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;

public class Fonts {
    private static final float height = 41f;
    /**
     * A requested height h gives scale h / 20, so h = 30 draws everything 1.5 times its table
     * size.
     */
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
        // Shrink-to-fit: if the text is wider than the box at the requested height, scale becomes
        // width / w so it just fills the box, and y rises by half the height it lost; e.g. w = 50,
        // width 60, height 40 gives 100 > 60, scale 1.2, y += (40 - 24) / 2 = 8.
        if (w * scale > width) {
            scale = width / w;
            y += (height - visualHeight * scale) / 2f;
        }
        // Left has no case and keeps x as the left edge; Center and Right move x back by half or
        // all of the scaled width.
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
     * Each quad is 41 scaled units tall, lowered by 11, starts offsetX left of the pen and is
     * width wide; the pen then moves by visualWidth, so quads can overlap.
     */
    private static void draw0(SpriteBatch batch, CharSequence str, float x, float y,
                              float scale) {
        init();
        float spaceWidth = Fonts.spaceWidth * scale;
        float height = Fonts.height * scale;
        y -= Fonts.offsetY * scale;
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
                }
            }
        }
    }

    public static float getWidth(CharSequence str, float height) {
        return totalWidth(str) * height / visualHeight;
    }

    // no glyphs are registered for this font
    private static void init() {
        if (map == null) {
            map = new IntMap<Char>(128);
        }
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
     * Sums unscaled advances: 11 per space, visualWidth per mapped glyph, nothing for unmapped
     * characters; it calls init itself so measuring works before any draw.
     */
    private static float totalWidth(CharSequence str) {
        init();

        float width = 0;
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
     * Metrics for one glyph in unscaled units: width is the drawn quad width, offsetX how far left
     * of the pen the quad starts, visualWidth how far the pen advances.
     */
    private static class Char {
        TextureRegion texture;
        float width;
        float offsetX;
        float visualWidth;
    }
}
