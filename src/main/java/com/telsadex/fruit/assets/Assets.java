/*
 * Static front end to one libGDX AssetManager shared by the whole game, plus fixed layout and
 * tuning constants. The lifecycle runs init, then loadAll to queue sounds (through Audios),
 * atlases and arcade map assets, then update calls or finishLoading until the queue is empty; only
 * after that do the get and named atlas methods succeed. dispose lets registered AssetUsage
 * objects and the per-feature caches release what they hold before the manager itself is disposed
 * and nulled, and reload rebuilds and requeues everything when the manager is null. init, dispose,
 * reload and usage registration lock on Assets.class; the load, get and update calls do not.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.BitmapFontLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.telsadex.fruit.scenes.arcade.ArcadeMapStage;
import com.telsadex.fruit.utils.LogUtils;

import java.util.Iterator;

/**
 * Provides access to the game's assets, which are loaded through a shared AssetManager.
 * <p>
 * Assets have to be queued with the loadXXX() methods and can be retrieved with the
 * corresponding get methods once loading has finished.
 */
public class Assets {

    public static final int width = 480;


    public static final int height = 800;

    public static final int cellSize = 60;
    /**
     * 60 / 2 = 30.
     */
    public static final int halfCellSize = cellSize / 2;

    /**
     * 60 * 8 = 480, the same as width, so eight cells span the full width.
     */
    public static final int boardSize = cellSize * 8;

    public static final float maskOpacity = 0.7f;
    /**
     * 1 - sqrt(0.3) is about 0.452; two layers at this opacity leave 0.548 * 0.548 = 0.3 of the
     * colour showing, the same as one layer at maskOpacity.
     */
    public static final float maskOpacity2 = 1 - (float) Math.sqrt(1 - maskOpacity);
    /**
     * 1 - cbrt(0.3) is about 0.331; three stacked layers leave 0.669^3, about 0.3, matching a
     * single maskOpacity layer.
     */
    public static final float maskOpacity3 = 1 - (float) Math.pow(1 - maskOpacity, 1.0 / 3);

    public static final float minLoadingTime = 5;

    public static final float gravity = -1920;

    /**
     * Null before init and after dispose; every load, get, update and isLoaded call dereferences
     * it, so those calls throw until init or reload runs.
     */
    public static AssetManager manager;

    private static final TextureLoader.TextureParameter textureParameter;
    /**
     * Compared by identity, so one object is stored at most once.
     */
    private static final Array<AssetUsage> usages = new Array<>();

    private static final BitmapFontLoader.BitmapFontParameter bitmapFontParameter;
    /**
     * Format strings for a spine folder name, e.g. String.format(path, "cat") gives
     * "spine/cat/skeleton.atlas", the path catAnim reads.
     */
    public static final String filename = "spine/%s/skeleton.json";
    public static final String path = "spine/%s/skeleton.atlas";

    static {
        // Linear min and mag filters keep scaled textures smooth instead of blocky.
        textureParameter = new TextureLoader.TextureParameter();
        textureParameter.minFilter = Texture.TextureFilter.Linear;
        textureParameter.magFilter = Texture.TextureFilter.Linear;

        bitmapFontParameter = new BitmapFontLoader.BitmapFontParameter();
        bitmapFontParameter.minFilter = Texture.TextureFilter.Linear;
        // BitmapFontParameter names its magnification filter maxFilter.
        bitmapFontParameter.maxFilter = Texture.TextureFilter.Linear;
    }

    /**
     * fruitArcade, fruitCell, fruitFragment, fruitGame, fruitGem and fruitNumber all read
     * atlas/fruit_game.atlas, so they return the same atlas instance from the manager.
     */
    public static TextureAtlas fruitArcade() {
        return getTextureAtlas("atlas/fruit_game.atlas");
    }

    public static TextureAtlas fruitBanner() {
        return getTextureAtlas("atlas/fruit_ui.atlas");
    }

    public static TextureAtlas fruitCell() {
        return getTextureAtlas("atlas/fruit_game.atlas");
    }

