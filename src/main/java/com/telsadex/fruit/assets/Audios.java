/*
 * Maps integer ids to sound and music files and plays them under the player's sound and music
 * switches in Jewels.state. Sounds are queued through Assets by loadAll, then fetched lazily into
 * a local cache on first play; music is streamed with Gdx.audio.newMusic, so the current track is
 * created and disposed here, not by the asset manager. playSound lets each id play once until
 * refresh clears the record, and continuePlayMusic, polled by the caller, alternates the two
 * non-looping menu tracks while the app is resumed. Several ids share one file.
 */
package com.telsadex.fruit.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.IntMap;
import com.telsadex.fruit.Jewels;

import java.util.Iterator;

/**
 * Caches and plays the music and sounds used in the game.
 */
public class Audios {

    /**
     * Null when music is off, not yet started, or disposed.
     */
    public static Music music;

    public static final int MainMenuMusic = 0;
    public static final int MainMenuMusic2 = 1;
    public static final int TimeMusic = 3;
    public static final int Button = 16;
    public static final int ArcadeButton = 17;

    public static final int Locked = 18;
    public static final int ScoreAppear = 20;
    public static final int StarsAppear = 21;

    public static final int Flip = 42;
    public static final int Warning = 43;
    public static final int Bonus = 44;
    public static final int Begin = 33;


    public static final int ObjectFell = 45;

    public static final int AddLightning = 50;
    public static final int AddFlame = 51;
    public static final int AddHyper = 52;

    public static final int Match3 = 48;

    public static final int EffectLightning = 53;
    public static final int EffectFlame = 54;
    public static final int EffectHyper = 55;

    public static final int EffectCracker = 56;
    public static final int EffectClock = 57;

    public static final int Good = 64;
    public static final int Perfect = 65;
    public static final int Flavorful = 66;
    public static final int Spectacular = 67;
    public static final int Unbelievable = 68;

    public static final int ChainBreak = 72;
    public static final int IceBreak = 73;
    public static final int IceFreeze = 74;
    public static final int BoxBreak = 75;
    public static final int MageGem = 204;

    public static final int LevelComplete = 35;
    public static final int OutOfMoves = 37;
    public static final int OutOfTime = 38;

    /**
     * Sound id to file path; ids sharing a path, such as Button and ArcadeButton or OutOfMoves and
     * OutOfTime, play the same sound.
     */
    private static final IntMap filenameMap;

    public static final int BreakGem = 202;
    public static final int ForceShuffle = 201;
    public static final int AddMove = 200;

    static {
        filenameMap = new IntMap<>(128, 1);
        filenameMap.put(ChainBreak, "sound/nest_break.wav");
        filenameMap.put(IceBreak, "sound/ice_broken.wav");
        filenameMap.put(BoxBreak, "sound/blooming.wav");

        filenameMap.put(Flip, "sound/chocolate_break.wav");

        filenameMap.put(AddLightning, "sound/match_TL.wav");
        filenameMap.put(AddFlame, "sound/match_4.wav");
        filenameMap.put(AddHyper, "sound/match_5.wav");
        filenameMap.put(Match3, "sound/match_3.wav");

        filenameMap.put(EffectLightning, "sound/active_TL.wav");
        filenameMap.put(EffectFlame, "sound/active_4.wav");
        filenameMap.put(EffectCracker, "sound/chocolate_break.wav");

        filenameMap.put(ObjectFell, "sound/object_fall.wav");

        filenameMap.put(Button, "sound/button.wav");
        filenameMap.put(ArcadeButton, "sound/button.wav");
        filenameMap.put(LevelComplete, "sound/win_screen.wav");
        filenameMap.put(Begin, "sound/begin.wav");

        filenameMap.put(EffectHyper, "sound/active_5.wav");

        filenameMap.put(Good, "sound/tasty.wav");
        filenameMap.put(Perfect, "sound/delicious.wav");
        filenameMap.put(Flavorful, "sound/flavouful.wav");
        filenameMap.put(Spectacular, "sound/delectable.wav");
        filenameMap.put(Unbelievable, "sound/yummy.wav");

        filenameMap.put(MageGem, "sound/active_TL.wav");

        filenameMap.put(StarsAppear, "sound/star_achive.wav");

        filenameMap.put(IceFreeze, "sound/ice_freeze.ogg");

        filenameMap.put(EffectClock, "sound/time_fruit.wav");

        filenameMap.put(Bonus, "sound/match_4.wav");

        filenameMap.put(ScoreAppear, "sound/counting_point.wav");
        filenameMap.put(Locked, "sound/locked.wav");
        filenameMap.put(OutOfMoves, "sound/fail_screen.wav");
        filenameMap.put(OutOfTime, "sound/fail_screen.wav");
        filenameMap.put(Warning, "sound/time_warning.wav");

        filenameMap.put(BreakGem, "sound/break_gem.ogg");
        filenameMap.put(ForceShuffle, "sound/shuffle.ogg");
        filenameMap.put(AddMove, "sound/more_move.ogg");
    }

