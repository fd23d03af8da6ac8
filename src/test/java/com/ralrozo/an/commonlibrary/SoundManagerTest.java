/*
 * Checks SoundManager's sound effects and music against Robolectric shadows. The private static
 * pool is read with ReflectionHelpers so ShadowSoundPool can list the sounds played, and the
 * private player field is read between timed steps. Music calls take delays in milliseconds that
 * run on the main looper, so idle advances that looper's clock to make them fire.
 */
package com.ralrozo.an.commonlibrary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import com.ralrozo.an.unblockball.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void effectsAreSilentOnceSoundIsTurnedOff() {
        SoundManager.load(R.raw.button_sud, context);
        ShadowSoundPool pool = shadowOf((SoundPool) ReflectionHelpers.getStaticField(SoundManager.class, "pool"));
        // clearPlayed drops anything recorded earlier, so each check sees only the play call that
        // follows it.
        pool.clearPlayed();
        SoundManager.setEnabled(true);
        SoundManager.play(R.raw.button_sud, 1);
        assertTrue(pool.wasResourcePlayed(R.raw.button_sud));

        pool.clearPlayed();
        SoundManager.setEnabled(false);
        SoundManager.play(R.raw.button_sud, 1);
        // Sound is turned back on before the check, which shows that switching on later does not
        // make the muted play appear.
        SoundManager.setEnabled(true);
        assertFalse(pool.wasResourcePlayed(R.raw.button_sud));
    }

    @Test
    public void musicStartsAndPausesAfterTheirDelays() {
        // Every data source is reported as 60 seconds long, so the shadow player can be prepared
        // and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ResourcePool.init(context, 10);
        SoundManager music = SoundManager.getInstance();
        // pauseMusic(0) followed by one idle millisecond gives a known paused state before the
        // calls GameView makes.
        music.pauseMusic(0);
        idle(1);
        // as GameView starts the title music
        music.resumeMusic(1);
        music.playMusic(context, R.raw.bgsud, 2000);
        // At 1990 ms the 2000 ms delay has not passed, so nothing is playing yet, and 20 ms more
        // crosses it. The player field is read again because it may only be set once the delay has
        // run.
        idle(1990);
        MediaPlayer player = ReflectionHelpers.getField(music, "player");
        assertFalse(player != null && player.isPlaying());
        idle(20);
        player = ReflectionHelpers.getField(music, "player");
        assertTrue(player.isPlaying());

        // The pause also waits for its delay, 200 ms here, before it takes effect.
        music.pauseMusic(200);
        idle(200);
        assertFalse(player.isPlaying());
    }
}
