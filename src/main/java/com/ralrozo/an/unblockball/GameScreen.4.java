package com.ralrozo.an.unblockball;

import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import app.billing.FrameTimer;
import app.billing.PulseButton;
import app.levelselect.GameBase;
import app.levelselect.OptionsScreen;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.NinePatchPainter;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.StyledText;
import java.util.ArrayList;

public class GameScreen extends GameBase{

    public static int levelBonus;
    static long elapsedMillis;
    public static int gridRows, gridColumns;
    static PulseButton menuButton, retryButton, nextButton, closeButton;
    public static SharedPreferences prefs;
    public static boolean hasSavedProgress;
    public static int dragX, dragY;
    public static boolean dragging, inputLocked;
    static int movesLeft2;
    static boolean celebrationDone;
    public static boolean gameFinished;
    static int levelIndex;

    ArrayList<Block> blocks;
    ArrayList<Ball> balls;
    float goodPocketOffset;
    public boolean loaded;
    boolean finished;
    public int lastPointerX, lastPointerY;
    public float dragStartX, dragStartY;
    public long lastFrameTime;
    int elapsedTime;
    int baseScore2;
    int counter;
    String[] levelLines;
    /**
     * The grid is indexed [row][col] and records which block covers each cell. It must be refilled
     * whenever a block's row or col changes.
     */
    BlockHolder[][] grid;
    public float cellWidth, cellHeight;
    int level;
    String levelName;
    public int originX, boardTop;
    int exitRow;
    /**
     * Both -1 and 404 mean no block is held, and every user checks for both.
     */
    int activeBlockIndex;
    boolean isHorizontal, isVertical;
    public boolean movedSignificantly;

    StyledText goodPocketLabel, labelRenderer;

    boolean bgmStarted, showGoodPocket;
    Paint textPaint, fillPaint, strokePaint, shadowPaint;
    PulseButton bonusButtonA, bonusButtonB, bonusButtonC;

