/*
 * Loads every level of every pack into the one game screen that the started activity holds, and
 * checks what it read. For each pack and level, the static pack and level indices are set first
 * and init is called after them, so init reads whichever level those indices name. The checks then
 * compare the loaded names with the level index and the frame count, and keep every block, ball
 * and hole inside the 320 by 480 layout.
 */
package com.ralrozo.an.unblockball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.levelselect.CategoryScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LevelFileTest {

    /** Every level of every pack is found in its file, its counts match its records, and the board lies inside the screen. */
    @Test
    public void everyLevelOfEveryPackReadsAndLiesOnTheBoard() {
        UnBlockActivity activity = Play.start();
        GameScreen board = GameView.gameScreen;
        // Both loops take their bounds from the pack table, so a pack or level added there is
        // checked with no change here.
        for (int pack = 0; pack < CategoryScreen.packs.length; pack++) {
            for (int level = 0; level < CategoryScreen.packs[pack].levelCount; level++) {
                CategoryScreen.setPackIndex(pack);
                CategoryScreen.setLevelIndex(level);
                board.init(activity);
                // Prefixes every assertion message, so a failure names its place, for example
                // "pack 2 level 17".
                String at = "pack " + pack + " level " + level;
                assertEquals(at, level, Integer.parseInt(board.levelNames[0]));
                assertEquals(at, board.levelNames.length, board.frameCount);
                // The board's right and bottom edges are its origin plus the grid size times the
                // cell size, and both must stay within 320 and 480.
                float right = board.originX + GameScreen.gridColumns * board.cellWidth;
                float bottom = board.boardTop + GameScreen.gridRows * board.cellHeight;
                assertTrue(at, right <= 320 && bottom <= 480);
                for (BlockState b : board.blocks)
                    assertTrue(at, b.drawX >= board.originX && b.drawY >= board.boardTop
                            && b.drawX + b.blockWidth <= right && b.drawY + b.blockHeight <= bottom);
                for (BallState b : board.balls)
                    assertTrue(at, b.posX >= board.originX && b.posY >= board.boardTop
                            && b.posX + b.diameter <= right && b.posY + b.diameter <= bottom);
                // Holes are tested by their centre only, and strictly inside the edges, while
                // blocks and balls may touch the edges.
                for (HoleInfo h : board.holes)
                    assertTrue(at, h.centre.x > board.originX && h.centre.x < right
                            && h.centre.y > board.boardTop && h.centre.y < bottom);
            }
        }
    }
}
