/*
 * Draws number strings from per-character sprite glyphs in the number atlas, including a slash
 * glyph, using one lazily built static glyph table shared by every caller. The public draw
 * overloads derive a scale from the requested height, optionally fit it to a maximum width, shift
 * x for the alignment using totalWidth, and hand the pen start to draw0. dispose clears the table
 * so the next draw or width query rebuilds it.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class NumbersPie {

    private static final float spaceWidth = 20f;

    private static final float height = 30f;
    /**
     * Requested heights map to 29 units while cells are drawn 30 high, so height 29 gives scale 1
     * and cells 30 tall.
     */
    private static final float visualHeight = 29f;
    private static final float offsetY = 0f;


    private static final float averageWidth = 22.85f;

    public static float averageWidth(final float height) {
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
     * Inside this method height is the parameter and hides the 30-unit cell field; when the scaled
     * advance run exceeds maxWidth, scale is cut to fit and y is raised by half the height lost,
     * centering the text in the requested band.
     */
    public static void draw(final SpriteBatch spriteBatch, final CharSequence sequence, final float x, final float y, final float maxWidth, final float height, final Align align) {
        float width = totalWidth(sequence);
        float scale = height / visualHeight;
        float newY = y;
        if (width * scale > maxWidth) {
            scale = maxWidth / width;
            newY += (height - visualHeight * scale) / 2f;
        }
        float newX = x;
        switch (align) {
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

        draw0(spriteBatch,sequence,newX,newY,scale);
    }




    public static void draw(final SpriteBatch spriteBatch, final CharSequence sequence, final float x, final float y, final float height, final Align align) {

        final float scale = height / visualHeight;
        float newX = x;
        switch (align) {
            // Centering "3/10" (23+11+18+26 = 78 units) at height 29 on x 100 starts the pen at
            // 61.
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
     * Each cell is drawn offsetX·scale left of the pen, d.width·scale wide and 30·scale high, and
     * the pen then moves by visualWidth·scale; unknown characters are logged and skipped without
     * moving it.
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
                shiftX = shiftX + roomWidth;
            } else {
                final Digit d = map.get(ch);
                if (d != null) {
                    spriteBatch.draw(d.texture, shiftX - d.offsetX * scale, newY, d.width * scale, roomHeight);
                    shiftX = shiftX + (d.visualWidth * scale);
                } else {
                    LogUtils.error(NumbersPie.class, "Unexpected digit: " + ch);
                }
            }
        }
    }


    private static void init() {
        if (map != null) {
            return;
        }

        map = new IntMap<Digit>(128);
        final TextureAtlas atlas = Assets.fruitNumber();

        put('0', atlas, "0_pie", 	28f, 	26f, 1f);
        put('1', atlas, "1_pie", 	21f, 	18f, 1f);
        put('2', atlas, "2_pie", 	24f, 	22f, 1f);
        put('3', atlas, "3_pie", 	25f, 	23f, 1f);
        put('4', atlas, "4_pie", 	26f, 	24f, 1f);
        put('5', atlas, "5_pie", 	25f, 	22f, 1f);
        put('6', atlas, "6_pie", 	25f, 	23f, 1f);
        put('7', atlas, "7_pie",	24f, 	22f, 1f);
        put('8', atlas, "8_pie", 26f, 	25f, 1f);
        put('9', atlas, "9_pie", 25f, 	23.5f, 1f);
        // Only this font maps '/', with a 14-wide cell, 11-unit advance and 2-unit left trim; the
        // other number fonts log it and skip it.
        put('/', atlas, "cheo_pie", 14f, 	11f, 2f);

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
     * Returns the unscaled advance run, spaces as 20 and unknown characters as nothing, matching
     * how far draw0 moves the pen at scale 1.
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
