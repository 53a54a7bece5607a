package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class MapNumbersEnable {

    public static enum Align {Center, Left, Right}

    ;

    static private IntMap map;

    /**
     * Stores a digit's region and unscaled metrics: drawn width, advance to the next digit
     * (visualWidth), and leftward shift of the quad (offsetX).
     */
    static private class Digit {
        TextureRegion texture;
        float width;
        float visualWidth;
        float offsetX;
    }


    static private final float spaceWidth = 20.0f;
    static private final float height = 30.0f;
    /**
     * A representative digit advance used only by averageWidth, for reserving space before the
     * text is known.
     */
    static private final float averageWidth = 22.85f;
    static private final float visualHeight = 29.0f;
    static private final float offsetY = 0.0f;

    public static float averageWidth(float visualHeight) {
        // Linear in height; for example, a 14.5-unit height gives 22.85 / 29 × 14.5 ≈ 11.4.
        return averageWidth / MapNumbersEnable.visualHeight * visualHeight;
    }


    public static void draw(SpriteBatch batch, CharSequence text, float x, float y, float maxWidth, float visualHeight,
            Align align) {
        float w = totalWidth(text);
        float scale = visualHeight / MapNumbersEnable.visualHeight;
        // Trace for "11": width 30; at height 29 the scale is 1. If maxWidth is 24, the scale
        // becomes 0.8 and y rises by (29 − 23.2) / 2 = 2.9, keeping the shrunk digits centred in
        // the 29-unit band.
        if (w * scale > maxWidth) {
            scale = maxWidth / w;
            y += (visualHeight - MapNumbersEnable.visualHeight * scale) / 2;
        }
        if (align == Align.Center) {
            x -= 0.5f * w * scale;
        } else if (align == Align.Right) {
            // Right alignment ends the string at the given x: with width 30 at scale 0.8, x moves
            // left by 24.
            x -= w * scale;
        }
        draw0(batch, text, x, y, scale);
    }

    public static void draw(SpriteBatch batch, CharSequence text, float x, float y, float visualHeight) {
        draw(batch, text, x, y, visualHeight, Align.Left);
    }

    public static void draw(SpriteBatch batch, CharSequence text, float x, float y, float visualHeight, Align align) {
        float scale = visualHeight / MapNumbersEnable.visualHeight;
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
        // Quad height is 30 units scaled, one more than the visual height, and offsetY is 0, so
        // the bottom of each digit sits on y.
        float h = height * scale;
        float oy = MapNumbersEnable.offsetY * scale;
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
                    // Characters other than digits and space are logged and draw nothing, and the
                    // pen does not move.
                    LogUtils.error(MapNumbersEnable.class, "Unexpected digit: " + ch);
                }
            }
        }
    }

    static private float totalWidth(CharSequence text) {
        init();
        // The int sum stays exact because every width set in init is a whole number.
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

    static private void init() {
        if (map == null) {
            map = new IntMap<Digit>(128);
            // Regions are fetched only while the map is null, so the atlas lookups happen once per
            // lifetime of the map.
            TextureAtlas atlas = Assets.fruitNumber();
            put('0', atlas, "map_0_enable", 20, 20, 0);
            // '1' advances 15 units and every other digit 20, so "111" measures 45 while "000"
            // measures 60.
            put('1', atlas, "map_1_enable", 15, 15, 0);
            put('2', atlas, "map_2_enable", 20, 20, 0);
            put('3', atlas, "map_3_enable", 20, 20, 0);
            put('4', atlas, "map_4_enable", 20, 20, 0);
            put('5', atlas, "map_5_enable", 20, 20, 0);
            put('6', atlas, "map_6_enable", 20, 20, 0);
            put('7', atlas, "map_7_enable", 20, 20, 0);
            put('8', atlas, "map_8_enable", 20, 20, 0);
            put('9', atlas, "map_9_enable", 20, 20, 0);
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
        // Clearing the reference makes the next draw or measurement rebuild the table from the
        // atlas.
        map = null;
    }

}
