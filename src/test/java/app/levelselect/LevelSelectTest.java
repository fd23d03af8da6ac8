package app.levelselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.commonlibrary.MessageOverlay;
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
        assertEquals(1, MainView.getCurrentMode());
        assertEquals(1, CategoryScreen.scrollTarget);
    }

    @Test
    public void packTapOpensItsLevels() {
        Play.tap(160, 130);
        Play.frames(30);
        assertEquals(2, CategoryScreen.scrollTarget);
        assertEquals(0, CategoryScreen.getPackIndex());
    }

    /** In lives mode a level start costs one life and nothing else. */
    @Test
    public void levelTapStartsTheGameForOneLife() {
        Play.tap(160, 130);
        Play.frames(30);
        int lives = LivesCounter.getLives();
        Play.tap(160, 200);
        Play.frames(60);
        assertEquals(3, MainView.getCurrentMode());
        assertEquals(0, CategoryScreen.getLevelIndex());
        assertEquals(lives - 1, LivesCounter.getLives());
    }

    @Test
    public void lockedPackOpensTheUnlockOfferAndLockedLevelStaysShut() {
        Play.tap(160, 230);
        Play.frames(10);
        assertEquals(1, CategoryScreen.scrollTarget);
        assertTrue(CategoryScreen.showUnlockPanel);
        CategoryScreen.showUnlockPanel = false;

        Play.tap(160, 130);
        Play.frames(30);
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
        Play.activity.onPurchaseResult("com.x.unlocksingle", 0);
        CategoryScreen.showUnlockPanel = false;
        Play.tap(160, 230);
        Play.frames(30);
        assertEquals(2, CategoryScreen.scrollTarget);
        assertEquals(1, CategoryScreen.getPackIndex());
    }

    @Test
    public void questsTabListsQuests() {
        Play.tap(160, 72);
        Play.frames(30);
        assertEquals(2, CategoryScreen.activeTab);
        MessageOverlay.hide();
        Play.tap(160, 130);
        Play.frames(5);
        assertTrue(MessageOverlay.isShowing());
    }

    @Test
    public void sideButtonOpensTheSideMenuAndItsSettings() {
        Play.tap(295, 25);
        Play.frames(60);
        assertEquals(5, MainView.getCurrentMode());
        Play.tap(250, 80);
        Play.frames(30);
        assertEquals(2, MainView.getCurrentMode());
    }

    @Test
    public void starsFollowTheScoreThresholds() {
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
        assertTrue(CategoryScreen.packs[0].hotspots[1].visible);
        CategoryScreen.unlockNextLevel();
        CategoryScreen.unlockPack(Play.activity);
        assertFalse(CategoryScreen.packs[0].hotspots[1].visible);
        assertTrue(CategoryScreen.packs[0].hotspots[2].visible);
    }
}
