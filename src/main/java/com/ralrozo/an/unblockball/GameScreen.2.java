package com.ralrozo.an.unblockball;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import app.billing.PulseButton;
import app.levelselect.CategoryScreen;
import app.levelselect.GameBase;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.NinePatchDrawer;
import com.ralrozo.an.commonlibrary.StyledText;
import java.util.ArrayList;

public class GameScreen extends GameBase {
    static int frameCounter;
    int exitRow;
    ArrayList<BallState> balls;
    ArrayList<BlockState> blocks;
    ArrayList<ExitState> exitMarkers;
    ArrayList<HoleInfo> holes;
    int baseScore;
    int baseScore2;
    int elapsedTime;
    boolean finished;
    int ballCount;
    int selectedIndex;
    Paint linePaint;
    int movesLeft;
    int levelNumber2;
    String delimiter;
    int frameCount;
    public int currentBallIndex;
    public int lastSpawned;
    public float frameSeconds;
    boolean blockSelected;
    float animTime;
    long elapsedTime2;
    Cell[][] cells;
    public float cellWidth;
    public float cellHeight;
    public int stage;
    public int originX;
    Context context;
    PulseButton bonusButtonD;
    PulseButton[] bonusButtons;
    String[] levelNames;
    public boolean loaded;
    public static SharedPreferences prefs;
    static int gameState;
    Overlay board2;
    Paint ballPaint;
    Paint borderPaint;
    Paint textPaint;
    static int movesLeft2;
    StyledText labelRenderer;
    static PulseButton defaultButtonC;
    static PulseButton bottomSprite;
    public static int levelNumber;
    public static int gridRows;
    public static int gridColumns;
    public static int dragX;
    float cornerInset;
    public static boolean inputLocked;
    public static boolean soundEnabled;
    public static long startTime;
    static long elapsedMillis;
    public static boolean hasSavedProgress;
    public static boolean aboutScreenActive;
    static int repeatCount;
    public int boardTop;

    private void drawThemeMenu(Canvas canvas) {
        canvas.drawColor(Color.argb(200, 0, 16, 45));
        {
            NinePatchDrawer.draw(canvas, R.drawable.nine_patch_small, 20, 160 - 5, 280, 175);
            labelRenderer.drawText(canvas, "CHOOSE THEME", 160, 190, 16, Color.rgb(170, 255, 246));
            for (int i = 0; i < 3; i++) {
                bonusButtons[i].draw(canvas);
            }
            bonusButtonD.draw(canvas);

            // The highlight moves 80 pixels per index: indices 0, 1 and 2 give x 40, 120 and 200.
            Graphics.drawBitmap(canvas, R.drawable.selectbg, 40 + (selectedIndex * 80), 200, 80, 110, 0.75f, 0.00f, 1f, 1f, true);
        }
    }

