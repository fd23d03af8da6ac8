/*
 * Plays levels on the board through Play's drags and taps, then checks the static state in
 * GameScreen, LivesCounter and the in-level panels. startLevel, until and winFirstLevel are public
 * helpers that the level select tests also use. startLevel puts the app straight into a chosen
 * level, until steps frames until a condition holds or fails the test, and winFirstLevel solves
 * pack 0's first level. Some tests set ball positions and speeds by hand and step single frames to
 * hit a collision exactly.
 */
package com.ralrozo.an.unblockball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.levelselect.CategoryScreen;
import app.levelselect.LevelScreen;
import app.levelselect.LivesCounter;
import app.levelselect.MainView;
import app.levelselect.OptionsScreen;

import com.ralrozo.an.commonlibrary.SoundManager;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playing a level on the board: drags, balls and holes, losses and the in-level panels. */
@RunWith(RobolectricTestRunner.class)
public class BoardTest {

    /** Starts the app and opens a level as a level tap does: a life is spent, then the board is switched in. */
    public static GameScreen startLevel(int pack, int level) {
        Play.start();
        // Turns off debug mode and the start-up and rate prompts, so no dialog covers the board or
        // catches the taps.
        MainView.debugMode = LaunchFlags.initialized = RateItDialog.showRateAlert = false;
        CategoryScreen.setPackIndex(pack);
        CategoryScreen.setLevelIndex(level);
        // The life is spent here, as a level tap would spend it, so the refund and cost checks in
        // the quit tests count from the same point.
        LivesCounter.useLife(1);
        // selectedLevel is set to 2 before the switch to mode 3. The tests that start a level by
        // tapping wait instead for it to read 3 once the board is up.
        MainView.selectedLevel = 2;
        MainView.setMode(3);
        // Thirty frames let the board screen come in before GameView.gameScreen is returned.
        Play.frames(30);
        return GameView.gameScreen;
    }

    public static void until(BooleanSupplier condition, int maxFrames) {
        // The condition is tested before each frame, so one that is already true costs no frames.
        // After maxFrames it is tested once more, and a false result fails the test.
        for (int i = 0; i < maxFrames && !condition.getAsBoolean(); i++)
            Play.frames(1);
        assertTrue(condition.getAsBoolean());
    }

    /** Solves pack 0 level 1: the door slides right and the ball rolls down into the hole. */
    public static void winFirstLevel() {
        startLevel(0, 0);
        // The drag along y 295 from x 60 to 170 slides the door; gameState 1 is the win the helper
        // waits for.
        Play.drag(60, 295, 170, 295);
        until(() -> GameScreen.gameState == 1, 400);
    }

    /** Pixels of the hand's skin colour in the row it slides along (layout y 290 to 350 on the 470-px-high frame). */
    static int handPixels() {
        int n = 0;
        // Rows 283 to 341 and columns 10 to 309 are raw frame pixels, not layout units. Only
        // pixels of exactly this colour count.
        for (int y = 283; y < 342; y++)
            for (int x = 10; x < 310; x++)
                if (Play.frame.getPixel(x, y) == 0xfff5c49b)
                    n++;
        return n;
    }

    @Test
    public void solvingALevelByDraggingWinsAndSavesTheScore() {
        winFirstLevel();
        int lives = LivesCounter.getLives();
        assertEquals(9, GameScreen.movesLeft2);
        until(() -> MainView.getCurrentMode() == 4, 300);
        assertEquals(1, LevelScreen.screenMode);
        // The won level stores 54000 and 3 stars on its hotspot, the same score the result screen
        // counts up to. The value is also saved under "gamePref", and winning leaves the life
        // count unchanged.
        assertEquals(54000, CategoryScreen.packs[0].hotspots[0].score);
        assertEquals(3, CategoryScreen.packs[0].hotspots[0].stars, 0);
        assertTrue(Play.activity.getSharedPreferences("gamePref", 0).getAll().values().contains(54000));
        assertEquals(lives, LivesCounter.getLives());
    }

    @Test
    public void theTutorialHandShowsUntilTheFirstMove() {
        startLevel(0, 0);
        // More than 500 skin-coloured pixels show the hand before any move, and the first drag
        // removes all of them.
        assertTrue(handPixels() > 500);
        Play.drag(60, 295, 110, 295);
        assertEquals(0, handPixels());
    }

    @Test
    public void aBlockMovesOnlyAlongItsAxisAndStopsAtBlocksAndWalls() {
        GameScreen game = startLevel(1, 1);
        BlockState across = game.blocks.get(0), upright = game.blocks.get(1);
        // Block 0 keeps col 0 when dragged sideways but reaches row 1 when dragged down. Block 1,
        // dragged from y 145 to 460, stops at row 2, then ends at col 3, then goes back up to row
        // 0. Its drawY of 120, within half a pixel, shows the drawing has settled exactly on that
        // cell.
        Play.drag(60, 195, 200, 195);
        assertEquals(0, across.col);
        Play.drag(60, 195, 60, 300);
        assertEquals(1, across.row);
        Play.drag(185, 145, 185, 460);
        assertEquals(2, upright.row);
        Play.drag(185, 245, 300, 245);
        assertEquals(3, upright.col);
        Play.drag(185, 295, 185, 125);
        assertEquals(0, upright.row);
        assertEquals(120f, upright.drawY, 0.5f);
    }

