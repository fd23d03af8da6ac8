package com.ralrozo.an.unblockball;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import app.billing.PulseButton;
import app.levelselect.CategoryScreen;
import app.levelselect.GameBase;
import app.levelselect.LevelScreen;
import app.levelselect.LivesCounter;
import app.levelselect.MainView;
import app.levelselect.OptionsScreen;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.MediaManager;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.StyledText;
import java.util.ArrayList;

public class GameScreen extends GameBase {

    int ballCount;
    BlockHolder grid[][];

    public int originX, lastSpawned;

    static int gameState;
    ArrayList<BlockState> blocks;
    ArrayList<BallState> balls;
    public boolean ballsActive;

    float handX;

    public static int gridRows;
    public int boardTop;
    public float cellWidth;
    public float cellHeight;

    public float limitX;
    int activeBlockIndex;
    static int frameCounter;

    public static SharedPreferences prefs;
    public static boolean hasSavedProgress = false;

    Paint ballPaint, borderPaint, textPaint;
    public float frameSeconds;
    boolean forceCollideY;

    static PulseButton imageCache1, imageCache2, imageCache3, imageCache4;

    public static int dragX, dragY;

    public static Board board;
    Layer dialog;

    StyledText tapHint, congratsText, packText;

    // Clamps the active block's vertical move against neighbouring blocks and balls,
    // pushing balls caught by the block along with it.
    float adjustForBlockers(float delta) {
        // Moving up (negative delta): limitX becomes the lowest Y the block's top may reach,
        // starting just under the board top.
        if (delta < 0) {
            limitX = boardTop + 2;
            int c = blocks.get(activeBlockIndex).column;
            // Scan upward from the block's own row in its column. The first cell held by another
            // block caps the move 1 px below that cell's bottom edge.
            for (int r = blocks.get(activeBlockIndex).row; r >= 0; r--) {
                if (grid[r][c].block != null) {
                    if (grid[r][c].block.index != activeBlockIndex) {
                        limitX = boardTop + (r + 1) * cellHeight + 1;
                        break;
                    }
                }
            }
            // Clamp so the block's top stops exactly at limitX rather than passing it.
            if (delta + blocks.get(activeBlockIndex).drawY <= limitX)
                delta += limitX - (delta + blocks.get(activeBlockIndex).drawY);
            // Each ball sitting between the limit and the block's top takes up its diameter plus 2
            // px of the free space, so balls stack instead of being crushed.
            float tempMovedHorizontally = 0;
            for (int ball = 0; ball < balls.size(); ball++)
                if (rectsOverlap(blocks.get(activeBlockIndex).drawX, limitX, blocks
                                .get(activeBlockIndex).width,
                        blocks.get(activeBlockIndex).drawY - limitX, balls.get(ball).drawX,
                        balls.get(ball).drawY, balls.get(ball).diameter, balls.get(ball).diameter))
                    tempMovedHorizontally += balls.get(ball).diameter + 2;
            limitX += tempMovedHorizontally;
            if (delta + blocks.get(activeBlockIndex).drawY <= limitX)
                delta += limitX - (delta + blocks.get(activeBlockIndex).drawY);
            // With no room left, the block does not move at all. Otherwise any ball the moved
            // block would cover is lifted onto its top.
            if (limitX >= blocks.get(activeBlockIndex).drawY)
                delta = 0;
            else
                for (int ball = 0; ball < balls.size(); ball++)
                    if (rectsOverlap(blocks.get(activeBlockIndex).drawX + 1, blocks
                                    .get(activeBlockIndex).drawY + delta,
                            blocks.get(activeBlockIndex).width - 2, blocks
                                    .get(activeBlockIndex).height
                                    - 10 - delta, balls.get(ball).drawX, balls.get(ball).drawY,
                            balls.get(ball).diameter, balls.get(ball).diameter)) {
                        balls.get(ball).drawY = blocks.get(activeBlockIndex).drawY
                                + delta - balls.get(ball).diameter - 1;
                        balls.get(ball).drawX = blocks.get(activeBlockIndex).drawX
                                + blocks.get(activeBlockIndex).width / 2.0f
                                - balls.get(ball).radius;

                        // A carried ball must not keep falling into the block, so a downward
                        // velocity is flipped upward.
                        if (balls.get(ball).velocityY > 0)
                            balls.get(ball).velocityY = -balls.get(ball).velocityY;
                    }
        }
        // Moving down: limitX is the highest Y the block's top may reach. By default the block's
        // bottom stays 2 px above the board's bottom edge.
        if (delta > 0) {
            final int c = blocks.get(activeBlockIndex).column;
            // Scanning starts at the block's last occupied row, so its own cells are skipped by
            // the index check rather than by the start row.
            int r = blocks.get(activeBlockIndex).row
                    + blocks.get(activeBlockIndex).length - 1;
            limitX = boardTop + gridRows * cellHeight
                    - blocks.get(activeBlockIndex).height - 2;
            for (; r < gridRows; r++) {
                if (grid[r][c].block != null) {
                    if (grid[r][c].block.index != activeBlockIndex) {
                        limitX = boardTop + cellHeight
                                * (r - blocks.get(activeBlockIndex).length) - 2;
                        break;
                    }
                }
            }
            if (delta + blocks.get(activeBlockIndex).drawY >= limitX)
                delta -= delta + blocks.get(activeBlockIndex).drawY - limitX;
            float tempMovedHorizontally = 0;
            // Balls below the block each take their diameter plus 1.5 px out of the room left
            // above the blocker.
            for (int ball = 0; ball < balls.size(); ball++)
                if (rectsOverlap(blocks.get(activeBlockIndex).drawX + 1, blocks
                                .get(activeBlockIndex).drawY,
                        blocks.get(activeBlockIndex).width - 2, blocks
                                .get(activeBlockIndex).height
                                + (limitX - blocks.get(activeBlockIndex).drawY),
                        balls.get(ball).drawX, balls.get(ball).drawY, balls.get(ball).diameter,
                        balls.get(ball).diameter))

                    tempMovedHorizontally += balls.get(ball).diameter + 1.5f;
            limitX -= tempMovedHorizontally;
            if (delta + blocks.get(activeBlockIndex).drawY >= limitX)
                delta -= delta + blocks.get(activeBlockIndex).drawY - limitX;
            // When nothing can move, delta is forced to 0. Otherwise covered balls are placed 1 px
            // under the block's bottom.
            if (limitX <= blocks.get(activeBlockIndex).drawY)
                delta = 0;
            else
                for (int ball = 0; ball < balls.size(); ball++)
                    if (rectsOverlap(blocks.get(activeBlockIndex).drawX + 2, blocks
                                    .get(activeBlockIndex).drawY + 10,
                            blocks.get(activeBlockIndex).width - 4, blocks
                                    .get(activeBlockIndex).height + delta - 10,
                            balls.get(ball).drawX, balls.get(ball).drawY, balls.get(ball).diameter,
                            balls.get(ball).diameter)) {
                        balls.get(ball).drawY = (blocks.get(activeBlockIndex).drawY + blocks
                                .get(activeBlockIndex).height + delta) + 1;
                        balls.get(ball).drawX = blocks.get(activeBlockIndex).drawX
                                + blocks.get(activeBlockIndex).width / 2.0f
                                - balls.get(ball).radius;

                        // A carried ball must not keep rising into the block, so an upward
                        // velocity is flipped downward.
                        if (balls.get(ball).velocityY < 0)
                            balls.get(ball).velocityY = -balls.get(ball).velocityY;
                    }
        }
        // Returns the allowed move, which may be smaller than requested or 0.
        return delta;
    }

