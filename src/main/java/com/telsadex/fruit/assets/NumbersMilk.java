/*
 * Draws number strings from per-character sprite glyphs in the number atlas, sharing one lazily
 * built static glyph table among all callers. Public draw overloads derive a scale from the
 * requested height, optionally fit it to a maximum width, shift x for the alignment using
 * totalWidth, and pass the result to one of two draw0 variants. One variant draws plain cells; the
 * other adds a per-glyph scaleX/scaleY about each cell's center without changing the spacing.
 * dispose clears the table so the next draw or width query rebuilds it.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class NumbersMilk {

    private static final float spaceWidth = 20f;

    private static final float height = 30f;
    /**
     * Requested heights map to 29 units while cells are drawn 30 high, so height 29 gives scale 1
     * and glyph cells 30 units tall.
     */
    private static final float visualHeight = 29f;
    private static final float offsetY = 0f;


    private static final float averageWidth = 22.85f;

    public static float averageWidth(final float height) {
        // Mean advance scaled to the requested height; height 29 returns 22.85 and height 58
        // returns 45.7.
        return averageWidth / visualHeight * height;
    }

    /**
     * Char-keyed glyph table; null before init and after dispose.
     */
    private static IntMap<Digit> map;

    private static class Digit {
        TextureRegion texture;
        float width;
        float visualWidth;
        float offsetX;
    }


    static void dispose() {
        map = null;
    }

    public enum Align {
        Center, Left, Right
    }

    public static void draw(final SpriteBatch spriteBatch, final CharSequence sequence, final float x, final float y, final float height) {
        draw(spriteBatch, sequence, x, y, height, Align.Left);
    }




    /**
     * Inside this method height is the parameter, which hides the 30-unit cell field.
     */
    public static void draw(final SpriteBatch spriteBatch, final CharSequence sequence, final float x, final float y, final float maxWidth, final float height, final Align align) {
        float width = totalWidth(sequence);
        float scale = height / visualHeight;
        float newY = y;
        // Example: "12" advances 18+22 = 40; at height 29 scale is 1, so with maxWidth 30 the
        // scale drops to 0.75 and y rises by (29 − 29·0.75)/2 ≈ 3.6 to keep the text centered in
        // the requested band.
        if (width * scale > maxWidth) {
            scale = maxWidth / width;
            newY += (height - visualHeight * scale) / 2f;
        }
        float newX = x;
        switch (align) {
            // Center and Right subtract half or all of the scaled advance run, e.g. "12" at scale
            // 1 centered on x 100 starts at 80.
            case Center:
                newX -= 0.5f * width * scale;
                break;
            case Right:
                newX -= width * scale;
                break;

            default:
                // do nothing
                break;
        }

        draw0(spriteBatch, sequence, newX, newY, scale);
    }




    public static void draw(final SpriteBatch spriteBatch, final CharSequence sequence, final float x, final float y, final float height, final Align align) {

        final float scale = height / visualHeight;
        float newX = x;
        switch (align) {
            case Center:
                newX -= 0.5f * scale * totalWidth(sequence);
                break;
            case Right:
                newX -= totalWidth(sequence) * scale;
                break;

            default:
                // do nothing
                break;
        }

        draw0(spriteBatch,sequence,newX,y,scale);
    }

    /**
     * Layout matches the plain overload; scaleX and scaleY only resize each glyph about its own
     * cell center, so the pen advance and the alignment offset are not scaled by them and glyphs
     * may overlap or leave gaps.
     */
    public static void draw(final SpriteBatch spriteBatch, final CharSequence sequence, final float x, final float y, final float height, final Align align, final float scaleX, final float scaleY) {

        final float scale = height / visualHeight;
        float newX = x;
        switch (align) {
            case Center:
                newX -= 0.5f * scale * totalWidth(sequence);
                break;
            case Right:
                newX -= totalWidth(sequence) * scale;
                break;

            default:
                // do nothing
                break;
        }
        draw0(spriteBatch,sequence,newX,y,scale,scaleX,scaleY);
    }


    private static void draw0(final SpriteBatch spriteBatch, final CharSequence sequence, float x, final float y, final float scale,float scaleX,float scaleY) {
        init();

        final float roomWidth = spaceWidth * scale;
        final float roomHeight = height * scale;
        final float shiftY = offsetY * scale;

        float shiftX = x;
        float newY = y - shiftY;

        final int length = sequence.length();
        for (int i = 0; i < length; i++) {
            final char ch = sequence.charAt(i);
            if (ch == ' ') {
                shiftX = shiftX + roomWidth;
            } else {
                final Digit d = map.get(ch);
                if (d != null) {
                    // Origin at half the scaled cell width and height pivots the extra scaling on
                    // the cell center, with rotation fixed at 0.
                    spriteBatch.draw(d.texture, shiftX - d.offsetX * scale, newY, d.width * scale/2f, roomHeight/2f, d.width * scale, roomHeight,scaleX,scaleY,0f);
                    shiftX = shiftX + (d.visualWidth * scale);
                } else {
                    LogUtils.error(NumbersMilk.class, "Unexpected digit: " + ch);
                }
            }
        }
    }


    /**
     * Plain variant: each cell is drawn offsetX·scale left of the pen, d.width·scale wide and
     * 30·scale high, then the pen moves by visualWidth·scale, so cells overlap by the difference
     * between width and advance.
     */
    private static void draw0(final SpriteBatch spriteBatch, final CharSequence sequence, float x, final float y, final float scale) {
        init();

        final float roomWidth = spaceWidth * scale;
        final float roomHeight = height * scale;
        final float shiftY = offsetY * scale;

        float shiftX = x;
        float newY = y - shiftY;

        final int length = sequence.length();
        for (int i = 0; i < length; i++) {
            final char ch = sequence.charAt(i);
            if (ch == ' ') {
                shiftX += roomWidth;
            } else {
                final Digit d = map.get(ch);
                if (d != null) {
                    spriteBatch.draw(d.texture, shiftX - d.offsetX * scale, newY, d.width * scale, roomHeight);
                    shiftX += d.visualWidth * scale;
                } else {
                    // Unknown characters are logged and skipped without advancing, consistent with
                    // totalWidth counting them as zero.
                    LogUtils.error(NumbersMilk.class, "Unexpected digit: " + ch);
                }
            }
        }
    }


    private static void init() {
        if (map != null) {
            return;
        }

        map = new IntMap<Digit>(128);
        // This table reads the number atlas when first needed, so that atlas must be loaded before
        // the first draw or width query.
        final TextureAtlas atlas = Assets.fruitNumber();

        put('0', atlas, "0_milk", 	28f, 	26f, 1f);
        put('1', atlas, "1_milk", 	21f, 	18f, 1f);
        put('2', atlas, "2_milk", 	24f, 	22f, 1f);
        put('3', atlas, "3_milk", 	25f, 	23f, 1f);
        put('4', atlas, "4_milk", 	26f, 	24f, 1f);
        put('5', atlas, "5_milk", 	25f, 	22f, 1f);
        put('6', atlas, "6_milk", 	25f, 	23f, 1f);
        put('7', atlas, "7_milk",	24f, 	22f, 1f);
        put('8', atlas, "8_milk", 26f, 	25f, 1f);
        put('9', atlas, "9_milk", 25f, 	23.5f, 1f);

    }

    private static void put(final char ch, final TextureAtlas atlas, final String regionName, final float width, final float visibleWidth, final float offsetX) {
        Digit d = new Digit();
        d.texture = atlas.findRegion(regionName);
        d.width = width;
        d.visualWidth = visibleWidth;
        d.offsetX = offsetX;
        map.put(ch, d);
    }

    /**
     * Returns the unscaled advance run: spaces count 20, unknown characters nothing.
     */
    private static float totalWidth(final CharSequence sequence) {
        init();
        float result = 0;
        final int length = sequence.length();
        for (int i = 0; i < length; i++) {
            final char ch = sequence.charAt(i);
            if (ch == ' ') {
                result += spaceWidth;
            } else {
                final Digit d = map.get(ch);
                if (d != null) {
                    result += d.visualWidth;
                }
            }
        }
        return result;
    }

}
