/*
 * Drives the game both for the other tests and as a runnable player; everything goes through the
 * static activity and the single frame bitmap that start sets up. start resets the game's static
 * flags, builds the activity and draws until loading ends. frames then advances the main looper
 * and the game's frame clock together and draws into frame. tap, drag and touch scale layout
 * points to the screen and send motion events to the game view. start must run before any other
 * method, since they all use the activity and frame it sets.
 */
package com.ralrozo.an.unblockball;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.levelselect.CategoryScreen;
import app.levelselect.LevelScreen;
import app.levelselect.MainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Plays the game under Robolectric, as the README's start command: starts UnBlockActivity, drives its frames through
 * GameView.drawFrame, applies the steps of -Dtaps="x,y x,y ..." (taps in 320x480 layout coordinates; "x,y>x,y" drags;
 * "back" presses the back key; "wait" only lets time pass), and writes a splash frame, the title screen after the start and the frame after each step to target/play/NN.png.
 * Not run by the test suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    /**
     * Set by start and replaced on every call; the other tests reach the running activity through
     * it.
     */
    public static UnBlockActivity activity;
    /**
     * Every frame is drawn into this one bitmap, sized to the screen, and screenshots and pixel
     * checks read it after frames has run.
     */
    public static Bitmap frame;
    /**
     * A copy taken while loading, which play writes as 00.png.
     */
    static Bitmap splash;

    @Test
    public void play() throws Exception {
        start();
        File dir = new File("target/play");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "00.png"))) {
            splash.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        save(new File(dir, "01.png"));
        String taps = System.getProperty("taps", "").trim();
        // Files 00 and 01 are already written, so the steps number from 02; the %02d format gives
        // two digits up to 99 and longer names after that.
        int n = 2;
        // An empty or unset taps property gives no steps, because splitting an empty string would
        // yield one empty step; only the two start images are written then.
        for (String step : taps.isEmpty() ? new String[0] : taps.split("\\s+")) {
            if (step.equals("back")) {
                activity.onBackPressed();
            } else if (step.contains(">")) {
                // For example, "110,295>160,295" gives from {110, 295} and to {160, 295}.
                String[] from = step.split(">")[0].split(","), to = step.split(">")[1].split(",");
                drag(Float.parseFloat(from[0]), Float.parseFloat(from[1]), Float.parseFloat(to[0]), Float.parseFloat(to[1]));
            } else if (!step.equals("wait")) {
                String[] xy = step.split(",");
                tap(Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
            }
            frames(60);
            save(new File(dir, String.format("%02d.png", n++)));
        }
    }

    /** Starts the activity and draws frames until the splash is over and the title screen shows. */
    public static UnBlockActivity start() {
        // The game's state is static and outlives a test: start on the title screen with every panel closed.
        MainView.setMode(0);
        MainView.inputLocked = MainView.exitRequested = GameView.showOverlay = QuitConfirmView.showing = false;
        CategoryScreen.showOfferPanel = CategoryScreen.showUnlockPanel = LevelScreen.busy = false;
        ReflectionHelpers.setStaticField(CategoryScreen.class, "animating2", false);
        CategoryScreen.scrollTarget = 1;
        GameScreen.hintScreenActive = GameScreen.inputLocked = GameScreen.exitConfirmShown = GameScreen.ballsCleared = false;
        // setup runs the new activity through create, start and resume before any frame is drawn.
        activity = Robolectric.buildActivity(UnBlockActivity.class).setup().get();
        // Read after setup, so the frame has the screen size as it stands once the activity is up.
        frame = Bitmap.createBitmap((int) UnBlockActivity.screenWidth, (int) UnBlockActivity.screenHeight, Bitmap.Config.ARGB_8888);
        // The splash holds its last picture for a second of real time, however fast the frames come.
        long deadline = System.currentTimeMillis() + 60000;
        for (int i = 0; (UnBlockActivity.loading || !activity.gameView.splashScreen.loadFinished) && System.currentTimeMillis() < deadline; i++) {
            frames(1);
            // At i equal to 45, 46 frames have been drawn, about 1.5 seconds of frame time (46
            // times 33 ms is 1518 ms), and that picture is kept as the splash.
            if (i == 45)
                splash = frame.copy(Bitmap.Config.ARGB_8888, false);
        }
        // Sixty more frames, about two seconds, pass after loading before the title screen is
        // handed back.
        frames(60);
        return activity;
    }

    /**
     * Draws count frames, 33 ms apart: the looper's clock moves on by that much, and the frame clock is told that much
     * passed since the last frame, however fast the frames really come.
     */
    public static void frames(int count) {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(33));
            GameView.lastFrameMillis = System.currentTimeMillis() - 33;
            // A new Canvas wraps the same bitmap each time, so every frame overwrites the last
            // one.
            activity.gameView.drawFrame(new Canvas(frame));
        }
    }

    /**
     * A tap at layout coordinates: a second of frames first, so that a button whose entry animation restarted (it does
     * when over a second of real time passed since it was last drawn) stands still again, then down, a frame, up.
     */
    public static void tap(float x, float y) {
        frames(30);
        // Layout to screen coordinates: on a 640 by 960 screen, (160, 240) becomes (320, 480).
        float sx = x * UnBlockActivity.screenWidth / 320, sy = y * UnBlockActivity.screenHeight / 480;
        long now = SystemClock.uptimeMillis();
        activity.gameView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, sx, sy, 0));
        frames(1);
        // The release keeps the press's down time with an event time 40 ms later, and one frame is
        // drawn while the finger is down.
        activity.gameView.onTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, sx, sy, 0));
    }

    /** A finger drag in layout coordinates, one frame per step, then time for the block to settle. */
    public static void drag(float x0, float y0, float x1, float y1) {
        touch(MotionEvent.ACTION_DOWN, x0, y0);
        frames(1);
        for (int i = 1; i <= 10; i++) {
            // Ten equal moves: from x 110 to 160 they land on 115, 120 and so on up to 160, each
            // followed by one frame.
            touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10);
            frames(1);
        }
        touch(MotionEvent.ACTION_UP, x1, y1);
        frames(10);
    }

    static void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Each event takes a fresh uptime as both its down time and its event time, with the same
        // layout-to-screen scaling as tap.
        activity.gameView.onTouchEvent(MotionEvent.obtain(now, now, action,
                x * UnBlockActivity.screenWidth / 320, y * UnBlockActivity.screenHeight / 480, 0));
    }

    /**
     * Writes the current frame at full PNG quality, replacing any file of that name.
     */
    public static void save(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