    @Test
    public void aBallMeetingTwoBlocksBouncesOnlyOffTheOneItReachesFirst() {
        // level 1's ball heading right and down, 3 px from the upright door and from the block below: the block is
        // met first, so only the vertical speed turns
        GameScreen game = startLevel(0, 0);
        BallState ball = game.balls.get(0);
        ball.posX = 37;
        ball.posY = 247;
        ball.speedX = 73;
        ball.speedY = 86;
        // Only one frame is stepped, so the result comes from exactly one collision step. Both
        // magnitudes are kept, and only the sign of speedY changes.
        Play.frames(1);
        assertEquals(73, ball.speedX, 0);
        assertEquals(-86, ball.speedY, 0);
    }

    @Test
    public void aMoveCountsOnlyWhenTheBlockChangesCell() {
        GameScreen game = startLevel(0, 1);
        // A 15-pixel drag leaves block 2 in col 1 with drawX 60 and spends no move, so movesLeft2
        // stays 12. The 40-pixel drag reaches col 2 and spends one, leaving 11.
        Play.drag(110, 295, 125, 295);
        assertEquals(1, game.blocks.get(2).col);
        assertEquals(60f, game.blocks.get(2).drawX, 0.5f);
        assertEquals(12, GameScreen.movesLeft2);
        Play.drag(110, 295, 150, 295);
        assertEquals(2, game.blocks.get(2).col);
        assertEquals(11, GameScreen.movesLeft2);
    }

    @Test
    public void aBallInAHoleOfAnotherColourLosesTheLevel() {
        GameScreen game = startLevel(2, 0);
        BallState red = game.balls.get(0);
        // Ball 0, with colour index 4, is moved to 268,380, and the loss, gameState 2, must follow
        // within 200 frames.
        assertEquals(4, red.colorIndex);
        red.posX = 268;
        red.posY = 380;
        until(() -> GameScreen.gameState == 2, 200);
        // The loss is saved under igt_repeat_play as "2~0~1". The result screen then opens with
        // screenMode 2, where a win gives 1.
        assertEquals("2~0~1", GameScreen.prefs.getString("igt_repeat_play", ""));
        until(() -> MainView.getCurrentMode() == 4, 300);
        assertEquals(2, LevelScreen.screenMode);
    }

    @Test
    public void aBallTouchingTheNegativeWallLosesTheLevel() {
        GameScreen game = startLevel(3, 1);
        BallState ball = game.balls.get(0);
        ball.posX = 286;
        ball.posY = 382;
        // Two frames are enough: touching the wall loses at once, and
        // igt_unblock_total_life_consumed goes from 0 to 1.
        Play.frames(2);
        assertEquals(2, GameScreen.gameState);
        assertEquals(1, GameScreen.prefs.getInt("igt_unblock_total_life_consumed", 0));
    }

    @Test
    public void runningOutOfMovesOpensThePanelWhereLivesBuyMoves() {
        startLevel(0, 1);
        // Starting from 12 moves, each round of a drag right and back spends two. After 4 rounds 4
        // moves remain and levelBonus is 3; after 5 rounds 2 remain and it is 2. The next move
        // leaves 1 and a bonus of 1, and the one after leaves 0.
        for (int i = 0; i < 5; i++) {
            Play.drag(110, 295, 160, 295);
            Play.drag(160, 295, 110, 295);
            if (i >= 3)
                assertEquals(i == 3 ? 3 : 2, GameScreen.levelBonus);
        }
        Play.drag(110, 295, 160, 295);
        assertEquals(1, GameScreen.levelBonus);
        Play.drag(160, 295, 110, 295);
        assertEquals(0, GameScreen.movesLeft2);
        // With no moves left, the drag locks input instead of moving a block, and the out-of-moves
        // panel follows.
        Play.drag(110, 295, 160, 295);
        assertTrue(GameScreen.inputLocked);
        int lives = LivesCounter.getLives();
        until(() -> OutOfMovesScreen.panelActive, 120);
        Play.frames(30);
        // 82,274 is the panel's button that buys moves for a life. It costs one life and gives 10
        // moves, and maxMoves becomes 22, the level's 12 plus 10. The next drag then spends from
        // the new 10.
        Play.tap(82, 274);
        until(() -> !GameScreen.inputLocked, 120);
        assertEquals(lives - 1, LivesCounter.getLives());
        assertEquals(10, GameScreen.movesLeft2);
        assertEquals(22, GameScreen.maxMoves);
        Play.drag(110, 295, 160, 295);
        assertEquals(9, GameScreen.movesLeft2);
    }

