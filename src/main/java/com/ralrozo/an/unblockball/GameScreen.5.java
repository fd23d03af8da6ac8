package com.ralrozo.an.unblockball;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PointF;
import app.billing.LayoutRect;
import app.billing.PulseButton;
import app.levelselect.CategoryScreen;
import app.levelselect.GameBase;
import app.levelselect.LevelScreen;
import app.levelselect.LivesCounter;
import app.levelselect.MainView;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import java.util.ArrayList;

/**
 * One level's play state: blocks, balls, holes and gate markers laid out on a grid of cellWidth by
 * cellHeight cells starting at (originX, boardTop). The static counters are shared by every
 * instance and are written to prefs, so they outlive a single level.
 */
public class GameScreen extends GameBase {
    static PulseButton defaultButtonA;

    public static int levelNumber;

    static PulseButton defaultButtonC;
    static PulseButton bottomSprite;
    public static SharedPreferences.Editor prefsEditor;
    public static SharedPreferences prefs;
    public static int dragX;
    public static int moveCount;
    public static boolean hasSavedProgress;
    public static int gridColumns;
    public static boolean ballsCleared;
    public static boolean aboutScreenActive;
    public static LayoutRect backgroundFrame;
    public static int totalLifeConsumed;
    public static int levelBonus;
    public static int lifeCount;
    static int maxMoves;
    static int repeatCount;
    static int movesLeft2;
    ArrayList<BlockState> blocks;
    ArrayList<BallState> balls;
    ArrayList<HoleInfo> holes;
    ArrayList<ExitState> exitMarkers;
    int frameCount;
    long elapsedTime2;
    BlockHolder[][] grid;
    public float cellWidth;
    public float cellHeight;
    int exitCount;

    int levelNumber2;

    public int isSelected;

    Overlay board2;

    boolean reloadNeeded;
    boolean bgmStarted;
    boolean celebrationDone;
    public int originX;
    public int boardTop;
    int exitRow;
    boolean blockSelected;
    int bonusMoves;
    boolean firstTouch;
    Context context;

    Paint ballPaint;
    Paint borderPaint;
    Paint textPaint;
    Paint linePaint;
    static int gameState;
    int baseScore;
    boolean hasScored;
    int baseScore2;
    int ballCount;
    String[] levelNames;
    int comboCount;
    PointF movingLabelPosition;
    public int currentBallIndex;
    int elapsedTime;
    boolean forceCollideX;
    boolean forceCollideY;

    /**
     * Moves each ball to a point from its own trail once a pair of trail points is found, then
     * exchanges velocity along the line between those points. Returns true after the first pair
     * handled and false if no pair qualifies. Both trails are rebuilt first, so they must reflect
     * the current positions.
     */
    private boolean resolveBallCollision(BallState firstBall, BallState secondBall) {
        collectBallContactPoints(firstBall);
        collectBallContactPoints(secondBall);
        for (int firstPointIndex = 0; firstPointIndex < firstBall.trail.size(); firstPointIndex++) {
            for (int secondPointIndex = 0; secondPointIndex < secondBall.trail.size(); secondPointIndex++) {
                double distanceBetween = distance(firstBall.trail.get(firstPointIndex).x, firstBall.trail.get(firstPointIndex).y, secondBall.trail.get(secondPointIndex).x, secondBall.trail.get(secondPointIndex).y);
                if (distanceBetween <= firstBall.radius + secondBall.radius) {
                    continue;
                }
                // Move both balls to the matching trail points
                firstBall.posX = firstBall.trail.get(firstPointIndex).x - firstBall.radius;
                firstBall.posY = firstBall.trail.get(firstPointIndex).y - firstBall.radius;
                secondBall.posX = secondBall.trail.get(secondPointIndex).x - secondBall.radius;
                secondBall.posY = secondBall.trail.get(secondPointIndex).y - secondBall.radius;
                // With only forceCollideY set, the balls are repositioned but their speeds are
                // left as they are.
                if(forceCollideY && !forceCollideX) return true;
                // Vector connecting collision points
                float normalX = firstBall.trail.get(firstPointIndex).x - secondBall.trail.get(secondPointIndex).x;
                float normalY = firstBall.trail.get(firstPointIndex).y - secondBall.trail.get(secondPointIndex).y;
                // Normalize to unit vector
                normalX = (float) (normalX / (double) distanceBetween);
                normalY = (float) (normalY / (double) distanceBetween);
                // Project current velocities onto collision normal
                float momentumAlongNormal;
                momentumAlongNormal = (float) ((double) ((float) ((double) normalX * (firstBall.speedX - secondBall.speedX)))
                        + normalY * (firstBall.speedY - secondBall.speedY));
                // Apply equal and opposite momentum exchange (same-mass collision)
                firstBall.speedX -= normalX * momentumAlongNormal;
                firstBall.speedY -= normalY * momentumAlongNormal;
                secondBall.speedX += normalX * momentumAlongNormal;
                secondBall.speedY += normalY * momentumAlongNormal;
                return true;
            }
        }
        return false;
    }