    public void drawState(Canvas canvas) {
        switch (gameState) {
            // The sound plays once per win, because ballsActive is cleared right after.
            case 1:
                if (ballsActive) {
                    SoundPlayer.play(R.raw.papperblast_sud, 1);
                    ballsActive = false;
                }
                if (lastSpawned > 0) {
                    Graphics.drawImage(canvas, R.drawable.exitbg, 0, 155, 320, 170, false);
                    Graphics.drawImage(canvas, R.drawable.title_unblock, 52, 180, 216, 44, true);
                    congratsText.drawText(canvas, "Congrats!!!", 160, 250);
                    // lastSpawned indexes CategoryScreen.packs directly, so it must be a valid
                    // pack index.
                    packText.drawText(canvas, CategoryScreen.packs[lastSpawned].name + " Pack Unlocked", 160, 278);
                    tapHint.drawText(canvas, "Tap to Continue...", 160, 370);
                    board.draw(canvas);
                } else {
                    board.draw(canvas);
                    dialog.draw(canvas);
                }
                // The level-screen transition is taken only when no pack-unlock overlay is
                // showing.
                if (board.finished && lastSpawned == 0) {
                    CategoryScreen.buildStory();
                    LevelScreen.setScreenMode(1);
                    MainView.setMode(4);
                    MainView.setLevel(1);
                    showAdIfNeeded();
                    if (MediaManager.getInstance() != null && OptionsScreen.isSecondToggleOn()) {
                        MediaManager.getInstance().start(2000);
                    }
                    RateItDialog.shouldShowRateDialog();
                }
                break;
            default:
                dialog.draw(canvas);
                if (dialog.finished) {
                    if (gameState == 2) {
                        CategoryScreen.buildStory();
                        // After a loss, the ad is only shown while at least 3 lives remain.
                        if (LivesCounter.getLives() >= 3) {
                            showAdIfNeeded();
                        }
                        MainView.setLevel(1);
                        LevelScreen.setScreenMode(2);
                        MainView.setMode(4);
                        UnBlockActivity.scheduleLifeNotification();
                        if (MediaManager.getInstance() != null && OptionsScreen.isSecondToggleOn()) {
                            MediaManager.getInstance().start(2000);
                        }
                    }
                    if (gameState == 3) {
                        CategoryScreen.buildStory();
                        showAdIfNeeded();
                        MainView.setMode(1);
                        MainView.setLevel(1);
                        UnBlockActivity.scheduleLifeNotification();
                        if (MediaManager.getInstance() != null && OptionsScreen.isSecondToggleOn()) {
                            MediaManager.getInstance().start(2000);
                        }
                    }
                    if (gameState == 4) {
                        CategoryScreen.buildStory();
                        MainView.selectedLevel = 1;
                        MainView.setSubState(1);
                        MainView.setMode(1);
                        UnBlockActivity.scheduleLifeNotification();
                        frameCounter = 0;
                        if (MediaManager.getInstance() != null && OptionsScreen.isSecondToggleOn()) {
                            MediaManager.getInstance().start(2000);
                        }
                    }
                }
                break;
        }
    }