    private void animateBall(int i) {
        // This is half the time scale used in positionBall, so the sink animation runs at half
        // rate.
        frameSeconds = ((float) Tally.getFrameTimeDiff()) / 2000;
        if (balls.get(i).active) {
            // On the first frame the ball's offset from the hole centre is captured as a radius
            // (startX) and an angle (startY). The radius is capped at half a cell minus a third of
            // the diameter.
            balls.get(i).startX = distance((holes.get(balls.get(i).frameCount).column * cellWidth) + originX + (cellWidth / 2), (holes.get(balls.get(i).frameCount).row * cellHeight) + boardTop + (cellWidth / 2), balls.get(i).posX + (balls.get(i).diameter / 2), balls.get(i).posY + (balls.get(i).diameter / 2));
            if (balls.get(i).startX > (cellWidth / 2) - (balls.get(i).diameter / 3)) {
                balls.get(i).startX = (cellWidth / 2) - (balls.get(i).diameter / 3);
            }
            // endX keeps the starting radius. The ball then loses diameter/endX each frame: with
            // radius 20 and diameter 30, it goes 30 to 28.5.
            balls.get(i).endX = balls.get(i).startX;
            balls.get(i).startY = angleBetween((holes.get(balls.get(i).frameCount).column * cellWidth) + originX + (cellWidth / 2), (holes.get(balls.get(i).frameCount).row * cellHeight) + boardTop + (cellWidth / 2), balls.get(i).posX + (balls.get(i).diameter / 2), balls.get(i).posY + (balls.get(i).diameter / 2));
            updateBallDirection(i);
            balls.get(i).active = false;
        } else {
            balls.get(i).endY = balls.get(i).startX;
            if (balls.get(i).lastRow != 0) {
                // Only balls with a nonzero lastRow spin around the hole. Those also shrink their
                // radius slower, at 30 per unit time instead of 90.
                balls.get(i).startY += frameSeconds * 15 * balls.get(i).lastRow;
            }
            balls.get(i).posX = ((holes.get(balls.get(i).frameCount).column * cellWidth) + originX + (cellWidth / 2)) + ((float) (balls.get(i).startX * Math.cos(balls.get(i).startY))) - (balls.get(i).diameter / 2);
            balls.get(i).posY = ((holes.get(balls.get(i).frameCount).row * cellWidth) + boardTop + (cellWidth / 2)) + ((float) (balls.get(i).startX * Math.sin(balls.get(i).startY))) - (balls.get(i).diameter / 2);
            balls.get(i).diameter = balls.get(i).diameter - (float) (1f * balls.get(i).diameter / balls.get(i).endX);
            if (balls.get(i).lastRow != 0) {
                balls.get(i).startX -= frameSeconds * 30;
            } else {
                balls.get(i).startX -= frameSeconds * 90;
            }
            animTime += frameSeconds;
            // The animation ends after one unit of animTime, once the diameter is at most 0.5, or
            // once the radius is at most 0.2. The ball is then marked dragging and snapped
            // relative to the hole centre.
            if (animTime > 1 || balls.get(i).posX + 0.5f >= balls.get(i).posX + balls.get(i).diameter || balls.get(i).startX <= 0.2f) {
                balls.get(i).dragging = true;
                balls.get(i).posX = holes.get(balls.get(i).frameCount).center.x - balls.get(i).diameter;
                balls.get(i).posY = holes.get(balls.get(i).frameCount).center.y - balls.get(i).diameter;
                animTime = 0;
            }
        }
    }

    private void resetBall(int i) {
        // drawType 0 excludes the ball from the per-ball updates, the clamping, and the first side
        // of pair collisions.
        balls.get(i).drawType = 0;
        balls.get(i).posX = 0.0f;
        balls.get(i).posY = 0.0f;
        balls.get(i).speedX = 0.0d;
        balls.get(i).speedY = 0.0d;
    }

    private void consumeTurn() {
        movesLeft--;
        aboutScreenActive = false;
        // movesLeft is floored at 1, but movesLeft2 and elapsedTime are decremented separately
        // with their own limits.
        if (movesLeft < 1) {
            movesLeft = 1;
        }
        movesLeft2--;
        elapsedTime--;
        if (baseScore >= 1000) {
            // Integer math: elapsedTime 30 with baseScore2 1000 gives 1500. baseScore2 must be
            // nonzero here, and elapsedTime must stay below 42950 or the product overflows int.
            baseScore = (elapsedTime * 50000) / baseScore2;
        }
        // The score never drops below 500, and it is recomputed only while it is still 1000 or
        // more.
        if (baseScore <= 500) {
            baseScore = 500;
        }
        if (elapsedTime <= 0) {
            elapsedTime = 0;
        }
        if (blockSelected) {
            blockSelected = false;
        }
    }

    private void loadRepeatPlays() {
        String gameData = prefs.getString("igt_repeat_play", "9~0~0");
        // The stored form is "pack~level~count". The last two characters are dropped before
        // comparing, so this matches only when count is one digit. For example, "2~15~3" compares
        // "2~15".
        if (gameData.regionMatches(0, new StringBuilder().append(CategoryScreen.getPackIndex()).append("~").append(levelNumber).toString(), 0, gameData.length() - 2)) {
            repeatCount = Integer.parseInt(gameData.split(delimiter)[2]);
        } else {
            repeatCount = 0;
        }
    }

    private void updateSelectedBall() {
        // Order matters: propose the move, resolve it, deflect from the edges, then damp.
        if (balls.get(currentBallIndex).drawType != 0 && balls.get(currentBallIndex).visible) {
            int i = currentBallIndex;
            positionBall(i, balls.get(i).posX, balls.get(i).posY);
            updateBall(currentBallIndex);
            deflectFromEdges(balls.get(currentBallIndex));
            dampBallVelocity(currentBallIndex);
        }
    }

    public static void startTimer() {
        // Timing counts only while the game is not over and this screen is showing. startTime
        // resets only when soundEnabled goes from false to true.
        if (frameCounter != 0 || Tally.screen != Tally.gameScreen) {
            return;
        }
        if (!soundEnabled) {
            startTime = System.currentTimeMillis();
        }
        soundEnabled = true;
    }