    /**
     * Scales the board image and only the block images whose sizes occur in this level. Width-1
     * blocks of height 2 to 4 go in ds[0], height-1 blocks of width 2 to 4 go in ds[1], and 1x1
     * blocks set k. Blocks of any other shape scale no image here.
     */
    public void drawBoardFrame() {
        boolean[][] ds = new boolean[2][3];
        int i = 0;
        for (int i1 = 0; i1 < 2; i1++) {
            for (int i2 = 0; i2 < 3; i2++) {
                ds[i1][i2] = false;
            }
        }
        boolean k = false;
        for (i = 0; i < blocks.size(); i++) {
            if (blocks.get(i).gridWidth == 1 && blocks.get(i).gridHeight == 1) {
                k = true;
            } else if (blocks.get(i).gridWidth == 1) {
                if (blocks.get(i).gridHeight == 2) ds[0][0] = true;
                if (blocks.get(i).gridHeight == 3) ds[0][1] = true;
                if (blocks.get(i).gridHeight == 4) ds[0][2] = true;
            } else if (blocks.get(i).gridHeight == 1) {
                if (blocks.get(i).gridWidth == 2) ds[1][0] = true;
                if (blocks.get(i).gridWidth == 3) ds[1][1] = true;
                if (blocks.get(i).gridWidth == 4) ds[1][2] = true;
            }
        }
        Graphics.scale(board2.boardImage, 320.0f, 480.0f, false);
        for (i = 0; i < 3; i++) {
            if (ds[0][i]) {
                if (i == 0) Graphics.scaleToCell(board2.verticalBlock2, cellWidth, cellHeight * 2.0f, false, true);
                if (i == 1) Graphics.scaleToCell(board2.verticalBlock3, cellWidth, cellHeight * 3.0f, false, true);
                if (i == 2) Graphics.scaleToCell(board2.verticalBlock4, cellWidth, cellHeight * 4.0f, false, true);
            }
            if (ds[1][i]) {
                if (i == 0) Graphics.scaleToCell(board2.horizontalBlock2, cellWidth * 2.0f, cellHeight, false, true);
                if (i == 1) Graphics.scaleToCell(board2.horizontalBlock3, cellWidth * 3.0f, cellHeight, false, true);
                if (i == 2) Graphics.scaleToCell(board2.horizontalBlock4, cellWidth * 4.0f, cellHeight, false, true);
            }
        }
        if (k) Graphics.scaleToCell(board2.singleBlock, cellWidth, cellHeight, false, true);
        Graphics.scaleFrames(board2.frameStrip, 6, 1, 18, 72, false);
    }

    /**
     * Collisions are resolved for all balls before any ball moves, and only when there are at
     * least two balls. currentBallIndex is set before each updateSelectedBall call.
     */
    public void updateBalls() {
        if (ballCount > 1)
            resolveAllCollisions();
        for (int i = 0; i < balls.size(); i++) {
            currentBallIndex = i;
            updateSelectedBall();
        }
    }

    public boolean rectsOverlap(float x1, float y1, float w1, float h1, float x2, float y2, float w2, float h2) {
        return overlapsRange(x1, x1 + w1, x2, x2 + w2) &&
                overlapsRange(y1, y1 + h1, y2, y2 + h2);
    }