    // Moves the ball out of the nearest block edge it crosses and returns that edge, or exitRow if none.
    public int findBestSlide(int ballIndex) {
        float planeX, bestPlaneX = 0, planeY, bestPlaneY = 0, newDestX, newDestY;
        double distance, bestDistance, bestSpeedX = 0, bestSpeedY = 0;
        int bestSideIndex = exitRow;
        PointF intersectionPoint = new PointF();
        planeX = balls.get(ballIndex).velocityX;
        planeY = balls.get(ballIndex).velocityY;
        double newSpeedX = balls.get(ballIndex).speedX, newSpeedY = balls.get(ballIndex).speedY;
        intersectionPoint.set(0, 0);
        bestDistance = bestSideIndex;

        for (int i = 0; i < blocks.size(); i++) {
            for (int j = 0; j < 4; j++) {
                for (int k = 0; k < 4; k++) {
                    intersectionPoint = intersectSegments(blocks.get(i).corners[k].start, blocks.get(i).corners[k].end,
                            balls.get(ballIndex).corners[j].start, balls.get(ballIndex).corners[j].end);
                    if (intersectionPoint != null) {
                        // k picks the block edge that was crossed. planeX/planeY become the ball's
                        // new top-left, one pixel clear of that edge. For 0 the ball goes above
                        // and speedY is made non-positive. For 1 it goes right and speedX is made
                        // non-negative. For 2 it goes below and speedY is made non-negative. For 3
                        // it goes left and speedX is made non-positive.
                        switch (k) {
                            case 0:
                                newDestX = intersectionPoint.x - balls.get(ballIndex).radius;
                                newDestY = intersectionPoint.y - balls.get(ballIndex).diameter - 1;
                                if (newSpeedY > 0)
                                    newSpeedY = -newSpeedY;
                                planeX = newDestX;
                                planeY = newDestY;
                                break;
                            case 1:
                                newDestX = intersectionPoint.x + 1;
                                newDestY = intersectionPoint.y - balls.get(ballIndex).radius;
                                if (newSpeedX < 0)
                                    newSpeedX = -newSpeedX;
                                planeX = newDestX;
                                planeY = newDestY;
                                break;
                            case 2:
                                newDestX = intersectionPoint.x - balls.get(ballIndex).radius;
                                newDestY = intersectionPoint.y + 1;
                                if (newSpeedY < 0)
                                    newSpeedY = -newSpeedY;
                                planeX = newDestX;
                                planeY = newDestY;
                                break;
                            case 3:
                                newDestX = intersectionPoint.x - balls.get(ballIndex).diameter - 1;
                                newDestY = intersectionPoint.y - balls.get(ballIndex).radius;
                                if (newSpeedX > 0)
                                    newSpeedX = -newSpeedX;
                                planeX = newDestX;
                                planeY = newDestY;
                                break;
                        }

                        // The spot is rejected if the repositioned ball would overlap any block.
                        // Each block is inset by half a pixel on every side and shrunk by one, so
                        // a ball resting flush against a block still passes. A rejected spot also
                        // puts the speeds back to the ball's own, so a flipped sign never carries
                        // into the next candidate.
                        boolean jumped = false;
                        for (int l = 0; l < blocks.size(); l++) {
                            if (rectsOverlap(blocks.get(l).drawX + .5f, blocks.get(l).drawY + .5f, blocks.get(l).blockWidth - 1, blocks.get(l).blockHeight - 1, planeX, planeY, balls.get(ballIndex).diameter, balls.get(ballIndex).diameter)) {
                                jumped = true;
                                newSpeedX = balls.get(ballIndex).speedX;
                                newSpeedY = balls.get(ballIndex).speedY;
                            }
                        }
                        if (!jumped) {
                            // Of all accepted crossings, the one nearest the start of the ball's
                            // own edge wins.
                            distance = distance(intersectionPoint.x, intersectionPoint.y, balls.get(ballIndex).corners[j].start.x, balls.get(ballIndex).corners[j].start.y);
                            if (bestDistance == exitRow || bestDistance > distance) {
                                bestDistance = distance;
                                bestPlaneX = planeX;
                                bestPlaneY = planeY;
                                bestSpeedX = newSpeedX;
                                bestSpeedY = newSpeedY;
                                bestSideIndex = k;
                            }
                        }

                    }
                }
            }
        }
        // The ball is written only when some crossing was accepted. Otherwise its position and
        // speeds are left as they were.
        if (bestSideIndex != exitRow) {
            balls.get(ballIndex).velocityX = bestPlaneX;
            balls.get(ballIndex).velocityY = bestPlaneY;
            balls.get(ballIndex).speedX = bestSpeedX;
            balls.get(ballIndex).speedY = bestSpeedY;
        }
        return bestSideIndex;
    }

    public void drawGoodPocket(Canvas canvas) {
        if (!bgmStarted) {
            goodPocketOffset = 0;
            celebrationDone = false;
            bgmStarted = true;
        }

        float a = -250;
        float b = 0;
        float c = 4;
        float offset = ((float) goodPocketOffset);
        float eas = easeOutBack(offset, a, b, c);

        goodPocketLabel.drawText(canvas, "Good Pocket", 160 + eas, 245);


        // The offset advances by getFrameTime() / 250 each frame, so a frame time of 250 adds 1.
        goodPocketOffset += FrameTimer.getFrameTime() / 250f;

        // celebrationDone becomes true once the offset reaches 4.
        if (goodPocketOffset >= 3.00 && !celebrationDone) {
            if (goodPocketOffset >= 4)
                celebrationDone = true;

        }
        // The label is drawn at x = 160 + eas, so it resets once x reaches 480. All flags go back
        // so the next pocket starts from zero.
        if (eas >= 320) {
            showGoodPocket = false;
            celebrationDone = false;
            goodPocketOffset = 0;
            bgmStarted = false;
        }

    }


