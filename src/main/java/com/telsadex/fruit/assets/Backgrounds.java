/*
 * Draws one full-screen background per frame from an image id, moving between images with a
 * cross-fade. Callers either preload with load or just call draw, which runs prepareImage, the
 * fade and mask updates, then drawImage against shared static state. Textures are made directly
 * with Assets.newTexture, not through the asset manager, so this class disposes them itself, in
 * dispose (called from Assets.dispose) or disposeOldResources. The image to draw survives dispose
 * through currentImageBackup, so drawing resumes by reloading it.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.graphics.GraphicsUtils;

/**
 * Draws background images. The current and the previous image are kept, so switching back to the
 * previous image needs no loading. When the image changes, the new one fades in over the previous
 * one. A darkening mask moves gradually towards the requested value.
 */
public class Backgrounds {

    public static final int None = -1;
    public static final int MainMenu = 0;

    /**
     * Leaderboard, Settings and Help share the value 5 and so the leaderboard image.
     */
    public static final int ArcadePack3 = 2;
    public static final int ArcadePack1 = 3;
    public static final int ArcadePack2 = 4;
    public static final int Leaderboard = 5;
    public static final int Settings = 5;
    public static final int Help = 5;
    public static final int ArcadePack4 = 8;

    public static final int PlayScreen = 99;
    public static final int HelpStage = 100;

    private static final IntMap filenameMap;

    static {
        filenameMap = new IntMap<>(2, 1);
        filenameMap.put(MainMenu, "bg/mainMenu.png");
        filenameMap.put(ArcadePack1, "bg/arcadePack1.png");
        filenameMap.put(ArcadePack2, "bg/arcadePack2.png");
        filenameMap.put(ArcadePack3, "bg/arcadePack3.png");
        filenameMap.put(ArcadePack4, "bg/arcadePack4.png");
        filenameMap.put(Leaderboard, "bg/leaderboard.png");
        filenameMap.put(PlayScreen, "bg/playScreen.png");
        filenameMap.put(HelpStage, "bg/helpstage.png");
    }

    private static int currentImage = None;
    private static int previousImage = None;
    private static int currentImageBackup = None;

    private static TextureRegion currentTexture;
    private static TextureRegion previousTexture;
    private static float gradient;
    private static float lastMask;

    /**
     * Stages 1 to 4 map to the four pack images; any other stage gives None, which draw skips.
     */
    public static final int Arcade(int stage) {

        switch (stage) {
            case 1:
                return ArcadePack1;
            case 2:
                return ArcadePack2;
            case 3:
                return ArcadePack3;
            case 4:
                return ArcadePack4;
            default:
                return None;

        }

    }

    public static final int Classic(int mode) {

        // Cycles for modes 1, 2, 3, 4, 5 through 2, 3, 4, 5, 2; mode 0 gives 1, which has no file.
        return (mode - 1) % 4 + 2;

    }


    private static void beginGradient() {
        // Starts at 0.2, not 0, so the new image shows partly on its first frame; sineOut(0.2) is
        // about 0.31.
        gradient = 0.2f;
    }

    /**
     * currentImageBackup is kept, so draw(batch, mask) afterwards reloads that image.
     */
    static void dispose() {
        disposeTexture(previousTexture);
        disposeTexture(currentTexture);
        currentImage = previousImage = None;
        currentTexture = previousTexture = null;
    }

    /**
     * After this, switching back to the old image loads it from disk again.
     */
    public static void disposeOldResources() {
        disposeTexture(previousTexture);
        previousImage = None;
        previousTexture = null;
    }

    private static void disposeTexture(TextureRegion texture) {
        if (texture != null)
            texture.getTexture().dispose();
    }

    /**
     * Falls back to the backup image when currentImage was reset to None by dispose.
     */
    public static void draw(SpriteBatch batch, float mask) {
        if ((currentImage == None) && (currentImageBackup != None))
            draw(batch, currentImageBackup, mask);
        else
            draw(batch, currentImage, mask);
    }

    public static void draw(SpriteBatch batch, int image, float mask) {
        if (image != None) {
            prepareImage(image);
            updateGradient();
            updateMask(mask);
            drawImage(batch);
        }
    }

    private static void drawImage(SpriteBatch batch) {
        GraphicsUtils.pushColor(batch);
        // A mask of 0.7 tints the image to 0.3 of its brightness.
        float maskColor = 1 - getMask();
        batch.setColor(maskColor, maskColor, maskColor, 1);
        float gradientValue = getGradient();
        // During a fade the previous image is drawn opaque and the current one on top with alpha
        // set to the fade value; afterwards only the current one is drawn.
        if (gradientValue < 1 && (previousTexture != null)) {
            batch.draw(previousTexture, -14, -10);
            batch.setColor(maskColor, maskColor, maskColor, gradientValue);
        }
        // Both images are 512 by 820 regions drawn at (-14, -10).
        batch.draw(currentTexture, -14, -10);
        GraphicsUtils.popColor(batch);
    }

    private static float getGradient() {
        return (gradient < 1) ? Interpolation.sineOut.apply(gradient) : 1;
    }

    private static float getMask() {
        return lastMask;
    }

    public static void initMask(float mask) {
        lastMask = mask;
    }

    /**
     * Does nothing for None or the current image. Loading directly does not start a fade, because
     * draw then finds the image already current.
     */
    public static void load(int image) {
        if ((image != currentImage) && (image != None)) {
            // Going back to the previous image swaps the two textures, so nothing is freed or
            // loaded.
            if (image == previousImage) {
                previousImage = currentImage;
                currentImage = image;
                TextureRegion swap = previousTexture;
                previousTexture = currentTexture;
                currentTexture = swap;
            } else {
                disposeTexture(previousTexture);
                previousImage = currentImage;
                previousTexture = currentTexture;
                currentImage = image;
                // The image must be a key in filenameMap; RGB565 stores the background without
                // alpha in 16 bits per pixel.
                currentTexture = new TextureRegion(Assets.newTexture((String) filenameMap.get(image), Pixmap.Format.RGB565), 512, 820);
            }
            currentImageBackup = currentImage;
        }
    }

    private static void prepareImage(int image) {
        if (image == None)
            throw new AssertionError();
        if (image != currentImage) {
            load(image);
            beginGradient();
        }
    }

    private static void updateGradient() {
        if (gradient < 1) {
            // One unit per second, so a fade from 0.2 takes 0.8 seconds.
            gradient += Gdx.graphics.getDeltaTime() * 1;
            if (gradient > 1)
                gradient = 1;
        }
    }

    private static void updateMask(float target) {
        if (lastMask != target)
            if (lastMask < target) {
                // Moves 1.25 per second and stops at the target, so 0 to 0.7 takes 0.56 seconds
                // without overshooting.
                lastMask += Gdx.graphics.getDeltaTime() * 1.25f;
                if (lastMask > target)
                    lastMask = target;
            } else {
                lastMask -= Gdx.graphics.getDeltaTime() * 1.25f;
                if (lastMask < target)
                    lastMask = target;
            }
    }
}