    /**
     * soundEnabled is always cleared, but time is added only under the same conditions as
     * startTimer.
     */
    public static void stopTimer() {
        soundEnabled = false;
        if (frameCounter != 0 || Tally.screen != Tally.gameScreen) {
            return;
        }
        elapsedMillis = (System.currentTimeMillis() - startTime) + elapsedMillis;
    }

    public static void setGameOver() {
        // Any nonzero frameCounter stops physics and timing.
        frameCounter = 1;
    }

    private void unlockNextLevel() {
        if (CategoryScreen.packs != null) {
            for (int i = 0; i < CategoryScreen.packs.length; i++) {
                int totalSolved = 0;
                for (int j = 0; j < CategoryScreen.packs[i].hotspots.length; j++) {
                    if (CategoryScreen.packs[i].hotspots[j].score > 0) {
                        totalSolved++;
                    }
                }
                // A pack with 50 or more solved levels unlocks the next pack if that pack is
                // enabled. Several packs can unlock in one pass, and lastSpawned keeps the highest
                // index.
                if (totalSolved >= 50 && i + 1 < CategoryScreen.packs.length && CategoryScreen.packs[i + 1].enabled) {
                    CategoryScreen.unlockPack(i + 1);
                    lastSpawned = i + 1;
                }
            }
        }
    }