    /**
     * Sets lastRow to -1, 0 or 1 from the quadrant the ball's centre is in relative to its hole's
     * centre, widened by half a diameter, for each sign pair of speedX and speedY. Later tests
     * override earlier ones. When either speed is exactly zero, no branch runs and lastRow keeps
     * its value. frameCount must already be a valid index into holes; updateBall sets it when the
     * ball enters a hole.
     */
    public void updateBallDirection(int k) {
        if ((balls.get(k).speedX > 0) && (balls.get(k).speedY > 0)) {
            balls.get(k).lastRow = 1;
            if ((balls.get(k).posX + balls.get(k).diameter / 2.0f)
                    < (holes.get(balls.get(k).frameCount).centre.x - balls.get(k).diameter / 2.0f) &&
                    ((balls.get(k).posY + balls.get(k).diameter / 2.0f)
                            > (holes.get(balls.get(k).frameCount).centre.y) - balls.get(k).diameter / 2.0f)) {
                balls.get(k).lastRow = -1;
            }
            if ((balls.get(k).posX + balls.get(k).diameter / 2.0f)
                    < (holes.get(balls.get(k).frameCount).centre.x - balls.get(k).diameter / 2.0f) &&
                    ((balls.get(k).posY + balls.get(k).diameter / 2.0f)
                            < (holes.get(balls.get(k).frameCount).centre.y - balls.get(k).diameter / 2.0f))) {
                balls.get(k).lastRow = 0;
            }
            if ((balls.get(k).posX + balls.get(k).diameter / 2.0f)
                    > (holes.get(balls.get(k).frameCount).centre.x - balls.get(k).diameter / 2.0f) &&
                    ((balls.get(k).posY + balls.get(k).diameter / 2.0f)
                            < (holes.get(balls.get(k).frameCount).centre.y - balls.get(k).diameter / 2.0f))) {
                balls.get(k).lastRow = 1;
            }
        } else if ((balls.get(k).speedX < 0) && (balls.get(k).speedY < 0)) {
            balls.get(k).lastRow = 1;
            if ((balls.get(k).posX + balls.get(k).diameter / 2.0f)
                    > (holes.get(balls.get(k).frameCount).centre.x + balls.get(k).diameter / 2.0f) &&
                    ((balls.get(k).posY + balls.get(k).diameter / 2.0f)
                            < (holes.get(balls.get(k).frameCount).centre.y + balls.get(k).diameter / 2.0f))) {
                balls.get(k).lastRow = -1;
            }
            if ((balls.get(k).posX + balls.get(k).diameter / 2.0f)
                    > (holes.get(balls.get(k).frameCount).centre.x + balls.get(k).diameter / 2.0f) &&
                    ((balls.get(k).posY + balls.get(k).diameter / 2.0f)
                            > (holes.get(balls.get(k).frameCount).centre.y + balls.get(k).diameter / 2.0f))) {
                balls.get(k).lastRow = 0;
            }
            if ((balls.get(k).posX + balls.get(k).diameter / 2.0f)
                    < (holes.get(balls.get(k).frameCount).centre.x + balls.get(k).diameter / 2.0f) &&
                    ((balls.get(k).posY + balls.get(k).diameter / 2.0f)
                            > (holes.get(balls.get(k).frameCount).centre.y + balls.get(k).diameter / 2.0f))) {
                balls.get(k).lastRow = 1;
            }
        } else if ((balls.get(k).speedX < 0) && (balls.get(k).speedY > 0)) {
            balls.get(k).lastRow = -1;

            if ((balls.get(k).posX + balls.get(k).diameter / 2.0f)
                    > (holes.get(balls.get(k).frameCount).centre.x + balls.get(k).diameter / 2.0f) &&
                    ((balls.get(k).posY + balls.get(k).diameter / 2.0f)
                            > (holes.get(balls.get(k).frameCount).centre.y - balls.get(k).diameter / 2.0f))) {
                balls.get(k).lastRow = 1;
            }
            if ((balls.get(k).posX + balls.get(k).diameter / 2.0f)
                    > (holes.get(balls.get(k).frameCount).centre.x + balls.get(k).diameter / 2.0f) &&
                    ((balls.get(k).posY + balls.get(k).diameter / 2.0f)
                            < (holes.get(balls.get(k).frameCount).centre.y - balls.get(k).diameter / 2.0f))) {
                balls.get(k).lastRow = 0;
            }
            if ((balls.get(k).posX + balls.get(k).diameter / 2.0f)
                    < (holes.get(balls.get(k).frameCount).centre.x + balls.get(k).diameter / 2.0f) &&
                    ((balls.get(k).posY + balls.get(k).diameter / 2.0f)
                            < (holes.get(balls.get(k).frameCount).centre.y - balls.get(k).diameter / 2.0f))) {
                balls.get(k).lastRow = -1;
            }
        } else if ((balls.get(k).speedX > 0) && (balls.get(k).speedY < 0)) {
            balls.get(k).lastRow = -1;

            if ((balls.get(k).posX + balls.get(k).diameter / 2.0f)
                    < (holes.get(balls.get(k).frameCount).centre.x - balls.get(k).diameter / 2.0f) &&
                    ((balls.get(k).posY + balls.get(k).diameter / 2.0f)
                            < (holes.get(balls.get(k).frameCount).centre.y + balls.get(k).diameter / 2.0f))) {
                balls.get(k).lastRow = 1;
            }
            if ((balls.get(k).posX + balls.get(k).diameter / 2.0f)
                    < (holes.get(balls.get(k).frameCount).centre.x - balls.get(k).diameter / 2.0f) &&
                    ((balls.get(k).posY + balls.get(k).diameter / 2.0f)
                            > (holes.get(balls.get(k).frameCount).centre.y + balls.get(k).diameter / 2.0f))) {
                balls.get(k).lastRow = 0;
            }
            if ((balls.get(k).posX + balls.get(k).diameter / 2.0f)
                    > (holes.get(balls.get(k).frameCount).centre.x - balls.get(k).diameter / 2.0f) &&
                    ((balls.get(k).posY + balls.get(k).diameter / 2.0f)
                            > (holes.get(balls.get(k).frameCount).centre.y + balls.get(k).diameter / 2.0f))) {
                balls.get(k).lastRow = -1;
            }

        }
    }


