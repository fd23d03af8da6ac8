/*
 * Runs one level of a sliding-block puzzle in which balls roll across a square grid and must drop
 * into holes whose type matches their color index. init finds the level's line in a pack asset
 * file and splits it into levelNames, and initLevel consumes those fields through frameCount to
 * build blocks, balls, holes and gate markers and to fill the occupancy grid. Each frame, draw
 * calls updatePhysics, which turns the touch flags set by onTouch into block moves and steps the
 * balls against walls, blocks, holes, gates and each other. drawGame then paints the board and
 * whichever panel frameCounter or result gameState selects. Results, lives and repeat counts go
 * through one shared prefs editor.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import app.billing.LayoutRect;
import app.billing.PulseButton;
import app.billing.FrameTimer.AnimationType;
import app.levelselect.GameBase;
import app.levelselect.LivesCounter;
import app.levelselect.MainView;
import app.levelselect.OptionsScreen;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.SoundManager;
import com.ralrozo.an.commonlibrary.StyledText;
import java.util.ArrayList;
import app.levelselect.CategoryScreen;
import com.ralrozo.an.commonlibrary.NinePatchDrawer;
import android.os.Bundle;
import app.levelselect.LevelScreen;
import app.billing.FrameTimer;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import android.graphics.Point;
import android.view.MotionEvent;
import android.content.res.AssetManager;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Most buttons, paints and counters are static, so building another GameScreen replaces them for
 * every instance.
 *
 * One level's play state: blocks, balls, holes and gate markers laid out on a grid of cellWidth by
 * cellHeight cells starting at (originX, boardTop). The static counters are shared by every
 * instance and are written to prefs, so they outlive a single level.
 *
 * The static fields here, such as frameCounter, gameState and the overlay flags, belong to the
 * class, so every instance and every other screen sees one shared copy.
 */
public class GameScreen extends GameBase {

	/**
	 * Built with 200 in the constructor. initLevel clears it and emits a burst at (160, 260),
	 * drawState draws it over a win, and its finished flag tells drawState when to leave the
	 * level.
	 */
	static public Board board;
	// Current screen: 0 playing, 1 paused, 2 settings, 3 ball chooser
	static int frameCounter;
	/**
	 * Set from CategoryScreen.getLevelIndex() in init and matched against the first field of each
	 * level line. It is also part of the repeat-play key, picks the tutorial hand level (0 in pack
	 * 0), and selects the levels that call RateItDialog.showRateAlertNow (19 in pack 0, 9
	 * elsewhere).
	 */
	public static int levelNumber;
	/**
	 * Persisted under "igt_unblock__move_count". It rises by one the first time a level is solved
	 * in at most 10 moves, counted as maxMoves minus movesLeft2.
	 */
	public static int moveCount;
	/**
	 * Milliseconds the level spent held. releaseLevel adds each held span and getElapsedSeconds
	 * subtracts the total, so the clock leaves out paused time. Cleared in the constructor and in
	 * initLevel.
	 */
	static long elapsedMillis;
	/**
	 * Failures on the current level, restored by loadRepeatPlays. At 3 or more on an unsolved
	 * level, init grants extra moves. At 5 or more, a failure can call
	 * LevelScreen.setPaused(true).
	 */
	public static int repeatCount;
	/**
	 * Yellow stroke paint whose width is scaleToScreen(4): 4 pixels on a 320-wide screen, 9 on a
	 * 720-wide one.
	 */
	public static Paint strokePaint;
	// flags and constants
	/**
	* how many cells in y axis
	*/
	public static int gridRows;
	/**
	* how many cells in x axis
	*/
	public static int gridColumns;

	// Buttons and labels
	static PulseButton defaultButtonA;
	/**
	 * Pause button. A tap holds the clock and sets frameCounter to 1.
	 */
	static PulseButton boardLayer;
	/**
	 * Retry button. Its listener opens retryDialog only when lives remain.
	 */
	static PulseButton defaultButtonC;
	/**
	 * Resume button on the pause panel.
	 */
	static PulseButton imageCache3;
	/**
	 * Main-menu button on the pause panel.
	 */
	static PulseButton bottomSprite;
	/**
	 * Settings button on the pause panel.
	 */
	static PulseButton menuButton;

	/**
	 * Private preferences named "moveCountPref". Every key this class reads or writes lives here.
	 */
	public static SharedPreferences prefs;
	/**
	 * One editor shared by all writes. Values put here are stored only when commit runs: on a win,
	 * on a failure, on a losing gate, and on a pause-panel exit after a move.
	 */
	public static SharedPreferences.Editor prefsEditor;
	/**
	 * The move limit printed as "/maxMoves". init can raise it together with movesLeft2 after
	 * repeated failures.
	 */
	public static int maxMoves;
	/**
	 * When set, drawGame dims the board and draws exitConfirmView, and onTouch sends touches there
	 * instead of to the board.
	 */
	public static boolean exitConfirmShown;
	public static boolean levelWon;
	/**
	 * Read from "igt_unblock_life_count" in initLevel. It is raised by one and stored on a first
	 * clear, and stored as 0 on any failure or on a pause-panel exit after a move.
	 */
	public static int lifeCount;
	/**
	 * Running total kept under "igt_unblock_total_life_consumed". Each failure, each losing gate
	 * and each pause-panel exit after a move adds one.
	 */
	public static int totalLifeConsumed;
	public static long lastActionTime;
	/**
	 * Stamp rectangle handed to dialog: 216 by 216 at (160, 270). Its imageId is switched between
	 * the level-up and level-failed stamps just before gameState changes.
	 */
	public static LayoutRect backgroundFrame;
	static int tickCount;
	static boolean soundPlayed;
	/**
	 * Shows retryDialog over the board. It is set by the retry button only when lives remain, and
	 * cleared by initLevel.
	 */
	public static boolean hintScreenActive;
	public static boolean are_nessy_falling;
	/**
	 * Shows quitDialog over the board. It is set by defaultButtonA at the bottom of the game
	 * screen and cleared by initLevel.
	 */
	public static boolean ballsCleared;
	/**
	 * True from initLevel until the first counted move. While it is set, leaving through the pause
	 * panel gives back one life instead of resetting the stored life count.
	 */
	public static boolean aboutScreenActive;
	static int fallCount;

	/**
	 * Rebuilt by initLevel. handleTouch, pushBallsAside and adjustForBlockers compare a block's
	 * index field with activeBlockIndex, which is a position in this list, so the two have to
	 * agree.
	 */
	ArrayList<BlockState> blocks;
	/**
	 * Starts with ballCount entries from the level line. splitBall appends children and raises
	 * ballCount with each one.
	 */
	ArrayList<BallState> balls;
	/**
	 * One entry per hole record, blockColumns records in all.
	 */
	ArrayList<HoleInfo> holes;
	/**
	 * Animation clock of the "Good Pocket" label. It grows by the frame time divided by 250 and is
	 * fed to easeOutBack.
	 */
	float goodPocketOffset;
	ArrayList<ExitState> exits;
	public boolean levelLoaded;
	public int selectedBlock;
	boolean touching;
	int touchedIndex;
	boolean forceCollideX;
	PointF touchPoint;
	int collideCount;
	/**
	 * Frame time in seconds. positionBall rewrites it as the time diff / 1000 and animateBall as
	 * the time diff / 2000. drawHand, drawLifeIcon and drawPointsLabel read it.
	 */
	public float frameSeconds;
	/**
	 * The four board walls from buildWalls, indexed 0 top, 1 right, 2 bottom, 3 left, the same ids
	 * bounceOffWall returns.
	 */
	LineSegment[] backgrounds;
	public int boardCols;
	public int boardRows;
	public float dragOffsetX;
	public float dragOffsetY;
	public int moveDirection;
	float moveSpeed;
	public long lastFrameTime;
	public float deltaTime;
	int startCol;
	int startRow;
	boolean movedHorizontally;
	boolean movedVertically;
	int targetCol;
	int lastIndex;
	int targetIndex;
	float lastX;
	float lastY;
	float fallOffset;
	/**
	 * Y position of the floating "-1" life icon. initLevel and the retry button reset it to 400,
	 * and drawLifeIcon lowers it each frame.
	 */
	float baseSpeed;
	String levelText;
	String[] levelLines;
	int lineCount;
	long levelStartTime;
	int frameIndex;
	// variables
	public float cellWidth;
	/**
	 * Always equal to cellWidth; init sets both from 300 / gridRows.
	 */
	public float cellHeight;
	int animStep = 0;
	/**
	 * Current frame, 0 to 7, of the animated exit door. drawGame steps it by blinkStep.
	 */
	int animFrame = 0;
	int animLimit = 100;
	//delimiter of the values in a level line
	String delimiter = new String("~");
	public int stars = 0;
	LevelData levelData = new LevelData();
	// xPos to draw board
	public int originX = 10;
	// ypos to draw board
	public int boardTop = 120;
	/**
	 * Sentinel for "no hit" in bounceOffWall, findBestSlide and resolveCollision. The same 404 is
	 * what findBlockAt returns for "no block".
	 */
	int exitRow = 404;
	/**
	 * Chosen theme, 0 to 2. init and the chooser copy it from OptionsScreen.items[2], and a tile
	 * tap sets it. Any other value gives setThemeImages no matching case.
	 */
	int selectedIndex = -1;
	boolean showHint = false;
	boolean levelComplete = false;
	float scale = 1.0F;
	int shakeCount = 0;
	/**
	 * Points earned by the last correctly sunk ball, shown by drawPointsLabel.
	 */
	int comboCount = 0;
	int bonusCount = 0;
	float rotation = 0.0F;
	float fallSpeed = 15.0F;
	public boolean paused = false;
	boolean firstFrame = true;
	int stepCount = 0;
	boolean showTutorial = true;
	Context context;
	/**
	 * Overlays drawn over the board and fed touches by onTouch while their flags are set:
	 * retryDialog (hintScreenActive), exitConfirmView (exitConfirmShown), quitDialog
	 * (ballsCleared) and outOfMovesScreen (inputLocked).
	 */
	LifeRetryDialog retryDialog;
	ExitConfirmView exitConfirmView;
	QuitDialog quitDialog;
	OutOfMovesScreen outOfMovesScreen;
	StyledText packText;
	StyledText buttonText;
	StyledText pauseText;
	boolean isBgmPlaying;
	boolean hasPlayedAd;
	Paint ballPaint;
	Paint whitePaint;
	Paint textPaint;
	Paint linePaint;
	/**
	 * Settings and chooser buttons. A closes settings, B toggles sound, C opens the theme chooser,
	 * D closes the chooser, and the group holds the three theme tiles.
	 */
	PulseButton hintButtonA;
	PulseButton hintButtonD;
	PulseButton hintButtonB;
	PulseButton hintButtonC;
	PulseButton[] hintButtonGroup;
	/**
	 * Draws the backgroundFrame stamp after a result. Its finished flag lets drawState leave the
	 * level in every state except a win.
	 */
	Layer dialog;
    ArrayList<ExitState> exitMarkers;
    /**
     * Base of the level score. It is 50000 at start, lowered by consumeTurn, and never below 500.
     * The saved result is baseScore plus bonusMoves.
     */
    int baseScore;
    /**
     * The level's original move count from the level line. It is the divisor in the integer score
     * math of consumeTurn and updateBall, where 0 would throw.
     */
    int moveAllowance;
    /**
     * Moves left for scoring. It starts at the level's move count, drops by one per counted move
     * and stops at 0. Unlike movesLeft2, it ignores the repeat bonus.
     */
    int elapsedTime;
    /**
     * Set by snapPiece. While it is true, drawGame calls moveBarriers each frame; the first block
     * to reach its target clears it.
     */
    boolean blocksSliding;
    /**
     * Number of balls. It is read from the level line and raised by splitBall. A win needs
     * ballsSunk to reach it.
     */
    int ballCount;
    /**
     * Starts at 100 in initLevel, and consumeTurn keeps it at 1 or more.
     */
    int movesLeft;
    /**
     * Balls sunk into a hole whose type equals their color index. Reaching ballCount marks the win
     * and clears firstTouch.
     */
    int ballsSunk;
	//contains the index to fill info from the level file
	int frameCount;
    public int currentBallIndex;
    /**
     * Index of a pack unlocked by this win, or 0 if none. When above 0, the win screen shows that
     * pack's unlock message and waits for a tap.
     */
    public int lastSpawned;
    /**
     * True from initLevel until the first counted move or ball capture. The tutorial hand is drawn
     * only while it is set.
     */
    boolean blockSelected;
    /**
     * Accumulated frameSeconds of the current sink animation. Once it passes 1, the animation
     * ends.
     */
    float animTime;
    /**
     * Seconds shown on the clock. It is refreshed only while play runs unheld with no panel open.
     */
    long elapsedTime2;
    public int stage;
    String[] levelNames;
    /**
     * Set by initLevel once its lists are built. Drag moves on the board are ignored until then.
     */
    public boolean loaded;
    /**
     * 0 while playing, 1 after a win, 2 after a failure; drawState also handles 3 and 4. Any value
     * above 0 stops physics and sends touches to handleStateTouch.
     */
    static int gameState;
	/**
	* Board design vars
	*/
	Overlay board2;
    Paint borderPaint;
    /**
     * Moves left as shown on the HUD. It can drop below 0, which is displayed as 0, and a drag
     * with it at 0 or less locks input.
     */
    static int movesLeft2;
    StyledText labelRenderer;
    /**
     * Last pointer position inside the board during a drag. onTouch writes it and handleTouch
     * reads it on the next frame.
     */
    public static int dragX;
    float cornerInset;
	// flags
	public static boolean inputLocked;
    /**
     * True while the clock is held. updatePhysics does nothing while it is set.
     */
    public static boolean levelHeld;
    /**
     * Time the current hold began. releaseLevel measures the held span from it.
     */
    public static long startTime;
	static PulseButton defaultButtonB;
	/**
	 * True at level start. drawState plays the win sound once and clears it.
	 */
	public boolean ballsActive;
	/**
	 * Set when a ball sinks correctly. The points label shows until flashTimer has gathered 1000
	 * of frame time.
	 */
	boolean hasScored;
	/**
	 * Set only inside splitBall. It makes collideBalls treat parent and child as touching, and
	 * makes resolveBallCollision place them apart without exchanging speed.
	 */
	boolean forceCollideY;
	//info from the level file
	int blockCount;
	/**
	 * Number of hole records in the level line.
	 */
	int blockColumns;
	float dragX2;
	/**
	 * Timer for how long GameView.inGame stays set after a retry. It is cleared after 1000 of
	 * accumulated frame time.
	 */
	float dragY2;
	/**
	 * Timer for how long hasScored stays set.
	 */
	float flashTimer;
	/**
	 * +1 or -1: the direction animFrame moves. It is reversed at 7 and at 0.
	 */
	int blinkStep;
	/**
	* The grid is indexed [row][col] and records which block covers each cell. It must be refilled
	* whenever a block's row or col changes.
	*/
	//grid with block
	BlockHolder[][] grid;
	BlockHolder[][] cells;
	/**
	 * Number of gate records in the level line. exitMarkers is built and checked only when it is
	 * above 0.
	 */
	int exitCount;
	/**
	 * Block being dragged, as a position in blocks; -1 or 404 means none.
	 */
	int activeBlockIndex;
	/**
	 * Extra distance added to the probe ring in collectBallContactPoints. collideBalls raises it
	 * by one for each failed attempt and resets it to 1.
	 */
	float speedMultiplier;
	/**
	 * Sum of the points from correctly sunk balls. It is added to baseScore on the HUD and in the
	 * saved result.
	 */
	int bonusMoves;
	/**
	 * Buttons receive touches only while this is true. It is cleared once every ball is sunk.
	 */
	boolean firstTouch;
	/**
	 * Marks that the "Good Pocket" animation has started, so its offset is reset only once per
	 * showing.
	 */
	boolean bgmStarted;
	/**
	 * Shows the "Good Pocket" label. It is set when a correct ball settles with others still left,
	 * and cleared when the label has slid off the screen.
	 */
	boolean celebrationDone;

    /**
     * Star count, 1 to 3. drawStars recomputes it whenever the board is drawn, and it is saved
     * with the result.
     */
    public static int levelBonus;
    static PulseButton retryButton, nextButton, closeButton;
    static boolean goodPocketSettled;
    public static boolean gameFinished;
    static int levelIndex;
    /**
     * Pointer position for the current drag step.
     */
    public int lastPointerX, lastPointerY;
    /**
     * Pointer position at the previous drag step. Each step moves the block by the difference and
     * then takes the new position.
     */
    public float dragStartX, dragStartY;
    int counter;
    int level;
    String levelName;
    /**
     * Axis chosen for a free-moving block on each drag step: whichever pointer delta is larger.
     */
    boolean isHorizontal, isVertical;
    /**
     * Set once a drag step exceeds 3 pixels. The release sound plays only if it was set.
     */
    public boolean movedSignificantly;

    StyledText goodPocketLabel;
    Paint shadowPaint;
	//pack index
	public int isSelected;

    boolean reloadNeeded;
    /**
     * Where the points label is drawn. It is created when a ball sinks and moved upward by
     * drawPointsLabel.
     */
    PointF movingLabelPosition;

    /**
     * X position of the tutorial hand.
     */
    float handX;

    /**
     * Bound computed by pushBallsAside and adjustForBlockers for the active block's move; shared
     * scratch between the two.
     */
    public float limitX;
    /**
     * Set by ACTION_DOWN to mark a press not yet handled. handleTouch picks the block under it on
     * the next frame.
     */
    public static boolean hasSavedProgress = false;

    static PulseButton imageCache1, imageCache2, imageCache4;

    StyledText tapHint, congratsText;
	int blockPixelWidth;
	int blockPixelHeight;
	
	StyledText bigFont;
	StyledText smallFont;
	StyledText grayFont;
	Paint fillPaint;
	Paint overlayPaint;
	int frameTick;
	boolean redrawNeeded;

    /**
     * True while the pointer moves inside the board after a press.
     */
    public static boolean dragging;
    int levelCycles;
    Overlay overlay;
    public static int dragY;
    float frameOffset;
    StyledText greenFont;
    StyledText lifeFont;
    /**
     * Attempts made by collideBalls. It is capped at 6 and reset after each call.
     */
    int collisionSteps;
    static boolean celebrated;
    String currentLine;