    private void drawStars(Canvas canvas) {
        float percent;
        // For example, elapsedTime 15 with baseScore2 100 gives 15 percent, which means two stars
        // and levelBonus 2. If baseScore2 is 0, float division gives Infinity (three stars) or NaN
        // for 0/0. NaN fails every test, so levelBonus is left unchanged.
        percent = ((float) (elapsedTime) / (float) baseScore2) * 100;

        Graphics.drawImage(canvas, R.drawable.star_hd, 25, 30, 60, 20, 0, 0.5f, 1.0f, 1.0f, false);
        if (percent >= 20) {
            Graphics.drawImage(canvas, R.drawable.star_hd, 25, 30, 60, 20, 0, 0f, 1.0f, .50f, false);

            levelBonus = 3;
        }
        if (percent >= 10 && percent < 20) {

            // The width and the source fraction shrink together by thirds: 60 with 1.0, 40 with
            // 2/3, and 20 with 1/3.
            Graphics.drawImage(canvas, R.drawable.star_hd, 25, 30, 40, 20, 0, 0f, .666666666666667f, .50f, false);
            levelBonus = 2;
        }
        if (percent < 10) {

            Graphics.drawImage(canvas, R.drawable.star_hd, 25, 30, 20, 20, 0, 0f, .333333333333333f, .50f, false);
            levelBonus = 1;
        }
    }


