/*
 * Draws a string of glyphs with a SpriteBatch. Each glyph is scaled by the ratio of a requested
 * visual height to the 29-unit design height, then placed left of, centred on or right of x. The
 * public draw overloads work out that scale and shift x, and can shrink the scale so the measured
 * width fits a maximum, before handing off to draw0, which walks the string with a pen position.
 * Glyphs live in a static char-keyed map that init creates on first measure or draw and that
 * dispose drops.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class NumbersRedBlack {

    /**
     * Drawn texture height in design units; draw0 stretches every glyph to this times the scale,
     * while the scale itself comes from visualHeight.
     */
    private static final float height = 30;
    private static final float offsetY = 0;
    private static final float visualHeight = 29;
    private static final float averageWidth = 22.85f;
    private static final float spaceWidth = 20;
    private static IntMap<Digit> map;

    /**
     * Scales linearly with the 22.85 to 29 ratio of the averageWidth and visualHeight fields, so
     * 29 gives about 22.85; no glyph data is read.
     */
    public static float averageWidth(float height) {
        return 0.787931f * height;
    }

    static void dispose() {
        map = null;
    }

    public static void draw(SpriteBatch batch, CharSequence str, float x, float y, float visualHeight) {
        draw(batch, str, x, y, visualHeight, Align.Left);
    }

    /**
     * Example: visualHeight 58 gives scale 2, and a 40-unit string then needs 80; with maxWidth 60
     * the scale drops to 1.5, the glyphs are 43.5 tall, and y rises by (58 − 43.5) / 2 = 7.25 so
     * the text stays centred in the band. An empty string measures 0 and skips the shrink for any
     * non-negative maxWidth.
     */
    public static void draw(SpriteBatch batch, CharSequence str, float x, float y, float maxWidth, float visualHeight, Align align) {
        float totalWidth = totalWidth(str);
        float factor = visualHeight / NumbersRedBlack.visualHeight;
        if (totalWidth * factor > maxWidth) {
            factor = maxWidth / totalWidth;

            float actualHeight = NumbersRedBlack.visualHeight * factor;
            float diff = visualHeight - actualHeight;
            y += diff / 2;
        }
        switch (align) {
            case Left:
                break;
            case Center:
                x -= totalWidth * .5f * factor;
                break;
            case Right:
                x -= totalWidth * factor;
                break;
        }
        draw0(batch, str, x, y, factor);
    }

    /**
     * Left leaves x as given and skips measuring. Center and Right measure the string and shift x
     * left by half or all of its scaled width. A null align makes the switch throw
     * NullPointerException.
     */
    public static void draw(SpriteBatch batch, CharSequence str, float x, float y, float visualHeight, Align align) {
        float factor = visualHeight / NumbersRedBlack.visualHeight;
        switch (align) {
            case Left:
                break;
            case Center:
                x -= totalWidth(str) * .5f * factor;
                break;
            case Right:
                x -= totalWidth(str) * factor;
                break;
        }
        draw0(batch, str, x, y, factor);
    }

    /**
     * Each known glyph is drawn offsetX × scale left of the pen at its full texture width, but the
     * pen advances only by visualWidth × scale, so neighbouring textures can overlap. Chars
     * missing from the map are logged on every call and add no width, as in totalWidth.
     */
    private static void draw0(SpriteBatch batch, CharSequence str, float x, float y, float factor) {
        init();
        float spaceWidth = NumbersRedBlack.spaceWidth * factor;
        float h = height * factor;
        y -= offsetY * factor;
        for (int i = 0, n = str.length(); i < n; i++) {
            char c = str.charAt(i);
            if (c == ' ') {
                x += spaceWidth;
                continue;
            }
            Digit digit = map.get(c);
            if (digit != null) {
                batch.draw(digit.texture, x - digit.offsetX * factor, y, digit.width * factor, h);
                x += digit.visualWidth * factor;
            } else {
                LogUtils.error(NumbersRedBlack.class, "Unexpected digit: " + c);
            }
        }
    }

    private static void init() {
        if (map != null) return;
        map = new IntMap<>(128);
    }


    private static void put(char ch, TextureAtlas atlas, String name, float width, float visualWidth, float offsetX) {
        Digit digit = new Digit();
        digit.texture = atlas.findRegion(name);
        digit.width = width;
        digit.visualWidth = visualWidth;
        digit.offsetX = offsetX;
        map.put(ch, digit);
    }

    /**
     * Unscaled width in design units: each space counts 20, each known glyph counts its
     * visualWidth truncated to a whole number (23.5 counts 23), and unknown chars count 0.
     */
    private static float totalWidth(CharSequence str) {
        init();
        int v = 0;
        for (int i = 0, n = str.length(); i < n; i++) {
            char c = str.charAt(i);
            if (c == ' ') {
                v += (int) spaceWidth;
                continue;
            }
            Digit digit = map.get(c);

            if (digit != null) {
                v += (int) digit.visualWidth;
            }
        }
        return v;
    }


    public enum Align {
        Center, Left, Right
    }

    private static class Digit {
        TextureRegion texture;
        float width;
        float visualWidth;
        float offsetX;
    }

}