    private void moveBarriers() {
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i).settled) {
                if (blocks.get(i).blockType == 0) {
                    // Blocks slide 4 pixels per frame toward their target and snap on reaching or
                    // passing it. For example, 100 to 110 goes 104, 108, 112, then clamps to 110.
                    // Arrival clears settled and finished.
                    if (blocks.get(i).drawX <= blocks.get(i).targetX) {
                        for (int j = 0; j < balls.size(); j++) {
                            // A ball in the 4-pixel strip ahead of the leading edge is reversed
                            // only if it moves toward the block, so it is not flipped twice.
                            if (rectsOverlap(blocks.get(i).drawX + blocks.get(i).blockWidth, blocks.get(i).drawY, 4.0f, cellHeight, balls.get(j).posX, balls.get(j).posY, balls.get(j).diameter, balls.get(j).diameter) && balls.get(j).speedX < 0.0d) {
                                balls.get(j).speedX = -balls.get(j).speedX;
                            }
                        }
                        blocks.get(i).drawX += 4.0f;
                        if (blocks.get(i).drawX >= blocks.get(i).targetX) {
                            blocks.get(i).drawX = blocks.get(i).targetX;
                            finished = false;
                            blocks.get(i).settled = false;
                        }
                    } else if (blocks.get(i).drawX >= blocks.get(i).targetX) {
                        for (int j2 = 0; j2 < balls.size(); j2++) {
                            if (rectsOverlap(blocks.get(i).drawX - 4.0f, blocks.get(i).drawY, 4.0f, cellHeight, balls.get(j2).posX, balls.get(j2).posY, balls.get(j2).diameter, balls.get(j2).diameter) && balls.get(j2).speedX > 0.0d) {
                                balls.get(j2).speedX = -balls.get(j2).speedX;
                            }
                        }
                        blocks.get(i).drawX -= 4.0f;
                        if (blocks.get(i).drawX <= blocks.get(i).targetX) {
                            blocks.get(i).drawX = blocks.get(i).targetX;
                            finished = false;
                            blocks.get(i).settled = false;
                        }
                    }
                } else if (blocks.get(i).blockType == 1) {
                    if (blocks.get(i).drawY <= blocks.get(i).targetY) {
                        for (int j3 = 0; j3 < balls.size(); j3++) {
                            if (rectsOverlap(blocks.get(i).drawX, blocks.get(i).drawY + blocks.get(i).blockHeight, cellWidth, 4.0f, balls.get(j3).posX, balls.get(j3).posY, balls.get(j3).diameter, balls.get(j3).diameter) && balls.get(j3).speedY < 0.0d) {
                                balls.get(j3).speedY = -balls.get(j3).speedY;
                            }
                        }
                        blocks.get(i).drawY += 4.0f;
                        if (blocks.get(i).drawY >= blocks.get(i).targetY) {
                            blocks.get(i).drawY = blocks.get(i).targetY;
                            finished = false;
                            blocks.get(i).settled = false;
                        }
                    } else if (blocks.get(i).drawY >= blocks.get(i).targetY) {
                        for (int j4 = 0; j4 < balls.size(); j4++) {
                            if (rectsOverlap(blocks.get(i).drawX, blocks.get(i).drawY - 4.0f, cellWidth, 4.0f, balls.get(j4).posX, balls.get(j4).posY, balls.get(j4).diameter, balls.get(j4).diameter) && balls.get(j4).speedY > 0.0d) {
                                balls.get(j4).speedY = -balls.get(j4).speedY;
                            }
                        }
                        blocks.get(i).drawY -= 4.0f;
                        if (blocks.get(i).drawY <= blocks.get(i).targetY) {
                            blocks.get(i).drawY = blocks.get(i).targetY;
                            finished = false;
                            blocks.get(i).settled = false;
                        }
                    }
                } else if (blocks.get(i).blockType == 2) {
                    // Type 2 moves along one axis only while the other coordinate sits exactly on
                    // its grid line. This is an exact float comparison.
                    if (blocks.get(i).drawY == (blocks.get(i).row * cellWidth) + boardTop) {
                        if (blocks.get(i).drawX <= blocks.get(i).targetX) {
                            blocks.get(i).drawX += 4.0f;
                            if (blocks.get(i).drawX >= blocks.get(i).targetX) {
                                blocks.get(i).drawX = blocks.get(i).targetX;
                                finished = false;
                                blocks.get(i).settled = false;
                            }
                        } else if (blocks.get(i).drawX >= blocks.get(i).targetX) {
                            blocks.get(i).drawX -= 4.0f;
                            if (blocks.get(i).drawX <= blocks.get(i).targetX) {
                                blocks.get(i).drawX = blocks.get(i).targetX;
                                finished = false;
                                blocks.get(i).settled = false;
                            }
                        }
                    }
                    if (blocks.get(i).drawX == (blocks.get(i).column * cellWidth) + originX) {
                        if (blocks.get(i).drawY <= blocks.get(i).targetY) {
                            blocks.get(i).drawY += 4.0f;
                            if (blocks.get(i).drawY >= blocks.get(i).targetY) {
                                blocks.get(i).drawY = blocks.get(i).targetY;
                                finished = false;
                                blocks.get(i).settled = false;
                            }
                        } else if (blocks.get(i).drawY >= blocks.get(i).targetY) {
                            blocks.get(i).drawY -= 4.0f;
                            if (blocks.get(i).drawY <= blocks.get(i).targetY) {
                                blocks.get(i).drawY = blocks.get(i).targetY;
                                finished = false;
                                blocks.get(i).settled = false;
                            }
                        }
                    }
                }
            }
            // Edges are rebuilt for every block each frame, moving or not.
            updateBlockEdges(i);
        }
    }

    private void updatePhysics() {
        // Physics runs only while the game is not over, input is unlocked, soundEnabled is false,
        // and gameState is 0.
        if (frameCounter == 0 && !inputLocked && !soundEnabled && gameState == 0) {
            handleTouch();
            updateBalls();
            if (ballCount > 1) {
                for (int i = 0; i < ballCount; i++) {
                    if (balls.get(i).drawType != 0 && !balls.get(i).selected) {
                        // Each pair is checked once. Only the first ball of a pair is filtered by
                        // drawType and selection.
                        for (int i2 = i + 1; i2 < ballCount; i2++) {
                            collideBalls(balls.get(i), balls.get(i2));
                        }
                    }
                }
            }
        }
    }

    public void positionBall(int i, float f, float f2) {
        frameSeconds = Tally.getFrameTimeDiff() / 1000.0f;
        float radius = balls.get(i).diameter / 2;
        if (!balls.get(i).selected) {
            // velocityX and velocityY hold the proposed position for this frame, not a speed. For
            // example, speedX 120 with a 0.016 s frame moves 100 to 101.92.
            balls.get(i).velocityX = (float) (f + (balls.get(i).speedX * frameSeconds));
            balls.get(i).velocityY = (float) (f2 + (balls.get(i).speedY * frameSeconds));
            // The per-frame move is truncated to an int, so moves under one pixel store 0.
            balls.get(i).ballWidth = (int) (balls.get(i).speedX * frameSeconds);
            balls.get(i).ballHeight = (int) (balls.get(i).speedY * frameSeconds);
            cornerInset = 0;
            // Each probe segment runs 5 pixels past this frame's move, so an edge just ahead is
            // still caught. A zero move gets no extension.
            float closingSpeedX = balls.get(i).velocityX - f;
            if (closingSpeedX > 0.0f) {
                closingSpeedX += 5.0f;
            }
            if (closingSpeedX < 0.0f) {
                closingSpeedX -= 5.0f;
            }
            float closingSpeedY = balls.get(i).velocityY - f2;
            if (closingSpeedY > 0.0f) {
                closingSpeedY += 5.0f;
            }
            if (closingSpeedY < 0.0f) {
                closingSpeedY -= 5.0f;
            }
            // Segments from the ball's edge midpoints and corners along its movement this frame
            balls.get(i).corners[0].set(f + radius, balls.get(i).diameter + f2, f + radius + closingSpeedX, balls.get(i).diameter + f2 + closingSpeedY);
            balls.get(i).corners[1].set(f, radius + f2, f + closingSpeedX, radius + f2 + closingSpeedY);
            balls.get(i).corners[2].set(f + radius, f2, f + radius + closingSpeedX, f2 + closingSpeedY);
            balls.get(i).corners[3].set(f + balls.get(i).diameter, radius + f2, f + balls.get(i).diameter + closingSpeedX, radius + f2 + closingSpeedY);
            balls.get(i).corners[4].set(cornerInset + f, cornerInset + f2, f + closingSpeedX, f2 + closingSpeedY);
            balls.get(i).corners[5].set((f + balls.get(i).diameter) - cornerInset, cornerInset + f2, f + balls.get(i).diameter + closingSpeedX, f2 + closingSpeedY);
            balls.get(i).corners[6].set((f + balls.get(i).diameter) - cornerInset, (balls.get(i).diameter + f2) - cornerInset, f + balls.get(i).diameter + closingSpeedX, f2 + balls.get(i).diameter + closingSpeedY);
            balls.get(i).corners[7].set(cornerInset + f, (balls.get(i).diameter + f2) - cornerInset, f + closingSpeedX, f2 + balls.get(i).diameter + closingSpeedY);
            return;
        }
        animateBall(i);
    }

    public double distance(float f, float f2, float f3, float f4) {
        float x = f3 - f;
        float y = f4 - f2;
        return Math.sqrt((x * x) + (y * y));
    }

    /**
     * Each wall pushes the ball 1 pixel inside and reflects the speed only when it points outward,
     * so a ball already heading inward is not sent back out.
     */
    public void clampBall(int i) {
        if (balls.get(i).drawType != 0) {
            if (balls.get(i).posX <= originX) {
                balls.get(i).posX = originX + 1;
                if (balls.get(i).speedX < 0.0d) {
                    balls.get(i).speedX *= -1.0d;
                }
            }
            if (balls.get(i).posX + balls.get(i).diameter >= (cellWidth * gridColumns) + originX) {
                balls.get(i).posX = ((cellWidth * gridColumns) + originX) - balls.get(i).diameter;
                balls.get(i).posX -= 1.0f;
                if (balls.get(i).speedX > 0.0d) {
                    balls.get(i).speedX *= -1.0d;
                }
            }
            if (balls.get(i).posY <= boardTop) {
                balls.get(i).posY = boardTop + 1;
                if (balls.get(i).speedY < 0.0d) {
                    balls.get(i).speedY *= -1.0d;
                }
            }
            if (balls.get(i).posY + balls.get(i).diameter >= (cellHeight * gridRows) + boardTop) {
                balls.get(i).posY = ((cellHeight * gridRows) + boardTop) - balls.get(i).diameter;
                balls.get(i).posY -= 1.0f;
                if (balls.get(i).speedY > 0.0d) {
                    balls.get(i).speedY *= -1.0d;
                }
            }
        }
    }

    /**
     * Closed intervals, so touching counts: [0,5] and [5,9] overlap.
     */
    public boolean overlapsRange(float f, float f2, float f3, float f4) {
        return Math.max(f, f3) <= Math.min(f2, f4);
    }

    public void resolveCollision(int i) {
        PointF tmp = new PointF();
        PointF tmp2 = new PointF();
        float f = balls.get(i).velocityX;
        float f2 = balls.get(i).velocityY;
        double d = balls.get(i).speedX;
        double d2 = balls.get(i).speedY;
        float f3 = 0.0f;
        float f4 = 0.0f;
        double d3 = 0.0d;
        double d4 = 0.0d;
        tmp.set(0.0f, 0.0f);
        // exitRow doubles as the "no hit yet" marker for both dist and edgeIndex. edgeIndex
        // changes only when a candidate is accepted, and accepted values are 0..3, so the check
        // after the loop tells hits apart only while exitRow lies outside 0..3.
        double dist = exitRow;
        int edgeIndex = exitRow;
        // Keep the nearest block edge hit whose corrected position does not overlap a block
        for (int i2 = 0; i2 < blocks.size(); i2++) {
            // Only the corner segments 4..7 of the ball are tested here. Each block edge is paired
            // with the two ball corners that can reach it: edge 0 with the bottom corners 6 and 7,
            // edge 1 with the left corners 4 and 7, edge 2 with the top corners 4 and 5, and edge
            // 3 with the right corners 5 and 6.
            for (int i3 = 4; i3 < 8; i3++) {
                for (int i4 = 0; i4 < 4; i4++) {
                    PointF intersection = intersectSegments(blocks.get(i2).corners[i4].start, blocks.get(i2).corners[i4].end, balls.get(i).corners[i3].start, balls.get(i).corners[i3].end);
                    if (intersection != null) {
                        if (i4 == 0) {
                            if (i3 == 6) {
                                f = intersection.x - balls.get(i).diameter;
                                // The extra 1 pixel keeps the ball just off the edge, so next
                                // frame's segment does not start on the edge and hit it again.
                                f2 = (intersection.y - balls.get(i).diameter) - 1.0f;
                                if (d2 > 0.0d) {
                                    d2 = -d2;
                                }
                            }
                            if (i3 == 7) {
                                f = intersection.x;
                                f2 = (intersection.y - balls.get(i).diameter) - 1.0f;
                                if (d2 > 0.0d) {
                                    d2 = -d2;
                                }
                            }
                        }
                        if (i4 == 1) {
                            if (i3 == 4) {
                                f = intersection.x + 1.0f;
                                f2 = intersection.y;
                                if (d < 0.0d) {
                                    d = -d;
                                }
                            }
                            if (i3 == 7) {
                                f = intersection.x + 1.0f;
                                f2 = intersection.y - balls.get(i).diameter;
                                if (d < 0.0d) {
                                    d = -d;
                                }
                            }
                        }
                        if (i4 == 2) {
                            if (i3 == 4) {
                                f = intersection.x;
                                f2 = intersection.y + 1.0f;
                                if (d2 < 0.0d) {
                                    d2 = -d2;
                                }
                            }
                            if (i3 == 5) {
                                f = intersection.x - balls.get(i).diameter;
                                f2 = intersection.y + 1.0f;
                                if (d2 < 0.0d) {
                                    d2 = -d2;
                                }
                            }
                        }
                        if (i4 == 3) {
                            if (i3 == 5) {
                                f = (intersection.x - balls.get(i).diameter) - 1.0f;
                                f2 = intersection.y;
                                if (d > 0.0d) {
                                    d = -d;
                                }
                            }
                            if (i3 == 6) {
                                f = (intersection.x - balls.get(i).diameter) - 1.0f;
                                f2 = intersection.y - balls.get(i).diameter;
                                if (d > 0.0d) {
                                    d = -d;
                                }
                            }
                        }
                        // A corrected position that still sits inside any block (shrunk by half a
                        // pixel per side so bare contact is ignored) is rejected, and the speeds
                        // are restored from the ball.
                        boolean overlapping = false;
                        for (int i5 = 0; i5 < blocks.size(); i5++) {
                            if (rectsOverlap(blocks.get(i5).drawX + 0.5f, blocks.get(i5).drawY + 0.5f, blocks.get(i5).blockWidth - 1.0f, blocks.get(i5).blockHeight - 1.0f, f, f2, balls.get(i).diameter, balls.get(i).diameter)) {
                                d = balls.get(i).speedX;
                                d2 = balls.get(i).speedY;
                                overlapping = true;
                            }
                        }
                        if (!overlapping) {
                            double d7 = distance(intersection.x, intersection.y, balls.get(i).corners[i3].start.x, balls.get(i).corners[i3].start.y);
                            // The nearest hit wins, measured from where the ball corner's segment
                            // starts.
                            if (dist == ((double) exitRow) || dist > d7) {
                                dist = d7;
                                f3 = f;
                                f4 = f2;
                                d3 = d;
                                d4 = d2;
                                edgeIndex = i4;
                            }
                        }
                    }
                }
            }
        }
        // With no accepted hit, the proposed position and speeds from positionBall stay as they
        // are.
        if (edgeIndex != exitRow) {
            balls.get(i).velocityX = f3;
            balls.get(i).velocityY = f4;
            balls.get(i).speedX = d3;
            balls.get(i).speedY = d4;
        }
    }
}