    /**
     * Each spine getter reads an atlas that loadAll queues; none is usable before loading
     * finishes.
     */
    public static TextureAtlas hyperFX() {
        return getTextureAtlas("spine/hyper/skeleton.atlas");
    }

    public static TextureAtlas tlFX() {
        return getTextureAtlas("spine/tl/skeleton.atlas");
    }

    public static TextureAtlas hvFX() {
        return getTextureAtlas("spine/hv/skeleton.atlas");
    }

    public static TextureAtlas boxFX() {
        return getTextureAtlas("spine/box/skeleton.atlas");
    }

    public static TextureAtlas bloomFX() {
        return getTextureAtlas("spine/blooming/skeleton.atlas");
    }

    public static TextureAtlas matchingFX() {
        return getTextureAtlas("spine/matching/skeleton.atlas");
    }

    public static TextureAtlas useTLFX() {
        return getTextureAtlas("spine/usetl/skeleton.atlas");
    }

    public static TextureAtlas chocoFragment() {
        return getTextureAtlas("spine/choco/skeleton.atlas");
    }

    public static TextureAtlas catAnim() {
        return getTextureAtlas("spine/cat/skeleton.atlas");
    }

    public static TextureAtlas slasherAnim() {
        return getTextureAtlas("spine/slasher/skeleton.atlas");
    }

    public static TextureAtlas getBubble() {
        return getTextureAtlas("spine/bubble/skeleton.atlas");
    }

    public static TextureAtlas getLogo() {
        return getTextureAtlas("spine/logo/skeleton.atlas");
    }


    /**
     * Does nothing when manager is already null, so repeated calls are harmless. Registered usages
     * run first and the per-feature caches next, so everything they hold is released while the
     * manager that owns it still exists; the usages stay registered for the next cycle.
     */
    public static void dispose() {
        synchronized (Assets.class) {
            if (manager != null) {
                for (AssetUsage usage : usages) {
                    usage.disposeAssets();
                }

                // Clears the cached Sound objects that belong to the manager, so after reload they
                // are fetched again from the new one.
                Audios.dispose();

                Backgrounds.dispose();

                MapNumbersEnable.dispose();
                MapNumbersDisable.dispose();

                Numbers.dispose();
                NumbersBlackYellow.dispose();
                NumbersBlueWhite.dispose();
                NumbersKetchup.dispose();
                NumbersLife.dispose();
                NumbersLose.dispose();
                NumbersMilk.dispose();
                NumbersNapKin.dispose();
                NumbersPie.dispose();
                NumbersRedBlack.dispose();
                NumbersScore.dispose();
                NumbersWin.dispose();

                Fonts.dispose();
                FontsMission.dispose();
                FontsScore.dispose();
                FontsWhite.dispose();
                FontsYellow.dispose();

                SpineUtils.dispose();

                try {
                    // A failure here is only logged; manager is still nulled below, so reload can
                    // build a fresh one.
                    manager.dispose();
                } catch (Exception e) {
                    LogUtils.error(Assets.class, "Dispose AssetManager error", e);
                }

                manager = null;

                // Detaches libGDX's context-loss texture reloading from the manager being dropped.
                Texture.setAssetManager(null);
            }
        }
    }

    public static TextureAtlas fruitEffect() {
        return getTextureAtlas("atlas/fruit_effect.atlas");
    }

    /**
     * Blocks until every queued asset is loaded.
     */
    public static void finishLoading() {
        manager.finishLoading();
    }

    public static TextureAtlas fruitFragment() {
        return getTextureAtlas("atlas/fruit_game.atlas");
    }

    public static TextureAtlas fruitGame() {
        return getTextureAtlas("atlas/fruit_game.atlas");
    }

    /**
     * AssetManager.get throws if the file was not queued or has not finished loading; the other
     * getters behave the same.
     */
    public static BitmapFont getBitmapFont(String filename) {
        return manager.get(filename, BitmapFont.class);
    }

    public static TextureAtlas fruitGem() {
        return getTextureAtlas("atlas/fruit_game.atlas");
    }

    @Deprecated
    public static Music getMusic(String filename) {
        return manager.get(filename, Music.class);
    }

    public static Sound getSound(String filename) {
        return manager.get(filename, Sound.class);
    }

