/*
 * Draws number strings from per-character sprite glyphs in the number atlas through one lazily
 * built static glyph table shared by every caller. Public draw overloads turn the requested height
 * into a scale, optionally fit it to a maximum width, shift x for the alignment using totalWidth,
 * and pass the pen start to one of three draw0 variants. Besides plain cells, one variant adds
 * per-glyph scaleX/scaleY about each cell's center and another raises each following digit by a
 * fixed step, giving a slanted run. dispose clears the table so the next call rebuilds it.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class NumbersNapKin {

    private static final float spaceWidth = 20f;

    private static final float height = 30f;
    /**
     * Requested heights map to 29 units while cells are drawn 30 high; height 58 gives scale 2 and
     * cells 60 high.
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
     * Left-aligned slanted run: each digit after a drawn one sits offsetY units higher.
     */
    public static void draw(final SpriteBatch spriteBatch, final CharSequence sequence, final float x, final float y, final float height, final float offsetY) {
        draw(spriteBatch, sequence, x, y, height, Align.Left, offsetY);
    }


    /**
     * Inside this method height is the parameter and hides the 30-unit cell field.
     */
    public static void draw(final SpriteBatch spriteBatch, final CharSequence sequence, final float x, final float y, final float maxWidth, final float height, final Align align) {
        float width = totalWidth(sequence);
        float scale = height / visualHeight;
        float newY = y;
        // Example: "100" advances 18+26+26 = 70; at height 29 scale is 1, so maxWidth 35 halves
        // the scale and raises y by (29 − 14.5)/2 = 7.25 to center the text in the requested band.
        if (width * scale > maxWidth) {
            scale = maxWidth / width;
            newY += (height - visualHeight * scale) / 2f;
        }
        float newX = x;
        // Offsets use the scaled advance run, so x ends up at its left edge, middle or right edge,
        // not at the edges of the wider drawn cells.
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
     * Two seven-argument overloads exist: this one takes height, Align, offsetY, while the fitting
     * one takes maxWidth, height, Align, so argument order alone selects between them. Alignment
     * here ignores the vertical step, which only changes y.
     */
    public static void draw(final SpriteBatch spriteBatch, final CharSequence sequence, final float x, final float y, final float height, final Align align, final float offsetY) {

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
            draw0(spriteBatch,sequence,newX,y,scale,offsetY);
    }
    /**
     * Glyphs get an extra scaleX/scaleY about their own centers; alignment and pen advance do not
     * include it, so scaled glyphs may overlap or leave gaps.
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
                    // Origin at half the scaled cell pivots the extra scaling on the cell center;
                    // rotation is fixed at 0.
                    spriteBatch.draw(d.texture, shiftX - d.offsetX * scale, newY, d.width * scale/2f, roomHeight/2f, d.width * scale, roomHeight,scaleX,scaleY,0f);
                    shiftX = shiftX + (d.visualWidth * scale);
                } else {
                    LogUtils.error(NumbersNapKin.class, "Unexpected digit: " + ch);
                }
            }
        }
    }


    /**
     * Plain variant: each cell is drawn offsetX·scale left of the pen, d.width·scale wide and
     * 30·scale high, then the pen moves by visualWidth·scale.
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
                    // Unknown characters are logged and skipped without advancing, matching
                    // totalWidth counting them as zero.
                    LogUtils.error(NumbersNapKin.class, "Unexpected digit: " + ch);
                }
            }
        }
    }

    /**
     * The offsetY parameter hides the static field, so the fixed baseline shift is read through
     * the class name and the parameter only drives the per-digit step.
     */
    private static void draw0(final SpriteBatch spriteBatch, final CharSequence sequence, float x, final float y, final float scale, final float offsetY) {
        init();

        final float roomWidth = spaceWidth * scale;
        final float roomHeight = height * scale;
        final float shiftY = NumbersNapKin.offsetY * scale;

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
                    // The step is in plain units, not multiplied by scale, and follows only drawn
                    // digits: "1 23" at y 0 with offsetY 5 puts the digits at y 0, 5 and 10, as
                    // the space leaves y alone.
                    newY += offsetY;
                } else {
                    LogUtils.error(NumbersNapKin.class, "Unexpected digit: " + ch);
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

        put('0', atlas, "0_napkin", 	28f, 	26f, 1f);
        put('1', atlas, "1_napkin", 	21f, 	18f, 1f);
        put('2', atlas, "2_napkin", 	24f, 	22f, 1f);
        put('3', atlas, "3_napkin", 	25f, 	23f, 1f);
        put('4', atlas, "4_napkin", 	26f, 	24f, 1f);
        put('5', atlas, "5_napkin", 	25f, 	22f, 1f);
        put('6', atlas, "6_napkin", 	25f, 	23f, 1f);
        put('7', atlas, "7_napkin",	24f, 	22f, 1f);
        put('8', atlas, "8_napkin", 26f, 	25f, 1f);
        put('9', atlas, "9_napkin", 25f, 	23.5f, 1f);

    }

    /**
     * width is the drawn cell width, visibleWidth the advance and offsetX the left trim, in units of
     * the 30-high cell.
     */
    private static void put(final char ch, final TextureAtlas atlas, final String regionName, final float width, final float visibleWidth, final float offsetX) {
        Digit d = new Digit();
        d.texture = atlas.findRegion(regionName);
        d.width = width;
        d.visualWidth = visibleWidth;
        d.offsetX = offsetX;
        map.put(ch, d);
    }

    /**
     * Returns the unscaled advance run: spaces count 20, unknown characters nothing; draw0 moves
     * the pen exactly this far at scale 1.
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