    public void handleTouch() {
        int i;
        // This branch runs once per press because it clears GameView.paused. A block is picked
        // only if none is active yet.
        if (GameScreen.hasSavedProgress && GameView.paused) {

            if (loaded && isInsideBoard(GameView.cameraX, GameView.cameraY)) {
                if (activeBlockIndex == -1 || activeBlockIndex == 404)
                    activeBlockIndex = findBlockAt(GameView.cameraX, GameView.cameraY);
            }

            if (activeBlockIndex != 404 && activeBlockIndex != -1) {
                SoundPlayer.play(R.raw.blocktouch, 1);
                // The grabbed block is removed from the grid so the leading-edge test never sees
                // the block itself as an obstacle.
                clearPieceFromGrid(activeBlockIndex);
                blocks.get(activeBlockIndex).moving = true;
                // The pre-drag target is recorded so that release can tell whether the block
                // really changed cell.
                blocks.get(activeBlockIndex).lastX = blocks.get(activeBlockIndex).targetX;
                blocks.get(activeBlockIndex).lastY = blocks.get(activeBlockIndex).targetY;
            }
            GameView.paused = false;

            dragStartX = GameView.cameraX;
            dragStartY = GameView.cameraY;
            return;
        }

        if (dragging) {
            if (activeBlockIndex == 404 || activeBlockIndex == -1) return;
            // Once no moves are left, the drag is ended and input locked before any block moves.
            if (movesLeft2 <= 0) {
                startTimer();
                inputLocked = true;
                hasSavedProgress = false;
                dragging = false;
                return;
            }
            lastPointerX = dragX;
            lastPointerY = dragY;
            // dragStartX/Y are reset to the pointer after each applied move, so dx and dy are
            // per-frame deltas rather than totals from the press.
            float dx = lastPointerX - dragStartX;
            float dy = lastPointerY - dragStartY;

            // Type 2 moves along whichever axis the pointer moved more. Type 0 moves only
            // horizontally and type 1 only vertically.
            if (blocks.get(activeBlockIndex).blockType == 2) {
                if (Math.abs(dx) >= Math.abs(dy)) {
                    isHorizontal = true;
                    isVertical = false;
                } else {
                    isHorizontal = false;
                    isVertical = true;
                }

                if (isHorizontal) {
                    if (Math.abs(dx) >= 1) {
                        if (Math.abs(dx) > 3)
                            movedSignificantly = true;
                        int c = 0;
                        // c is the column under the leading edge: the right edge when moving
                        // right, the left edge when moving left. The move is applied only while
                        // that column is on the board, and the clamp below then keeps the whole
                        // block inside.
                        if (dx > 0)
                            c = (int) ((blocks.get(activeBlockIndex).drawX + blocks.get(activeBlockIndex).blockWidth - originX) / cellWidth);
                        else if (dx < 0)
                            c = (int) ((blocks.get(activeBlockIndex).drawX - originX) / cellWidth);

                        if (c < gridColumns && c >= 0) {
                            dx = pushBallsAside(dx);
                            blocks.get(activeBlockIndex).drawX += dx;
                        }
                    }
                    if (blocks.get(activeBlockIndex).drawX <= originX)
                        blocks.get(activeBlockIndex).drawX = originX;
                    if (blocks.get(activeBlockIndex).drawX >= originX + gridColumns * cellWidth - blocks.get(activeBlockIndex).blockWidth)
                        blocks.get(activeBlockIndex).drawX = originX + gridColumns * cellWidth - blocks.get(activeBlockIndex).blockWidth;
                    blocks.get(activeBlockIndex).col = (int) ((blocks.get(activeBlockIndex).drawX - originX) / cellWidth);
                    dragStartX = lastPointerX;

                } else if (isVertical && Math.abs(dy) >= 1) {
                    if (Math.abs(dy) > 3)
                        movedSignificantly = true;
                    int blotterX = blocks.get(activeBlockIndex).col;
                    int blotterY = -1;

                    if (dy > 0)
                        blotterY = (int) ((blocks.get(activeBlockIndex).drawY + blocks.get(activeBlockIndex).blockHeight - boardTop) / cellHeight);
                    else if (dy < 0)
                        blotterY = (int) ((blocks.get(activeBlockIndex).drawY - boardTop) / cellHeight);


                    // The grid is checked only at the leading edge in the block's column. If
                    // another block owns that cell, the method returns before the clamp and before
                    // dragStartY moves, so the next frame measures dy from the old start.
                    if (blotterY < gridRows && blotterY >= 0 && blotterY != -1) {
                        if (grid[blotterY][blotterX].block == null || grid[blotterY][blotterX].block.index == activeBlockIndex) {
                            dy = adjustForBlockers(dy);
                            blocks.get(activeBlockIndex).drawY += dy;
                        } else {
                            return;
                        }
                    }

                    if (blocks.get(activeBlockIndex).drawY <= boardTop)
                        blocks.get(activeBlockIndex).drawY = boardTop;
                    if (blocks.get(activeBlockIndex).drawY >= boardTop + gridRows * cellHeight - blocks.get(activeBlockIndex).blockHeight)
                        blocks.get(activeBlockIndex).drawY = boardTop + gridRows * cellHeight - blocks.get(activeBlockIndex).blockHeight;
                    blocks.get(activeBlockIndex).row = (int) ((blocks.get(activeBlockIndex).drawY - boardTop) / cellHeight);
                    dragStartY = lastPointerY;
                }
            }

            if (blocks.get(activeBlockIndex).blockType == 0) {
                if (Math.abs(dx) >= 1) {
                    int c = 0;
                    if (dx > 0)
                        c = (int) ((blocks.get(activeBlockIndex).drawX + blocks.get(activeBlockIndex).blockWidth - originX) / cellWidth);
                    else if (dx < 0)
                        c = (int) ((blocks.get(activeBlockIndex).drawX - originX) / cellWidth);

                    if (c < gridColumns && c >= 0) {
                        dx = pushBallsAside(dx);
                        if (Math.abs(dx) > 3 && !movedSignificantly) {

                            movedSignificantly = true;
                        }
                        blocks.get(activeBlockIndex).drawX += dx;
                    }
                }
                if (blocks.get(activeBlockIndex).drawX <= originX)
                    blocks.get(activeBlockIndex).drawX = originX;
                if (blocks.get(activeBlockIndex).drawX >= originX + gridColumns * cellWidth - blocks.get(activeBlockIndex).blockWidth)
                    blocks.get(activeBlockIndex).drawX = originX + gridColumns * cellWidth - blocks.get(activeBlockIndex).blockWidth;

                blocks.get(activeBlockIndex).col = (int) ((blocks.get(activeBlockIndex).drawX - originX) / cellWidth);
                dragStartX = lastPointerX;
            }
            if (blocks.get(activeBlockIndex).blockType == 1 && Math.abs(dy) >= 1) {
                int blotterX = blocks.get(activeBlockIndex).col;
                int blotterY = -1;

                if (dy > 0)
                    blotterY = (int) ((blocks.get(activeBlockIndex).drawY + blocks.get(activeBlockIndex).blockHeight - boardTop) / cellHeight);
                else if (dy < 0)
                    blotterY = (int) ((blocks.get(activeBlockIndex).drawY - boardTop) / cellHeight);


                if (blotterY < gridRows && blotterY >= 0 && blotterY != -1) {
                    if (grid[blotterY][blotterX].block == null || grid[blotterY][blotterX].block.index == activeBlockIndex) {
                        dy = adjustForBlockers(dy);
                        if (Math.abs(dy) > 3 && !movedSignificantly) {

                            movedSignificantly = true;
                        }
                        blocks.get(activeBlockIndex).drawY += dy;
                    } else {
                        return;
                    }
                }

                if (blocks.get(activeBlockIndex).drawY <= boardTop)
                    blocks.get(activeBlockIndex).drawY = boardTop;
                if (blocks.get(activeBlockIndex).drawY >= boardTop + gridRows * cellHeight - blocks.get(activeBlockIndex).blockHeight)
                    blocks.get(activeBlockIndex).drawY = boardTop + gridRows * cellHeight - blocks.get(activeBlockIndex).blockHeight;
                blocks.get(activeBlockIndex).row = (int) ((blocks.get(activeBlockIndex).drawY - boardTop) / cellHeight);
                dragStartY = lastPointerY;
            }

            // Every block's edges are refreshed after each drag frame, not just the moved one.
            for (i = 0; i < blocks.size(); i++) {
                updateBlockEdges(i);
            }
        } else if(!GameScreen.hasSavedProgress){

            if(activeBlockIndex==404 || activeBlockIndex==-1)activeBlockIndex=-1;
            else
            {
                if (movedSignificantly) {
                    SoundPlayer.play(R.raw.blockrelease,1);
                    movedSignificantly = false;
                }
                snapPiece(activeBlockIndex);
                isHorizontal = false;
                isVertical = false;
                rebuildGrid(activeBlockIndex);
                // A turn is spent only when snapping lands on a different target than the one
                // recorded at grab time.
                if (blocks.get(activeBlockIndex).lastX != blocks.get(activeBlockIndex).targetX || blocks.get(activeBlockIndex).lastY != blocks.get(activeBlockIndex).targetY)
                    consumeTurn();
                blocks.get(activeBlockIndex).moving = false;
                activeBlockIndex = -1;
            }
            }
    }