    public static Texture getTexture(String filename) {
        return manager.get(filename, Texture.class);
    }

    public static TextureAtlas getTextureAtlas(String filename) {
        return manager.get(filename, TextureAtlas.class);
    }

    /**
     * Unlike reload, it replaces manager without checking for an existing one.
     */
    public static void init() {
        synchronized (Assets.class) {
            manager = new AssetManager();

            // Lets libGDX reload the manager's textures after the graphics context is lost.
            Texture.setAssetManager(manager);
        }
    }

    public static boolean isLoaded(String filename) {
        return manager.isLoaded(filename);
    }

    /**
     * Only queues files; nothing here is usable until update returns true or finishLoading
     * returns.
     */
    public static void loadAll() {
        Audios.loadAll();

        loadTextureAtlas("atlas/fruit_game.atlas");

        loadTextureAtlas("atlas/fruit_effect.atlas");

        loadTextureAtlas("atlas/fruit_ui.atlas");

        loadTextureAtlas("spine/hyper/skeleton.atlas");
        loadTextureAtlas("spine/tl/skeleton.atlas");
        loadTextureAtlas("spine/hv/skeleton.atlas");
        loadTextureAtlas("spine/box/skeleton.atlas");
        loadTextureAtlas("spine/blooming/skeleton.atlas");
        loadTextureAtlas("spine/matching/skeleton.atlas");
        loadTextureAtlas("spine/usetl/skeleton.atlas");
        loadTextureAtlas("spine/choco/skeleton.atlas");
        loadTextureAtlas("spine/cat/skeleton.atlas");
        loadTextureAtlas("spine/slasher/skeleton.atlas");
        loadTextureAtlas("spine/bubble/skeleton.atlas");
        loadTextureAtlas("spine/logo/skeleton.atlas");
        ArcadeMapStage.loadAll();
    }

    public static void loadBitmapFont(String filename) {
        // Fonts and plain textures get linear filtering from the shared parameters; atlases below
        // are queued without one.
        manager.load(filename, BitmapFont.class, bitmapFontParameter);
    }

    @Deprecated
    public static void loadMusic(String filename) {
        manager.load(filename, Music.class);
    }

    public static void loadSound(String filename) {
        manager.load(filename, Sound.class);
    }

    public static void loadTexture(String filename) {
        manager.load(filename, Texture.class, textureParameter);
    }

    public static void loadTextureAtlas(String filename) {
        manager.load(filename, TextureAtlas.class);
    }

    /**
     * Bypasses the manager: the caller owns the texture and must dispose it, as Backgrounds does.
     */
    public static Texture newTexture(String filename) {
        Texture texture = new Texture(filename);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    public static Texture newTexture(String filename, Pixmap.Format format) {
        // The false flag builds the texture without mipmaps; the format argument sets pixel
        // storage, e.g. RGB565 for opaque backgrounds.
        Texture texture = new Texture(Gdx.files.internal(filename), format, false);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    static TextureAtlas fruitNumber() {
        return getTextureAtlas("atlas/fruit_game.atlas");
    }

    /**
     * An object registered twice is added once, so its disposeAssets runs once per dispose.
     */
    public static void registerUsage(AssetUsage usage) {
        synchronized (Assets.class) {
            if (!usages.contains(usage, true)) {
                usages.add(usage);
            }
        }
    }

    /**
     * Acts only when the manager is null, after dispose or before the first init; it queues again,
     * so callers still have to drive update or finishLoading.
     */
    public static void reload() {
        synchronized (Assets.class) {
            if (manager == null) {
                init();
                loadAll();
            }
        }
    }

    public static TextureAtlas fruitUI() {
        return getTextureAtlas("atlas/fruit_ui.atlas");
    }

    public static void unload(String filename) {
        // The manager counts references; the asset is freed when its count reaches zero.
        manager.unload(filename);
    }

    public static void unregisterUsage(AssetUsage usage) {
        synchronized (Assets.class) {
            usages.removeValue(usage, true);
        }
    }

    public static boolean update() {
        // Loads one step and returns true once the queue is empty and everything has loaded.
        return manager.update();
    }
}
