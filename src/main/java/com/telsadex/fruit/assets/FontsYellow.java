package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class FontsYellow {
    public static enum Align {Center, Left, Right}

    ;
    static private IntMap map;

    /**
     * Holds a glyph's region and its unscaled metrics: the quad width to draw, the advance to the
     * next glyph (visualWidth), and a leftward shift of the quad (offsetX).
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
        // The result equals the width draw0 would cover at this height; for example, a string of
        // 60 units drawn 10 high is 30 wide.
        return totalWidth(text) * visualHeight / FontsYellow.visualHeight;
    }

    public static void draw(SpriteBatch batch, CharSequence text, float x, float y, float maxWidth, float visualHeight,
            Align align) {
        float w = totalWidth(text);
        float scale = visualHeight / FontsYellow.visualHeight;
        // Fit-to-width path: if the scaled width exceeds maxWidth, scale becomes maxWidth / w, and
        // y moves up by half the unused height so the reduced text stays vertically centred in the
        // requested band.
        if (w * scale > maxWidth) {
            scale = maxWidth / w;
            y += (visualHeight - FontsYellow.visualHeight * scale) / 2;
        }
        if (align == Align.Center) {
            // Centring moves x left by half the final scaled width, so it uses the shrunk scale
            // when the fit branch ran.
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
        float scale = visualHeight / FontsYellow.visualHeight;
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
        float oy = FontsYellow.offsetY * scale;
        // The quad is lowered by the scaled 11-unit offset, so at scale 1 it spans from 11 below y
        // to 30 above it.
        y -= oy;
        int n = text.length();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            if (ch == ' ') {
                x += sw;
            } else {
                Char c = (Char) map.get(ch);
                if (c != null) {
                    batch.draw(c.texture, x - c.offsetX * scale, y, scale * c.width, h);
                    x += c.visualWidth * scale;
                } else {
                    // Missing glyphs are reported once per occurrence on every frame they are
                    // drawn, and the pen does not advance for them.
                    LogUtils.error(FontsYellow.class, "Unexpected character: " + ch);
                }
            }
        }
    }

    static private float totalWidth(CharSequence text) {
        init();
        int w = 0;
        int n = text.length();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            if (ch == ' ') {
                // Spaces always count 11 units even though they have no map entry; other unknown
                // characters add nothing and are not logged here.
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
        // Discards the map; the next init creates an empty one.
        map = null;
    }

}