    public long getElapsedSeconds() {
        // Integer division truncates, so 2999 ms reports 2 seconds.
        return (System.currentTimeMillis() - lastFrameTime - elapsedMillis) / 1000;
    }

    public void rebuildGrid(int activeBlockIndex) {
        int i, j, k, l, m, r, c;
        for (i = 0; i < gridRows; i++) {
            for (j = 0; j < gridColumns; j++) {
                grid[i][j].block = null;
            }
        }
        for (m = 0; m < blocks.size(); m++) {
            r = blocks.get(m).row;
            c = blocks.get(m).col;
            // A block covers blockHeight / cellHeight rows and blockWidth / cellWidth columns,
            // truncated. For example, blockWidth = 2 * cellWidth covers 2 columns. If footprints
            // overlap, the later block in the list owns the cell.
            for (k = r; k < r + (int) ((float) blocks.get(m).blockHeight / (float) cellHeight); k++) {
                for (l = c; l < c + (int) ((float) blocks.get(m).blockWidth / (float) cellWidth); l++) {
                    grid[k][l].block = blocks.get(m);
                }
            }
        }
    }
    public void refresh() {
        preloadImages();
        loadImages();
    }
    public void clearPieceFromGrid(int index) {
        int i, j;
        for (i = 0; i < gridRows; i++) {
            for (j = 0; j < gridColumns; j++) {
                // Cells are matched by block reference, so only cells owned by this exact block
                // are cleared. index must be valid in blocks.
                if (grid[i][j].block == blocks.get(index)) {
                    if (grid[i][j].block != null) {
                        grid[i][j].block = null;
                    }
                }
            }
        }
    }

    public static float scaleToScreen(float x) {
        // Coordinates are laid out for a 320-wide screen. With screenWidth 640, 10 maps to 20.
        return x * Graphics.screenWidth / 320f;
    }

