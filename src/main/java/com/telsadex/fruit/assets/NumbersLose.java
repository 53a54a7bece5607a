/*
 * Draws number strings from per-character sprite glyphs in the game atlas, using static state
 * shared by every caller. The public draw overloads turn a requested height into a scale,
 * optionally shrink it to fit a maximum width, move the start x for the alignment using
 * totalWidth, and pass the result to draw0, which walks the characters and advances a pen. The
 * glyph table is built lazily by init on the first draw0 or totalWidth call; dispose drops it, so
 * the next call rebuilds it from the atlas.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.utils.LogUtils;

public class NumbersLose {

    private static final float spaceWidth = 15f;

    private static final float height = 30f;
    /**
     * The requested height maps to these 15 units: a request of 30 gives scale 2 and cells 60
     * high, since draw0 scales the 30-unit cell height.
     */
    private static final float visualHeight = 15f;
    private static final float offsetY = 0f;


    private static final float averageWidth = 22.85f;

    public static float averageWidth(final float height) {
        // scaled against a 29-unit reference height, not this font's visualHeight
        return averageWidth / 29f * height;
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
        // Example: "100" advances 15+16+16 = 47; height 30 gives scale 2 and width 94, so maxWidth
        // 60 drops scale to 60/47 ≈ 1.28 and y rises by (30 − 15·1.28)/2 ≈ 5.4 to center the
        // shorter text in the requested band.
        if (width * scale > maxWidth) {
            scale = maxWidth / width;
            newY += (height - visualHeight * scale) / 2f;
        }
        float newX = x;
        // Offsets use advance widths, so x ends up as the left edge, middle or right edge of the
        // advance run rather than of the drawn cells.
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

        draw0(spriteBatch, sequence, newX, y, scale);
    }


    /**
     * Each glyph cell is drawn offsetX·scale left of the pen, then the pen moves by
     * visualWidth·scale; e.g. "10" at x 0 and scale 2 draws '1' from −2, 36 wide, then '0' from
     * 28, 40 wide.
     */
    private static void draw0(final SpriteBatch spriteBatch, final CharSequence sequence, final float x, final float y, final float scale) {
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
                    // Unknown characters are logged and skipped without moving the pen, which
                    // matches totalWidth counting them as zero.
                    LogUtils.error(NumbersLose.class, "Unexpected digit: " + ch);
                }
            }
        }
    }



    private static void init() {
        if (map != null) {
            return;
        }

        map = new IntMap<Digit>(128);
        final TextureAtlas atlasGame = Assets.fruitGame();

        put('0', atlasGame, "0_lose", 	20f, 	16f, 1f);
        put('1', atlasGame, "1_lose", 	18f, 	15f, 1f);
        put('2', atlasGame, "2_lose", 	18f, 	13f, 1f);
        put('3', atlasGame, "3_lose", 	18f, 	14f, 1f);
        put('4', atlasGame, "4_lose", 	18f, 	14f, 1f);
        put('5', atlasGame, "5_lose", 	18f, 	14f, 1f);
        put('6', atlasGame, "6_lose", 	18f, 	15f, 1f);
        put('7', atlasGame, "7_lose",	20f, 	15f, 1f);
        put('8', atlasGame, "8_lose", 18f, 	13f, 1f);
        put('9', atlasGame, "9_lose", 20f, 	15f, 1f);
    }

    /**
     * width is the drawn cell width, visibleWidth the pen advance and offsetX the left padding
     * trimmed off the cell, all in unscaled units.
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
     * Sums unscaled advances, spaces as 15, the same distance draw0 moves the pen at scale 1.
     */
    private static float totalWidth(final CharSequence sequence) {
        init();
        int result = 0;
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
