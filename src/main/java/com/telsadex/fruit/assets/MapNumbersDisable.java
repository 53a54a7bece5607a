package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class MapNumbersDisable {
    public static enum Align {Center, Left, Right}

    ;
    static private IntMap map;

    /**
     * One digit's region plus unscaled metrics: quad width, pen advance (visualWidth) and leftward
     * quad shift (offsetX).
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
     * An estimate of a typical digit's advance, used only by averageWidth to size layouts before
     * the text is known.
     */
    static private final float averageWidth = 22.85f;
    static private final float visualHeight = 29.0f;
    static private final float offsetY = 0.0f;

    public static float averageWidth(float visualHeight) {
        // Scales the average to a target height; at height 58 this is 22.85 / 29 * 58 = 45.7.
        return averageWidth / MapNumbersDisable.visualHeight * visualHeight;
    }

    public static void draw(SpriteBatch batch, CharSequence text, float x, float y, float maxWidth, float visualHeight,
            Align align) {
        float w = totalWidth(text);
        float scale = visualHeight / MapNumbersDisable.visualHeight;
        // Worked case: "10" measures 15 + 20 = 35 units, and at height 58 the scale is 2 (70
        // units). With maxWidth 50 the scale drops to 50 / 35 ≈ 1.43, and y rises by (58 − 29 ×
        // 1.43) / 2 ≈ 8.3.
        if (w * scale > maxWidth) {
            scale = maxWidth / w;
            y += (visualHeight - MapNumbersDisable.visualHeight * scale) / 2;
        }
        if (align == Align.Center) {
            // For the "10" example above, centring moves x left by 0.5 × 35 × 1.43 = 25, half of
            // the fitted width.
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
        float scale = visualHeight / MapNumbersDisable.visualHeight;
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
        // Quads are 30 units tall against a 29-unit visual height, and offsetY is 0, so y is the
        // bottom of every digit quad.
        float h = height * scale;
        float oy = MapNumbersDisable.offsetY * scale;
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
                    // Any non-digit, non-space character is logged and skipped, and x stays where
                    // it was.
                    LogUtils.error(MapNumbersDisable.class, "Unexpected digit: " + ch);
                }
            }
        }
    }

    static private float totalWidth(CharSequence text) {
        init();
        // Every width set in init is a whole number, so the int accumulator sums them without
        // loss.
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
            // The map is filled only inside this null check, so the atlas is read once per
            // lifetime of the map.
            TextureAtlas atlas = Assets.fruitNumber();
            put('0', atlas, "map_0_disable", 20, 20, 0);
            // '1' is narrower (15 units) than the other digits (20), so strings differ in width
            // depending on how many 1s they hold.
            put('1', atlas, "map_1_disable", 15, 15, 0);
            put('2', atlas, "map_2_disable", 20, 20, 0);
            put('3', atlas, "map_3_disable", 20, 20, 0);
            put('4', atlas, "map_4_disable", 20, 20, 0);
            put('5', atlas, "map_5_disable", 20, 20, 0);
            put('6', atlas, "map_6_disable", 20, 20, 0);
            put('7', atlas, "map_7_disable", 20, 20, 0);
            put('8', atlas, "map_8_disable", 20, 20, 0);
            put('9', atlas, "map_9_disable", 20, 20, 0);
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
        // After this the next call to init looks up every region in the atlas again.
        map = null;
    }

}
