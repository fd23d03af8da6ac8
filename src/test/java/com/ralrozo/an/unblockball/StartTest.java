package com.ralrozo.an.unblockball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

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
        assertSame(GameView.gameState, GameView.currentScreen);
        assertEquals(0, MainView.getCurrentMode());
        assertFalse(activity.isFinishing());
    }
}
