/*
 * Checks through play that the second pack unlocks. The first 49 results of pack 0 are saved
 * directly, level 50 is won by dragging, and then the pack list is opened again to see that pack 1
 * can be selected and opens at its first level.
 */
package com.ralrozo.an.unblockball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.levelselect.CategoryScreen;
import app.levelselect.MainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackUnlockTest {

    /** Winning the 50th level of a pack, with the other 49 solved, unlocks the next pack, which then opens. */
    @Test
    public void theFiftiethSolvedLevelUnlocksTheNextPack() {
        Play.start();
        CategoryScreen.setPackIndex(0);
        for (int level = 0; level < 49; level++) {
            // saved as a won level saves its score and stars
            CategoryScreen.setLevelIndex(level);
            // A score of 1000 with one star for each of levels 0 to 48; hotspot 48, the 49th
            // level, holding a positive score afterwards shows that the saves went in.
            CategoryScreen.saveLevelResult(1000, 1);
        }
        BoardTest.startLevel(0, 49);
        assertTrue(CategoryScreen.packs[0].hotspots[48].score > 0);
        // Pack 1 is still locked before the win, so the unlock below can only come from the win
        // itself.
        assertTrue(CategoryScreen.packs[1].locked);
        // level 50: lift the three doors of the bottom row and the ball rolls left into the hole
        Play.drag(185, 345, 185, 295);
        Play.drag(85, 245, 85, 195);
        Play.drag(85, 345, 85, 295);
        // Waits up to 600 frames, about 20 seconds at 33 ms each, for the game state to become 1.
        BoardTest.until(() -> GameScreen.gameState == 1, 600);
        assertFalse(CategoryScreen.packs[1].locked);

        Play.start();
        Play.tap(160, 160);
        Play.frames(30);
        Play.tap(160, 230);
        Play.frames(30);
        // The tap moved the list: scrollTarget 2 and pack index 1 show the second pack is
        // selected, and tapping it enters mode 3 at level index 0.
        assertEquals(2, CategoryScreen.scrollTarget);
        assertEquals(1, CategoryScreen.getPackIndex());
        Play.tap(160, 200);
        Play.frames(60);
        assertEquals(3, MainView.getCurrentMode());
        assertEquals(0, CategoryScreen.getLevelIndex());
    }
}