	/**
	 * Reads the persistent counters, builds fonts, dialogs, buttons with their tap listeners, and
	 * loads sounds. The listeners change fields of the instance that built them, such as
	 * selectedIndex and baseSpeed. Level data is read later, by init.
	 */
	GameScreen(Context context) {
		this.context = context;
		prefs=context.getSharedPreferences("moveCountPref",Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		moveCount=prefs.getInt("igt_unblock__move_count",0);
		
		totalLifeConsumed = prefs.getInt("igt_unblock_total_life_consumed", 0);
		prefs.getLong("igt_fbpublish_action_time", 0);
		System.currentTimeMillis();
		
		elapsedMillis=0;
		
		are_nessy_falling = false;
		ballsCleared = false;
		new LivesCounter(context);
		
		retryDialog = new LifeRetryDialog(context, 170.0f);
		exitConfirmView = new ExitConfirmView(context, 170.0f);
		quitDialog = new QuitDialog(context, 170.0f);
		outOfMovesScreen = new OutOfMovesScreen(context);
		showTutorial = true;
		
		goodPocketLabel = new StyledText(context, "Nunito-Bold.ttf", 22, Color.rgb(255, 0, 120), 2, Color.BLACK, 1);
		new StyledText(context, "Aclonica.ttf", 14, Color.rgb(239, 180, 1), 2, Color.BLACK, 1);
		labelRenderer = new StyledText(context, "Aclonica.ttf", 18, Color.WHITE, 2, Color.BLACK, 1);
		greenFont = new StyledText(context, "Aclonica.ttf", 12, Color.GREEN, 2, Color.BLACK, 1);
		new StyledText(context, "Aclonica.ttf", 12, Color.WHITE, 2, Color.BLACK, 1);
		bigFont = new StyledText(context, "Aclonica.ttf", 16, Color.rgb(219, 154, 81), 2, Color.BLACK, 1);
		packText = new StyledText(context, "Aclonica.ttf", 11, Color.WHITE, 2, Color.BLACK, 2);
		grayFont = new StyledText(context, "Aclonica.ttf", 14, Color.rgb(179,179,179), 2, Color.BLACK, 0);
		congratsText = new StyledText(context, "Aclonica.ttf", 16, Color.YELLOW, 2, Color.BLACK, 1);
		  smallFont = new StyledText(context, "Aclonica.ttf", 14, Color.rgb(255,255,255), 2, Color.BLACK, 1);
		  buttonText = new StyledText(context, "Aclonica.ttf", 26, Color.WHITE, 3, Color.BLACK, 1);
		  tapHint = new StyledText(context, "Aclonica.ttf", 14, Color.rgb(224, 224, 224), 2, Color.BLACK, 1);
		  pauseText = new StyledText(context, "Nunito-Bold.ttf", 20, Color.rgb(200, 240, 120), 2, Color.BLACK, 1);
		  lifeFont = new StyledText(context, "Aclonica.ttf", 10, Color.WHITE, 2, Color.BLACK, 1);
		  
		  isBgmPlaying = false;
		  hasPlayedAd = false;
		  
		  tickCount=0;
		  
		  board = new Board(200);
		  board2 = new Overlay();
		  
			 this.ballPaint=new Paint();
			 this.whitePaint= new Paint();
			 this.textPaint = new Paint();
			 this.linePaint = new Paint();
			 
			 new Paint();
			strokePaint= new Paint();
			strokePaint.setColor(Color.rgb(206,198,28));
			
			strokePaint.setStyle(Paint.Style.STROKE);
			strokePaint.setStrokeWidth(scaleToScreen(4.0f));
			frameCounter=0;
			this.whitePaint.setColor(Color.WHITE);
		this.whitePaint.setTextSize(20);
		this.textPaint.setColor(Color.GREEN);
		linePaint.setColor(Color.rgb(0,150,0));
		this.textPaint.setTextSize(15);
		this.ballPaint.setTextSize(26);
		
		  // The in-game buttons sit along the bottom. dispatchButtonTouch sends them touches only
		  // while gameState and frameCounter are both 0.
		  defaultButtonA = new PulseButton(context,R.drawable.btn_mm,0);
		  defaultButtonA.setScaledBounds(80,426, 48,48);
		  defaultButtonA.setEnabled(true);
		  defaultButtonA.setAnimation(AnimationType.BOTTOM_IN);
		  
		  boardLayer = new PulseButton(context,R.drawable.btn_pause,0);
		  boardLayer.setScaledBounds(192,426, 48,48);
		  boardLayer.setEnabled(true);
		  boardLayer.setAnimation(AnimationType.BOTTOM_IN);
		  
		  defaultButtonC = new PulseButton(context,R.drawable.btn_retry,0);
		  defaultButtonC.setScaledBounds(140,430, 40,40);
		  defaultButtonC.setEnabled(true);
		  defaultButtonC.setAnimation(AnimationType.BOTTOM_IN);
		  
		  // Resume, main menu and settings form the pause panel drawn when frameCounter is 1,
		  // stacked at y 183, 233 and 283.
		  imageCache3 = new PulseButton(context,R.drawable.btn_resume,0);
		  imageCache3.setBounds(95,183, 130,45);
		  imageCache3.setEnabled(true);
		  imageCache3.setAnimation(AnimationType.TOP_IN);
		  
		  bottomSprite = new PulseButton(context,R.drawable.btn_mainmenu,0);
		  bottomSprite.setBounds(95,233, 130,45);
		  bottomSprite.setEnabled(true);
		  bottomSprite.setAnimation(AnimationType.ZOOM_IN);
		  
		  menuButton = new PulseButton(context,R.drawable.btn_settings,0);
		  menuButton.setBounds(95,283, 130,45);
		  menuButton.setEnabled(true);
		  menuButton.setAnimation(AnimationType.BOTTOM_IN);
		  
		  // Settings and chooser screen buttons:
		  hintButtonA = new PulseButton(context,R.drawable.btn_close,0);
		  hintButtonA.setBounds(264,146, 32,32);
		  hintButtonA.setEnabled(true);
		  hintButtonA.setAnimation(AnimationType.ZOOM_IN);
		  hintButtonD = new PulseButton(context,R.drawable.btn_close,0);
		  
		  hintButtonD.setBounds(268,150, 32,32);
		  hintButtonD.setEnabled(true);
		  hintButtonD.setAnimation(AnimationType.ZOOM_IN);
		  // Used as a toggle through setChecked and a toggle listener. menuButton resyncs it with
		  // SoundManager each time settings open.
		  hintButtonB = new PulseButton(context,R.drawable.on_btn,1);
		  hintButtonB.setBounds(188,178, 64,32);
		  hintButtonB.setEnabled(true);
		  hintButtonB.setChecked(true);
		  hintButtonC = new PulseButton(context,R.drawable.btn_choose,0);
		  hintButtonC.setBounds(155,217, 128,32);
		  hintButtonC.setEnabled(true);
		  
		  // Three theme tiles, 80 wide, at x 40, 120 and 200. Tile i shows the quarter i/4 to
		  // (i+1)/4 of selectbg, so tile 1 uses 0.25 to 0.5. The last quarter is the highlight
		  // drawn by drawThemeMenu.
		  hintButtonGroup = new  PulseButton[3];
		  for(int i=0;i<3;i++) {
			  hintButtonGroup[i] = new PulseButton(context,R.drawable.selectbg,0);
			  hintButtonGroup[i].setScaledBoundsWithSource(40+i*80,
					  200,
					  80,
					  110,
					  (float)i/4f,
					  0.0f,
					  (float)(i+1)/4f,
					  1.0f
					  );
			  hintButtonGroup[i].setEnabled(true);
		  }
		 
		defaultButtonA.setTapListener(new PulseButton.TapListener() {
              @Override
              public void onTap(PulseButton sb) {
            	  // Holds the clock and opens the quit dialog.
            	  holdLevel();
            	  ballsCleared = true;
            }
        });
		
		defaultButtonC.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sb) {
            	holdLevel();
            	// With lives left, the retry dialog opens and the life icon is reset to y 400.
            	// With none, MainView's inputLocked and tutorialDone are set instead.
            	if(LivesCounter.getLives() > 0)
            	{
	            	hintScreenActive = true;
	            	baseSpeed=400.0f;
	            	GameView.inGame = false;
            	}
            	
              	if(LivesCounter.getLives() < 1) {
            		MainView.inputLocked = true;
            		MainView.tutorialDone = true;
            	}
            }
        });
		
		boardLayer.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sb) {
            	holdLevel();
            	pauseGame();
            }
        });
		
		imageCache3.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sb) {
            	// frameCounter must already be 0 when releaseLevel runs. Otherwise releaseLevel
            	// returns before adding the paused span to elapsedMillis.
            	frameCounter=0;
            	releaseLevel();
            }
        });
		
		bottomSprite.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sb) {
            	// Before any counted move, leaving gives a life back. After one, the stored life
            	// count is reset to 0, the total consumed is raised, and both are committed.
            	if(aboutScreenActive) {
            		LivesCounter.addLives(1);
            	} else {
            	prefsEditor.putInt("igt_unblock_life_count", 0); 
				prefsEditor.putInt("igt_unblock_total_life_consumed", ++totalLifeConsumed);
				prefsEditor.commit();
            	}
            	// Switches MainView to mode 1 with sub state 1 and calls
            	// Ad_Handler.ad_ints_displayAd. frameCounter is reset so the pause panel is not up
            	// when a level next opens.
            	MainView.selectedLevel=1;
              	MainView.setSubState(1);
              	MainView.setMode(1);
              	Ad_Handler.ad_ints_displayAd();
              	frameCounter=0;
              	
            	// Music resumes only when a sound manager exists and the second option toggle is
            	// on. drawState and handleStateTouch use the same check.
            	if(SoundManager.getInstance() !=null && OptionsScreen.isSecondToggleOn()) {
              		SoundManager.getInstance().resumeMusic(2000);
                  }
            }
        });
		
		menuButton.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sb) {
            	// Opens settings and matches the toggle's state and image to the current sound
            	// setting, which may have changed elsewhere.
            	frameCounter=2;
            	if(SoundManager.isSoundOn()) {
            		hintButtonB.setChecked(true);
            		hintButtonB.setImageWithRect(R.drawable.on_btn, 0.0f, 0.0f, 1.0f, 1.0f);
    			} else {
    				hintButtonB.setChecked(false);
    				hintButtonB.setImageWithRect(R.drawable.off_btn, 0.0f, 0.0f, 1.0f, 1.0f);
    			}
            }
        });
		
		hintButtonA.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sb) {
            	// Closing settings returns to the pause panel, not to play.
            	frameCounter=1;
            }
        });
		
		hintButtonD.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sb) {
            	// Closing the chooser returns to settings and reloads the theme images, so a new
            	// theme is in place when play resumes.
            	frameCounter=2;
            	setThemeImages();
            	scaleThemeImages();
            }
        });
		
		// Toggles the sound setting
		hintButtonB.setToggleListener(new PulseButton.ToggleListener() {
            @Override
            public void onToggle(PulseButton sb, boolean checked) {
            	// The new state comes from SoundManager, not from the checked argument. The
            	// confirmation sound plays only after sound is turned on.
            	if(SoundManager.isSoundOn()) {
            		OptionsScreen.setSoundEnabled(false);
            		hintButtonB.setImageWithRect(R.drawable.off_btn, 0.0f, 0.0f, 1.0f, 1.0f);
            	} else {
            		OptionsScreen.setSoundEnabled(true);
            		SoundManager.play(R.raw.button_sud, 1);
            		hintButtonB.setImageWithRect(R.drawable.on_btn, 0.0f, 0.0f, 1.0f, 1.0f);
            	}
            }
        });
		
		hintButtonC.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sb) {
            	frameCounter=3;
            	// Opening the chooser starts from the stored option, not from an earlier
            	// highlight.
            	selectedIndex = OptionsScreen.items[2].selectedIndex;
            }
        });
		
		for(int i=0;i<3;i++) {
			final int index = i;
			hintButtonGroup[i].setTapListener(new PulseButton.TapListener() {
	            @Override
	            public void onTap(PulseButton sb) {
	            	// The chosen index is stored both in the options row and in selectedIndex.
	            	OptionsScreen.items[2].apply(2, index);
	            	selectedIndex = index;
	            }
	        });
		}
		
		  // Sounds are loaded once per instance. Later play calls go through SoundManager or
		  // SoundPlayer.
		  SoundManager.load(R.raw.papperblast_sud, context);
		  SoundManager.load(R.raw.blocktouch, context);
		  SoundManager.load(R.raw.blockrelease, context);
		  SoundManager.load(R.raw.ballfalling_sud, context);
		  SoundManager.load(R.raw.negativehole_sud, context);
		  SoundManager.load(R.raw.magicwall_sud, context);
		  SoundManager.load(R.raw.negativewall_sud, context);
		  SoundManager.load(R.raw.splittingball_sud, context);
		  SoundManager.load(R.raw.button_sud, context);
		  
					backgroundFrame = new LayoutRect();
					backgroundFrame.imageId = R.drawable.levelup_stamp;
					backgroundFrame.x = 160;
					backgroundFrame.y = 270;
					backgroundFrame.width = 216;
					backgroundFrame.height = 216;
					
		  // Created once; initLevel gives it backgroundFrame.
		  dialog = new Layer(context);
	 }

	
	// Draws the pin of every hole that lies under a block; the hole's type picks the pin's frame.
	private void drawPins(Canvas canvas) {
		// For every hole and every block, the hole's middle third (e.g. cellWidth 60, originX
		// 10, column 2: x 140 to 160) is tested against the block rectangle inset by 2 on its
		// top-left. A pin is drawn once for each block that overlaps it.
		for(int i=0;i<holes.size();i++) {
			
			for(int p=0;p<blocks.size();p++) {
				
				if(rectsOverlap(
						  holes.get(i).column*cellWidth+originX+cellWidth/3.0f,
						  holes.get(i).row*cellHeight+boardTop+cellHeight/3.0f,
						  cellWidth/3.0f,cellHeight/3.0f,
						  blocks.get(p).drawX+2.0f,blocks.get(p).drawY+2.0f,
						  blocks.get(p).blockWidth-2.0f,blocks.get(p).blockHeight-2.0f
						  )) {
					// Pin frames are eighths of the sheet. holeIndex 0, 4, 2, 5, 6, 7, 8 and 1
					// take frames 0 to 7 in that order, the same frames drawGame uses for holes
					// except type 1, which has its own hole image. Types 3 and 9 draw no pin. The
					// pin is 0.75 of a cell, offset a quarter cell right and 0.12 of a cell down.
					if(holes.get(i).holeIndex==0) {
					Graphics.drawImageRegion(canvas,R.drawable.pin,
							holes.get(i).column*cellWidth+originX+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+cellHeight*0.12f,
							cellWidth*0.75f,cellHeight*0.75f,
							0.0f,0.0f,
							0.125f,1.0f,
							true
							);
					}
					
					if(holes.get(i).holeIndex==1) {
					Graphics.drawImageRegion(canvas,R.drawable.pin,
							holes.get(i).column*cellWidth+originX+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+cellHeight*0.12f,
							cellWidth*0.75f,cellHeight*0.75f,
							0.875f,0.0f,
							1.0f,1.0f,
							true
							);
					}
					
					if(holes.get(i).holeIndex==2) {
					Graphics.drawImageRegion(canvas,R.drawable.pin,
							holes.get(i).column*cellWidth+originX+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+cellHeight*0.12f,
							cellWidth*0.75f,cellHeight*0.75f,
							0.25f,0.0f,
							0.375f,1.0f,
							true
							);
					}
					
					if(holes.get(i).holeIndex==4) {
					Graphics.drawImageRegion(canvas,R.drawable.pin,
							holes.get(i).column*cellWidth+originX+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+cellHeight*0.12f,
							cellWidth*0.75f,cellHeight*0.75f,
							0.125f,0.0f,
							0.25f,1.0f,
							true
							);
					}
					
					if(holes.get(i).holeIndex==5) {
					Graphics.drawImageRegion(canvas,R.drawable.pin,
							holes.get(i).column*cellWidth+originX+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+cellHeight*0.12f,
							cellWidth*0.75f,cellHeight*0.75f,
							0.375f,0.0f,
							0.5f,1.0f,
							true
							);
					}
					
					if(holes.get(i).holeIndex==6) {
					Graphics.drawImageRegion(canvas,R.drawable.pin,
						holes.get(i).column*cellWidth+originX+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+cellHeight*0.12f,
						cellWidth*0.75f,cellHeight*0.75f,
						0.5f,0.0f,
						0.625f,1.0f,
						true
						);
					}
					
					if(holes.get(i).holeIndex==7) {
					Graphics.drawImageRegion(canvas,R.drawable.pin,
							holes.get(i).column*cellWidth+originX+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+cellHeight*0.12f,
							cellWidth*0.75f,cellHeight*0.75f,
							0.625f,0.0f,
							0.75f,1.0f,
							true
							);
					}
					
					if(holes.get(i).holeIndex==8) {
					Graphics.drawImageRegion(canvas,R.drawable.pin,
							holes.get(i).column*cellWidth+originX+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+0.12f*cellHeight,
							cellWidth*0.75f,cellHeight*0.75f,
							0.75f,0.0f,
							0.875f,1.0f,
							true
							);
					}
				}
			}
		}
	}


    /**
     * Chooser overlay for frameCounter 3: a dimmed screen, a panel, three tiles and a close
     * button. The highlight, the last quarter of selectbg, is drawn over tile selectedIndex at x
     * 40 + 80 × selectedIndex, for example 200 for index 2.
     */
    private void drawThemeMenu(Canvas canvas) {
        canvas.drawColor(Color.argb(200, 0, 16, 45));
        {
            NinePatchDrawer.draw(canvas, R.drawable.nine_patch_small, 20, 160 - 5, 280, 175);
            labelRenderer.drawText(canvas, "CHOOSE THEME", 160, 190, 16, Color.rgb(170, 255, 246));
            for (int i = 0; i < 3; i++) {
                hintButtonGroup[i].draw(canvas);
            }
            hintButtonD.draw(canvas);

            Graphics.drawImage(canvas, R.drawable.selectbg, 40 + (selectedIndex * 80), 200, 80, 110, 0.75f, 0.00f, 1f, 1f, true);
        }
    }


    /**
     * Sink animation for a captured ball, whose frameCount holds the index of the hole that caught
     * it. The first call measures the ball's distance and angle from the hole centre. Later calls
     * move it on a shrinking spiral around that centre and shrink its diameter until it settles.
     */
    private void animateBall(int i) {
        frameSeconds = GameView.getFrameTimeDiff() / 2000;
        if (balls.get(i).active) {
            // startX is the spiral radius, capped at half a cell minus a third of the diameter: a
            // 60-wide cell and diameter 30 give 20. endX keeps the starting radius as the shrink
            // divisor.
            balls.get(i).startX = distance((holes.get(balls.get(i).frameCount).column * cellWidth) + originX + (cellWidth / 2), (holes.get(balls.get(i).frameCount).row * cellHeight) + boardTop + (cellHeight / 2), balls.get(i).posX + (balls.get(i).diameter / 2), balls.get(i).posY + (balls.get(i).diameter / 2));
            if (balls.get(i).startX > (cellWidth / 2) - (balls.get(i).diameter / 3)) {
                balls.get(i).startX = (cellWidth / 2) - (balls.get(i).diameter / 3);
            }
            balls.get(i).endX = balls.get(i).startX;
            // startY is the angle in radians from the hole centre to the ball centre.
            // updateBallDirection then sets lastRow to 1, -1 or 0 for the spin direction.
            balls.get(i).startY = angleBetween((holes.get(balls.get(i).frameCount).column * cellWidth) + originX + (cellWidth / 2), (holes.get(balls.get(i).frameCount).row * cellHeight) + boardTop + (cellHeight / 2), balls.get(i).posX + (balls.get(i).diameter / 2), balls.get(i).posY + (balls.get(i).diameter / 2));
            updateBallDirection(i);
            balls.get(i).active = false;
        } else {
            balls.get(i).endY = balls.get(i).startX;
            // With a spin, the angle advances by frameSeconds × 15 × lastRow and the radius closes
            // at 30 per unit of frameSeconds. Without a spin, the ball heads straight in at 90.
            if (balls.get(i).lastRow != 0) {
                balls.get(i).startY += frameSeconds * 15 * balls.get(i).lastRow;
            }
            balls.get(i).posX = ((holes.get(balls.get(i).frameCount).column * cellWidth) + originX + (cellWidth / 2)) + ((float) (balls.get(i).startX * Math.cos(balls.get(i).startY))) - (balls.get(i).diameter / 2);
            balls.get(i).posY = ((holes.get(balls.get(i).frameCount).row * cellHeight) + boardTop + (cellHeight / 2)) + ((float) (balls.get(i).startX * Math.sin(balls.get(i).startY))) - (balls.get(i).diameter / 2);
            // Each call removes diameter / endX of the current diameter: with endX 20, the ball
            // loses 5 percent per frame.
            balls.get(i).diameter = balls.get(i).diameter - (float) (1f * balls.get(i).diameter / balls.get(i).endX);
            if (balls.get(i).lastRow != 0) {
                balls.get(i).startX -= frameSeconds * 30;
            } else {
                balls.get(i).startX -= frameSeconds * 90;
            }
            animTime += frameSeconds;
            // The animation ends after animTime passes 1, once the diameter is 0.5 or less, or
            // once the radius is 0.2 or less. dragging then tells updateBall to settle the ball,
            // which is placed at the hole centre minus its diameter.
            if (animTime > 1 || balls.get(i).posX + 0.5f >= balls.get(i).posX + balls.get(i).diameter || balls.get(i).startX <= 0.2f) {
                balls.get(i).dragging = true;
                balls.get(i).posX = holes.get(balls.get(i).frameCount).centre.x - balls.get(i).diameter;
                balls.get(i).posY = holes.get(balls.get(i).frameCount).centre.y - balls.get(i).diameter;
                animTime = 0;
            }
        }
    }


    /**
     * Takes a ball out of play. drawType 0 stops it being drawn and stepped, and it is parked at
     * (0, 0) with no speed.
     */
    private void resetBall(int i) {
        balls.get(i).drawType = 0;
        balls.get(i).posX = 0.0f;
        balls.get(i).posY = 0.0f;
        balls.get(i).speedX = 0.0d;
        balls.get(i).speedY = 0.0d;
    }


    /**
     * Charges one move after a block is released in a different cell from where it was picked up.
     */
    private void consumeTurn() {
        movesLeft--;
        // A counted move ends the free-exit window, so leaving through the pause panel now resets
        // the stored life count.
        aboutScreenActive = false;
        if (movesLeft < 1) {
            movesLeft = 1;
        }
        movesLeft2--;
        elapsedTime--;
        if (baseScore >= 1000) {
            // Integer math: elapsedTime 30 with moveAllowance 1000 gives 1500. moveAllowance must be
            // nonzero here, and elapsedTime must stay below 42950 or the product overflows int.
            baseScore = (elapsedTime * 50000) / moveAllowance;
        }
        // baseScore is recomputed only while it is 1000 or more, and is floored at 500. With
        // moveAllowance 20: 19 moves left give 47500 and 1 left gives 2500. 0 left gives 0, which
        // becomes 500, after which it no longer changes.
        if (baseScore <= 500) {
            baseScore = 500;
        }
        if (elapsedTime <= 0) {
            elapsedTime = 0;
        }
        // The first counted move hides the tutorial hand.
        if (blockSelected) {
            blockSelected = false;
        }
    }


    /**
     * Restores repeatCount from the "pack~level~count" string under "igt_repeat_play". All but the
     * last two characters of the stored string must match "pack~level": stored "1~5~3" compares
     * "1~5" and gives repeatCount 3. The default "9~0~0" is also written back after a win.
     */
    private void loadRepeatPlays() {
        String gameData = prefs.getString("igt_repeat_play", "9~0~0");
        if (gameData.regionMatches(0, new StringBuilder().append(CategoryScreen.getPackIndex()).append("~").append(levelNumber).toString(), 0, gameData.length() - 2)) {
            repeatCount = Integer.parseInt(gameData.split(delimiter)[2]);
        } else {
            repeatCount = 0;
        }
    }


    /**
     * Steps the ball at currentBallIndex if it is drawn and visible. positionBall must run first,
     * because it sets the predicted position and motion segments that updateBall tests and then
     * commits. deflectFromEdges and dampBallVelocity then adjust the speeds for the next frame.
     */
    private void updateSelectedBall() {
        if (balls.get(currentBallIndex).drawType != 0 && balls.get(currentBallIndex).visible) {
            int i = currentBallIndex;
            positionBall(i, balls.get(i).posX, balls.get(i).posY);
            updateBall(currentBallIndex);
            deflectFromEdges(balls.get(currentBallIndex));
            dampBallVelocity(currentBallIndex);
        }
    }


    /**
     * Pauses the level clock. It is called by the bottom buttons, by a win or a failure, and when
     * moves run out.
     */
    public static void holdLevel() {
        // Timing counts only while the game is not over and this screen is showing. startTime
        // resets only when levelHeld goes from false to true.
        if (frameCounter != 0 || GameView.currentScreen != GameView.gameScreen) {
            return;
        }
        if (!levelHeld) {
            startTime = System.currentTimeMillis();
        }
        levelHeld = true;
    }


    /**
     * levelHeld is always cleared, but time is added only under the same conditions as
     * holdLevel.
     */
    public static void releaseLevel() {
        levelHeld = false;
        if (frameCounter != 0 || GameView.currentScreen != GameView.gameScreen) {
            return;
        }
        // The held span is added: a hold from 10,000 to 13,500 ms adds 3,500.
        elapsedMillis = (System.currentTimeMillis() - startTime) + elapsedMillis;
    }


    /**
     * The pause button calls holdLevel before this, so the clock stops while the panel is up.
     */
    public static void pauseGame() {
        frameCounter = 1;
    }


    /**
     * For every pack, counts levels with a score above 0. At 50 or more, the following pack is
     * unlocked if it is still locked, and lastSpawned becomes its index. If several unlock in one
     * pass, lastSpawned keeps the last.
     */
    private void unlockNextLevel() {
        if (CategoryScreen.packs != null) {
            for (int i = 0; i < CategoryScreen.packs.length; i++) {
                int totalSolved = 0;
                for (int j = 0; j < CategoryScreen.packs[i].hotspots.length; j++) {
                    if (CategoryScreen.packs[i].hotspots[j].score > 0) {
                        totalSolved++;
                    }
                }
                if (totalSolved >= 50 && i + 1 < CategoryScreen.packs.length && CategoryScreen.packs[i + 1].locked) {
                    CategoryScreen.unlockPack(i + 1);
                    lastSpawned = i + 1;
                }
            }
        }
    }


    /**
     * Slides every settled block toward the target snapPiece gave it, one 4-pixel step per call,
     * then refreshes its edge segments. Horizontal blocks (type 0) and vertical ones (type 1) move
     * on one axis. Free blocks (type 2) move along x only while drawY sits exactly on their row,
     * and along y only while drawX sits on their column.
     */
    private void moveBarriers() {
        for (int i = 0; i < blocks.size(); i++) {
            if (blocks.get(i).settled) {
                if (blocks.get(i).blockType == 0) {
                    // Blocks slide 4 pixels per frame toward their target and snap on reaching or
                    // passing it. For example, 100 to 110 goes 104, 108, 112, then clamps to 110.
                    // Arrival clears settled and blocksSliding.
                    if (blocks.get(i).drawX <= blocks.get(i).targetX) {
                        // Before each step, a ball in the 4-pixel strip ahead of the leading edge
                        // that is moving toward the block has that speed reversed, so the sliding
                        // block pushes it away.
                        for (int j = 0; j < balls.size(); j++) {
                            if (rectsOverlap(blocks.get(i).drawX + blocks.get(i).blockWidth, blocks.get(i).drawY, 4.0f, cellHeight, balls.get(j).posX, balls.get(j).posY, balls.get(j).diameter, balls.get(j).diameter) && balls.get(j).speedX < 0.0d) {
                                balls.get(j).speedX = -balls.get(j).speedX;
                            }
                        }
                        blocks.get(i).drawX += 4.0f;
                        if (blocks.get(i).drawX >= blocks.get(i).targetX) {
                            blocks.get(i).drawX = blocks.get(i).targetX;
                            blocksSliding = false;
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
                            blocksSliding = false;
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
                            blocksSliding = false;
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
                            blocksSliding = false;
                            blocks.get(i).settled = false;
                        }
                    }
                } else if (blocks.get(i).blockType == 2) {
                    if (blocks.get(i).drawY == (blocks.get(i).row * cellHeight) + boardTop) {
                        if (blocks.get(i).drawX <= blocks.get(i).targetX) {
                            blocks.get(i).drawX += 4.0f;
                            if (blocks.get(i).drawX >= blocks.get(i).targetX) {
                                blocks.get(i).drawX = blocks.get(i).targetX;
                                blocksSliding = false;
                                blocks.get(i).settled = false;
                            }
                        } else if (blocks.get(i).drawX >= blocks.get(i).targetX) {
                            blocks.get(i).drawX -= 4.0f;
                            if (blocks.get(i).drawX <= blocks.get(i).targetX) {
                                blocks.get(i).drawX = blocks.get(i).targetX;
                                blocksSliding = false;
                                blocks.get(i).settled = false;
                            }
                        }
                    }
                    if (blocks.get(i).drawX == (blocks.get(i).col * cellWidth) + originX) {
                        if (blocks.get(i).drawY <= blocks.get(i).targetY) {
                            blocks.get(i).drawY += 4.0f;
                            if (blocks.get(i).drawY >= blocks.get(i).targetY) {
                                blocks.get(i).drawY = blocks.get(i).targetY;
                                blocksSliding = false;
                                blocks.get(i).settled = false;
                            }
                        } else if (blocks.get(i).drawY >= blocks.get(i).targetY) {
                            blocks.get(i).drawY -= 4.0f;
                            if (blocks.get(i).drawY <= blocks.get(i).targetY) {
                                blocks.get(i).drawY = blocks.get(i).targetY;
                                blocksSliding = false;
                                blocks.get(i).settled = false;
                            }
                        }
                    }
                }
            }
            // Edges are refreshed for every block on each call, moving or not, so the collision
            // segments match drawX and drawY.
            updateBlockEdges(i);
        }
    }


    private void updatePhysics() {
        // Physics runs only while the game is not over, input is unlocked, levelHeld is false,
        // and gameState is 0.
        if (frameCounter == 0 && !inputLocked && !levelHeld && gameState == 0) {
            handleTouch();
            updateBalls();
            // Ball pairs collide only when there are two or more balls. A ball that is drawn and
            // not captured is tested against every later ball up to ballCount, which includes
            // split children.
            if (ballCount > 1) {
                for (int i = 0; i < ballCount; i++) {
                    if (balls.get(i).drawType != 0 && !balls.get(i).selected) {
                        for (int i2 = i + 1; i2 < ballCount; i2++) {
                            collideBalls(balls.get(i), balls.get(i2));
                        }
                    }
                }
            }
        }
    }


    /**
     * For a free ball, stores the predicted position after this frame in velocityX and velocityY
     * (position plus speed × frameSeconds) and builds eight motion segments for the wall and block
     * tests. A captured ball is moved by animateBall instead.
     */
    public void positionBall(int i, float f, float f2) {
        frameSeconds = GameView.getFrameTimeDiff() / 1000.0f;
        float radius = balls.get(i).diameter / 2;
        if (!balls.get(i).selected) {
            balls.get(i).velocityX = (float) (f + (balls.get(i).speedX * frameSeconds));
            balls.get(i).velocityY = (float) (f2 + (balls.get(i).speedY * frameSeconds));
            balls.get(i).ballWidth = (int) (balls.get(i).speedX * frameSeconds);
            balls.get(i).ballHeight = (int) (balls.get(i).speedY * frameSeconds);
            cornerInset = 0;
            // The segment lengths get 5 extra pixels in the direction of motion, so even a slow
            // ball reaches an edge it is about to touch. speedX 73 over 0.016 s gives a step of
            // 1.168, drawn as 6.168.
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


    /**
     * Euclidean distance between (f, f2) and (f3, f4): (0, 0) to (3, 4) gives 5.
     */
    public double distance(float f, float f2, float f3, float f4) {
        float x = f3 - f;
        float y = f4 - f2;
        return Math.sqrt((x * x) + (y * y));
    }


    /**
     * Keeps a drawn ball inside the board rectangle. An edge past a side is moved 1 pixel inside,
     * and the speed is reversed only if it still points out. With originX 10, cellWidth 50 and 6
     * columns the right side is 310, so a 30-wide ball at 285 moves to 279.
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
     * True when the closed ranges [f, f2] and [f3, f4] share a point. Touching ends count, so [0,
     * 10] and [10, 20] overlap.
     */
    public boolean overlapsRange(float f, float f2, float f3, float f4) {
        return Math.max(f, f3) <= Math.min(f2, f4);
    }


    /**
     * Fallback for updateBall when findBestSlide finds no hit. It tests the ball's corner
     * segments, 4 to 7, against every block edge. For a corner facing the edge it crossed, it
     * computes a position just outside the block and reverses the speed toward the free side.
     */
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
        double dist = exitRow;
        int edgeIndex = exitRow;
        // Keep the nearest block edge hit whose corrected position does not overlap a block
        for (int i2 = 0; i2 < blocks.size(); i2++) {
            for (int i3 = 4; i3 < 8; i3++) {
                for (int i4 = 0; i4 < 4; i4++) {
                    PointF intersection = intersectSegments(blocks.get(i2).corners[i4].start, blocks.get(i2).corners[i4].end, balls.get(i).corners[i3].start, balls.get(i).corners[i3].end);
                    if (intersection != null) {
                        // Edge 0 is the top, so only the bottom corners 6 and 7 count there, and
                        // the ball is placed 1 pixel above it. Edge 1 (right) pairs with left
                        // corners 4 and 7, edge 2 (bottom) with top corners 4 and 5, and edge 3
                        // (left) with right corners 5 and 6.
                        if (i4 == 0) {
                            if (i3 == 6) {
                                f = intersection.x - balls.get(i).diameter;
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
                        // A candidate position that overlaps any block, shrunk by half a pixel on
                        // each side, is dropped, and the speeds reset to the ball's own. Otherwise
                        // the hit nearest the corner's start wins.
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
        // Only a winning hit changes the ball; with none, the prediction from positionBall stands.
        if (edgeIndex != exitRow) {
            balls.get(i).velocityX = f3;
            balls.get(i).velocityY = f4;
            balls.get(i).speedX = d3;
            balls.get(i).speedY = d4;
        }
    }


	/**
	 * loads tile images
	 */
	@Override
	protected void preloadImages()
	{
		
		Graphics.preload(R.drawable.gamebg);
		Graphics.preload(R.drawable.gamebgbrick);
		Graphics.preload(R.drawable.gamebgsteel);
		
		Graphics
				.preload(R.drawable.block_1x1b);

		Graphics
				.preload(R.drawable.block_steel_1x1);

		Graphics
				.preload(R.drawable.block_steel_1x2);

		Graphics
				.preload(R.drawable.block_steel_1x3);

		Graphics
				.preload(R.drawable.block_steel_1x4);

		Graphics
				.preload(R.drawable.block_steel_2x1);

		Graphics
				.preload(R.drawable.block_steel_3x1);

		Graphics
				.preload(R.drawable.block_steel_4x1);
		
		
		Graphics
				.preload(R.drawable.block_wood_1x1);

		Graphics
				.preload(R.drawable.block_wood_2x1);

		Graphics
				.preload(R.drawable.block_wood_3x1);

		Graphics
				.preload(R.drawable.block_wood_4x1);

		Graphics
				.preload(R.drawable.block_wood_1x2);

		Graphics
				.preload(R.drawable.block_wood_1x3);

		Graphics
				.preload(R.drawable.block_wood_1x4);

		
		
		
		Graphics
		.preload(R.drawable.blockb_1x1);

		Graphics
		.preload(R.drawable.blockb_2x1);

Graphics
		.preload(R.drawable.blockb_3x1);

Graphics
		.preload(R.drawable.blockb_4x1);


Graphics
		.preload(R.drawable.blockb_1x2);

Graphics
		.preload(R.drawable.blockb_1x3);

        Graphics.preload(R.drawable.blockb_1x4);
		
	}


    /**
     * Recomputes the four edge segments (top, right, bottom, left) of the
     * block at the given index from its current draw position and size.
     * 
     * @param index
     */
    public void updateBlockEdges(int index)
    {

        // -1 and 404 both mean no block. Each edge runs clockwise: top left to right, right top to
        // bottom, bottom right to left, left bottom to top. findBestSlide and resolveCollision
        // read the edge index as the side: 0 top, 1 right, 2 bottom, 3 left.
        if(index!=-1&&index!=404){
    	
        // top
        this.blocks.get(index).corners[0].set(
        		 
                this.blocks.get(index).drawX,
                this.blocks.get(index).drawY,
                this.blocks.get(index).drawX
                        + this.blocks.get(index).blockWidth,
                		 
                this.blocks.get(index).drawY );

        // right
        this.blocks.get(index).corners[1].set(
        		 
                this.blocks.get(index).drawX
                        + this.blocks.get(index).blockWidth,
                this.blocks.get(index).drawY,
                this.blocks.get(index).drawX
                        + this.blocks.get(index).blockWidth,
                		 
                this.blocks.get(index).drawY
                        + this.blocks.get(index).blockHeight);

        // bottom
        this.blocks.get(index).corners[2].set(this.blocks.get(index).drawX
                        + this.blocks.get(index).blockWidth,
                                 
                this.blocks.get(index).drawY
                        + this.blocks.get(index).blockHeight,
                        		 
                this.blocks.get(index).drawX,
                this.blocks.get(index).drawY
                        + this.blocks.get(index).blockHeight);
   
        // left
        this.blocks.get(index).corners[3].set(
        		 
                this.blocks.get(index).drawX,
                this.blocks.get(index).drawY
                        + this.blocks.get(index).blockHeight,
                        
                this.blocks.get(index).drawX,
                this.blocks.get(index).drawY);
        
    	}
    	
    }


    /**
     * Finds the closest board wall crossed by the ball's edges, moves the ball
     * back inside and reverses its speed. Returns the wall index (0 top,
     * 1 right, 2 bottom, 3 left) or exitRow if no wall was hit.
     */
    public int bounceOffWall(int ballIndex) {

		//test collision with the board walls
		
        PointF closestIntersection = new PointF();
        closestIntersection.set(0, 0);

        int id = this.exitRow;
        double shortestDistance = id;

        // Only the midpoint segments 0 to 3 are tested against the four walls.
        for (int i = 0; i < this.backgrounds.length; i++) {
            for (int j = 0; j < 4; j++) {
                PointF p = this
                        .intersectSegments(
                        		
                                this.backgrounds[i].start,
                                this.backgrounds[i].end,
                                
                                this.balls.get(ballIndex).corners[j].start,
                                this.balls.get(ballIndex).corners[j].end);

                if (p != null) {
                    double tallyDistance = this.distance(p.x, p.y,
                            this.balls.get(ballIndex).corners[j].start.x,
                            this.balls.get(ballIndex).corners[j].start.y);

                    // The first hit, or one nearer the segment's start, wins. exitRow doubles as
                    // the "none yet" distance.
                    if (shortestDistance == this.exitRow
                            || shortestDistance > tallyDistance) {
                        id = i;
                        closestIntersection = p;
                        shortestDistance = tallyDistance;
                    }
                }
            }
        }

        switch (id) {

        // top wall
        case 0:
            // The ball is put 1 pixel inside the wall it crossed: for the top wall at y 120,
            // velocityY becomes 121. x is centred on the hit point by subtracting the radius. The
            // speed is reversed only if it still points out.
            this.balls.get(ballIndex).velocityX = closestIntersection.x
            		- this.balls.get(ballIndex).radius;
        this.balls.get(ballIndex).velocityY = closestIntersection.y + 1;
        
        
            if (this.balls.get(ballIndex).speedY < 0) {
                this.balls.get(ballIndex).speedY = -this.balls.get(ballIndex).speedY;
            }
            break;
        // right wall
        case 1:
            this.balls.get(ballIndex).velocityX = closestIntersection.x
            		- this.balls.get(ballIndex).diameter - 1;
        this.balls.get(ballIndex).velocityY = closestIntersection.y
        		- this.balls.get(ballIndex).radius;

            if (this.balls.get(ballIndex).speedX > 0) {
                this.balls.get(ballIndex).speedX = -this.balls.get(ballIndex).speedX;
            }

            break;
        // bottom wall
        case 2:
            this.balls.get(ballIndex).velocityX = closestIntersection.x
            		- this.balls.get(ballIndex).radius;
        this.balls.get(ballIndex).velocityY = closestIntersection.y
        		- this.balls.get(ballIndex).diameter - 1f;
        
            if (this.balls.get(ballIndex).speedY > 0) {
                this.balls.get(ballIndex).speedY = -this.balls.get(ballIndex).speedY;
            }
            break;
        // left wall
        case 3:
            this.balls.get(ballIndex).velocityX = closestIntersection.x + 1;
            this.balls.get(ballIndex).velocityY = closestIntersection.y
            		- this.balls.get(ballIndex).radius;
            
            // speed x reverse
            if (this.balls.get(ballIndex).speedX < 0) {
                this.balls.get(ballIndex).speedX = -this.balls.get(ballIndex).speedX;
            }
            break;
        default:
            break;
        }

        return id;
    }


    /**
     * Resets the per-level flags and builds the level from levelNames, starting at frameCount,
     * which init leaves at 7. The fields are blockCount block records of 5, ballCount ball records
     * of 8, blockColumns hole records of 4 and exitCount gate records of 4. It then fills the
     * grid, primes the ball segments, starts the clock and loads the theme.
     */
    public void initLevel()
    {
    	LivesCounter.refilling = false;
    	this.activeBlockIndex = -1;
    	GameScreen.hintScreenActive = false;
        this.blockSelected = true;

        // game state control
        GameScreen.gameState = 0;
        this.firstTouch = true;
        this.ballsActive = true;

        // list controls 
        GameScreen.aboutScreenActive = true; 
        this.blinkStep = 1;
        GameScreen.frameCounter = 0;

        GameScreen.levelHeld = false; 
         
        this.ballsSunk = 0; 
        this.forceCollideX = false;
        this.forceCollideY = false;

		this.movesLeft = 100;
		
        //controls
        GameScreen.inputLocked = false;
        this.hasScored = false;
        
        
        GameScreen.ballsCleared = false;
        GameScreen.exitConfirmShown = false;
   
        GameScreen.hintScreenActive = false;
        
        this.baseSpeed = 400.0f; 
        this.lastSpawned = 0;
        this.bonusMoves = 0;
        this.comboCount = 0;
        this.speedMultiplier = 1.0f;
        
        this.dragX2 = 0.0f; 
        this.baseScore = 50000;
         
        // game state
        this.bgmStarted = false;
        this.celebrationDone = false;
        // life tracking

            GameScreen.lifeCount = GameScreen.prefs.getInt(
                            "igt_unblock_life_count", 0);
           

        this.dragY2 = 0.0f;
        this.flashTimer = 0.0f;
 
        this.buildWalls();
        
        // blocks data
        this.blocks = new ArrayList<BlockState>();
        this.blocks.clear();
        Bundle[] blockConfigs = new Bundle[blockCount];
        GameScreen.startTime = System.currentTimeMillis();
        for (int i = 0; i < blockCount; i++) {

            blockConfigs[i] = new Bundle();

            // Block record: type, row, col, width in cells, height in cells. With cellWidth 50,
            // originX 10 and boardTop 120, "0~2~1~2~1" is a horizontal block at drawX 60 and drawY
            // 220, 100 by 50 pixels, with its target equal to its position.
            blockConfigs[i].putInt("blockType", Integer.parseInt(levelNames[frameCount++])); 

            blockConfigs[i].putInt("nBlockIndex", i);

            blockConfigs[i].putInt("nCurrentRow", Integer.parseInt(levelNames[frameCount++]));
            blockConfigs[i].putInt("nCurrentCol", Integer.parseInt(levelNames[frameCount++]));
            
            blockConfigs[i].putInt("nBWidth", Integer.parseInt(levelNames[frameCount]));
            blockConfigs[i].putFloat("nBlockWidth", Integer.parseInt(levelNames[frameCount++]) * this.cellWidth); 
            
            blockConfigs[i].putInt("nBHeight", Integer.parseInt(levelNames[frameCount]));
            blockConfigs[i].putFloat("nBlockHeight", Integer.parseInt(levelNames[frameCount++]) * this.cellHeight);  
            
                       
            blockConfigs[i].putFloat("nCurDrawPosX", blockConfigs[i]
                    .getInt("nCurrentCol", 1) * this.cellWidth + this.originX);
            
            blockConfigs[i].putFloat("nCurDrawPosY", blockConfigs[i]
                    .getInt("nCurrentRow", 1) * this.cellHeight + this.boardTop);
             

            blockConfigs[i].putFloat("nTarDrawPosX", blockConfigs[i]
                    .getFloat("nCurDrawPosX", 1));
            
            
            blockConfigs[i].putFloat("nTarDrawPosY", blockConfigs[i]
                    .getFloat("nCurDrawPosY", 1));

            this.blocks.add(new BlockState(blockConfigs[i]));
        }

        this.balls = new ArrayList<BallState>();
        this.balls.clear();
        Bundle[] ballConfigs = new Bundle[ballCount];
        for (int i = 0; i < ballCount; i++) {

            ballConfigs[i] = new Bundle(); 

            ballConfigs[i].putInt("ballIndex", i);
 
            // Ball record: row, col, speed x, speed y, diameter, draw type, color type, splits.
            // The ball sits 2 pixels inside its cell's top-left corner: row 3 gives y 3 × 50 + 120
            // + 2 = 272.
            ballConfigs[i].putInt("nBallRow", Integer.parseInt(levelNames[frameCount]));
            ballConfigs[i].putFloat("nCurDrawPosY", Integer.parseInt(levelNames[frameCount++]) * this.cellHeight
                    + this.boardTop + 2.0f);

            ballConfigs[i].putInt("nBallCol", Integer.parseInt(levelNames[frameCount]));
            ballConfigs[i].putFloat("nCurDrawPosX", Integer.parseInt(levelNames[frameCount++]) * this.cellWidth
                    + this.originX + 2.0f);
 
            // the level speeds are read but replaced by fixed values
            ballConfigs[i].putInt("nBallSpeedX", Integer.parseInt(levelNames[frameCount++]));
            ballConfigs[i].putInt("nBallSpeedX", 73);

            ballConfigs[i].putInt("nBallSpeedY", Integer.parseInt(levelNames[frameCount++]));
            ballConfigs[i].putInt("nBallSpeedY", 86);
 
            ballConfigs[i]
                    .putInt("nBallDiameter", Integer.parseInt(levelNames[frameCount++])); 
            
             // ball draw id
             ballConfigs[i]
                     .putInt("ballDraw", Integer.parseInt(levelNames[frameCount++]));
                 
             // ball type
             ballConfigs[i]
                     .putInt("ballType", Integer.parseInt(levelNames[frameCount++])); 
             
             // ball split
             ballConfigs[i]
                     .putInt("ballSplit", Integer.parseInt(levelNames[frameCount++])); 
            
            this.balls.add(new BallState(ballConfigs[i]));
        }
 

        // holes/targets data
        this.holes = new ArrayList<HoleInfo>();
        this.holes.clear();
        Bundle[] holeConfigs = new Bundle[this.blockColumns];
        for (int i = 0; i < this.blockColumns; i++) {

            holeConfigs[i] = new Bundle();

            // Hole record: type, row, col, image name. The centre is the middle of the cell: col 2
            // gives x 2 × 50 + 10 + 25 = 135.
            holeConfigs[i].putInt("holeIndex", Integer.parseInt(levelNames[frameCount++]));
 
            holeConfigs[i].putInt("holeRow", Integer.parseInt(levelNames[frameCount]));
            holeConfigs[i].putFloat("centreY", Integer.parseInt(levelNames[frameCount++]) * this.cellHeight  + this.boardTop + this.cellHeight / 2.0f);
           
            holeConfigs[i].putInt("holeCol", Integer.parseInt(levelNames[frameCount])); 
            holeConfigs[i].putFloat("centreX", Integer.parseInt(levelNames[frameCount++]) * this.cellWidth  + this.originX+ this.cellWidth / 2.0f);

            holeConfigs[i].putString("imageName", levelNames[frameCount++]);

            holeConfigs[i].putFloat("cellSize",this.cellWidth);

            this.holes.add(new HoleInfo(holeConfigs[i]));
        }

        // exit data
		if (this.exitCount > 0) {
			this.exitMarkers = new ArrayList<ExitState>();
			this.exitMarkers.clear();
			Bundle[] exitConfigs = new Bundle[this.exitCount];
			for (int i = 0; i < this.exitCount; i++) {

				exitConfigs[i] = new Bundle();

				// Gate record: type, row, col, image name. y is 2 pixels below the row's top.
				exitConfigs[i].putInt("nExitIndex", Integer.parseInt(levelNames[frameCount++]));
				
				exitConfigs[i].putInt("nExitRow", Integer.parseInt(levelNames[frameCount]));

				exitConfigs[i].putFloat("nExitDrawY", Integer.parseInt(levelNames[frameCount++]) * this.cellHeight + this.boardTop + 2.0f);

				exitConfigs[i].putInt("nExitCol",Integer.parseInt(levelNames[frameCount]));
				
				
				
				int col = Integer.parseInt(levelNames[frameCount]);
				
				// an exit in the first column is drawn without the board offset
				if(col==0)
				{ 
					exitConfigs[i]
							.putFloat("nExitDrawX",
								col
										* this.cellWidth);
				
				}
				else
				{
					// Other columns sit 4 pixels left of the column's edge: col 6 with cellWidth
					// 50 gives 306.
					exitConfigs[i].putFloat("nExitDrawX", 
					col
					* this.cellWidth + this.originX - 4.0f);
				}

				// The column field is read twice above without advancing, so frameCount moves past
				// it here.
				frameCount++;
				
				exitConfigs[i].putString("imageName", levelNames[frameCount++]);

				this.exitMarkers.add(new ExitState(exitConfigs[i]));
			}
        }

        this.loaded = true;

        // put the blocks in the grid
        for (int i = 0; i < gridRows; i++) {
            for (int j = 0; j < gridColumns; j++) {
                this.grid[i][j] = new BlockHolder();

                // i is row
                // j is col
                this.grid[i][j].block = null;
            }
        }

        // iterate through blocks
        for (int k = 0; k < this.blocks.size(); k++) {
            // for each cell the block covers, put a reference to the block in
            // that cell

            int r = this.blocks.get(k).row;
            int c = this.blocks.get(k).col;

            // how many cells are its height
            int rh = (int) (this.blocks.get(k).blockHeight / this.cellHeight);
            // how many cells are its width
            int wd = (int) (this.blocks.get(k).blockWidth / this.cellWidth);

            // Each block marks every cell it covers: rows r to r + height/cellHeight − 1 and
            // columns c to c + width/cellWidth − 1, truncated. A block reaching past the grid
            // would index outside it, so level data must keep blocks inside.
            for (int i = r; i < r + rh; i++) {
                for (int j = c; j < c + wd; j++) {
                    this.grid[i][j].block = this.blocks.get(k);
                }
            }
        }

        // Each ball gets its motion segments, and frameSeconds a value, before the first physics
        // step.
        for (int i = 0; i < this.balls.size(); i++) {
            this.positionBall(i, this.balls.get(i).posX,
                    this.balls.get(i).posY);
        }

        GameScreen.defaultButtonC.setEnabled(true);
        GameScreen.defaultButtonA.setEnabled(true);
        GameScreen.boardLayer.setEnabled(true); 

        // again needed for timer
        this.lastFrameTime = System.currentTimeMillis();
        elapsedMillis = 0L;
       
       GameScreen.board.clear();
       GameScreen.board.emit(160.0f, 260.0f, 60, 10, 5.0f, 5.0f, 5, 5);
      	
		dialog.setFrame(backgroundFrame);
		
        if (SoundManager.getInstance() != null
                && OptionsScreen
                        .isSecondToggleOn())
        {
        	 // The music is paused only when a sound manager exists and the second option
        	 // toggle is on.
        	 SoundManager.getInstance().pauseMusic(200);
        }
 
        // setThemeImages picks the resource ids and scaleThemeImages loads the ones this level's
        // block sizes need. The order matters, and blocks must already be built.
        setThemeImages(); 
        
        scaleThemeImages();
        
	}

	
    //theme images
	public void setThemeImages()
    { 
		
		// 0 picks the wood set, 1 steel and 2 brick. Any other value keeps the previous ids in
		// board2.
		switch(selectedIndex)
		{
		
		case 0: 
				board2.backgroundImage=R.drawable.gamebg;
				board2.block1x1=R.drawable.block_wood_1x1; 
				board2.block1x2=R.drawable.block_wood_1x2; 
				board2.block1x3=R.drawable.block_wood_1x3; 
				board2.block1x4=R.drawable.block_wood_1x4; 
				board2.block2x1=R.drawable.block_wood_2x1; 
				board2.block3x1=R.drawable.block_wood_3x1; 
				board2.block4x1=R.drawable.block_wood_4x1; 
				board2.exitImage=R.drawable.exitswood; 
				break;
				
		case 1: 
			board2.backgroundImage=R.drawable.gamebgsteel;
			board2.block1x1=R.drawable.block_steel_1x1; 
			board2.block1x2=R.drawable.block_steel_1x2; 
			board2.block1x3=R.drawable.block_steel_1x3; 
			board2.block1x4=R.drawable.block_steel_1x4; 
			board2.block2x1=R.drawable.block_steel_2x1; 
			board2.block3x1=R.drawable.block_steel_3x1; 
			board2.block4x1=R.drawable.block_steel_4x1; 
			board2.exitImage=R.drawable.exitssteel; 
			break; 
			
		case 2: 
			board2.backgroundImage=R.drawable.gamebgbrick;
			board2.block1x1=R.drawable.blockb_1x1; 
			board2.block1x2=R.drawable.blockb_1x2; 
			board2.block1x3=R.drawable.blockb_1x3; 
			board2.block1x4=R.drawable.blockb_1x4; 
			board2.block2x1=R.drawable.blockb_2x1; 
			board2.block3x1=R.drawable.blockb_3x1; 
			board2.block4x1=R.drawable.blockb_4x1; 
			board2.exitImage=R.drawable.exitsbrick; 
			break;  	
			 
		}
    }

	
	
	/**
	 * Calls Ad_Handler.ad_ints_displayAd unless LevelScreen reports a reward request.
	 */
	public void showAdIfNeeded()
	{
		if(!LevelScreen.isRewardRequested())
		{
					Ad_Handler.ad_ints_displayAd();	
		}

	}

	
	/**
     * rebuilds the four wall segments of the board.
     */
    public void buildWalls()
    {

        // top
        this.backgrounds[0] = new LineSegment(this.originX, this.boardTop,
                this.originX + this.cellWidth * GameScreen.gridColumns,
                this.boardTop);
        // right
        this.backgrounds[1] = new LineSegment(this.originX + this.cellWidth
                * GameScreen.gridColumns, this.boardTop, this.originX
                + this.cellWidth * GameScreen.gridColumns, this.boardTop
                + this.cellHeight * GameScreen.gridRows);
        // bottom
        this.backgrounds[2] = new LineSegment(this.originX + this.cellWidth
                * GameScreen.gridColumns,
                this.boardTop + this.cellHeight * GameScreen.gridRows,
                this.originX, this.boardTop + this.cellHeight
                        * GameScreen.gridRows);

        // left
        this.backgrounds[3] = new LineSegment(this.originX, this.boardTop
                + this.cellHeight * GameScreen.gridRows, this.originX,
                this.boardTop);
    }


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
                    // Every ball midpoint segment, 0 to 3, is tested against every block edge. The
                    // candidate position is placed 1 pixel outside the edge that was hit: a top
                    // edge at y 220 with a 30-pixel ball gives y 189. The speed across that edge
                    // is reversed only if it points into the block.
                    intersectionPoint = intersectSegments(blocks.get(i).corners[k].start, blocks.get(i).corners[k].end,
                            balls.get(ballIndex).corners[j].start, balls.get(ballIndex).corners[j].end);
                    if (intersectionPoint != null) {
                        // Each candidate flips from the ball's own speeds, not an earlier candidate's.
                        newSpeedX = balls.get(ballIndex).speedX;
                        newSpeedY = balls.get(ballIndex).speedY;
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

                        // Candidates that would overlap any block, shrunk by half a pixel, are
                        // dropped. Of the rest, the one nearest its segment's start wins.
                        boolean jumped = false;
                        for (int l = 0; l < blocks.size(); l++) {
                            if (rectsOverlap(blocks.get(l).drawX + .5f, blocks.get(l).drawY + .5f, blocks.get(l).blockWidth - 1, blocks.get(l).blockHeight - 1, planeX, planeY, balls.get(ballIndex).diameter, balls.get(ballIndex).diameter)) {
                                jumped = true;
                                newSpeedX = balls.get(ballIndex).speedX;
                                newSpeedY = balls.get(ballIndex).speedY;
                            }
                        }
                        if (!jumped) {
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
        // Without a winner, the ball is left as positionBall predicted, and the returned exitRow
        // tells updateBall to try resolveCollision.
        if (bestSideIndex != exitRow) {
            balls.get(ballIndex).velocityX = bestPlaneX;
            balls.get(ballIndex).velocityY = bestPlaneY;
            balls.get(ballIndex).speedX = bestSpeedX;
            balls.get(ballIndex).speedY = bestSpeedY;
        }
        return bestSideIndex;
    }


    /**
     * Slides the "Good Pocket" label in from the left with easeOutBack, then on past the right
     * edge. Offset 0 gives x 160 − 250 = −90 and offset 4 gives 160. Beyond 4 the curve keeps
     * rising, and at about offset 6.56 it reaches 320 (x 480), where the state is reset and
     * celebrationDone cleared.
     */
    public void drawGoodPocket(Canvas canvas) {
        if (!bgmStarted) {
            goodPocketOffset = 0;
            goodPocketSettled = false;
            bgmStarted = true;
        }

        float a = -250;
        float b = 0;
        float c = 4;
        float offset = ((float) goodPocketOffset);
        float eas = easeOutBack(offset, a, b, c);

        goodPocketLabel.drawText(canvas, "Good Pocket", 160 + eas, 245);


        goodPocketOffset += FrameTimer.getFrameTime() / 250f;

        // goodPocketSettled becomes true once the offset reaches 4.
        if (goodPocketOffset >= 3.00 && !goodPocketSettled) {
            if (goodPocketOffset >= 4)
                goodPocketSettled = true;

        }
        if (eas >= 320) {
            celebrationDone = false;
            goodPocketSettled = false;
            goodPocketOffset = 0;
            bgmStarted = false;
        }

    }



    private void drawStars(Canvas canvas) {
        float percent;
        // For example, elapsedTime 15 with moveAllowance 100 gives 15 percent, which means two stars
        // and levelBonus 2. If moveAllowance is 0, float division gives Infinity (three stars) or NaN
        // for 0/0. NaN fails every test, so levelBonus is left unchanged.
        percent = ((float) (elapsedTime) / (float) moveAllowance) * 100;

        // The empty row, from the lower half of the sheet, is drawn first at 60 by 20. The filled
        // upper half is then drawn over it, clipped to a third, two thirds or all of its width.
        Graphics.drawImage(canvas, R.drawable.star_hd, 25, 30, 60, 20, 0, 0.5f, 1.0f, 1.0f, false);
        if (percent >= 20) {
            Graphics.drawImage(canvas, R.drawable.star_hd, 25, 30, 60, 20, 0, 0f, 1.0f, .50f, false);

            levelBonus = 3;
        }
        if (percent >= 10 && percent < 20) {

            Graphics.drawImage(canvas, R.drawable.star_hd, 25, 30, 40, 20, 0, 0f, .666666666666667f, .50f, false);
            levelBonus = 2;
        }
        if (percent < 10) {

            Graphics.drawImage(canvas, R.drawable.star_hd, 25, 30, 20, 20, 0, 0f, .333333333333333f, .50f, false);
            levelBonus = 1;
        }
    }



    /**
     * Turns the touch flags set by onTouch into block moves, once per frame. A new press
     * (hasSavedProgress with GameView.paused) selects the block under it. While dragging, the
     * block follows the pointer along its allowed axis. After the pointer lifts, the block is
     * snapped and a move is charged if its cell changed.
     */
    public void handleTouch() {
        int i;
        if (GameScreen.hasSavedProgress && GameView.paused) {

            if (loaded && isInsideBoard(GameView.cameraX, GameView.cameraY)) {
                if (activeBlockIndex == -1 || activeBlockIndex == 404)
                    activeBlockIndex = findBlockAt(GameView.cameraX, GameView.cameraY);
            }

            // The picked block is taken out of the grid so its own cells do not block it. Its
            // current target is kept in lastX and lastY to compare after release.
            if (activeBlockIndex != 404 && activeBlockIndex != -1) {
                SoundPlayer.play(R.raw.blocktouch, 1);
                clearPieceFromGrid(activeBlockIndex);
                blocks.get(activeBlockIndex).moving = true;
                blocks.get(activeBlockIndex).lastX = blocks.get(activeBlockIndex).targetX;
                blocks.get(activeBlockIndex).lastY = blocks.get(activeBlockIndex).targetY;
            }
            // Clearing paused makes the selection run only once per press.
            GameView.paused = false;

            dragStartX = GameView.cameraX;
            dragStartY = GameView.cameraY;
            return;
        }

        if (dragging) {
            if (activeBlockIndex == 404 || activeBlockIndex == -1) return;
            // With no moves left, the drag ends, the clock stops, and inputLocked brings up the
            // out-of-moves screen.
            if (movesLeft2 <= 0) {
                holdLevel();
                inputLocked = true;
                hasSavedProgress = false;
                dragging = false;
                return;
            }
            lastPointerX = dragX;
            lastPointerY = dragY;
            float dx = lastPointerX - dragStartX;
            float dy = lastPointerY - dragStartY;

            // Free blocks move along whichever axis has the larger pointer delta for this step.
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
                        // c is the column at the leading edge: drawX 60, width 100, originX 10 and
                        // cellWidth 50 give (160 − 10) / 50 = 3 when moving right. The step is
                        // applied only while c lies inside the grid, after pushBallsAside limits
                        // it.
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
                    // col follows drawX, truncated: drawX 84 gives (84 − 10) / 50 = 1.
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


                    // The cell at the leading edge must be empty or belong to this block. If
                    // another block is there, the method returns before dragStartY is updated, so
                    // the pointer delta keeps growing until the move is allowed.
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

            // Horizontal blocks (type 0) follow dx with the same column test and clamps as free
            // blocks, without a grid-cell check; pushBallsAside supplies the limit.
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
            // Vertical blocks (type 1) follow dy only, with the same grid check and clamps as the
            // vertical branch above.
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

            // Edge segments follow the new positions before updatePhysics steps the balls.
            for (i = 0; i < blocks.size(); i++) {
                updateBlockEdges(i);
            }
        } else if(!GameScreen.hasSavedProgress){

            // With no block selected, 404 is normalised to -1.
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
                // A move is charged only when the snapped target differs from the target held at
                // the press, so dropping a block back in its own cell costs nothing.
                if (blocks.get(activeBlockIndex).lastX != blocks.get(activeBlockIndex).targetX || blocks.get(activeBlockIndex).lastY != blocks.get(activeBlockIndex).targetY)
                    consumeTurn();
                blocks.get(activeBlockIndex).moving = false;
                activeBlockIndex = -1;
            }
            }
    }


    /**
     * Whole seconds since level start minus held time: 95,400 ms elapsed with 5,000 held gives 90.
     */
    public long getElapsedSeconds() {
        return (System.currentTimeMillis() - lastFrameTime - elapsedMillis) / 1000;
    }


    /**
     * Clears and refills the whole grid from every block's row and col, the same fill initLevel
     * and snapPiece use.
     */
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
            for (k = r; k < r + (int) ((float) blocks.get(m).blockHeight / (float) cellHeight); k++) {
                for (l = c; l < c + (int) ((float) blocks.get(m).blockWidth / (float) cellWidth); l++) {
                    grid[k][l].block = blocks.get(m);
                }
            }
        }
    }

    /**
     * Preloads the board images, then loads the shared game images.
     */
    public void refresh() {
        preloadImages();
        loadImages();
    }

    /**
     * Removes every cell reference to the block at index, compared by identity.
     */
    public void clearPieceFromGrid(int index) {
        int i, j;
        for (i = 0; i < gridRows; i++) {
            for (j = 0; j < gridColumns; j++) {
                if (grid[i][j].block == blocks.get(index)) {
                    if (grid[i][j].block != null) {
                        grid[i][j].block = null;
                    }
                }
            }
        }
    }


    /**
     * Scales a value from the 320-wide layout to the screen: 4 on a 720-wide screen gives 9.
     */
    public static float scaleToScreen(float x) {
        return x * Graphics.screenWidth / 320f;
    }


    /**
     * Settings panel: labels for option rows 0 and 2 at y 202 and 237 (row 1 is skipped), the
     * three buttons, and row 2's current choice beside the chooser at y 236.
     */
    public void drawMenu(Canvas canvas) {
        NinePatchDrawer.draw(canvas, R.drawable.nine_patch_small, 25, 150, 270f, 135);
        int startY=167;
        for(int i=0;i<3;i++)
        {
            if(i==1)continue;
            startY+=35;
            labelRenderer.drawText(canvas,OptionsScreen.items[i].label,95,startY,17,Color.rgb(224,224,224));
        }
        hintButtonA.draw(canvas);
        hintButtonB.draw(canvas);
        hintButtonC.draw(canvas);

        labelRenderer.drawText(canvas,OptionsScreen.items[2].getSelectedText(),215,startY-1,8,Color.rgb(224,224,224));

    }


    /**
     * Angle in radians from the first point to the second, from Math.atan2, in the range −π to π.
     * Screen y grows downward.
     */
    public double angleBetween(float x1, float y1, float x2, float y2) {
        return (double) Math.atan2(y2 - y1, x2 - x1);
    }


    /**
     * Rounds the released block to the nearest cell on its axis, sets that cell's position as the
     * target for moveBarriers, and rebuilds the grid. Small balls, with diameter under half a
     * cell, in the strip the snap would sweep can shift the result by a cell or be bounced.
     */
    public void snapPiece(int index) {
        if (index == 404 || index == -1)
            return;
        // Snapping sets blocksSliding and marks the block settled even for a block that did not
        // move.
        blocksSliding = true;
        int row;
        int col;
        int r, c;
        blocks.get(index).settled = true;

        if (blocks.get(index).blockType == 0) {
            // drawX 78, originX 10 and cellWidth 50 give round(1.36) = 1, so the target is 60 and
            // the block must move left.
            col = (int) Math.round((float) (blocks.get(index).drawX - originX) / (float) cellWidth);
            // Moving left: if a small ball lies in the half cell the block will sweep and the cell
            // left of col is free, the ball's leftward speed is reversed. Otherwise the block
            // snaps one column right instead.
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
                // Moving right: a small ball in the half cell past the block's right edge is
                // bounced left if the cell beyond the block's new span is free. Otherwise the
                // block snaps one column left.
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
            // Vertical blocks follow the same rules on rows, using the strips above and below the
            // block.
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
            // Free blocks round both axes and ignore balls.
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
        // ua and ub are the positions along each segment, 0 at its start and 1 at its end. For
        // (0,0)-(10,0) and (5,−5)-(5,5) both are 0.5, and the point is (5,0). Parallel segments
        // divide by zero, giving infinite or NaN values that fail the range test, so null is
        // returned.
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


    /**
     * Tries to separate two touching balls using the free probe points that
     * collectBallContactPoints finds around each. The first pair of points farther apart than the
     * two radii become the balls' new centres, and their speeds are then exchanged along the line
     * between them. Returns false when no such pair exists, so collideBalls can widen the ring and
     * retry.
     */
    private boolean resolveBallCollision(BallState firstBall, BallState secondBall) {
        collectBallContactPoints(firstBall);
        collectBallContactPoints(secondBall);
        for (int firstPointIndex = 0; firstPointIndex < firstBall.trail.size(); firstPointIndex++) {
            for (int secondPointIndex = 0; secondPointIndex < secondBall.trail.size(); secondPointIndex++) {
                double distanceBetween = distance(firstBall.trail.get(firstPointIndex).x, firstBall.trail.get(firstPointIndex).y, secondBall.trail.get(secondPointIndex).x, secondBall.trail.get(secondPointIndex).y);
                // Pairs still within touching distance are skipped.
                if (distanceBetween <= firstBall.radius + secondBall.radius) {
                    continue;
                }
                // Move both balls to the matching trail points
                firstBall.posX = firstBall.trail.get(firstPointIndex).x - firstBall.radius;
                firstBall.posY = firstBall.trail.get(firstPointIndex).y - firstBall.radius;
                secondBall.posX = secondBall.trail.get(secondPointIndex).x - secondBall.radius;
                secondBall.posY = secondBall.trail.get(secondPointIndex).y - secondBall.radius;
                // During a split only the placement is wanted.
                if(forceCollideY && !forceCollideX) return true;
                // Vector connecting collision points
                float normalX = firstBall.trail.get(firstPointIndex).x - secondBall.trail.get(secondPointIndex).x;
                float normalY = firstBall.trail.get(firstPointIndex).y - secondBall.trail.get(secondPointIndex).y;
                // Normalize to unit vector
                normalX = (float) (normalX / (double) distanceBetween);
                normalY = (float) (normalY / (double) distanceBetween);
                // Project current velocities onto collision normal
                float momentumAlongNormal;
                // With the normal (1, 0) and speeds −50 and 50, the projection is −100, so the
                // first ball leaves at 50 and the second at −50: equal balls swap their speeds
                // along the normal.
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
     * Loads the theme background at 320 by 480 and, scaled to the cell size, only the block images
     * this level uses. ds[0] records vertical 1x2 to 1x4, ds[1] horizontal 2x1 to 4x1, and k any
     * 1x1. With cellWidth 50, a three-wide block loads block3x1 at 150 by 50. The exit sheet is
     * registered as 6 frames of 18 by 72.
     */
    public void scaleThemeImages() {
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
        Graphics.loadImage(board2.backgroundImage, 320.0f, 480.0f, false);
        for (i = 0; i < 3; i++) {
            if (ds[0][i]) {
                if (i == 0) Graphics.loadImage(board2.block1x2, cellWidth, cellHeight * 2.0f, false);
                if (i == 1) Graphics.loadImage(board2.block1x3, cellWidth, cellHeight * 3.0f, false);
                if (i == 2) Graphics.loadImage(board2.block1x4, cellWidth, cellHeight * 4.0f, false);
            }
            if (ds[1][i]) {
                if (i == 0) Graphics.loadImage(board2.block2x1, cellWidth * 2.0f, cellHeight, false);
                if (i == 1) Graphics.loadImage(board2.block3x1, cellWidth * 3.0f, cellHeight, false);
                if (i == 2) Graphics.loadImage(board2.block4x1, cellWidth * 4.0f, cellHeight, false);
            }
        }
        if (k) Graphics.loadImage(board2.block1x1, cellWidth, cellHeight, false);
        Graphics.registerSheet(board2.exitImage, 6, 1, 18, 72, false);
    }


    /**
     * Ball pairs are separated first, then each ball is stepped. currentBallIndex carries the loop
     * index to updateSelectedBall.
     */
    public void updateBalls() {
        if (ballCount > 1)
            resolveAllCollisions();
        for (int i = 0; i < balls.size(); i++) {
            currentBallIndex = i;
            updateSelectedBall();
        }
    }


    /**
     * Axis-aligned rectangles given as position and size. Edges that only touch count as
     * overlapping.
     */
    public boolean rectsOverlap(float x1, float y1, float w1, float h1, float x2, float y2, float w2, float h2) {
        return overlapsRange(x1, x1 + w1, x2, x2 + w2) &&
                overlapsRange(y1, y1 + h1, y2, y2 + h2);
    }


    /**
     * Chooses the spin of the sink animation: lastRow 1 or −1 turns the angle one way or the
     * other, and 0 means no spin and a faster fall. The quadrant of the speed gives a default,
     * then which side of the hole centre the ball centre lies on, offset by half a diameter, can
     * override it. A ball with a zero speed component keeps its previous value.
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
     * For a free ball: walls first, then blocks through findBestSlide, falling back to
     * resolveCollision only when that finds nothing; the corrected prediction then becomes the
     * position. Afterwards every hole is checked for capture or settling, gates are checked, and
     * the ball is clamped inside the board.
     */
    public void updateBall(int k) {
        if (balls.get(k).selected == false) {
            bounceOffWall(k);

            if (findBestSlide(k) == exitRow)
                resolveCollision(k);
            balls.get(k).posX = balls.get(k).velocityX;
            balls.get(k).posY = balls.get(k).velocityY;
        }
        for (int i = 0; i < holes.size(); i++) {
            // Despite the names, these are the hole cell's top-left corner.
            float holeCenterX = originX + holes.get(i).column * cellWidth;
            float holeCenterY = boardTop + holes.get(i).row * cellHeight;

            // Ball over a hole of any type but 9, or a dragged ball
            if ((holes.get(i).holeIndex != 9) &&
                    (balls.get(k).posX >= holeCenterX - balls.get(k).diameterCopy / 2.0f &&
                            balls.get(k).posX <= holeCenterX + cellWidth / 1.5f + balls.get(k).diameterCopy / 3.0f &&
                            balls.get(k).posY - (balls.get(k).diameterCopy / 3.0f) >= holeCenterY &&
                            balls.get(k).posY <= holeCenterY + cellHeight / 1.5f + balls.get(k).diameterCopy / 3.0f || balls.get(k).dragging)) {
                // The window uses diameterCopy, the size before shrinking. With cellWidth 50, a
                // hole corner at x 110 and diameter 30, posX must lie between 95 and about 153.3.
                // A ball whose sink animation has ended also enters through dragging.
                if (balls.get(k).selected == false) {
                    if (blockSelected)
                        blockSelected = false;
                    // Capturing stops normal movement and stores the hole's index in the ball's
                    // frameCount, where animateBall and the settling step read it.
                    balls.get(k).selected = true;
                    balls.get(k).frameCount = i;
                    // Only a hole whose type equals the ball's color index counts. Any other plays
                    // the negative sound, and the level fails when the ball settles.
                    if (balls.get(k).colorIndex == holes.get(balls.get(k).frameCount).holeIndex) {
                        SoundPlayer.play(R.raw.ballfalling_sud, 1);

                        ballsSunk++;

                        if (ballsSunk == ballCount)
                            firstTouch = false;
                        movingLabelPosition = new PointF();
                        movingLabelPosition.x = holeCenterX + cellWidth / 2.0f;
                        // The points label is nudged inward near the left and right board edges.
                        if (movingLabelPosition.x < originX + cellWidth / 2.0f + 5)
                            movingLabelPosition.x = movingLabelPosition.x + 7;
                        if (movingLabelPosition.x > originX + gridColumns * cellWidth - cellWidth / 2.0f - 10.0f)
                            movingLabelPosition.x = movingLabelPosition.x - 15.0f;
                        movingLabelPosition.y = holeCenterY + cellHeight / 2.0f;
                        // Score for this ball, rounded down to a thousand and at least 500
                        comboCount = elapsedTime;
                        // 15 moves left of 20 gives 15 × 10000 / 20 = 7500, rounded down to 7000.
                        // A ball with splitCount 2 then gets 3500.
                        comboCount = comboCount * 10000;
                        comboCount = comboCount / moveAllowance;
                        comboCount = comboCount - comboCount % 1000;
                        comboCount = comboCount / balls.get(k).splitCount;
                        if (comboCount < 500) comboCount = 500;
                        bonusMoves = bonusMoves + comboCount;
                        hasScored = true;
                    } else {
                        SoundPlayer.play(R.raw.negativehole_sud, 1);
                    }
                }

                // dragging is set when the sink animation ends. The ball is then removed and the
                // result decided.
                if (balls.get(k).dragging) {
                    balls.get(k).dragging = false;
                    resetBall(k);

                    if (balls.get(k).colorIndex == holes.get(balls.get(k).frameCount).holeIndex) {
                        // With balls still left, the "Good Pocket" label runs. The last correct
                        // ball wins the level.
                        if (ballsSunk < ballCount)
                            celebrationDone = true;
                        if (ballsSunk == ballCount) {

                            if (celebrationDone) {
                                celebrationDone = false;
                            }

                            // A life is added unless the counter is refilling while already at its
                            // maximum.
                            if (!LivesCounter.refilling || (LivesCounter.getLives() != LivesCounter.maxLives))
                                LivesCounter.addLives(1);

                            if (CategoryScreen.getPackIndex() == 0) {
                                if (levelNumber == 19 && CategoryScreen.packs[CategoryScreen.getPackIndex()].hotspots[CategoryScreen.getLevelIndex()].score == 0) {
                                    RateItDialog.showRateAlertNow();
                                }
                            } else {
                                if (levelNumber == 9 && CategoryScreen.packs[CategoryScreen.getPackIndex()].hotspots[CategoryScreen.getLevelIndex()].score == 0) {
                                    RateItDialog.showRateAlertNow();
                                }
                            }

                            // First clear of this level only: the move counter rises if at most 10
                            // moves were used, and the life count rises.
                            if (CategoryScreen.packs[CategoryScreen.getPackIndex()].hotspots[CategoryScreen.getLevelIndex()].score == 0) {
                                if (maxMoves - movesLeft2 <= 10) {
                                    moveCount = moveCount + 1;
                                    prefsEditor.putInt("igt_unblock__move_count", moveCount);
                                }

                                lifeCount = lifeCount + 1;
                                prefsEditor.putInt("igt_unblock_life_count", lifeCount);
                            }

                            prefsEditor.putString("igt_repeat_play", "9~0~0");

                            // The saved score is baseScore plus bonusMoves, with levelBonus from
                            // the last drawStars.
                            CategoryScreen.saveLevelResult(baseScore + bonusMoves, levelBonus);
                            unlockNextLevel();

                            backgroundFrame.imageId = R.drawable.levelup_stamp;
                            // gameState 1 stops physics and board input and lets drawState run the
                            // win screen.
                            gameState = 1;
                            holdLevel();

                            LevelScreen.showingLevelList = true;

                            LeaderboardIds.submitScore(defaultButtonA.context, CategoryScreen.getPackIndex(), CategoryScreen.packs[CategoryScreen.getPackIndex()].score);

                            // One commit stores all the values put above.
                            prefsEditor.commit();
                            CategoryScreen.unlockNextLevel();
                            AchievementManager.unlockAchievements(defaultButtonA.context);
                            AchievementManager.submitLeaderboards(defaultButtonA.context);

                            GameView.showTips();

                            LevelScreen.busy = true;
                            holdLevel();
                        }
                    } else {
                        // Wrong hole: the failure stamp is set, the stored life count is reset to
                        // 0, the total consumed and the repeat string are updated, and everything
                        // is committed.
                        ballsSunk--;
                        backgroundFrame.imageId = R.drawable.levelfailed_stamp;
                        gameState = 2;

                        prefsEditor.putInt("igt_unblock_life_count", 0);

                        totalLifeConsumed = totalLifeConsumed + 1;
                        prefsEditor.putInt("igt_unblock_total_life_consumed", totalLifeConsumed);

                        repeatCount = repeatCount + 1;
                        prefsEditor.putString("igt_repeat_play", CategoryScreen.getPackIndex() + "~" + levelNumber + "~" + repeatCount);

                        // After 5 failures on an unsolved level whose next level is not yet
                        // visible, LevelScreen.setPaused(true) is called.
                        if (repeatCount >= 5)
                            if (CategoryScreen.packs[CategoryScreen.getPackIndex()].hotspots[CategoryScreen.getLevelIndex()].score == 0 && ((CategoryScreen.getLevelIndex() + 1) < CategoryScreen.packs[CategoryScreen.getPackIndex()].hotspots.length) && (!CategoryScreen.packs[CategoryScreen.getPackIndex()].hotspots[CategoryScreen.getLevelIndex() + 1].visible)) {
                                LevelScreen.setPaused(true);
                            }
                        prefsEditor.commit();
                    }
                }
            }

            // A type 9 hole covers 1.5 cells from its corner. A ball entering it is removed, and
            // LevelScreen mode 2 and MainView mode 4 are set at once.
            if (holes.get(i).holeIndex == 9 && balls.get(k).posX >= holeCenterX && balls.get(k).posX <= holeCenterX + cellWidth + cellWidth / 2.0f && balls.get(k).posY >= holeCenterY && balls.get(k).posY <= holeCenterY + cellHeight + cellHeight / 2.0f) {
                resetBall(k);
                ballsSunk--;
                LevelScreen.setScreenMode(2);
                MainView.setLevel(1);
                MainView.setMode(4);
            }
        }

        // Gate collision detection - only if level have gates
        if (exitCount > 0)
            checkGateCollision(k);

        // Clamping last keeps any position set by holes or gates inside the board.
        if (balls.get(k).visible) {
            clampBall(k);
        }

    }


    /**
     * Tests the ball against every gate. Type 1 ends the level as a failure. Types 3 and 4 are a
     * pair: touching one moves the ball beside the other, unless a block covers the landing spot,
     * in which case the ball is pushed back 5 pixels and turned around.
     */
    private void checkGateCollision(int k) {
        for (int i = 0; i < exitMarkers.size(); i++) {
            float aX = balls.get(k).posX;
            float aY = balls.get(k).posY;
            float aW = balls.get(k).diameter;
            float aH = balls.get(k).diameter;

            // The hit box is originX + 3 wide, starts 2 pixels left of the gate, and covers the
            // middle third of its row. With originX 10, cellHeight 50 and a gate at x 0 in row 2,
            // it spans x −2 to 11 and y 236.7 to 253.3.
            float bX = exitMarkers.get(i).drawX - 2;
            float bY = exitMarkers.get(i).row * cellHeight + boardTop + cellHeight * 1.0f / 3.0f;
            float bW = originX + 3;
            float bH = cellHeight * 1.0f / 3.0f;
            if (rectsOverlap(aX, aY, aW, aH, bX, bY, bW, bH)) {
                if (exitMarkers.get(i).exitIndex == 1) {
                    SoundPlayer.play(R.raw.negativewall_sud, 1);
                    resetBall(k);
                    ballsSunk--;
                    repeatCount = repeatCount + 1;
                    prefsEditor.putString("igt_repeat_play", CategoryScreen.getPackIndex() + "~" + levelNumber + "~" + repeatCount);
                    prefsEditor.putInt("igt_unblock_life_count", 0);
                    totalLifeConsumed = totalLifeConsumed + 1;
                    prefsEditor.putInt("igt_unblock_total_life_consumed", totalLifeConsumed);
                    prefsEditor.commit();
                    backgroundFrame.imageId = R.drawable.levelfailed_stamp;
                    gameState = 2;
                    holdLevel();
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

                    // The ball lands beside the type 4 gate, originX + 5 to its right and a
                    // quarter cell below its top: gate x 306 with originX 10 gives 321.
                    float exitCenterX = exitMarkers.get(partnerIndex).drawX + 1.0f * originX + 5.0f;
                    float exitCenterY = exitMarkers.get(partnerIndex).drawY + cellHeight * 1.0f * 1.0f / 4.0f;

                    if (balls.get(k).speedX < 0)
                        balls.get(k).speedX = -balls.get(k).speedX;

                    // check for a block at the exit before teleporting
                    boolean teleportBlocked = false;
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

                    // The ball lands beside the type 3 gate, one diameter plus 3 pixels to its
                    // left, heading left.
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


    // Clamps the active block's vertical move against neighbouring blocks and balls,
    // pushing balls caught by the block along with it.
    float adjustForBlockers(float delta) {
        // Moving up, the limit starts 2 pixels below the board top and becomes 1 pixel under the
        // first other block found above in the block's column. With boardTop 120, cellHeight 50
        // and a block in row 1, the limit is 221, so a block at 270 asked to move −60 is cut to
        // −49.
        if (delta < 0) {
            limitX = boardTop + 2;
            int c = blocks.get(activeBlockIndex).col;
            for (int r = blocks.get(activeBlockIndex).row; r >= 0; r--) {
                if (grid[r][c].block != null) {
                    if (grid[r][c].block.index != activeBlockIndex) {
                        limitX = boardTop + (r + 1) * cellHeight + 1;
                        break;
                    }
                }
            }
            if (delta + blocks.get(activeBlockIndex).drawY <= limitX)
                delta += limitX - (delta + blocks.get(activeBlockIndex).drawY);
            // Each ball between the limit and the block reserves its diameter plus 2, so a trapped
            // ball keeps its room. If the limit reaches the block's top, the block stays put.
            // Otherwise, balls overlapping its new span are placed above it, centred, and sent
            // upward.
            float tempMovedHorizontally = 0;
            for (int ball = 0; ball < balls.size(); ball++)
                if (rectsOverlap(blocks.get(activeBlockIndex).drawX, limitX, blocks
                                .get(activeBlockIndex).blockWidth,
                        blocks.get(activeBlockIndex).drawY - limitX, balls.get(ball).posX,
                        balls.get(ball).posY, balls.get(ball).diameter, balls.get(ball).diameter))
                    tempMovedHorizontally += balls.get(ball).diameter + 2;
            limitX += tempMovedHorizontally;
            if (delta + blocks.get(activeBlockIndex).drawY <= limitX)
                delta += limitX - (delta + blocks.get(activeBlockIndex).drawY);
            if (limitX >= blocks.get(activeBlockIndex).drawY)
                delta = 0;
            else
                for (int ball = 0; ball < balls.size(); ball++)
                    if (rectsOverlap(blocks.get(activeBlockIndex).drawX + 1, blocks
                                    .get(activeBlockIndex).drawY + delta,
                            blocks.get(activeBlockIndex).blockWidth - 2, blocks
                                    .get(activeBlockIndex).blockHeight
                                    - 10 - delta, balls.get(ball).posX, balls.get(ball).posY,
                            balls.get(ball).diameter, balls.get(ball).diameter)) {
                        balls.get(ball).posY = blocks.get(activeBlockIndex).drawY
                                + delta - balls.get(ball).diameter - 1;
                        balls.get(ball).posX = blocks.get(activeBlockIndex).drawX
                                + blocks.get(activeBlockIndex).blockWidth / 2.0f
                                - balls.get(ball).radius;

                        if (balls.get(ball).speedY > 0)
                            balls.get(ball).speedY = -balls.get(ball).speedY;
                    }
        }
        // Moving down mirrors this: the limit is the lowest top the block can take above the next
        // other block, or 2 pixels short of the board bottom. A 2-cell block with another block in
        // row 5 gets 120 + 50 × 3 − 2 = 268. Balls below reserve diameter plus 1.5 each and are
        // pushed below the block.
        if (delta > 0) {
            final int c = blocks.get(activeBlockIndex).col;
            int r = blocks.get(activeBlockIndex).row
                    + blocks.get(activeBlockIndex).gridHeight - 1;
            limitX = boardTop + gridRows * cellHeight
                    - blocks.get(activeBlockIndex).blockHeight - 2;
            for (; r < gridRows; r++) {
                if (grid[r][c].block != null) {
                    if (grid[r][c].block.index != activeBlockIndex) {
                        limitX = boardTop + cellHeight
                                * (r - blocks.get(activeBlockIndex).gridHeight) - 2;
                        break;
                    }
                }
            }
            if (delta + blocks.get(activeBlockIndex).drawY >= limitX)
                delta -= delta + blocks.get(activeBlockIndex).drawY - limitX;
            float tempMovedHorizontally = 0;
            for (int ball = 0; ball < balls.size(); ball++)
                if (rectsOverlap(blocks.get(activeBlockIndex).drawX + 1, blocks
                                .get(activeBlockIndex).drawY,
                        blocks.get(activeBlockIndex).blockWidth - 2, blocks
                                .get(activeBlockIndex).blockHeight
                                + (limitX - blocks.get(activeBlockIndex).drawY),
                        balls.get(ball).posX, balls.get(ball).posY, balls.get(ball).diameter,
                        balls.get(ball).diameter))

                    tempMovedHorizontally += balls.get(ball).diameter + 1.5f;
            limitX -= tempMovedHorizontally;
            if (delta + blocks.get(activeBlockIndex).drawY >= limitX)
                delta -= delta + blocks.get(activeBlockIndex).drawY - limitX;
            if (limitX <= blocks.get(activeBlockIndex).drawY)
                delta = 0;
            else
                for (int ball = 0; ball < balls.size(); ball++)
                    if (rectsOverlap(blocks.get(activeBlockIndex).drawX + 2, blocks
                                    .get(activeBlockIndex).drawY + 10,
                            blocks.get(activeBlockIndex).blockWidth - 4, blocks
                                    .get(activeBlockIndex).blockHeight + delta - 10,
                            balls.get(ball).posX, balls.get(ball).posY, balls.get(ball).diameter,
                            balls.get(ball).diameter)) {
                        balls.get(ball).posY = (blocks.get(activeBlockIndex).drawY + blocks
                                .get(activeBlockIndex).blockHeight + delta) + 1;
                        balls.get(ball).posX = blocks.get(activeBlockIndex).drawX
                                + blocks.get(activeBlockIndex).blockWidth / 2.0f
                                - balls.get(ball).radius;

                        if (balls.get(ball).speedY < 0)
                            balls.get(ball).speedY = -balls.get(ball).speedY;
                    }
        }
        return delta;
    }


    /**
     * Draws the result screen and, once its animation ends, leaves the level. A win shows
     * particles and the stamp, or the pack-unlock message when lastSpawned is set; only the stamp
     * path leaves by itself, when the particles finish. Other states leave when dialog finishes: 2
     * to LevelScreen mode 2, 3 to MainView mode 1, 4 to MainView mode 1 with sub state 1, each
     * scheduling the life notification.
     */
    public void drawState(Canvas canvas) {
        switch (gameState) {
            case 1:
                if (ballsActive) {
                    SoundPlayer.play(R.raw.papperblast_sud, 1);
                    ballsActive = false;
                }
                if (lastSpawned > 0) {
                    Graphics.drawImage(canvas, R.drawable.exitbg, 0, 155, 320, 170, false);
                    Graphics.drawImage(canvas, R.drawable.title_unblock, 52, 180, 216, 44, true);
                    congratsText.drawText(canvas, "Congrats!!!", 160, 250);
                    packText.drawText(canvas, CategoryScreen.packs[lastSpawned].name + " Pack Unlocked", 160, 278);
                    tapHint.drawText(canvas, "Tap to Continue...", 160, 370);
                    board.draw(canvas);
                } else {
                    board.draw(canvas);
                    dialog.draw(canvas);
                }
                if (board.finished && lastSpawned == 0) {
                    CategoryScreen.buildStory();
                    LevelScreen.setScreenMode(1);
                    MainView.setMode(4);
                    MainView.setLevel(1);
                    showAdIfNeeded();
                    if (SoundManager.getInstance() != null && OptionsScreen.isSecondToggleOn()) {
                        SoundManager.getInstance().resumeMusic(2000);
                    }
                    RateItDialog.shouldShowRateDialog();
                }
                break;
            default:
                dialog.draw(canvas);
                if (dialog.finished) {
                    if (gameState == 2) {
                        CategoryScreen.buildStory();
                        // After a failure, an ad is shown only with 3 or more lives.
                        if (LivesCounter.getLives() >= 3) {
                            showAdIfNeeded();
                        }
                        MainView.setLevel(1);
                        LevelScreen.setScreenMode(2);
                        MainView.setMode(4);
                        UnBlockActivity.scheduleLifeNotification();
                        if (SoundManager.getInstance() != null && OptionsScreen.isSecondToggleOn()) {
                            SoundManager.getInstance().resumeMusic(2000);
                        }
                    }
                    if (gameState == 3) {
                        CategoryScreen.buildStory();
                        showAdIfNeeded();
                        MainView.setMode(1);
                        MainView.setLevel(1);
                        UnBlockActivity.scheduleLifeNotification();
                        if (SoundManager.getInstance() != null && OptionsScreen.isSecondToggleOn()) {
                            SoundManager.getInstance().resumeMusic(2000);
                        }
                    }
                    if (gameState == 4) {
                        CategoryScreen.buildStory();
                        MainView.selectedLevel = 1;
                        MainView.setSubState(1);
                        MainView.setMode(1);
                        UnBlockActivity.scheduleLifeNotification();
                        frameCounter = 0;
                        if (SoundManager.getInstance() != null && OptionsScreen.isSecondToggleOn()) {
                            SoundManager.getInstance().resumeMusic(2000);
                        }
                    }
                }
                break;
        }
    }


    /**
     * Splits a ball that still has splits left into itself and a child, both 85 percent of its
     * diameter: 40 becomes 34. Both keep the decremented split count and a splitCount one higher,
     * which divides their points in updateBall. The child starts 4 pixels right of the parent with
     * the stored base speed mirrored. collideBalls, under forceCollideY, then places the two
     * apart.
     */
    private void splitBall(BallState ball) {
        if (ball.ballSplit > 0) {
            ball.ballSplit--;
            if ((ball.speedY > 0) || (ball.speedY < 0)) {
                // A vertically moving ball is turned to travel left (non-positive speedX).
                if (ball.speedX > 0)
                    ball.speedX = -ball.speedX;
            }
            float tSize = ball.diameter * (85) / 100;
            int tCount = ball.splitCount + 1;
            // This is the opposite sign of speedX, so the child heads the other way. If
            // speedX is 0, 0/0 gives NaN, which casts to 0, and the child gets no horizontal
            // speed.
            int tInv = -(int) (ball.speedX / Math.abs(ball.speedX));
            ballCount++;
            Bundle bundle = new Bundle();
            // The child's index is the new ballCount, which the search below uses to find it.
            bundle.putInt("nBallIndex", ballCount);
            bundle.putFloat("nCurDrawPosX", ball.posX + 3f + 1f);
            bundle.putFloat("nCurDrawPosY", ball.posY);
            bundle.putInt("nBallSpeedX", (int) (ball.speedXCopy * tInv));
            bundle.putInt("nBallSpeedY", (int) ball.speedY);
            bundle.putFloat("nBallDiameter", tSize);
            bundle.putInt("ballDraw", ball.drawType);
            bundle.putInt("ballType", ball.colorIndex);
            bundle.putInt("ballSplit", ball.ballSplit);
            bundle.putInt("nSplitCountToCalcXScore", tCount);
            balls.add(new BallState(bundle));

            SoundPlayer.play(R.raw.splittingball_sud, 1);

            ball.diameter = tSize;
            ball.diameterCopy = tSize;
            ball.splitCount = tCount;
            ball.radius = (int) (tSize / 2);
            if (ball.speedX > 0)
                ball.speedX = -ball.speedX;
            forceCollideY = true;
            for (int i = 0; i < ballCount; ++i) {
                if (balls.get(i).index == ballCount) {
                    collideBalls(ball, balls.get(i));
                }
            }
            forceCollideY = false;
        }
    }



    /**
     * Moves the tutorial hand right along row 3 by frameSeconds × 50 per frame and wraps it: with
     * originX 10 and cellWidth 50, it returns to 30 after passing 140.
     */
    private void drawHand(Canvas canvas) {
        handX += frameSeconds * 50;
        Graphics.drawImage(canvas, R.drawable.hand_hd, handX,
                boardTop + 3 * cellHeight + cellHeight / 3, 64, 64, true);
        if (handX > originX + cellWidth * 3 - 20)
            handX = originX + 20;
    }

	
	/**
	 * Paints the HUD, then the screen chosen by frameCounter: 1 pause panel, 2 settings, 3 theme
	 * chooser, 0 the board with exits, holes, balls, blocks, pins, stars and any overlays. The
	 * out-of-moves screen is drawn last, over whatever is showing.
	 */
	public void drawGame(Canvas canvas) 
	{
		Graphics.drawImage(canvas, board2.backgroundImage, 0, 0,320,480,false);

		Graphics.drawImageCentered(canvas, R.drawable.roundclock, 300, 18, 16, 16, true);
		
		bigFont.drawText(canvas, "" + CategoryScreen.packs[CategoryScreen.getPackIndex()].name, 160, 27, 16, Color.rgb(219, 154, 81));
		bigFont.drawText(canvas, "LEVEL "+(CategoryScreen.getLevelIndex()+1), 160, 46, 12, Color.WHITE);
		
		bigFont.drawText(canvas, "MOVES LEFT",  57, 98, 12, Color.rgb(126, 214, 255));
		
		// Draw elapsed time
		String elapsedTime = String.format("%02d:%02d:%02d", (int) (elapsedTime2/3600), (int) (elapsedTime2/60)%60, (int) (elapsedTime2%60));
		smallFont.drawText(canvas, elapsedTime,  290, 21, 8, Color.WHITE);
		
		grayFont.drawText(canvas, "/" + (Integer) (maxMoves), 59, 80, 14, Color.rgb(179, 179, 179));
		if (movesLeft2 < 0)
		{
			smallFont.drawText(canvas, "0", 58, 80, 23, Color.rgb(255, 254, 185));
		}
		else
		{
			smallFont.drawText(canvas, "" + (Integer) (movesLeft2), 58, 80, 23, Color.rgb(255, 254, 185));
		}

		smallFont.drawText(canvas, "" + (Integer) (baseScore + bonusMoves), 304, 100, 23, Color.rgb(225, 240, 170));
		
		if (GameView.inGame)
			drawLifeIcon(canvas, 50);
		
		// The clock only runs while the game screen is active and not held
		if ((!GameScreen.levelHeld) && (GameScreen.frameCounter == 0) && (!MainView.inputLocked))
		{
			elapsedTime2 = getElapsedSeconds();
		}

		
		switch(frameCounter)
		{		
			case 1:
		
				canvas.drawColor(Color.argb(200,0,16,45));
	
				Graphics.drawImage(canvas, R.drawable.bg_pause, 40, 140,240,210, true);
				
				labelRenderer.draw(canvas, "OPTIONS",  160, 163);
				imageCache3.draw(canvas);
				bottomSprite.draw(canvas);
				menuButton.draw(canvas);
				break;
			
			case 2:
				canvas.drawColor(Color.argb(200,0,16,45));
				drawMenu(canvas);	
				break;
				
			case 3:
				canvas.drawColor(Color.argb(200,0,16,45));
				drawThemeMenu(canvas);
				break;
	
				
			case 0:
			
				// animFrame steps by blinkStep each time at least 50 of frame time builds up,
				// running from 0 to 7 and back.
				frameTick += GameView.frameTimeDiff;
				if ((int) (frameTick / 50) >= 1)
				{
					frameTick = 0;
					animFrame += blinkStep;
					if (animFrame >= 7)
					{
						blinkStep = -1;
					}
					if (animFrame <= 0)
					{
						blinkStep = 1;
					}				
				}
				
				if (GameView.inGame)
				{
					 // The "-1" life icon shows until 1000 of frame time has accumulated after a
					 // retry.
					 dragY2 += GameView.frameTimeDiff;
					 if (((float)dragY2 /(float)1000) >= 1)
					 {
						 dragY2 = 0;
						 GameView.inGame = false;
					 }
				}
				
				if (hasScored)
				{
					 flashTimer += GameView.frameTimeDiff;
					 if (((float)flashTimer /(float)1000) >= 1)
					 {
						 flashTimer = 0;
						 hasScored = false;
					 }
				}

				if (exitCount > 0)
				{
					// Draw exit pieces
					for (int i=0;i<exitMarkers.size();i++)
					{
						String imageName = (exitMarkers.get(i)).imageName;
						
						// The gate's image name is looked up as a drawable resource on every
						// frame.
						int finalRes = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
						
						// Gates named "exits" use the theme's 6-frame exit sheet. On the left
						// side, frames 3, 5 and 1 serve the top, bottom and middle rows; on the
						// right side, frames 2, 4 and 0. (5/cellHeight)*cellHeight is just 5. The
						// animated door is drawn for every gate type except 1.
						if (imageName.equalsIgnoreCase("exits"))
						{
							// Exits on the first column
							if ((exitMarkers.get(i)).col == 0)
							{
								if ((exitMarkers.get(i)).row == 0)
								{
									Graphics.drawImageRegion(canvas, board2.exitImage, (exitMarkers.get(i)).drawX - 1, (exitMarkers.get(i)).drawY - (5/cellHeight)*cellHeight, 18, cellHeight + (10/cellHeight)*cellHeight, 0.5f, 0f,0.66666666f,1f, true);	
									
									if ((exitMarkers.get(i)).exitIndex != 1)  
										drawExitDoor(0, (exitMarkers.get(i)).drawY - 2, canvas);
								}
								else if ((exitMarkers.get(i)).row == (gridRows - 1))
								{
									Graphics.drawImageRegion(canvas, board2.exitImage, (exitMarkers.get(i)).drawX - 1, (exitMarkers.get(i)).drawY - (11/cellHeight)*cellHeight, 18, cellHeight + (11/cellHeight)*cellHeight, 0.83333333f, 0f,1f,1f, true);	
									
									if ((exitMarkers.get(i)).exitIndex != 1)
										drawExitDoor(0, (exitMarkers.get(i)).drawY + 4, canvas);								
								}
								else
								{
									Graphics.drawImageRegion(canvas, board2.exitImage, (exitMarkers.get(i)).drawX - 1, (exitMarkers.get(i)).drawY - (5/cellHeight)*cellHeight, 18, cellHeight + (5/cellHeight)*cellHeight, 0.166666667f, 0f,0.333333333f,1f, true);														
									
									if ((exitMarkers.get(i)).exitIndex != 1) 	
										drawExitDoor(0, (exitMarkers.get(i)).drawY, canvas);
								}
							}
							
							
							// Exits past the last column
							if ((exitMarkers.get(i)).col == gridColumns)
							{
								if ((exitMarkers.get(i)).row == 0)
								{
									Graphics.drawImageRegion(canvas, board2.exitImage, (exitMarkers.get(i)).drawX - 3, (exitMarkers.get(i)).drawY - (5/cellHeight)*cellHeight, 18, cellHeight + (10/cellHeight)*cellHeight, 0.33333333f, 0f,0.5f,1f, true);	
									
									if ((exitMarkers.get(i)).exitIndex != 1)
										drawExitDoor(1, (exitMarkers.get(i)).drawY - 2, canvas);
								}						
								else if ((exitMarkers.get(i)).row == (gridRows - 1))
								{
									Graphics.drawImageRegion(canvas, board2.exitImage, (exitMarkers.get(i)).drawX - 3, (exitMarkers.get(i)).drawY - (11/cellHeight)*cellHeight, 18, cellHeight + (11/cellHeight)*cellHeight, 0.66666666f, 0f,0.83333333f,1f, true);	
									
									if ((exitMarkers.get(i)).exitIndex != 1) 
										drawExitDoor(1, (exitMarkers.get(i)).drawY + 4, canvas);
								}
								else
								{
									Graphics.drawImageRegion(canvas, board2.exitImage, (exitMarkers.get(i)).drawX - 3, (exitMarkers.get(i)).drawY - (5/cellHeight)*cellHeight, 18, cellHeight + (5/cellHeight)*cellHeight, 0, 0f,0.166666667f,1f, true);	
									
									if ((exitMarkers.get(i)).exitIndex != 1) 
										drawExitDoor(1, (exitMarkers.get(i)).drawY, canvas);
								}
							
							}
							
						}
						else
						{
							// Other gate images are drawn 12 wide, 4 pixels higher in the top row
							// and 3 pixels further right elsewhere.
							if ((exitMarkers.get(i)).row == 0)
								Graphics.drawImage(canvas, finalRes, (exitMarkers.get(i)).drawX, (exitMarkers.get(i)).drawY - 4, 12, cellHeight, true);
							else
								Graphics.drawImage(canvas, finalRes, (exitMarkers.get(i)).drawX + 3, (exitMarkers.get(i)).drawY, 12, cellHeight, true);	
						}
					}
				}
				

				// Draw holes
				for (int i=0;i<holes.size();i++)
				{
					// Hole types pick eighths of the hole sheet as for pins. Type 1 uses its own
					// image, and type 9 a larger image spanning two cells plus 40.
					if ((holes.get(i)).holeIndex == 1)
						Graphics.drawImage(canvas, R.drawable.hole1, originX + (holes.get(i)).column * cellWidth, boardTop + (holes.get(i)).row * cellHeight, cellWidth, cellHeight, false);
							
					if ((holes.get(i)).holeIndex == 0)
						Graphics.drawImageRegionCentered(canvas, R.drawable.hole, originX + ((holes.get(i)).column*cellWidth) + (cellWidth/2), boardTop + ((holes.get(i)).row*cellHeight) + (cellHeight/2), cellWidth, cellHeight, 0f,0f,0.125f,1f, true);
					
					if ((holes.get(i)).holeIndex == 2)
						Graphics.drawImageRegionCentered(canvas, R.drawable.hole, originX + ((holes.get(i)).column*cellWidth) + (cellWidth/2), boardTop + ((holes.get(i)).row*cellHeight) + (cellHeight/2), cellWidth, cellHeight, 0.25f,0f,0.375f,1f, true);
					
					if ((holes.get(i)).holeIndex == 4)
						Graphics.drawImageRegionCentered(canvas, R.drawable.hole, originX + ((holes.get(i)).column*cellWidth) + (cellWidth/2), boardTop + ((holes.get(i)).row*cellHeight) + (cellHeight/2), cellWidth, cellHeight, 0.125f,0f,0.25f,1f, true);
					
					if ((holes.get(i)).holeIndex == 5)
						Graphics.drawImageRegionCentered(canvas, R.drawable.hole, originX + ((holes.get(i)).column*cellWidth) + (cellWidth/2), boardTop + ((holes.get(i)).row*cellHeight) + (cellHeight/2), cellWidth, cellHeight, 0.375f,0f,0.5f,1f, true);
					
					if ((holes.get(i)).holeIndex == 6)
						Graphics.drawImageRegionCentered(canvas, R.drawable.hole, originX + ((holes.get(i)).column*cellWidth) + (cellWidth/2), boardTop + ((holes.get(i)).row*cellHeight) + (cellHeight/2), cellWidth, cellHeight, 0.5f,0f,0.625f,1f, true);
					
					if ((holes.get(i)).holeIndex == 7)
						Graphics.drawImageRegionCentered(canvas, R.drawable.hole, originX + ((holes.get(i)).column*cellWidth) + (cellWidth/2), boardTop + ((holes.get(i)).row*cellHeight) + (cellHeight/2), cellWidth, cellHeight, 0.625f,0f,0.75f,1f, true);
					
					if ((holes.get(i)).holeIndex == 8)
						Graphics.drawImageRegionCentered(canvas, R.drawable.hole, originX + ((holes.get(i)).column*cellWidth) + (cellWidth/2), boardTop + ((holes.get(i)).row*cellHeight) + (cellHeight/2), cellWidth, cellHeight,0.75f,0f,0.875f,1f, true);

					if ((holes.get(i)).holeIndex == 9)
						Graphics.drawImageCentered(canvas, R.drawable.hole2, (originX + ((holes.get(i)).column * cellWidth)+ (cellWidth/2)) - 20, (boardTop + (holes.get(i)).row * cellHeight)+ (cellHeight/2) - 20, 40 + (cellWidth * 2), 40 + (cellHeight * 2), true);
				}
				
				
				// Draw balls
				for (int i=0;i<balls.size();i++)
				{
					float diameter = (balls.get(i)).diameter;
					// Only drawType 1 balls are drawn. colorIndex picks the eighth of the sheet,
					// and ballSplit 2, 1 or 0 picks the image with two lines, one line or none.
					if ((balls.get(i)).drawType == 1)
					{
						if ((balls.get(i)).colorIndex == 0)
						{
							if ((balls.get(i)).ballSplit == 2)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_2line, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter, 0f,0f,0.125f,1f, true);
							else if ((balls.get(i)).ballSplit == 1)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_1line, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter, 0f,0f,0.125f,1f, true);
							else if ((balls.get(i)).ballSplit == 0)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter, 0f,0f,0.125f,1f, true);
						}
						
						if ((balls.get(i)).colorIndex == 2)
						{
							if ((balls.get(i)).ballSplit == 2)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_2line, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.25f,0f,0.375f,1f, true);
							else if ((balls.get(i)).ballSplit == 1)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_1line, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.25f,0f,0.375f,1f, true);
							else if ((balls.get(i)).ballSplit == 0)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.25f,0f,0.375f,1f, true);
						}
						
						if ((balls.get(i)).colorIndex == 4)
						{
							if ((balls.get(i)).ballSplit == 2)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_2line, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.125f,0f,0.25f,1f, true);
							else if ((balls.get(i)).ballSplit == 1)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_1line, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.125f,0f,0.25f,1f, true);
							else if ((balls.get(i)).ballSplit == 0)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.125f,0f,0.25f,1f, true);
						}
						
						if ((balls.get(i)).colorIndex == 5)
						{
							if ((balls.get(i)).ballSplit == 2)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_2line, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.375f,0f,0.5f,1f, true);
							else if ((balls.get(i)).ballSplit == 1)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_1line, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.375f,0f,0.5f,1f, true);
							else if ((balls.get(i)).ballSplit == 0)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.375f,0f,0.5f,1f, true);
						}
						
						if ((balls.get(i)).colorIndex == 6)
						{
							if ((balls.get(i)).ballSplit == 2)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_2line, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.5f,0f,0.625f,1f, true);
							else if ((balls.get(i)).ballSplit == 1)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_1line, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.5f,0f,0.625f,1f, true);
							else if ((balls.get(i)).ballSplit == 0)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.5f,0f,0.625f,1f, true);
						}
						
						if ((balls.get(i)).colorIndex == 7)
						{
							if ((balls.get(i)).ballSplit == 2)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_2line, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.625f,0f,0.75f,1f, true);
							else if ((balls.get(i)).ballSplit == 1)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_1line, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.625f,0f,0.75f,1f, true);
							else if ((balls.get(i)).ballSplit == 0)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.625f,0f,0.75f,1f, true);
						}
						
						if ((balls.get(i)).colorIndex == 8)
						{
							if ((balls.get(i)).ballSplit == 2)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_2line, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.75f,0f,0.875f,1f, true);
							else if ((balls.get(i)).ballSplit == 1)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_1line, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.75f,0f,0.875f,1f, true);
							else if ((balls.get(i)).ballSplit == 0)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball, (balls.get(i)).posX + diameter / 2, (balls.get(i)).posY + diameter / 2, diameter,diameter,0.75f,0f,0.875f,1f, true);
						}
					}
				}
						
				for (int i=0;i<blocks.size();i++)
				{
					// Block images follow type and size: type 0 by width, type 1 by height, and
					// type 2 always the 1x1 image, each scaled to the block's pixel size.
					if ((blocks.get(i)).blockType == 0)
					{				
						if ((blocks.get(i)).gridWidth == 2)
						{
							Graphics.drawImage(canvas, board2.block2x1, (blocks.get(i)).drawX, (blocks.get(i)).drawY ,(blocks.get(i)).blockWidth, (blocks.get(i)).blockHeight, true);
						}
						if ((blocks.get(i)).gridWidth == 3)
						{
							Graphics.drawImage(canvas, board2.block3x1, (blocks.get(i)).drawX, (blocks.get(i)).drawY ,(blocks.get(i)).blockWidth, (blocks.get(i)).blockHeight, true);
						}
						if ((blocks.get(i)).gridWidth == 4)
						{
							Graphics.drawImage(canvas, board2.block4x1, (blocks.get(i)).drawX, (blocks.get(i)).drawY ,(blocks.get(i)).blockWidth, (blocks.get(i)).blockHeight, true);
						}
					}
					else if ((blocks.get(i)).blockType == 1)
					{				
						if ((blocks.get(i)).gridHeight == 2)
						{
							Graphics.drawImage(canvas, board2.block1x2, (blocks.get(i)).drawX, (blocks.get(i)).drawY ,(blocks.get(i)).blockWidth, (blocks.get(i)).blockHeight, true);
						}
						if ((blocks.get(i)).gridHeight == 3)
						{
							Graphics.drawImage(canvas, board2.block1x3, (blocks.get(i)).drawX, (blocks.get(i)).drawY ,(blocks.get(i)).blockWidth, (blocks.get(i)).blockHeight, true);
						}
						if ((blocks.get(i)).gridHeight == 4)
						{
							Graphics.drawImage(canvas, board2.block1x4, (blocks.get(i)).drawX, (blocks.get(i)).drawY ,(blocks.get(i)).blockWidth, (blocks.get(i)).blockHeight, true);
						}
					}
					else if ((blocks.get(i)).blockType == 2)
					{				
						Graphics.drawImage(canvas, board2.block1x1, (blocks.get(i)).drawX, (blocks.get(i)).drawY ,(blocks.get(i)).blockWidth, (blocks.get(i)).blockHeight, true);
					}
					
					
				}
				
				
				// Sliding is stepped after the blocks are drawn, so the new positions show on the
				// next frame.
				if (blocksSliding)
				{
					moveBarriers();
				}
				
				boardLayer.draw(canvas);
				
				defaultButtonA.draw(canvas);
				defaultButtonC.draw(canvas);				
				
				// Pins are drawn after the blocks so they sit on top of them.
				drawPins(canvas);
				
				drawStars(canvas);
				
				// The hand shows on the first level of pack 0, or of the last pack in debug mode,
				// until the first counted move.
				if (CategoryScreen.getPackIndex() == 0 && levelNumber == 0 || (MainView.debugMode && CategoryScreen.getPackIndex() == CategoryScreen.packs.length -1 && levelNumber == 0))
				{
					if (blockSelected)
						drawHand(canvas);
				}
						
				if (GameView.inGame)
					drawLifeIcon(canvas, 50);
				
				if (exitConfirmShown)
				{
					canvas.drawColor(Color.argb(200,0,16,45));
					exitConfirmView.draw(canvas);
				}
				
				if (ballsCleared)
				{
					canvas.drawColor(Color.argb(200,0,16,45));
					quitDialog.draw(canvas);
				}	
				
				if (hintScreenActive)
				{
					canvas.drawColor(Color.argb(200,0,16,45));
					retryDialog.draw(canvas);
				}
				
				if (gameState > 0)
				{
					canvas.drawColor(Color.argb(200,0,16,45));
					
					// The points label is dropped once a result screen is up.
					if (hasScored)
						hasScored = false;
					
					drawState(canvas);
				}
				
				if (celebrationDone)
					drawGoodPocket(canvas);
			
				if (hasScored)
					drawPointsLabel(canvas, 70);
	
		}//End of switch(frameCounter)
		
		if (inputLocked)
		{
			outOfMovesScreen.drawScreen(canvas);
		}
	}

    /**
     * Loads the images the board and overlays draw, apart from the theme images that
     * scaleThemeImages loads.
     */
    public void loadImages(){
        Graphics.loadImage(R.drawable.star_hd);

        Graphics.loadImage(R.drawable.bg_pause);
        Graphics.loadImage(R.drawable.hole);
        Graphics.loadImage(R.drawable.ball);
        Graphics.loadImage(R.drawable.ball_1line);
         Graphics.loadImage(R.drawable.ball_2line);
        Graphics.loadImage(R.drawable.pin);
        Graphics.loadImage(R.drawable.heart);
        Graphics.loadImage(R.drawable.life_bg);

        Graphics.loadImage(R.drawable.btn_plus);
        Graphics.loadImage(R.drawable.hole1);
        Graphics.loadImage(R.drawable.hole2);
        Graphics.loadImage(R.drawable.selectbg);
        Graphics.loadImage(R.drawable.roundclock);
        Graphics.loadImage(R.drawable.levelup_stamp);
        Graphics.loadImage(R.drawable.levelfailed_stamp);

        Graphics.loadImage(R.drawable.selectbg);

        Graphics.loadImage(R.drawable.hand_hd);
        Graphics.loadImage(R.drawable.exitenter);
        Graphics.loadImage(R.drawable.exitsbrick);
        Graphics.loadImage(R.drawable.exitssteel);
        Graphics.loadImage(R.drawable.exitswood);
    }


    /**
     * Keeps each visible ball inside the board, then bounces it off every later ball that is
     * visible and drawn.
     */
    public void resolveAllCollisions(){
        for (int i = 0; i <balls.size() ; i++) {
            if(balls.get(i).visible)
                clampBall(i);

            for (int j = i+1; j <balls.size() ; j++) {
                if(balls.get(j).visible&&balls.get(j).drawType!=0)
                    bounceBalls(balls.get(i), balls.get(j));


            }

        }
    }

   /**
    * Horizontal counterpart of adjustForBlockers. It limits the active block's x move against the
    * next block in its row and the balls in between, and pushes balls caught by the block along
    * with it.
    */
   float pushBallsAside(float adjustedMove){
        if(adjustedMove<0) {
            // Moving left, the limit is 1 pixel right of the nearest other block to the left, or 2
            // pixels inside the board. With cellWidth 50, originX 10 and a block in column 0 it is
            // 61. One 30-pixel ball in between raises it to 92, so a block at 160 asked to move
            // −80 is cut to −68.
            limitX=(originX+2);
            int gridRow = blocks.get(activeBlockIndex).row;
            for (int j = blocks.get(activeBlockIndex).col; j >= 0; j--) {
                if (grid[gridRow][j].block != null)
                if (grid[gridRow][j].block.index != activeBlockIndex){
                    limitX=((1 + j)* cellWidth + originX+1);
                    break;
                }
            }
            if(adjustedMove+blocks.get(activeBlockIndex).drawX <=limitX){
                adjustedMove+=limitX-(adjustedMove+blocks.get(activeBlockIndex).drawX);
            }
            float ballBail=0;
            for (int i = 0; i <balls.size() ; i++) {
                if(rectsOverlap(limitX,blocks.get(activeBlockIndex).drawY,
                        blocks.get(activeBlockIndex).drawX-limitX,blocks.get(activeBlockIndex).blockHeight,
                        balls.get(i).posX,balls.get(i).posY,balls.get(i).diameter, balls.get(i).diameter)){

                    ballBail+=balls.get(i).diameter+1;
                }
            }
            limitX+=ballBail;
            if(adjustedMove+blocks.get(activeBlockIndex).drawX <=limitX){
                adjustedMove+=limitX-(adjustedMove+blocks.get(activeBlockIndex).drawX);
            }
            // If the limit reaches the block, it does not move. Otherwise, balls overlapping the
            // new span are placed just left of it, centred on its height, and sent left.
            if(limitX>=blocks.get(activeBlockIndex).drawX){
                adjustedMove =0;
            }else {



                for (int i = 0; i < balls.size(); i++) {

                    if (rectsOverlap(blocks.get(activeBlockIndex).drawX + (adjustedMove),
                            blocks.get(activeBlockIndex).drawY + 2,
                            blocks.get(activeBlockIndex).blockWidth - 10 - (adjustedMove),
                            blocks.get(activeBlockIndex).blockHeight - 4,
                            balls.get(i).posX, balls.get(i).posY, balls.get(i).diameter, balls.get(i).diameter)) {
                        balls.get(i).posX = blocks.get(activeBlockIndex).drawX + (adjustedMove) - (balls.get(i).diameter) - (1);
                        balls.get(i).posY = blocks.get(activeBlockIndex).drawY + blocks.get(activeBlockIndex).blockHeight / 2 - (balls.get(i).radius);
                        if (balls.get(i).speedX > 0) {
                            balls.get(i).speedX = -balls.get(i).speedX;
                        }

                    }
                }
            }
        }
        if(adjustedMove>0) {
            int gridRow = blocks.get(activeBlockIndex).row;
            // Moving right, the limit is the largest x the block can take before the next block. A
            // 2-wide block with another block at column 5 gets (5 − 2) × 50 + 10 − 2 = 158, so its
            // right edge stops at 258, 2 pixels short. Balls in between reserve diameter plus 1.5
            // each.
            limitX=(originX+ (gridColumns* cellWidth)-blocks.get(activeBlockIndex).blockWidth-(1));
            for (int j = blocks.get(activeBlockIndex).col+blocks.get(activeBlockIndex).gridWidth-1; j < gridColumns; j++) {
                if (grid[gridRow][j].block != null)
                if (grid[gridRow][j].block.index != activeBlockIndex){
                    limitX=(j-blocks.get(activeBlockIndex).gridWidth)* cellWidth + originX-2;
                    break;
                }
            }
            if(adjustedMove+blocks.get(activeBlockIndex).drawX >=limitX){
                adjustedMove-=adjustedMove+blocks.get(activeBlockIndex).drawX - limitX;
            }
            float ballBail=0;
            for (int i = 0; i <balls.size() ; i++) {

                if(rectsOverlap(blocks.get(activeBlockIndex).drawX,
                        blocks.get(activeBlockIndex).drawY + 2,
                        blocks.get(activeBlockIndex).blockWidth +(limitX - blocks.get(activeBlockIndex).drawX),
                        blocks.get(activeBlockIndex).blockHeight - 4,
                        balls.get(i).posX,balls.get(i).posY,balls.get(i).diameter, balls.get(i).diameter)){
                    ballBail+=balls.get(i).diameter+1.5f;
                }
            }

            limitX=limitX-ballBail;
            if(adjustedMove+blocks.get(activeBlockIndex).drawX >= limitX){
                adjustedMove-=adjustedMove+blocks.get(activeBlockIndex).drawX - limitX;
            }


            if(limitX - blocks.get(activeBlockIndex).drawX <= 0){
                adjustedMove=0;
            }else{

                for (int i = 0; i <balls.size() ; i++) {

                    if (rectsOverlap(blocks.get(activeBlockIndex).drawX+10,
                            blocks.get(activeBlockIndex).drawY +2,
                            blocks.get(activeBlockIndex).blockWidth +(adjustedMove)-10,
                            blocks.get(activeBlockIndex).blockHeight-4,
                            balls.get(i).posX,balls.get(i).posY,balls.get(i).diameter, balls.get(i).diameter)){
                        balls.get(i).posX=
                                blocks.get(activeBlockIndex).drawX+blocks.get(activeBlockIndex).blockWidth +adjustedMove+1;
                        balls.get(i).posY=blocks.get(activeBlockIndex).drawY+blocks.get(activeBlockIndex).blockHeight/2-(balls.get(i).radius);
                        if(balls.get(i).speedX<0){
                            balls.get(i).speedX=-balls.get(i).speedX;
                        }

                    }
                }
            }
        }
        return adjustedMove;
    }

    /**
     * Eases each speed component by 1 per frame toward the stored speed with the same sign: speedX
     * −80 with speedXCopy 73 becomes −79. A component of exactly 0 counts as positive and drifts
     * toward the positive stored speed.
     */
    private void dampBallVelocity(int i) {

        if(balls.get(i).speedX<0){
            if(balls.get(i).speedX<-balls.get(i).speedXCopy)
                balls.get(i).speedX++;
            if(balls.get(i).speedX>-balls.get(i).speedXCopy)
                balls.get(i).speedX--;
        }
        if(balls.get(i).speedX>=0){
            if(balls.get(i).speedX<balls.get(i).speedXCopy)
                balls.get(i).speedX++;
            if(balls.get(i).speedX>balls.get(i).speedXCopy)
                balls.get(i).speedX--;
        }
        if(balls.get(i).speedY<0){
            if(balls.get(i).speedY<-balls.get(i).speedYCopy)
                balls.get(i).speedY++;
            if(balls.get(i).speedY>-balls.get(i).speedYCopy)
                balls.get(i).speedY--;
        }
        if(balls.get(i).speedY>=0){
            if(balls.get(i).speedY<balls.get(i).speedYCopy)
                balls.get(i).speedY++;
            if(balls.get(i).speedY>balls.get(i).speedYCopy)
                balls.get(i).speedY--;
        }
    }


    /**
     * Floats the "-1" life icon upward by frameSeconds × l per frame, keeping its y in baseSpeed.
     */
    private void drawLifeIcon(Canvas canvas, int l) {
        frameOffset=(frameSeconds *l);

        baseSpeed-=frameOffset;
        Graphics.drawImage(canvas,R.drawable.life, 142,baseSpeed, 36, 36,false);
        lifeFont.drawText(canvas, "-1", 158, baseSpeed + 18);


    }

    /**
     * Physics runs before painting, so each frame shows the positions it just computed.
     */
    @Override
    public void draw(Canvas canvas) {

        updatePhysics();
        drawGame(canvas);
    }


    /**
     * Draws door frame animFrame of the 8-frame exitenter sheet, at the left board edge for side 0
     * and at the right edge otherwise.
     */
    private void drawExitDoor(int i, float middle, Canvas canvas) {
        if(i==0) {
            Graphics.drawImageRegion(canvas, R.drawable.exitenter, -6, middle-9, originX+11,12+cellHeight, animFrame /8f, 0,(1+ animFrame)/8f,1,true);

        }
        if(i!=0) {
            Graphics.drawImageRegion(canvas, R.drawable.exitenter, originX +(gridColumns*cellWidth)-5, middle-8, originX+11,10+cellHeight, animFrame /8f, 0,(1+ animFrame)/8f,1,true);

        }
    }


    /**
     * Fills trail with candidate centres: the ball's own centre and eight around it at radius +
     * speedMultiplier, each kept only where isSpotFree has room for the ball. With radius 15 and
     * multiplier 1, the ring is 16 pixels out. matrixValues hold the x values and
     * inverseMatrixValues the y values, and the local originX is the ball centre, not the board
     * field.
     */
    private void collectBallContactPoints(BallState ballState) {
        ballState.trail.clear();

        float originX = ballState.posX + ballState.radius;
        float originY = ballState.posY + ballState.radius;
        float offset = ballState.radius + speedMultiplier;

        ballState.matrixValues[0] = originX;
        ballState.inverseMatrixValues[0] = originY;
        ballState.matrixValues[1] = originX + offset;
        ballState.inverseMatrixValues[1] = originY - offset;
        ballState.matrixValues[2] = originX + offset;
        ballState.inverseMatrixValues[2] = originY;
        ballState.matrixValues[3] = originX + offset;
        ballState.inverseMatrixValues[3] = originY + offset;
        ballState.matrixValues[4] = originX;
        ballState.inverseMatrixValues[4] = originY + offset;
        ballState.matrixValues[5] = originX - offset;
        ballState.inverseMatrixValues[5] = originY + offset;
        ballState.matrixValues[6] = originX - offset;
        ballState.inverseMatrixValues[6] = originY;
        ballState.matrixValues[7] = originX - offset;
        ballState.inverseMatrixValues[7] = originY - offset;
        ballState.matrixValues[8] = originX;
        ballState.inverseMatrixValues[8] = originY - offset;

        for (int i = 0; i < 9; i++) {
            if (isSpotFree(ballState.matrixValues[i] - ballState.radius, ballState.inverseMatrixValues[i] - ballState.radius,
                    ballState.radius)) {
                PointF newPoint = new PointF();
                newPoint.x = ballState.matrixValues[i];
                newPoint.y = ballState.inverseMatrixValues[i];
                ballState.trail.add(newPoint);
            }
        }
    }


    /**
     * Rejects a ball box at (x, y) that touches the bands outside the board, touches any block
     * grown by 1 pixel, or lies within 9 pixels of the centre of a ball not marked moving.
     */
    private boolean isSpotFree(float x, float y, float radius) {
        float diameter = radius * 2;
        if (rectsOverlap(x, y, diameter, diameter, 0, 0, originX, boardTop + gridRows * cellHeight + diameter))
            return false;
        if (rectsOverlap(x, y, diameter, diameter, 0, 0, originX + gridColumns * cellWidth + diameter, boardTop))
            return false;
        if (rectsOverlap(x, y, diameter, diameter, originX + gridColumns * cellWidth, 0,
                diameter, boardTop + gridRows * cellHeight + diameter))
            return false;
        if (rectsOverlap(x, y, diameter, diameter, 0, boardTop + gridRows * cellHeight,
                originX + gridColumns * cellWidth + diameter, diameter))
            return false;
        for (int i = 0; i < blocks.size(); i++) {
            if (rectsOverlap(x, y, diameter, diameter,
                    blocks.get(i).drawX - 1, blocks.get(i).drawY - 1,
                    blocks.get(i).blockWidth + 2, blocks.get(i).blockHeight + 2))
                return false;
        }
        for (int i = 0; i < balls.size(); i++) {
            if (!balls.get(i).moving && distance(x + radius, y + radius,
                    balls.get(i).posX + balls.get(i).diameter / 2, balls.get(i).posY + balls.get(i).diameter / 2) <= 9) {
                return false;
            }
        }
        return true;
    }


    /**
     * If the centres share an x or a y exactly, the pair is handed to collideBalls. Otherwise,
     * overlapping balls exchange speed along the line between their centres: centre offsets (3, 4)
     * give distance 5 and normal (0.6, 0.8).
     */
    public void bounceBalls(BallState firstBall, BallState secondBall) {
        float ballCenterX = firstBall.posX + firstBall.radius;
        float ballCenterY = firstBall.posY + firstBall.radius;
        float otherCenterX = secondBall.posX + secondBall.radius;
        float otherCenterY = secondBall.posY + secondBall.radius;

        double velX1 = firstBall.speedX;
        double velY1 = firstBall.speedY;
        double velX2 = secondBall.speedX;
        double velY2 = secondBall.speedY;

        double deltaX = ballCenterX - otherCenterX;
        double deltaY = ballCenterY - otherCenterY;

        if (deltaX == 0 || deltaY == 0) {
            collideBalls(firstBall, secondBall);
        } else {
            double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
            if (distance < firstBall.radius + secondBall.radius) {
                double normalX = deltaX / distance;
                double normalY = deltaY / distance;
                double relativeVelX = (velX1 - velX2) * normalX + (velY1 - velY2) * normalY;
                double impulseX = normalX * relativeVelX;
                double impulseY = normalY * relativeVelX;
                firstBall.speedX = velX1 - impulseX;
                firstBall.speedY = velY1 - impulseY;
                secondBall.speedX = velX2 + impulseX;
                secondBall.speedY = velY2 + impulseY;
            }
        }
    }


    // Returns 404 when no block lies under the point.
    public int findBlockAt(float x, float y) {
        // Edges count as inside, and the first block in list order wins.
        for (int i = 0; i < blocks.size(); i++) {
            float left = blocks.get(i).drawX;
            float top = blocks.get(i).drawY;
            float right = left + blocks.get(i).blockWidth;
            float bottom = top + blocks.get(i).blockHeight;
            if (left <= x && right >= x && top <= y && bottom >= y)
                return i;
        }
        return 404;
    }


    /**
     * Routes a touch: result screens first, then the open overlay (quit, out of moves, exit
     * confirm, retry), else the board. Board gestures only set flags and the pointer position;
     * handleTouch acts on them in the next physics step.
     */
    @Override
    public void onTouch(MotionEvent e) {
        Point pt=GameView.toScreenPoint(UnBlockActivity.screenWidth,UnBlockActivity.screenHeight,e);
        int x=pt.x;
        int y=pt.y;
        if(gameState>0){
            handleStateTouch(e);
            return;
        }
            if(ballsCleared){
            quitDialog.onTouch(e);
            }else if(inputLocked){
                outOfMovesScreen.handleTouch(e);
            }
            else if(exitConfirmShown){
                exitConfirmView.handleTouch(e);
            }else if (hintScreenActive){
                retryDialog.onTouch(e);

            }else{

            switch (e.getAction() & MotionEvent.ACTION_MASK) {

                case MotionEvent.ACTION_DOWN:
                    // A press stores its point and sets GameView.paused and hasSavedProgress,
                    // which handleTouch reads to pick a block.
                    GameView.cameraX = x;
                    GameView.cameraY = y;
                    GameView.paused =true;

                    if (!hasSavedProgress) {

                        if (!dragging) {

                            hasSavedProgress = true;
                        }
                    }
                    dragging=false;
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (hasSavedProgress) {

                        if (loaded) {
                            // Moves count as a drag only after a press and only inside the board.
                            if (isInsideBoard(x, y))
                            {


                                dragging=true;
                                dragX =x;
                                dragY =y;

                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    hasSavedProgress = false;
                    dragging=false;
                    break;
                // A second pointer going up or down cancels the drag.
                case MotionEvent.ACTION_POINTER_UP:
                    dragging=false;
                    GameView.paused = false;
                    hasSavedProgress = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    GameView.paused = false;
                    dragging=false;
                    hasSavedProgress = false;

                    break;

            }
            // Buttons receive the raw event coordinates, not the converted x and y, and only while
            // firstTouch is set.
            if(firstTouch)
            dispatchButtonTouch((int) e.getX(), (int) e.getY(), e);
        }
    }


    // Buttons take 6 for a press and 5 for a release.
    private void dispatchButtonTouch(int x, int y, MotionEvent event) {
        // Board buttons answer only during play with no panel open; otherwise frameCounter picks
        // the panel's buttons. Other actions, such as moves, are not passed on.
        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            if (gameState == 0 &&frameCounter==0) {
                defaultButtonA.onTouch(x, y, 6);
                boardLayer.onTouch(x, y, 6);
                defaultButtonC.onTouch(x, y, 6);

            }
            else {

                if (frameCounter == 1) {
                    imageCache3.onTouch(x, y, 6);
                    bottomSprite.onTouch(x, y, 6);
                    menuButton.onTouch(x, y, 6);
                }
                else if(frameCounter == 2) {
                    hintButtonA.onTouch(x, y, 6);
                    hintButtonB.onTouch(x, y, 6);
                    hintButtonC.onTouch(x, y, 6);
                }
                else if(frameCounter == 3) {
                    hintButtonD.onTouch(x, y, 6);
                    for (int i = 0; i <3 ; i++) {
                        hintButtonGroup[i].onTouch(x, y, 6);

                    }

                }

            }
        }
        if(event.getAction()==MotionEvent.ACTION_UP) {
            if (gameState == 0 &&frameCounter==0) {
                defaultButtonA.onTouch(x, y, 5);
                boardLayer.onTouch(x, y, 5);
                defaultButtonC.onTouch(x, y, 5);

            }
            else {

                if (frameCounter == 1) {
                    imageCache3.onTouch(x, y, 5);
                    bottomSprite.onTouch(x, y, 5);
                    menuButton.onTouch(x, y, 5);
                }
                else if(frameCounter == 2) {
                    hintButtonA.onTouch(x, y, 5);
                    hintButtonB.onTouch(x, y, 5);
                    hintButtonC.onTouch(x, y, 5);
                }
                else if(frameCounter == 3) {
                    hintButtonD.onTouch(x, y, 5);
                    for (int i = 0; i <3 ; i++) {
                        hintButtonGroup[i].onTouch(x, y, 5);

                    }

                }

            }
        }
    }


    /**
     * Moves the points label up by frameSeconds × l per frame. movingLabelPosition is created when
     * a ball sinks, at the same time as hasScored is set.
     */
    private void drawPointsLabel(Canvas canvas, int l) {
        frameOffset=(frameSeconds *l);

        movingLabelPosition.y-=frameOffset;

        greenFont.drawText(canvas,comboCount+"", movingLabelPosition.x, movingLabelPosition.y);


    }

   /**
    * Marks both balls moving so isSpotFree ignores them, splits either ball with splits left, then
    * tries up to 6 times to separate them, widening the probe ring by 1 each attempt. The counters
    * are reset afterwards, whether or not a separation was found.
    */
   public void collideBalls(BallState ball1, BallState ball2) {

        ball1.moving = true;
        ball2.moving = true;
        float originX1 = ball1.posX + ball1.radius;
        float originY1 = ball1.posY + ball1.radius;
        float originX2 = ball2.posX + ball2.radius;
        float originY2 = ball2.posY + ball2.radius;
        double deltaX = originX1 - originX2;
        double deltaY = originY1 - originY2;
        double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
        if (ball1.drawType != 0 && ball2.drawType != 0) {
            if (distance < ball1.radius + ball2.radius || forceCollideX || forceCollideY) {
                if (ball1.ballSplit > 0) {
                    splitBall(ball1);
                }
                if (ball2.ballSplit > 0) {
                    splitBall(ball2);
                }
                while (collisionSteps < 6) {
                    boolean moved = resolveBallCollision(ball1, ball2);
                    if (moved) {
                        ball1.moving = false;
                        ball2.moving = false;
                        break;
                    }
                    speedMultiplier += 1;
                    collisionSteps++;
                }

            }
        }
        collisionSteps = 0;
        speedMultiplier = 1;
    }




    /**
     * Finds this level's line in the pack's asset file, reads the header fields, sizes the grid
     * and walls, and calls initLevel, which consumes the remaining fields.
     */
    @Override
    public void init(Context context) {
        isSelected = CategoryScreen.getPackIndex();
        levelNumber = CategoryScreen.getLevelIndex();
        movesLeft = 0;
        loaded = false;
        blocksSliding = false;

        //read the line of the current level from the pack's asset file
        try {
            InputStream inputStream;
            InputStreamReader inputStreamReader;
            AssetManager assetManager = context.getAssets();

            String fileName = "superblockfinal.txt";
            // Debug mode maps pack index 6 to its own file; other indexes map the same way in both
            // modes.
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
            // Blank lines and lines starting with "//" are skipped. Each other line is split on
            // "~" into levelNames until its first field equals levelNumber.
            do {
                currentLine = bufferedReader.readLine();
                // skip empty and commented lines, then split the values of the line until the level is found
            } while (currentLine != null && (currentLine.trim().length() == 0 || currentLine.startsWith("//"))
                    || currentLine != null
                    && Integer.parseInt((levelNames = currentLine.split(delimiter))[0]) != levelNumber);
            bufferedReader.close();

        } catch (IOException ex) {
        }

        // repeatCount is restored before maxMoves is set, because the repeat bonus below depends
        // on it.
        loadRepeatPlays();
        frameCount = 1;

        // The grid is square, and a cell is 300 / gridRows wide: 6 rows give 50-pixel cells and a
        // board from x 10 to 310.
        gridRows = Integer.parseInt(levelNames[frameCount++]);
        gridColumns = gridRows;

        cellWidth = 300f / gridRows;
        elapsedTime = moveAllowance = maxMoves = movesLeft2 = Integer.parseInt(levelNames[frameCount++]);//maximum moves allowed
        if (CategoryScreen.packs[CategoryScreen.getPackIndex()].hotspots[CategoryScreen.getLevelIndex()].score == 0) {
            // After 3 failures on an unsolved level, 5 extra moves are added for each failure
            // beyond 2: repeatCount 4 adds 10.
            if (repeatCount >= 3) {
                movesLeft2 = maxMoves = movesLeft2 + (repeatCount - 2) * 5;
            }
        }
        cellHeight = cellWidth;

        blockCount = Integer.parseInt(levelNames[frameCount++]);
        ballCount = Integer.parseInt(levelNames[frameCount++]);
        blockColumns = Integer.parseInt(levelNames[frameCount++]);
        exitCount = Integer.parseInt(levelNames[frameCount++]);

        selectedIndex = OptionsScreen.items[2].selectedIndex;
        // grid and backgrounds must exist before initLevel fills them.
        grid = new BlockHolder[gridRows][gridColumns];
        LineSegment wallsAndDisableDrawings[] = new LineSegment[blockCount * 4];
        backgrounds = new LineSegment[4];
        hasSavedProgress = false;

        dragging = false;
        GameView.paused = false;
        initLevel();
        //log the loaded level
        UnBlockActivity.logLevel(CategoryScreen.packs[CategoryScreen.getPackIndex()].packId, CategoryScreen.getLevelIndex());

    }


    /**
     * Strict bounds, so a point on the border counts as outside.
     */
    public boolean isInsideBoard(float x, float y) {
        return x > originX && x < originX + gridColumns * cellWidth &&
                y > boardTop && y < boardTop + gridRows * cellHeight;
    }


    /**
     * A press on a result screen. A win sets LevelScreen mode 1 and MainView mode 4. A failure
     * shows an ad and leaves only with more than 3 lives. State 3 goes to MainView mode 1.
     */
    private void handleStateTouch(MotionEvent evt) {
        if (evt.getAction() == MotionEvent.ACTION_DOWN) {
            if (gameState == 1) {
                LevelScreen.setScreenMode(1);
                MainView.setMode(4);
                MainView.setLevel(1);
                LevelScreen.busy = true;
                board.updated = true;

                showAdIfNeeded();

                if (SoundManager.getInstance() != null && OptionsScreen.isSecondToggleOn()) {
                    SoundManager.getInstance().resumeMusic(2000);
                }
                RateItDialog.shouldShowRateDialog();
            } else if (gameState == 2) {
                showAdIfNeeded();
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


    /**
     * Registers the size or sheet layout of each image with Graphics. The hole, ball and pin
     * sheets have 8 frames in a row, matching the eighths drawGame draws.
     */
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
        // At half the duration it is already past c: from −250 to 0 over 4, t = 2 gives about
        // 15.7.
        return (c - b) * ((t = t / d - 1) * t * (2.50158f * t + 1.50158f) + 1) + b;
    }


    /**
     * Keeps a ball from crawling. When both components are under 20 in size, they become 40 each,
     * keeping their signs. Otherwise, a vertical component under 10 becomes 30, and separately any
     * horizontal component under 10 becomes 30. speedX −15 with speedY −15 becomes −40, −40.
     * Components of exactly 0 are left alone.
     */
    private void deflectFromEdges(BallState ballState) {
        if (ballState.speedX < 0 && ballState.speedY < 0) {//near top left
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
        if (ballState.speedX > 0 && ballState.speedX < 10) {
            ballState.speedX = 1.5f * 20;
        }
    }
}