    public void drawMenu(Canvas canvas) {
        NinePatchPainter.draw(canvas, R.drawable.nine_patch_small, 25, 150, 270f, 135);
        int startY=167;
        for(int i=0;i<3;i++)
        {
            // Item 1 gets no row. Items 0 and 2 land at y 202 and 237.
            if(i==1)continue;
            startY+=35;
            labelRenderer.drawTextColored(canvas,OptionsScreen.items[i].label,95,startY,17,Color.rgb(224,224,224));
        }
        bonusButtonA.draw(canvas);
        bonusButtonB.draw(canvas);
        bonusButtonC.draw(canvas);

        // startY now holds the last row's y, so the value text sits beside item 2.
        labelRenderer.drawTextColored(canvas,OptionsScreen.items[2].getValueText(),215,startY-1,8,Color.rgb(224,224,224));

    }

    public double angleBetween(float x1, float y1, float x2, float y2) {
        // The result is in radians, in the range -π to π, measured from the first point to the
        // second. Screen y grows downward, so positive angles turn clockwise on screen.
        return (double) Math.atan2(y2 - y1, x2 - x1);
    }

    public void snapPiece(int index) {
        if (index == 404 || index == -1)
            return;
        // Snapping marks the board finished and the block settled even for a block that did not
        // move.
        finished = true;
        int row;
        int col;
        int r, c;
        blocks.get(index).settled = true;

        if (blocks.get(index).blockType == 0) {
            // If the block rests right of the rounded column, snapping pulls it left into a
            // half-cell strip. When a ball smaller than half a cell sits there, the block keeps
            // that column only if column col - 1 is free, and the ball's speedX is made
            // non-negative. Otherwise the block snaps one column right. Only the first such ball
            // is handled.
            col = (int) Math.round((float) (blocks.get(index).drawX - originX) / (float) cellWidth);
            if (originX + (float)cellWidth * (float) col < blocks.get(index).drawX) {
                for (int z = 0; z < balls.size(); z++) {
                    if (balls.get(z).diameter < cellWidth / 2) {
                        if (rectsOverlap((float) originX + (float) (cellWidth * col), blocks.get(index).drawY, cellWidth / 2, cellHeight, balls.get(z).posX, balls.get(z).posY, balls.get(z).diameter, balls.get(z).diameter)) {
                            if (col >= 1 && grid[blocks.get(index).row][col - 1].block == null) {
                                if (balls.get(z).speedX < 0)
                                    balls.get(z).speedX = -balls.get(z).speedX;
                                break;
                            }
                            col++;
                            break;
                        }
                    }
                }
            } else if(originX+(float) cellWidth * (float) col > blocks.get(index).drawX) {
                for (int z = 0; z < balls.size(); z++) {
                    if (balls.get(z).diameter < cellWidth /2) {
                        if (rectsOverlap(blocks.get(index).drawX + blocks.get(index).blockWidth, blocks.get(index).drawY, cellWidth / 2, cellHeight, balls.get(z).posX, balls.get(z).posY, balls.get(z).diameter, balls.get(z).diameter)) {
                            if (col + blocks.get(index).gridWidth < gridColumns && grid[blocks.get(index).row][col + blocks.get(index).gridWidth].block == null) {
                                if (balls.get(z).speedX > 0)
                                    balls.get(z).speedX = -balls.get(z).speedX;
                            } else {
                                col--;
                            }
                        }
                    }
                }
            }
            blocks.get(index).col = col;
            blocks.get(index).targetX = originX + col * cellWidth;
            blocks.get(index).targetY = blocks.get(index).drawY;
        }

        if (blocks.get(index).blockType == 1) {
            // This is the vertical counterpart. A block below its rounded row checks the half-cell
            // strip above. A block above it checks the strip below its bottom edge. The small-ball
            // test still compares diameter with cellWidth / 2.
            row = Math.round((float) (blocks.get(index).drawY - boardTop) / (float) cellHeight);
            if (boardTop + (float) cellHeight * (float) row < blocks.get(index).drawY) {
                for (int z = 0; z < balls.size(); z++) {
                    if (balls.get(z).diameter < cellWidth / 2) {
                        if (rectsOverlap(blocks.get(index).drawX, boardTop + (float) (cellHeight * row), cellWidth, cellHeight / 2, balls.get(z).posX, balls.get(z).posY, balls.get(z).diameter, balls.get(z).diameter)) {
                            if (row >= 1 && grid[row - 1][blocks.get(index).col].block == null) {
                                if (balls.get(z).speedY > 0)
                                    balls.get(z).speedY = -balls.get(z).speedY;
                                break;
                            }
                            row++;
                            break;
                        }
                    }
                }
            } else if (boardTop + (float) cellHeight * (float) row > blocks.get(index).drawY) {
                for (int z = 0; z < balls.size(); z++) {
                    if (balls.get(z).diameter < cellWidth / 2) {
                        if (rectsOverlap(blocks.get(index).drawX, blocks.get(index).drawY + blocks.get(index).blockHeight, cellWidth, cellHeight / 2, balls.get(z).posX, balls.get(z).posY, balls.get(z).diameter, balls.get(z).diameter)) {
                            if (row + blocks.get(index).gridHeight < gridRows && grid[row + blocks.get(index).gridHeight][blocks.get(index).col].block == null) {
                                if (balls.get(z).speedY < 0)
                                    balls.get(z).speedY = -balls.get(z).speedY;
                                break;
                            } else {
                                row--;
                                break;
                            }
                        }
                    }
                }
            }
            blocks.get(index).row = row;
            blocks.get(index).targetY = boardTop + row * cellHeight;
            blocks.get(index).targetX = blocks.get(index).drawX;
        }

        if (blocks.get(index).blockType == 2) {
            // Type 2 snaps by plain rounding on both axes. For example, drawX - originX of 1.6
            // cells gives col 2.
            col = Math.round((float) (blocks.get(index).drawX - originX) / (float) cellWidth);
            blocks.get(index).col = col;
            blocks.get(index).targetX = originX + col * cellWidth;

            row = Math.round((float) (blocks.get(index).drawY - boardTop) / (float) cellHeight);
            blocks.get(index).row = row;
            blocks.get(index).targetY = boardTop + row * cellHeight;
        }

// rebuild grid
        for (row = 0; row < gridRows; row++) {
            for (col = 0; col < gridColumns; col++) {
                grid[row][col].block = null;
            }
        }

        // This is the same fill as rebuildGrid, using the row/col just set. Those must lie inside
        // the grid, or the loop indexes out of bounds.
        for (int i = 0; i < blocks.size(); i++) {
            r = blocks.get(i).row;
            c = blocks.get(i).col;
            for (row = r; row < r + (int) ((float) blocks.get(i).blockHeight / (float) cellHeight); row++) {
                for (col = c; col < c + (int) ((float) blocks.get(i).blockWidth / (float) cellWidth); col++) {
                    grid[row][col].block = blocks.get(i);
                }
            }
        }
    }

