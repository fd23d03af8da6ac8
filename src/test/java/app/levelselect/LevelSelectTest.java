/*
 * Plays the level select from a fresh start using Play's taps and frame steps, then checks the
 * static state in CategoryScreen, MainView and LivesCounter that those taps change. Every test
 * starts in openPackList, so its taps are placed for the pack list at scrollTarget 1; scrollTarget
 * 2 means a pack's level list is open. brightest reads Play.frame back to check what was drawn,
 * scaling rectangles given in 320x480 layout units to the frame's real size. A few tests call
 * CategoryScreen directly, with no taps, for star ratings and unlocking.
 */
package app.levelselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.commonlibrary.MessageOverlay;
import com.ralrozo.an.unblockball.BoardTest;
import com.ralrozo.an.unblockball.Play;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level select (MainView mode 1): pack list, level list, quests tab, side menu, reached from the title screen. */
@RunWith(RobolectricTestRunner.class)
public class LevelSelectTest {

    /** Starts the game and taps the title, which opens the pack list. */
    @Before
    public void openPackList() {
        Play.start();
        Play.tap(160, 160);
        Play.frames(30);
        // Both checks guard the tests that follow: their taps assume the pack list, so a failed
        // open would send every later tap to the wrong place.
        assertEquals(1, MainView.getCurrentMode());
        assertEquals(1, CategoryScreen.scrollTarget);
    }

    @Test
    public void packTapOpensItsLevels() {
        Play.tap(160, 130);
        Play.frames(30);
        // The first pack row, at y 130, opens pack index 0 and its level list.
        assertEquals(2, CategoryScreen.scrollTarget);
        assertEquals(0, CategoryScreen.getPackIndex());
    }

    /** In lives mode a level start costs one life and nothing else. */
    @Test
    public void levelTapStartsTheGameForOneLife() {
        Play.tap(160, 130);
        Play.frames(30);
        int lives = LivesCounter.getLives();
        // The first level row; the 60 frames give the board time to come in as mode 3.
        Play.tap(160, 200);
        Play.frames(60);
        assertEquals(3, MainView.getCurrentMode());
        assertEquals(0, CategoryScreen.getLevelIndex());
        // Only the life count is compared, against the value read just before the tap.
        assertEquals(lives - 1, LivesCounter.getLives());
    }

    @Test
    public void lockedPackOpensTheUnlockOfferAndLockedLevelStaysShut() {
        // On a fresh start the second pack row is locked. The tap leaves the list at scrollTarget
        // 1 and raises the unlock panel instead of opening the pack.
        Play.tap(160, 230);
        Play.frames(10);
        assertEquals(1, CategoryScreen.scrollTarget);
        assertTrue(CategoryScreen.showUnlockPanel);
        // The panel is cleared by hand so that the next taps reach the list beneath it.
        CategoryScreen.showUnlockPanel = false;

        Play.tap(160, 130);
        Play.frames(30);
        // y 260 in pack 0's list is a locked level, so the mode stays 1 and the level list stays
        // open.
        Play.tap(160, 260);
        Play.frames(30);
        assertEquals(1, MainView.getCurrentMode());
        assertEquals(2, CategoryScreen.scrollTarget);
    }

    /** The "unlocksingle" purchase unlocks the pack that was tapped; it then opens. */
    @Test
    public void boughtPackOpens() {
        Play.tap(160, 230);
        Play.frames(10);
        // The purchase result is handed straight to the activity's callback with code 0. It comes
        // after the tap on the locked pack, so the unlock applies to pack 1.
        Play.activity.onPurchaseResult("com.x.unlocksingle", 0);
        CategoryScreen.showUnlockPanel = false;
        Play.tap(160, 230);
        Play.frames(30);
        assertEquals(2, CategoryScreen.scrollTarget);
        assertEquals(1, CategoryScreen.getPackIndex());
    }

    @Test
    public void questsTabListsQuests() {
        // The tap at x 160 on the tab bar gives activeTab 2, the quests list. The overlay is
        // hidden first, so a message showing after the row tap can only come from that tap.
        Play.tap(160, 72);
        Play.frames(30);
        assertEquals(2, CategoryScreen.activeTab);
        MessageOverlay.hide();
        Play.tap(160, 130);
        Play.frames(5);
        assertTrue(MessageOverlay.isShowing());
    }

    /** The tab bar names its tabs, and the open tab's label is the bright one. */
    @Test
    public void theOpenTabsLabelIsTheBrightOne() {
        // Tabs are opened in the order 1, 2, 0, so each differs from the one open before it and a
        // stale bright label cannot pass. Label i covers x 107*i to 107*i+105 and y 55 to 88 of
        // the layout.
        for (int tab : new int[] {1, 2, 0}) {
            Play.tap(53 + 107 * tab, 72);
            Play.frames(30);
            // A label counts as bright when its brightest grey exceeds 240; the open tab's label
            // must do so, and the other two must not.
            for (int label = 0; label < 3; label++)
                assertEquals("tab " + tab + ", label " + label, tab == label, brightest(107 * label, 55, 106, 34) > 240);
        }
    }

