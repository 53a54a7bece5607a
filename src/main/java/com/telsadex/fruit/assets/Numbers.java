package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class Numbers {
    public static enum Align {Center, Left, Right}

    ;
    static private IntMap map;

    /**
     * Unscaled digit metrics: drawn quad width, pen advance (visualWidth) and how far the quad
     * shifts left of the pen (offsetX).
     */
    static private class Digit {
        TextureRegion texture;
        float width;
        float visualWidth;
        float offsetX;
    }

    static private final float spaceWidth = 20.0f;
    static private final float height = 30.0f;
    static private final float averageWidth = 22.85f;
    static private final float visualHeight = 29.0f;
    static private final float offsetY = 0.0f;

    public static float averageWidth(float visualHeight) {
        // Converts the 22.85-unit average advance to a target height; at height 29 it is 22.85,
        // and at 58 it is 45.7.
        return averageWidth / Numbers.visualHeight * visualHeight;
    }

    public static void draw(SpriteBatch batch, CharSequence text, float x, float y, float maxWidth, float visualHeight,
            Align align) {
        float w = totalWidth(text);
        float scale = visualHeight / Numbers.visualHeight;
        // When the scaled text overflows maxWidth, scale becomes maxWidth / w and y rises by half
        // the leftover height. For example, w = 80 at height 29 with maxWidth 40 gives scale 0.5
        // and y += (29 − 14.5) / 2 = 7.25.
        if (w * scale > maxWidth) {
            scale = maxWidth / w;
            y += (visualHeight - Numbers.visualHeight * scale) / 2;
        }
        if (align == Align.Center) {
            // Uses the final scale, so after shrinking, centring moves x left by half of maxWidth.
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
        float scale = visualHeight / Numbers.visualHeight;
        if (align == Align.Center) {
            x -= 0.5f * scale * totalWidth(text);
        } else if (align == Align.Right) {
            x -= totalWidth(text) * scale;
        }
        draw0(batch, text, x, y, scale);
    }

    private static void draw0(SpriteBatch batch, CharSequence text, float x, float y, float scale) {
        init();
        float sw = spaceWidth * scale;
        float h = height * scale;
        // offsetY is 0, so y is not shifted and marks the bottom of each 30-unit-tall quad at
        // scale 1.
        float oy = offsetY * scale;
        y -= oy;
        int n = text.length();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            if (ch == ' ') {
                x += sw;
            } else {
                Digit d = (Digit) map.get(ch);
                if (d != null) {
                    batch.draw(d.texture, x - d.offsetX * scale, y, scale * d.width, h);
                    x += d.visualWidth * scale;
                } else {
                    // An unknown character is logged each time it is drawn and leaves the pen
                    // where it is; only a space advances, by 20 scaled units.
                    LogUtils.error(Numbers.class, "Unexpected digit: " + ch);
                }
            }
        }
    }

    private static float totalWidth(CharSequence text) {
        init();
        // Accumulates into an int, so each compound addition casts the running total back to int.
        int w = 0;
        int n = text.length();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            if (ch == ' ') {
                w += spaceWidth;
            } else {
                Digit c = (Digit) map.get(ch);
                if (c != null) {
                    w += c.visualWidth;
                }
            }
        }
        return w;
    }

    private static void init() {
        if (map == null) {
            map = new IntMap<Digit>(128);
        }
    }

    private static void put(char ch, TextureAtlas atlas, String name, float width, float visualWidth, float offsetX) {
        Digit d = new Digit();
        d.texture = atlas.findRegion(name);
        d.width = width;
        d.visualWidth = visualWidth;
        d.offsetX = offsetX;
        map.put(ch, d);
    }

    static void dispose() {
        // Drops the table; the next lookup starts from a fresh, empty map.
        map = null;
    }


}