    /**
     * Cache of Sound objects owned by the asset manager; it must be cleared whenever the manager
     * is disposed.
     */
    private static IntMap soundMap = new IntMap<>(128, 1);

    /**
     * Ids already played since the last refresh; only the keys matter.
     */
    private static IntMap playedSoundMap = new IntMap<>(128, 1);

    private static final IntMap musicnameMap;

    static {
        musicnameMap = new IntMap<>(8, 1);
        musicnameMap.put(MainMenuMusic, "music/main_screen.mp3");
        musicnameMap.put(MainMenuMusic2, "music/main_screen_2.mp3");
    }

    private static boolean wasPlaying;
    /**
     * Selected track id, or -1 for none; playMusic sets it even when music is off, so
     * updateMusicState can start that track later.
     */
    private static int current = -1;

    /**
     * False until resume is called and again after pause, which stops continuePlayMusic from
     * switching tracks while paused, since a paused track reports it is not playing.
     */
    private static boolean isResume;

    private static Music createMusic(int id) {
        // Music ids must be keys in musicnameMap, not filenameMap.
        Music music = Gdx.audio.newMusic(Gdx.files.internal((String) musicnameMap.get(id)));
        // Not looping, so a finished track stops and continuePlayMusic can switch to the other.
        music.setLooping(false);
        return music;
    }

    /**
     * Called from Assets.dispose; resetting current to -1 makes the next playMusic call create a
     * track for any id.
     */
    static void dispose() {
        synchronized (Audios.class) {
            soundMap.clear();
            current = -1;

            if (music != null) {
                music.dispose();
                music = null;
            }
            wasPlaying = false;
        }
    }

    /**
     * The first play of an id goes to Assets.getSound, which throws if the file has not finished
     * loading.
     */
    private static Sound getSound(int id) {
        Sound sound = (Sound) soundMap.get(id);
        if (sound == null) {
            sound = Assets.getSound((String) filenameMap.get(id));
            soundMap.put(id, sound);
        }
        return sound;
    }

    static void loadAll() {
        for (Object filename : filenameMap.values())
            Assets.loadSound((String) filename);
    }

    public static void pause() {
        // Cleared before taking the lock so continuePlayMusic stops switching right away.
        isResume = false;
        synchronized (Audios.class) {
            try {
                if (music != null) {
                    if (music.isPlaying()) {
                        wasPlaying = true;
                    }
                    music.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void playMusic(int music) {
        synchronized (Audios.class) {
            // Asking for the current id does nothing, even if that track has ended;
            // updateMusicState restarts it. E.g. with current 0, playMusic(1) disposes track 0 and
            // starts main_screen_2.mp3.
            if (current != music) {
                if (Audios.music != null) {
                    Audios.music.dispose();
                    Audios.music = null;
                }

                if (Jewels.state.music) {
                    Audios.music = createMusic(music);
                    Audios.music.play();

                }

                Audios.current = music;
            }
        }
    }

    /**
     * Alternates between the two main menu tracks once the current one has finished.
     */
    public static void continuePlayMusic() {
        // With current MainMenuMusic and the track finished, playMusic(MainMenuMusic2) runs, and
        // the reverse; any exception is ignored.
        try {
            if (isResume)
                if (music != null) {
                    if (!music.isPlaying() && current == MainMenuMusic) {
                        System.out.println("Play Music 2");

                        playMusic(MainMenuMusic2);
                    } else if (!music.isPlaying() && current == MainMenuMusic2) {
                        System.out.println("Play Music 1");

                        playMusic(MainMenuMusic);
                    }
                }
        } catch (Exception e) {

        }
    }

    /**
     * Plays the sound at most once until refresh() is called.
     */
    public static void playSound(int id) {

        // When sound is off the id is not recorded, so it can still play after sound is switched
        // on.
        if (Jewels.state.sound) {

            // E.g. three playSound(Match3) calls before one refresh play match_3.wav once.
            if (!playedSoundMap.containsKey(id)) {
                getSound(id).play();
                playedSoundMap.put(id, true);
            }
        }
    }

    /**
     * Clearing lets every id play once again.
     */
    public static void refresh() {
        if (playedSoundMap.size > 0) {
            playedSoundMap.clear();
        }
    }

    public static void resume() {
        synchronized (Audios.class) {
            isResume = true;
        }
    }

    /**
     * Always rebuilds the track from the start; with no track chosen yet it falls back to
     * MainMenuMusic, and with music off it leaves music null.
     */
    public static void updateMusicState() {
        synchronized (Audios.class) {
            if (music != null) {
                music.dispose();
                music = null;
            }

            if (Jewels.state.music) {
                if (current == -1)
                    current = MainMenuMusic;
                music = createMusic(current);
                music.play();


            }
        }
    }
}