    /** The story ticker runs across the strip above the exit button. */
    @Test
    public void theStoryTickerShowsAboveTheExitButton() {
        // Sixty frames give the ticker time to scroll text into the strip at layout y 412 to 431.
        Play.frames(60);
        assertTrue(brightest(0, 412, 320, 20) > 240);
    }

    /** The brightest grey (the least of red, green and blue) in a rectangle of the 320x480 layout. */
    private static int brightest(int x, int y, int width, int height) {
        // sx and sy turn layout units into frame pixels. For example, on a 470-high frame the
        // rectangle from y 412 with height 20 scans rows 403 to 422: 412*470/480 truncates to 403,
        // and the loop stops below 432*470/480 = 423.
        float sx = Play.frame.getWidth() / 320f, sy = Play.frame.getHeight() / 480f;
        int best = 0;
        for (int py = (int) (y * sy); py < (y + height) * sy; py++)
            for (int px = (int) (x * sx); px < (x + width) * sx; px++) {
                int c = Play.frame.getPixel(px, py);
                // The least of the three channels is high only for pixels bright in all of them,
                // such as white or light grey; pure red scores 0. The masks drop the alpha byte.
                best = Math.max(best, Math.min(c >> 16 & 0xff, Math.min(c >> 8 & 0xff, c & 0xff)));
            }
        return best;
    }

    /** Leaving a level for the list shows the list, and the level does not start again by itself. */
    @Test
    public void theLevelListAfterAWonLevelStays() {
        Play.tap(160, 130);
        Play.frames(30);
        Play.tap(160, 200);
        // Waits for the board before the solving drag, the same door slide that
        // BoardTest.winFirstLevel uses on pack 0's first level.
        BoardTest.until(() -> MainView.getCurrentMode() == 3 && MainView.selectedLevel == 3, 120);
        Play.drag(60, 295, 170, 295);
        BoardTest.until(() -> MainView.getCurrentMode() == 4, 400);
        Play.frames(120);
        // the achievements list of the level shows first; its close button opens the score
        Play.tap(270, 211);
        Play.frames(70);
        int lives = LivesCounter.getLives();
        // y 359 is the result screen's bottom button row. After 150 frames the list must be
        // showing, and the life count read before the tap must not have dropped, which shows no
        // level was started again.
        Play.tap(160, 359);
        Play.frames(150);
        assertEquals(1, MainView.getCurrentMode());
        assertEquals(lives, LivesCounter.getLives());
    }

    @Test
    public void sideButtonOpensTheSideMenuAndItsSettings() {
        // The top-right button opens the side menu, mode 5, and its entry at y 80 leads to the
        // options, mode 2.
        Play.tap(295, 25);
        Play.frames(60);
        assertEquals(5, MainView.getCurrentMode());
        Play.tap(250, 80);
        Play.frames(30);
        assertEquals(2, MainView.getCurrentMode());
    }

    @Test
    public void starsFollowTheScoreThresholds() {
        // Any score above 0 but below the first threshold earns one star, and reaching a threshold
        // exactly adds one, so 20000 gives 2 and 40000 gives 3.
        int[] thresholds = {20000, 40000};
        assertEquals(0f, CategoryScreen.starRating(0, thresholds), 0f);
        assertEquals(1f, CategoryScreen.starRating(19999, thresholds), 0f);
        assertEquals(2f, CategoryScreen.starRating(20000, thresholds), 0f);
        assertEquals(3f, CategoryScreen.starRating(40000, thresholds), 0f);
    }

    /** Winning a level unlocks the next one, and the unlock outlasts a reload of the locks. */
    @Test
    public void wonLevelUnlocksTheNextOne() {
        CategoryScreen.setPackIndex(0);
        CategoryScreen.setLevelIndex(0);
        // Before the win, level 1's hotspot has visible set. After the unlock and the reload,
        // level 1's is cleared while level 2's stays set, so only the next level is affected.
        assertTrue(CategoryScreen.packs[0].hotspots[1].visible);
        CategoryScreen.unlockNextLevel();
        // The reload runs after the unlock, so the assertions below see the locks as
        // reloadPackLocks rebuilds them, not only the state unlockNextLevel left in memory.
        CategoryScreen.reloadPackLocks(Play.activity);
        assertFalse(CategoryScreen.packs[0].hotspots[1].visible);
        assertTrue(CategoryScreen.packs[0].hotspots[2].visible);
    }
}