    // Returns the point where segment p1-p2 crosses segment p3-p4, or null if they do not cross.
    public PointF intersectSegments(PointF p1, PointF p2, PointF p3, PointF p4) {
        PointF intersectionPoint = new PointF();
        double dx1 = p2.x - p1.x, dy1 = p2.y - p1.y;
        double dx2 = p4.x - p3.x, dy2 = p4.y - p3.y;
        // ua and ub are the fractions along each segment where the lines meet, and both ends are
        // inclusive. For (0,0)-(2,2) against (0,2)-(2,0), both are 0.5, giving (1,1). Parallel or
        // collinear segments divide by zero, which yields Infinity or NaN. Those fail the range
        // test, so the result is null.
        double ua = (dx2 * (p1.y - p3.y) - dy2 * (p1.x - p3.x))
                / (dy2 * dx1 - dx2 * dy1);
        double ub = (dx1 * (p1.y - p3.y) - dy1 * (p1.x - p3.x))
                / (dy2 * dx1 - dx2 * dy1);
        if (ua >= 0 && ua <= 1 && ub >= 0 && ub <= 1) {
            intersectionPoint = new PointF((float) (p1.x + ua * dx1), (float) (p1.y + ua * dy1));
        } else {
            intersectionPoint = null;
        }
        return (intersectionPoint);
    }
}
