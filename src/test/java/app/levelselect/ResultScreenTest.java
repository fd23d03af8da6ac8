/*
 * Wins pack 0's first level through BoardTest, waits for the result screen in mode 4, and checks
 * how it counts the score up and what its replay and next buttons do. openResultScreen is shared
 * by the first two tests. The third test leaves the achievements list open so it can read the
 * number of lines in its box.
 */
package app.levelselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrozo.an.unblockball.BoardTest;
import com.ralrozo.an.unblockball.GameView;
import com.ralrozo.an.unblockball.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The level result screen (LevelScreen, MainView mode 4) after a won level. */
@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {

    static void openResultScreen() {
        // until fails the test if mode 4 is not reached within 300 frames. The 120 frames after it
        // let the achievements list come up before its close button is tapped.
        BoardTest.winFirstLevel();
        BoardTest.until(() -> MainView.getCurrentMode() == 4, 300);
        Play.frames(120);
        // the achievements list of the level shows first; its close button opens the score
        Play.tap(270, 211);
        Play.frames(2);
    }

    @Test
    public void theScoreCountsUpAndNextPlaysTheNextLevelForALife() {
        openResultScreen();
        // Two frames after opening, the shown score is partway up. Seventy frames later it has
        // reached 54000, the score this level earns.
        assertTrue(LevelScreen.scoreShown > 0 && LevelScreen.scoreShown < 54000);
        Play.frames(70);
        assertEquals(54000, LevelScreen.scoreShown);
        int lives = LivesCounter.getLives();
        // On the bottom row, x 240 is next and x 80 is replay. Both spend one life and start mode
        // 3, and they differ only in the level index they leave: 1 for next, 0 for replay.
        Play.tap(240, 359);
        BoardTest.until(() -> MainView.getCurrentMode() == 3 && MainView.selectedLevel == 3, 60);
        assertEquals(1, CategoryScreen.getLevelIndex());
        assertEquals(lives - 1, LivesCounter.getLives());
    }

    @Test
    public void replayPlaysTheLevelAgainForALife() {
        openResultScreen();
        Play.frames(30);
        int lives = LivesCounter.getLives();
        Play.tap(80, 359);
        BoardTest.until(() -> MainView.getCurrentMode() == 3 && MainView.selectedLevel == 3, 60);
        assertEquals(0, CategoryScreen.getLevelIndex());
        assertEquals(lives - 1, LivesCounter.getLives());
    }

    @Test
    public void theAchievementBoxHasALineForEachLineOfAchievedText() {
        BoardTest.winFirstLevel();
        BoardTest.until(() -> MainView.getCurrentMode() == 4, 300);
        // with the three stars, a quest whose title takes one line and its achieved text two
        CategoryScreen.setQuestAchieved(1, true);
        Play.frames(120);
        // lineCount is read after the achieved flag is set and 120 frames have passed, so the box
        // has been laid out with that quest counted.
        assertEquals(3, GameView.mainView.resultScreen.lineCount);
    }
}
