/*
 * Keeps loaded effect ids in a static map from raw resource id to pool id, and drives the music
 * player through delayed jobs on a main-thread handler. init must run before load or play can
 * reach the pool, and load calls it with 10 streams if nothing has done so yet. The musicOn flag
 * changes at once, while the player follows it only when a posted job runs.
 */
package com.ralrozo.an.commonlibrary;

import java.util.HashMap;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

/**
 * Short effects from raw resources through a SoundPool (static), and one looping background track
 * through a MediaPlayer (the instance made by ResourcePool.init). Effects are silent while sound is
 * disabled; the callers check the music option themselves. The ms given to the music calls is the
 * delay before the change takes effect.
 */
public class SoundManager {
    private static SoundPool pool;
    /**
     * Maps a raw resource id to the id that SoundPool.load returned. An id with no entry plays
     * nothing.
     */
    private static final HashMap<Integer, Integer> sounds = new HashMap<Integer, Integer>();
    private static boolean soundOn = true;
    private static SoundManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private int trackId;
    private boolean musicOn;

    /**
     * Both checks make init idempotent: a second call, with any stream count, keeps the first pool
     * and the first instance.
     */
    static void init(int streams) {
        if (pool == null) {
            pool = new SoundPool(streams, AudioManager.STREAM_MUSIC, 0);
        }
        if (instance == null) {
            instance = new SoundManager();
        }
    }

    public static SoundManager getInstance() {
        return instance;
    }

    public static void load(int rawId, Context c) {
        // The count of 10 streams applies only when no earlier init ran.
        init(10);
        // Loading the same resource again is skipped, so each sound enters the pool once.
        if (!sounds.containsKey(rawId)) {
            sounds.put(rawId, pool.load(c, rawId, 1));
        }
    }

    /** Plays a loaded effect once at full volume with the given priority. */
    public static void play(int rawId, int priority) {
        Integer id = sounds.get(rawId);
        if (soundOn && id != null) {
            pool.play(id, 1f, 1f, priority, 0, 1f);
        }
    }

    public static boolean isSoundOn() {
        return soundOn;
    }

    public static void setEnabled(boolean on) {
        soundOn = on;
    }

    /** Starts (or goes on with) the given track after ms; it plays while music is resumed. */
    public void playMusic(final Context c, final int rawId, int ms) {
        // Drops every pending job on this handler, including resume or pause jobs queued by
        // setMusic, so only this track change runs.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            public void run() {
                // A new or different track releases the old player before creating one. The same
                // track keeps its player and its position.
                if (player == null || trackId != rawId) {
                    if (player != null) {
                        player.release();
                    }
                    player = MediaPlayer.create(c, rawId);
                    trackId = rawId;
                    // MediaPlayer.create can return null. trackId is already set by then, so the
                    // next call with this id creates again only because player is null.
                    if (player == null) {
                        return;
                    }
                    player.setLooping(true);
                }
                // Starts only while music is resumed. With music paused the track is prepared but
                // waits for resumeMusic.
                if (musicOn && !player.isPlaying()) {
                    player.start();
                }
            }
        }, ms);
    }

    public void resumeMusic(int ms) {
        setMusic(true, ms);
    }

    public void pauseMusic(int ms) {
        setMusic(false, ms);
    }

    private void setMusic(final boolean on, int ms) {
        // Set before the delay, so a playMusic job that runs in between already sees the new
        // state.
        musicOn = on;
        handler.postDelayed(new Runnable() {
            public void run() {
                // The job reads musicOn when it runs, so after several calls every pending job
                // applies the latest setting.
                if (player != null && musicOn != player.isPlaying()) {
                    if (musicOn) {
                        player.start();
                    } else {
                        player.pause();
                    }
                }
            }
        }, ms);
    }
}