    @Test
    public void endingTheGameWhenOutOfMovesFailsTheLevel() {
        startLevel(0, 1);
        // movesLeft2 is set to zero directly instead of by spending moves, so the next drag opens
        // the panel. Its button at 160,179 ends the game as a loss: gameState 2, then result
        // screenMode 2.
        GameScreen.movesLeft2 = 0;
        Play.drag(110, 295, 160, 295);
        until(() -> OutOfMovesScreen.panelActive, 120);
        Play.frames(30);
        Play.tap(160, 179);
        until(() -> GameScreen.gameState == 2, 120);
        until(() -> MainView.getCurrentMode() == 4, 300);
        assertEquals(2, LevelScreen.screenMode);
    }

    @Test
    public void quittingBeforeAMoveReturnsToTheMenuAndRefundsTheLife() {
        startLevel(0, 0);
        // The count is read after startLevel spent its life. Quitting before any move gives that
        // life back, lives + 1, and records no life as consumed.
        int lives = LivesCounter.getLives();
        // 104,449 is the quit button in the bottom bar, and 59,296 is the dialog's confirm button.
        // The back-key dialog below uses the same confirm position.
        Play.tap(104, 449);
        until(() -> QuitDialog.active, 120);
        Play.frames(30);
        Play.tap(59, 296);
        until(() -> MainView.getCurrentMode() == 1, 120);
        assertEquals(lives + 1, LivesCounter.getLives());
        assertEquals(0, GameScreen.prefs.getInt("igt_unblock_total_life_consumed", 0));
    }

    @Test
    public void quittingAfterAMoveCostsTheLife() {
        startLevel(0, 1);
        int lives = LivesCounter.getLives();
        // Making one move first means quitting costs the life. The count stays where startLevel
        // left it, gameState becomes 4 on the way out, and one consumed life is recorded.
        Play.drag(110, 295, 160, 295);
        Play.tap(104, 449);
        until(() -> QuitDialog.active, 120);
        Play.frames(30);
        Play.tap(59, 296);
        until(() -> GameScreen.gameState == 4, 120);
        until(() -> MainView.getCurrentMode() == 1, 300);
        assertEquals(lives, LivesCounter.getLives());
        assertEquals(1, GameScreen.prefs.getInt("igt_unblock_total_life_consumed", 0));
    }

    @Test
    public void theBackKeyAsksBeforeLeavingTheLevel() {
        startLevel(0, 1);
        Play.drag(110, 295, 160, 295);
        // After a move, the back key opens ExitConfirmView instead of leaving straight away.
        // Confirming at 59,296 ends with gameState 3 and the pack list in mode 1.
        Play.activity.onBackPressed();
        until(() -> ExitConfirmView.active, 120);
        Play.frames(30);
        Play.tap(59, 296);
        until(() -> GameScreen.gameState == 3, 120);
        until(() -> MainView.getCurrentMode() == 1, 300);
    }

    @Test
    public void retrySpendsALifeAndRestartsTheLevel() {
        startLevel(0, 1);
        Play.drag(110, 295, 160, 295);
        int lives = LivesCounter.getLives();
        // 160,449 opens the retry dialog. Confirming at 59,291 spends one life and restarts the
        // level, which puts movesLeft2 back to 12 and block 2 back in col 1.
        Play.tap(160, 449);
        until(() -> LifeRetryDialog.interactive, 120);
        Play.frames(30);
        Play.tap(59, 291);
        until(() -> GameScreen.movesLeft2 == 12, 120);
        assertEquals(lives - 1, LivesCounter.getLives());
        assertEquals(1, GameView.gameScreen.blocks.get(2).col);
    }

    @Test
    public void thePauseMenuHoldsTheBallAndItsSettingsSwitchSoundAndTheme() {
        GameScreen game = startLevel(0, 0);
        // frameCounter reads 1, 2 and 3 as the pause menu, its settings and a further page open.
        // It returns to 0 once the menu is closed at the end.
        Play.tap(216, 449);
        assertEquals(1, GameScreen.frameCounter);
        float x = game.balls.get(0).posX;
        Play.frames(20);
        // While paused, the ball's x stays the same across 20 frames. At the end, five frames of
        // play must move it.
        assertEquals(x, game.balls.get(0).posX, 0f);
        Play.tap(160, 305);
        assertEquals(2, GameScreen.frameCounter);
        Play.frames(20);
        boolean sound = SoundManager.isSoundOn();
        Play.tap(220, 194);
        // 220,194 flips sound, compared against the state read just before the tap.
        assertEquals(!sound, SoundManager.isSoundOn());
        Play.tap(219, 233);
        assertEquals(3, GameScreen.frameCounter);
        Play.frames(20);
        Play.tap(160, 255);
        Play.tap(284, 166);
        // The theme chosen from the pause menu lands in OptionsScreen.items[2], the same item the
        // options panel's theme dialog sets.
        assertEquals(1, OptionsScreen.items[2].selectedIndex);
        Play.frames(20);
        Play.tap(280, 162);
        Play.frames(20);
        Play.tap(160, 205);
        assertEquals(0, GameScreen.frameCounter);
        Play.frames(5);
        assertFalse(x == game.balls.get(0).posX);
    }
}
