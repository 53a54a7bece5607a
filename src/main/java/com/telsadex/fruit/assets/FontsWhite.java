/*
 * Draws single-line white text from per-character texture regions held in a static map keyed by
 * char code, which init creates on first use. Each public draw overload turns a requested height
 * into a scale against the 20-unit design height, moves x for the alignment using the unscaled
 * width from totalWidth, and then calls draw0 to lay out the glyphs left to right. dispose clears
 * the map, so the next call creates a new one.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;

public class FontsWhite {
    public static enum Align {Center, Left, Right}

    ;
    static private IntMap map;

    /**
     * Metrics for one glyph, in unscaled font units: width is the drawn quad's width, visualWidth
     * is how far the pen moves on, and offsetX moves the quad left of the pen.
     */
    static private class Char {
        TextureRegion texture;
        float width;
        float visualWidth;
        float offsetX;
    }

    static private final float spaceWidth = 11.0f;
    static private final float height = 41.0f;
    static private final float visualHeight = 20.0f;
    static private final float offsetY = 11.0f;

    public static float getWidth(CharSequence text, float visualHeight) {
        // Scales the design-height width linearly; for example, 100 units at height 40 gives 100 *
        // 40 / 20 = 200.
        return totalWidth(text) * visualHeight / FontsWhite.visualHeight;
    }

    public static void draw(SpriteBatch batch, CharSequence text, float x, float y, float maxWidth, float visualHeight,
            Align align) {
        float w = totalWidth(text);
        float scale = visualHeight / FontsWhite.visualHeight;
        // Text too wide at the requested height is shrunk to fit maxWidth exactly, and y rises by
        // half the height lost: width 100 at height 40 gives scale 2 (200 units), so maxWidth 150
        // gives scale 1.5 and y += (40 - 30) / 2 = 5.
        if (w * scale > maxWidth) {
            scale = maxWidth / w;
            y += (visualHeight - FontsWhite.visualHeight * scale) / 2;
        }
        if (align == Align.Center) {
            x -= 0.5f * w * scale;
        } else if (align == Align.Right) {
            x -= w * scale;
        }
        draw0(batch, text, x, y, scale);
    }

    public static void draw(SpriteBatch batch, CharSequence text, float x, float y, float visualHeight) {
        draw(batch, text, x, y, visualHeight, Align.Left);
    }

    public static void draw(SpriteBatch batch, CharSequence text, float x, float y, float visualHeight, Align align) {
        float scale = visualHeight / FontsWhite.visualHeight;
        if (align == Align.Center) {
            x -= 0.5f * scale * totalWidth(text);
        } else if (align == Align.Right) {
            x -= totalWidth(text) * scale;
        }
        draw0(batch, text, x, y, scale);
    }

    static private void draw0(SpriteBatch batch, CharSequence text, float x, float y, float scale) {
        init();
        float sw = spaceWidth * scale;
        float h = height * scale;
        float oy = FontsWhite.offsetY * scale;
        // Quads are 41 units tall but begin 11 below y; at scale 2 the quad starts 22 below the
        // given y and is 82 tall.
        y -= oy;
        int n = text.length();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            if (ch == ' ') {
                x += sw;
            } else {
                // A character with no entry draws nothing and does not move x; only a space
                // advances without a glyph.
                Char c = (Char) map.get(ch);
                if (c != null) {
                    batch.draw(c.texture, x - c.offsetX * scale, y, scale * c.width, h);
                    x += c.visualWidth * scale;
                }
            }
        }
    }

    static private float totalWidth(CharSequence text) {
        init();
        // w is an int, so each compound addition is cast back to int.
        int w = 0;
        int n = text.length();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            if (ch == ' ') {
                w += spaceWidth;
            } else {
                Char c = (Char) map.get(ch);
                if (c != null) {
                    w += c.visualWidth;
                }
            }
        }
        return w;
    }

    static private void init() {
        if (map == null) {
            map = new IntMap<Char>(128);
        }
    }

    private static void put(char ch, TextureAtlas atlas, String name, float width, float visualWidth, float offsetX) {
        Char c = new Char();
        c.texture = atlas.findRegion(name);
        c.width = width;
        c.visualWidth = visualWidth;
        c.offsetX = offsetX;
        map.put(ch, c);
    }

    static void dispose() {
        // Drops the whole glyph table; any later draw or width call makes init build a new, empty
        // map.
        map = null;
    }

}