    /**
     * A ball that has entered a hole is marked selected. From then on it is no longer bounced or
     * moved here, and the entry handling below runs only once for it.
     */
    public void updateBall(int k) {
        if (balls.get(k).selected == false) {
            bounceOffWall(k);

            if (findBestSlide(k) == exitRow)
                resolveCollision(k);
            // The position is copied from velocityX and velocityY after the bounce and slide steps
            // have run.
            balls.get(k).posX = balls.get(k).velocityX;
            balls.get(k).posY = balls.get(k).velocityY;
        }
        for (int i = 0; i < holes.size(); i++) {
            float holeCenterX = originX + holes.get(i).holeCol * cellWidth;
            float holeCenterY = boardTop + holes.get(i).holeRow * cellWidth;

            // Ball over a hole of any type but 9, or a dragged ball
            if ((holes.get(i).holeIndex != 9) &&
                    (balls.get(k).posX >= holeCenterX - balls.get(k).diameterCopy / 2.0f &&
                            balls.get(k).posX <= holeCenterX + cellWidth / 1.5f + balls.get(k).diameterCopy / 3.0f &&
                            balls.get(k).posY - (balls.get(k).diameterCopy / 3.0f) >= holeCenterY &&
                            balls.get(k).posY <= holeCenterY + cellHeight / 1.5f + balls.get(k).diameterCopy / 3.0f || balls.get(k).dragging)) {
                if (balls.get(k).selected == false) {
                    if (blockSelected)
                        blockSelected = false;
                    balls.get(k).selected = true;
                    balls.get(k).frameCount = i;
                    if (balls.get(k).ballType == holes.get(balls.get(k).frameCount).holeIndex) {
                        SoundPlayer.play(R.raw.ballfalling_sud, 1);

                        // Counts balls sunk into a hole of their own type. It is compared with
                        // ballCount to detect a cleared level.
                        levelNumber2++;

                        if (levelNumber2 == ballCount)
                            firstTouch = false;
                        movingLabelPosition = new PointF();
                        movingLabelPosition.x = holeCenterX + cellWidth / 2.0f;
                        // Nudges the label inward near the board edges: 7 to the right at the left
                        // edge, 15 to the left at the right edge.
                        if (movingLabelPosition.x < originX + cellWidth / 2.0f + 5)
                            movingLabelPosition.x = movingLabelPosition.x + 7;
                        if (movingLabelPosition.x > originX + gridColumns * cellWidth - cellWidth / 2.0f - 10.0f)
                            movingLabelPosition.x = movingLabelPosition.x - 15.0f;
                        movingLabelPosition.y = holeCenterY + cellHeight / 2.0f;
                        // Score for this ball, rounded down to a thousand and at least 500
                        comboCount = elapsedTime;
                        comboCount = comboCount * 10000;
                        comboCount = comboCount / baseScore2;
                        comboCount = comboCount - comboCount % 1000;
                        comboCount = comboCount / balls.get(k).splitCount;
                        if (comboCount < 500) comboCount = 500;
                        bonusMoves = bonusMoves + comboCount;
                        hasScored = true;
                    } else {
                        SoundPlayer.play(R.raw.negativehole_sud, 1);
                    }
                }

                if (balls.get(k).dragging) {
                    balls.get(k).dragging = false;
                    resetBall(k);

                    // The win or fail outcome is decided only once the drag ends, using the hole
                    // recorded in frameCount.
                    if (balls.get(k).ballType == holes.get(balls.get(k).frameCount).holeIndex) {
                        if (levelNumber2 < ballCount)
                            celebrationDone = true;
                        if (levelNumber2 == ballCount) {

                            if (celebrationDone) {
                                celebrationDone = false;
                            }

                            // A life is added unless refilling is on and lives are already at
                            // maxLives.
                            if (!LivesCounter.refilling || (LivesCounter.getLives() != LivesCounter.maxLives))
                                LivesCounter.addLives(1);

                            // The rate prompt appears only on a first clear (score still 0): level
                            // 19 in pack 0, level 9 in other packs.
                            if (CategoryScreen.getPackIndex() == 0) {
                                if (levelNumber == 19 && CategoryScreen.packs[CategoryScreen.getPackIndex()].levels[CategoryScreen.getLevelIndex()].score == 0) {
                                    RateItDialog.showRateAlertNow();
                                }
                            } else {
                                if (levelNumber == 9 && CategoryScreen.packs[CategoryScreen.getPackIndex()].levels[CategoryScreen.getLevelIndex()].score == 0) {
                                    RateItDialog.showRateAlertNow();
                                }
                            }

                            // lifeCount grows on each first-time clear and is reset to 0 on every
                            // failure, so it counts first clears made since the last failure.
                            if (CategoryScreen.packs[CategoryScreen.getPackIndex()].levels[CategoryScreen.getLevelIndex()].score == 0) {
                                if (maxMoves - movesLeft2 <= 10) {
                                    moveCount = moveCount + 1;
                                    prefsEditor.putInt("igt_unblock__move_count", moveCount);
                                }

                                lifeCount = lifeCount + 1;
                                prefsEditor.putInt("igt_unblock_life_count", lifeCount);
                            }

                            // Clearing the level resets the stored repeat record. Failures store
                            // it as "pack~level~repeatCount".
                            prefsEditor.putString("igt_repeat_play", "9~0~0");

                            CategoryScreen.scrollToLevel(baseScore + bonusMoves, levelBonus);
                            unlockNextLevel();

                            backgroundFrame.drawableId = R.drawable.levelup_stamp;
                            gameState = 1;
                            startTimer();

                            LevelScreen.showingLevelList = true;

                            LeaderboardIds.submitScore(defaultButtonA.context, CategoryScreen.getPackIndex(), CategoryScreen.packs[CategoryScreen.getPackIndex()].totalScore);

                            // This single commit persists every put made above in this branch.
                            prefsEditor.commit();
                            CategoryScreen.unlockNextLevel();
                            AchievementManager.unlockAchievements(defaultButtonA.context);
                            AchievementManager.submitLeaderboards(defaultButtonA.context);

                            GameView.showTips();

                            LevelScreen.busy = true;
                            startTimer();
                        }
                    } else {
                        // Wrong hole: the level fails and the stamp switches to levelfailed.
                        levelNumber2--;
                        backgroundFrame.drawableId = R.drawable.levelfailed_stamp;
                        gameState = 2;

                        prefsEditor.putInt("igt_unblock_life_count", 0);

                        totalLifeConsumed = totalLifeConsumed + 1;
                        prefsEditor.putInt("igt_unblock_total_life_consumed", totalLifeConsumed);

                        repeatCount = repeatCount + 1;
                        prefsEditor.putString("igt_repeat_play", CategoryScreen.getPackIndex() + "~" + levelNumber + "~" + repeatCount);

                        // After five or more failures, the game is paused, but only if this level
                        // has never been scored and the next level exists and is already unlocked.
                        if (repeatCount >= 5)
                            if (CategoryScreen.packs[CategoryScreen.getPackIndex()].levels[CategoryScreen.getLevelIndex()].score == 0 && ((CategoryScreen.getLevelIndex() + 1) < CategoryScreen.packs[CategoryScreen.getPackIndex()].levels.length) && (CategoryScreen.packs[CategoryScreen.getPackIndex()].levels[CategoryScreen.getLevelIndex() + 1].unlocked)) {
                                LevelScreen.setPaused(true);
                            }
                        prefsEditor.commit();
                    }
                }
            }

            // A type 9 hole uses a larger catch area, one and a half cells from its corner, and
            // leaves the level by switching the screen and view mode.
            if (holes.get(i).holeIndex == 9 && balls.get(k).posX >= holeCenterX && balls.get(k).posX <= holeCenterX + cellWidth + cellWidth / 2.0f && balls.get(k).posY >= holeCenterY && balls.get(k).posY <= holeCenterY + cellHeight + cellHeight / 2.0f) {
                resetBall(k);
                levelNumber2--;
                LevelScreen.setScreenMode(2);
                MainView.setLevel(1);
                MainView.setMode(4);
            }
        }

        // Gate collision detection - only if level have gates
        if (exitCount > 0)
            checkGateCollision(k);

        if (balls.get(k).visible) {
            clampBall(k);
        }

    }