    private void splitBall(BallState ball) {
        // A ball with no splits left is left unchanged. The child inherits the parent's already
        // decremented splitsLeft, so both share the same remaining count.
        if (ball.splitsLeft > 0) {
            ball.splitsLeft--;
            if ((ball.velocityY > 0) || (ball.velocityY < 0)) {
                ball.velocityY = ball.velocityY;
                // A vertically moving ball is turned to travel left (non-positive velocityX).
                if (ball.velocityX > 0)
                    ball.velocityX = -ball.velocityX;
            }
            // Both halves shrink to 85% of the diameter, e.g. 20 becomes 17.
            float tSize = ball.diameter * (85) / 100;
            int tCount = ball.splitCount + 1;
            // This is the opposite sign of velocityX, so the child heads the other way. If
            // velocityX is 0, 0/0 gives NaN, which casts to 0, and the child gets no horizontal
            // speed.
            int tInv = -(int) (ball.velocityX / Math.abs(ball.velocityX));
            // ballCount doubles as the new ball's index, which the loop below relies on to find
            // it.
            ballCount++;
            Bundle bundle = new Bundle();
            bundle.putInt("nBallIndex", ballCount);
            bundle.putFloat("nCurDrawPosX", ball.drawX + 3f + 1f);
            bundle.putFloat("nCurDrawPosY", ball.drawY);
            bundle.putInt("nBallSpeedX", (int) (ball.speedX * (double) tInv));
            bundle.putInt("nBallSpeedY", (int) ball.speedY);
            bundle.putFloat("nBallDiameter", tSize);
            bundle.putInt("ballDraw", ball.drawStyle);
            bundle.putInt("ballType", ball.type);
            bundle.putInt("ballSplit", ball.splitsLeft);
            bundle.putInt("nSplitCountToCalcXScore", tCount);
            balls.add(new BallState(bundle));

            SoundPlayer.play(R.raw.splittingball_sud, 1);

            ball.diameter = tSize;
            ball.height = tSize;
            ball.splitCount = tCount;
            // The radius is truncated to a whole number, e.g. 17 gives 8.
            ball.radius = (int) (tSize / 2);
            if (ball.velocityX > 0)
                ball.velocityX = -ball.velocityX;
            // The parent is collided with its new child at once so the two separate. Because
            // balls.get(i) runs up to ballCount - 1, ballCount must not exceed balls.size().
            forceCollideY = true;
            for (int i = 0; i < ballCount; ++i) {
                if (balls.get(i).index == ballCount) {
                    collideBalls(ball, balls.get(i));
                }
            }
            forceCollideY = false;
        }
    }


    private void drawHand(Canvas canvas) {
        // The hand moves right at 50 px per second of frame time.
        handX += frameSeconds * 50;
        Graphics.drawImage(canvas, R.drawable.hand_hd, handX,
                boardTop + 3 * cellHeight + cellHeight / 3, 64, 64, true);
        // It wraps back to 20 px past originX once it nears the end of the third cell.
        if (handX > originX + cellWidth * 3 - 20)
            handX = originX + 20;
    }
}
