/*
 * Starts the activity under Robolectric and checks where it lands, and that recreating the drawing
 * surface leaves only one draw thread running.
 */
package com.ralrozo.an.unblockball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.levelselect.MainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startsThroughTheSplashToTheTitleScreen() {
        UnBlockActivity activity = Play.start();
        assertFalse(UnBlockActivity.loading);
        assertSame(GameView.mainView, GameView.currentScreen);
        assertEquals(0, MainView.getCurrentMode());
        assertFalse(activity.isFinishing());
    }

    /** The surface goes and comes back: the old draw thread ends, and the new one alone runs. */
    @Test
    public void aNewSurfaceEndsTheOldDrawThread() throws Exception {
        GameView view = Play.start().gameView;
        view.surfaceCreated(view.getHolder());
        Thread old = view.gameThread;
        view.surfaceDestroyed(view.getHolder());
        view.surfaceCreated(view.getHolder());
        // The wait is bounded, so a thread that never ends fails the test instead of hanging it.
        old.join(1000);
        assertFalse(old.isAlive());
        assertTrue(view.gameThread.isAlive());
        // Ends the new thread so it does not outlive the test.
        view.stopThread();
    }
}