    /**
     * Tests the ball's bounding square against a strip one third of a cell tall, starting one
     * third of the way down the marker's row. Marker 1 fails the level the same way a wrong hole
     * does. Markers 3 and 4 send the ball to each other.
     */
    private void checkGateCollision(int k) {
        for (int i = 0; i < exitMarkers.size(); i++) {
            float aX = balls.get(k).posX;
            float aY = balls.get(k).posY;
            float aW = balls.get(k).diameter;
            float aH = balls.get(k).diameter;

            float bX = exitMarkers.get(i).drawX - 2;
            float bY = exitMarkers.get(i).row * cellHeight + boardTop + cellHeight * 1.0f / 3.0f;
            float bW = originX + 3;
            float bH = cellHeight * 1.0f / 3.0f;
            if (rectsOverlap(aX, aY, aW, aH, bX, bY, bW, bH)) {
                if (exitMarkers.get(i).exitIndex == 1) {
                    SoundPlayer.play(R.raw.negativewall_sud, 1);
                    resetBall(k);
                    levelNumber2--;
                    repeatCount = repeatCount + 1;
                    prefsEditor.putString("igt_repeat_play", CategoryScreen.getPackIndex() + "~" + levelNumber + "~" + repeatCount);
                    prefsEditor.putInt("igt_unblock_life_count", 0);
                    totalLifeConsumed = totalLifeConsumed + 1;
                    prefsEditor.putInt("igt_unblock_total_life_consumed", totalLifeConsumed);
                    prefsEditor.commit();
                    backgroundFrame.drawableId = R.drawable.levelfailed_stamp;
                    gameState = 2;
                    startTimer();
                }
                if (exitMarkers.get(i).exitIndex == 3) {
                    // find the partner gate
                    int partnerIndex = 0;
                    for (int j = 0; j < exitMarkers.size(); j++) {
                        if (exitMarkers.get(j).exitIndex == 4) {
                            partnerIndex = j;
                            break;
                        }
                    }

                    // The exit is to the right of marker 4, and the ball leaves moving right.
                    float exitCenterX = exitMarkers.get(partnerIndex).drawX + 1.0f * originX + 5.0f;
                    float exitCenterY = exitMarkers.get(partnerIndex).drawY + cellHeight * 1.0f * 1.0f / 4.0f;

                    // speedX is made positive first, so the blocked case below always ends with
                    // the ball moving left.
                    if (balls.get(k).speedX < 0)
                        balls.get(k).speedX = -balls.get(k).speedX;

                    // check for a block at the exit before teleporting
                    boolean teleportBlocked = false;
                    // The probe box at the exit is one diameter plus 2 tall and starts 1 pixel
                    // above the exit point. The first overlapping block stops the teleport.
                    for (int bi = 0; bi < blocks.size(); bi++) {
                        float rightRectX = exitCenterX - 1.0f - originX;
                        float rightRectY = exitCenterY - 1.0f;
                        float rightRectW = originX + (balls.get(k).diameter + 2.0f);
                        float rightRectH = balls.get(k).diameter + 2.0f;
                        float blockX = blocks.get(bi).drawX;
                        float blockY = blocks.get(bi).drawY;
                        float blockW = blocks.get(bi).blockWidth;
                        float blockH = blocks.get(bi).blockHeight;
                        if (rectsOverlap(rightRectX, rightRectY, rightRectW, rightRectH, blockX, blockY, blockW, blockH)) {
                            teleportBlocked = true;
                            break;
                        }
                    }

                    // Blocked exit: the ball is pushed back 5 pixels and sent away from the gate
                    // instead of teleporting.
                    if (teleportBlocked) {
                        balls.get(k).posX = balls.get(k).posX - 5.0f;
                        if (balls.get(k).speedX > 0) {
                            balls.get(k).speedX = -balls.get(k).speedX;
                        }
                    } else {
                        SoundPlayer.play(R.raw.magicwall_sud, 1);

                        balls.get(k).posX = exitCenterX;
                        balls.get(k).posY = exitCenterY;
                        if (balls.get(k).speedX < 0)
                            balls.get(k).speedX = -balls.get(k).speedX;
                    }
                }
                if (exitMarkers.get(i).exitIndex == 4) {
                    // find the partner gate
                    int partnerIndex = 0;
                    for (int j = 0; j < exitMarkers.size(); j++) {
                        if (exitMarkers.get(j).exitIndex == 3) {
                            partnerIndex = j;
                            break;
                        }
                    }

                    // The exit is one diameter plus 3 pixels to the left of marker 3, and the ball
                    // leaves moving left.
                    float exitCenterX = exitMarkers.get(partnerIndex).drawX - balls.get(k).diameter - 3.0f;
                    float exitCenterY = exitMarkers.get(partnerIndex).drawY + cellHeight * 1.0f * 1.0f / 4.0f;

                    // check for a block at the exit before teleporting
                    boolean teleportBlocked = false;
                    for (int bi = 0; bi < blocks.size(); bi++) {
                        float leftRectX = exitCenterX - 1.0f;
                        float leftRectY = exitCenterY - 1.0f;
                        float leftRectW = originX + (balls.get(k).diameter + 2.0f);
                        float leftRectH = balls.get(k).diameter + 2.0f;
                        float blockX = blocks.get(bi).drawX;
                        float blockY = blocks.get(bi).drawY;
                        float blockW = blocks.get(bi).blockWidth;
                        float blockH = blocks.get(bi).blockHeight;
                        if (rectsOverlap(leftRectX, leftRectY, leftRectW, leftRectH, blockX, blockY, blockW, blockH)) {
                            teleportBlocked = true;
                            break;
                        }
                    }

                    // Blocked exit: the ball is pushed 5 pixels to the right and kept moving
                    // right, away from this gate.
                    if (teleportBlocked) {
                        balls.get(k).posX = balls.get(k).posX + 5.0f;
                        if (balls.get(k).speedX < 0) {
                            balls.get(k).speedX = -balls.get(k).speedX;
                        }
                    } else {
                        SoundPlayer.play(R.raw.magicwall_sud, 1);

                        balls.get(k).posX = exitCenterX;
                        balls.get(k).posY = exitCenterY;
                        if (balls.get(k).speedX > 0)
                            balls.get(k).speedX = -balls.get(k).speedX;
                    }
                }
            }
        }
    }
}
