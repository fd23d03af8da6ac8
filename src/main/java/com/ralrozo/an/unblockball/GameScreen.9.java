package com.ralrozo.an.unblockball;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Paint;
import android.view.MotionEvent;

import app.billing.LayoutRect;
import app.levelselect.CategoryScreen;
import app.levelselect.GameBase;
import app.levelselect.LevelScreen;
import app.levelselect.LivesCounter;
import app.levelselect.MainView;
import app.levelselect.OptionsScreen;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.PopupManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GameScreen extends GameBase {

    public static int levelNumber;
    /**
     * how many cells in y axis
     */
    public static int gridRows;
    /**
     * how many cells in x axis
     */
    public static int gridColumns;

    public static boolean hasSavedProgress;

    public static int dragX;
    public static boolean dragging;
    public static long startTime;
    static int movesLeft2;
    static int maxMoves;
    public static LayoutRect backgroundFrame;
    static int repeatCount;
    static boolean celebrated;
    boolean finished;
    public boolean loaded;
    Paint ballPaint;
    Paint borderPaint;
    Paint textPaint;
    Paint linePaint;
    Overlay board2;
    public int boardTop;// ypos to draw board
    public static Board board;
    public float cellWidth;
    public float cellHeight;
    BlockHolder[][] grid;//grid with block
    int blockCount, ballCount, blockColumns, exitCount;//info from the level file
    int elapsedTime, baseScore2;
    int movesLeft;
    public int originX;// xPos to draw board
    public int isSelected;//pack index
    int selectedIndex;
    static int gameState;
    String levelNames[];
    String delimiter;//separator of the values in a level line
    int frameCount;//contains the index to fill info from the level file
    String currentLine;
    LineSegment[] backgrounds;
    boolean celebrationDone;
    long elapsedTime2;
    Layer dialog;



    /**
     * Reads the selected pack and level from CategoryScreen, loads that level's line from the
     * pack's asset file and sizes the board from it, then hands over to initLevel.
     */
    @Override
    public void init(Context context) {
        isSelected = CategoryScreen.getPackIndex();
        levelNumber = CategoryScreen.getLevelIndex();
        movesLeft = 0;
        loaded = false;
        finished = false;

        //read the line of the current level from the pack's asset file
        try {
            InputStream inputStream;
            InputStreamReader inputStreamReader;
            AssetManager assetManager = context.getAssets();

            String fileName = "superblockfinal.txt";
            // Pack index 6 maps to its own file only in debug mode; otherwise it falls to the
            // default file.
            if (MainView.debugMode) {
                switch (isSelected) {
                    case 0:
                        fileName = "sinBallfinal.txt";
                        break;
                    case 1:
                        fileName = "mbfinal.txt";
                        break;
                    case 2:
                        fileName = "rnbhardfinal.txt";
                        break;
                    case 3:
                        fileName = "mwfinaloutput.txt";
                        break;
                    case 4:
                        fileName = "splitballfo.txt";
                        break;
                    case 5:
                        fileName = "superblockfinal.txt";
                        break;
                    case 6:
                        fileName = "vodafoneu.txt";
                        break;
                    default:
                        fileName = "sinBallfinal.txt";
                }
            } else {
                switch (isSelected) {
                    case 0:
                        fileName = "sinBallfinal.txt";
                        break;
                    case 1:
                        fileName = "mbfinal.txt";
                        break;
                    case 2:
                        fileName = "rnbhardfinal.txt";
                        break;
                    case 3:
                        fileName = "mwfinaloutput.txt";
                        break;
                    case 4:
                        fileName = "splitballfo.txt";
                        break;
                    case 5:
                        fileName = "superblockfinal.txt";
                        break;
                    default:
                        fileName = "sinBallfinal.txt";
                }
            }

            inputStream = assetManager.open(fileName);
            inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
            // Stops at the first line that is neither blank nor starting with "//" and whose first
            // field equals levelNumber, or at end of file. The split fields are read in order:
            // level number, grid size, maximum moves, block count, ball count, block columns, exit
            // count.
            do {
                currentLine = bufferedReader.readLine();
                // skip empty and commented lines, then split the values of the line until the level is found
            } while (currentLine != null && (currentLine.trim().length() == 0 || currentLine.startsWith("//"))
                    || currentLine != null
                    && Integer.parseInt((levelNames = currentLine.split(delimiter))[0]) != levelNumber);

        } catch (IOException ex) {
        }

        loadRepeatPlays();
        frameCount = 1;
        frameCount = 1;

        // The grid is square, so the single size field sets both rows and columns.
        gridRows = Integer.parseInt(levelNames[frameCount++]);
        gridColumns = gridRows;

        // The board spans 300 units whatever its size, so 6 rows gives cells of 50.
        cellWidth = 300f / gridRows;
        // One field sets the score base, the elapsed-time start and both move limits, so they all
        // begin equal.
        elapsedTime = baseScore2 = maxMoves = movesLeft2 = Integer.parseInt(levelNames[frameCount++]);//maximum moves allowed
        // Only while this level's status is 0 does a third or later repeat add 5 moves per repeat
        // beyond two. For example, repeatCount 4 with 20 maximum moves gives 20 + 2 * 5 = 30. This
        // needs loadRepeatPlays to have run first.
        if (CategoryScreen.packs[CategoryScreen.getPackIndex()].levels[CategoryScreen.getLevelIndex()].status == 0) {
            if (repeatCount >= 3) {
                movesLeft2 = maxMoves = movesLeft2 + (repeatCount - 2) * 5;
            }
        }
        cellHeight = cellWidth;

        blockCount = Integer.parseInt(levelNames[frameCount++]);
        ballCount = Integer.parseInt(levelNames[frameCount++]);
        blockColumns = Integer.parseInt(levelNames[frameCount++]);
        exitCount = Integer.parseInt(levelNames[frameCount++]);

        selectedIndex = OptionsScreen.items[2].value;
        grid = new BlockHolder[gridRows][gridColumns];
        // Each block gets four line segments.
        LineSegment wallsAndDisableDrawings[] = new LineSegment[blockCount * 4];
        backgrounds = new LineSegment[4];
        hasSavedProgress = false;

        dragging = false;
        // Any pause left from a previous level is cleared before initLevel runs.
        GameView.paused = false;
        initLevel();
        //log the loaded level
        UnBlockActivity.logLevel(CategoryScreen.packs[CategoryScreen.getPackIndex()].id, CategoryScreen.getLevelIndex());

    }

    /**
     * The bounds are strict, so a point exactly on the board's edge counts as outside.
     */
    public boolean isInsideBoard(float x, float y) {
        return x > originX && x < originX + gridColumns * cellWidth &&
                y > boardTop && y < boardTop + gridRows * cellHeight;
    }

    private void onTouch(MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            if (gameState == 1) {
                LevelScreen.setScreenMode(1);
                MainView.setMode(4);
                MainView.setLevel(1);
                LevelScreen.busy = true;
                board.updated = true;

                showAdIfNeeded();

                // The popup is shown only when a PopupManager instance exists and the second
                // option toggle is on.
                if (PopupManager.getInstance() != null && OptionsScreen.isSecondToggleOn()) {
                    PopupManager.getInstance().show(2000);
                }
                RateItDialog.shouldShowRateDialog();
            } else if (gameState == 2) {
                showAdIfNeeded();
                // In state 2 the ad check still runs, but with 3 or fewer lives the dialog is not
                // opened.
                if (LivesCounter.getLives() <= 3) {
                    return;
                }
                dialog.visible = true;
                dialog.enabled = true;
                dialog.active = true;
                LevelScreen.setScreenMode(2);
                MainView.setMode(4);
                MainView.setLevel(1);
                board.updated = true;

            } else if (gameState == 3) {
                showAdIfNeeded();
                dialog.visible = true;
                dialog.enabled = true;
                dialog.active = true;
                MainView.setMode(1);
                MainView.setLevel(1);
                board.updated = true;
            }
        }
    }

    @Override
    public void update() {
    }

    @Override
    public void release() {
        Graphics.register(R.drawable.gamebg, 320f, 480f, false);
        Graphics.register(R.drawable.gamebgsteel, 320f, 480f, false);
        Graphics.register(R.drawable.gamebgsteel, 320f, 480f, false);
        Graphics.register(R.drawable.levelup_stamp, 216f, 216f, false);
        Graphics.register(R.drawable.levelfailed_stamp, 216f, 216f, false);
        Graphics.registerSheet(R.drawable.star_hd, 3, 2, 40, 40, false);
        Graphics.register(R.drawable.title_unblock, 216f, 44f, false);
        Graphics.register(R.drawable.hole1, 64f, 64f, false);
        Graphics.register(R.drawable.hole2, 128f, 128f, false);
        Graphics.register(R.drawable.bg_pause, 320f, 480f, false);

        Graphics.register(R.drawable.heart, 36f, 36f, false);
        Graphics.register(R.drawable.life_bg, 106f, 36f, false);
        Graphics.register(R.drawable.btn_plus, 36f, 36f, false);
        Graphics.register(R.drawable.roundclock, 32f, 32f, false);

        Graphics.registerSheet(R.drawable.hole, 8, 1, 46, 46, false);
        Graphics.registerSheet(R.drawable.ball, 8, 1, 50, 50, false);//ball image
        Graphics.registerSheet(R.drawable.ball_1line, 4, 1, 50, 50, false);//ball image
        Graphics.registerSheet(R.drawable.ball_2line, 4, 1, 50, 50, false);//ball image
        Graphics.registerSheet(R.drawable.pin, 8, 1, 50, 50, false);
        Graphics.registerSheet(R.drawable.exitenter, 8, 1, 22, 72, false);
        Graphics.register(R.drawable.icon, 100f, 100f, false);
        Graphics.register(R.drawable.hand_hd, 64f, 64f, false);
        Graphics.registerSheet(R.drawable.selectbg, 4, 1, 80, 110, false);
        if (MainView.debugMode) {
            Graphics.register(R.drawable.vodagamehead, 90f, 80f, false);
        }
    }

    // eases from b to c over the duration d, overshooting slightly before settling
    public float easeOutBack(float t, float b, float c, float d) {
        // Assigning t = t / d - 1 inside the expression makes t run from -1 to 0. At t = 0 this
        // returns b, and at t = d it returns c. At t = d / 2 it gives b + 1.0627 * (c - b), so it
        // is already past c before settling.
        return (c - b) * ((t = t / d - 1) * t * (2.50158f * t + 1.50158f) + 1) + b;
    }

    /**
     * Any ball moving too slowly away from an edge or corner is pushed to a fixed minimum speed;
     * faster components are left alone. The sign of each component picks the corner.
     */
    private void deflectFromEdges(BallState ballState) {
        if (ballState.speedX < 0 && ballState.speedY < 0) {//near top left
            // When both components are under 20 the ball counts as stuck in a corner, and both are
            // set to 40 with their signs kept.
            if (ballState.speedX > -20 && ballState.speedY > -20) {
                //mostly corner
                ballState.speedX = -2 * 20;
                ballState.speedY = -2 * 20;
            } else {
                //mostly one wall
                if (ballState.speedY > -10) {
                    ballState.speedY = -1.5f * 20;
                }
            }
        }
        if (ballState.speedY > 0 && ballState.speedX < 0) {//near bottom left
            if (ballState.speedX > -20 && ballState.speedY < 20) {
                //mostly corner
                ballState.speedX = -2 * 20;
                ballState.speedY = 2 * 20;
            } else {
                //mostly one wall
                if (ballState.speedY < 10) {
                    ballState.speedY = 1.5f * 20;
                }
            }
        }
        // Any leftward speed under 10 becomes 30 whatever the vertical speed is. A speedX of
        // exactly 0 is never changed by any branch.
        if (ballState.speedX < 0 && ballState.speedX > -10) {
            ballState.speedX = -1.5f * 20;
        }
        if (ballState.speedX > 0 && ballState.speedY < 0) {//near top right
            if (ballState.speedX < 20 && ballState.speedY > -20) {
                //mostly corner
                ballState.speedX = 2 * 20;
                ballState.speedY = -2 * 20;
            } else {
                //mostly one wall
                if (ballState.speedY > -10) {
                    ballState.speedY = -1.5f * 20;
                }
            }
        }
        if (ballState.speedX > 0 && ballState.speedY > 0) {//near bottom right
            if (ballState.speedX < 20 && ballState.speedY < 20) {
                //mostly corner
                ballState.speedX = 2 * 20;
                ballState.speedY = 2 * 20;
            } else {
                //mostly one wall
                if (ballState.speedY < 10) {
                    ballState.speedY = 1.5f * 20;
                }
            }
        }
        // Mirrors the leftward minimum for rightward speeds.
        if (ballState.speedX > 0 && ballState.speedX < 10) {
            ballState.speedX = 1.5f * 20;
        }
    }

}
