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
import com.ralrozo.an.commonlibrary.MusicPlayer;
import com.ralrozo.an.commonlibrary.SoundManager;
import com.ralrozo.an.commonlibrary.StyledText;
import java.util.ArrayList;

/**
 * Most buttons, paints and counters are static, so building another GameScreen replaces them for
 * every instance.
 */
public class GameScreen extends GameBase {
	static public Board board;
	// Current screen: 0 playing, 1 paused, 2 settings, 3 ball chooser
	static int frameCounter;
	public static int levelNumber;
	public static int moveCount;
	static long elapsedMillis;
	public static int repeatCount;
	public static Paint strokePaint;
	public static int gridRows;
	public static int gridColumns;

	// Buttons and labels
	static PulseButton defaultButtonA;
	static PulseButton boardLayer;
	static PulseButton defaultButtonC;
	static PulseButton imageCache3;
	static PulseButton bottomSprite;
	static PulseButton menuButton;

	public static SharedPreferences prefs;
	public static SharedPreferences.Editor prefsEditor;
	public static boolean hasSavedProgress;
	public static int movesLeft;
	public static int maxMoves;
	public static boolean levelLost;
	public static boolean levelWon;
	public static boolean ballsActive;
	public static int lifeCount;
	public static int life_consumed_global;
	public static long lastActionTime;
	static int dragStartX;
	static int dragStartY;
	public static LayoutRect congratsPos;
	static int tickCount;
	static boolean soundPlayed;
	public static boolean hintScreenActive;
	public static boolean are_nessy_falling;
	public static boolean ballsCleared;
	public static boolean aboutScreenActive;
	static int fallCount;

	ArrayList<BlockState> blocks;
	ArrayList<BallState> balls;
	ArrayList<HoleInfo> holes;
	float goodPocketOffset;
	ArrayList<ExitState> exits;
	public boolean levelLoaded;
	public boolean dragging;
	public int selectedBlock;
	boolean touching;
	int touchedIndex;
	boolean forceCollideX;
	PointF touchPoint;
	int collideCount;
	public float frameSeconds;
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
	float ballGravityScale;
	int selectedTheme;
	String levelText;
	String[] levelLines;
	int lineCount;
	long levelStartTime;
	int frameIndex;
	Cell[][] grid;
	public float cellWidth;
	public float cellHeight;
	int animStep = 0;
	int animFrame = 0;
	int animLimit = 100;
	String separator = new String("~");
	public int stars = 0;
	LevelData levelData = new LevelData();
	public int leftBound = 10;
	public int boardTop = 120;
	int boardBottom = 404;
	int selectedIndex = -1;
	boolean showHint = false;
	boolean levelComplete = false;
	float scale = 1.0F;
	int shakeCount = 0;
	int comboCount = 0;
	int bonusCount = 0;
	float rotation = 0.0F;
	float fallSpeed = 15.0F;
	public boolean paused = false;
	boolean firstFrame = true;
	int stepCount = 0;
	boolean showTutorial = true;
	Context context;
	LifeRetryDialog hintScreen;
	ExitConfirmView settingsScreen;
	QuitDialog helpPanel;
	OutOfMovesScreen pauseScreen;
	StyledText titleText;
	StyledText vasText;
	StyledText packText;
	StyledText navigationFont;
	StyledText hintText;
	StyledText whiteText;
	StyledText buttonText;
	StyledText instructText;
	StyledText pauseText;
	StyledText lifeCountText;
	boolean isBgmPlaying;
	boolean hasPlayedAd;
	Paint ballPaint;
	Paint whitePaint;
	Paint textPaint;
	Paint linePaint;
	PulseButton hintButtonA;
	PulseButton hintButtonD;
	PulseButton hintButtonB;
	PulseButton hintButtonC;
	PulseButton[] hintButtonGroup;
	Layer lcDialog;

	GameScreen(Context context) {
		this.context = context;
		prefs=context.getSharedPreferences("moveCountPref",Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();
		moveCount=prefs.getInt("igt_unblock__move_count",0);
		
		// The consumed total is loaded here so that the increment on leaving continues from the
		// stored value rather than from 0.
		life_consumed_global = prefs.getInt("igt_unblock_total_life_consumed", 0);
		prefs.getLong("igt_fbpublish_action_time", 0);
		System.currentTimeMillis();
		
		elapsedMillis=0;
		
		are_nessy_falling = false;
		ballsCleared = false;
		new LivesCounter(context);
		
		hintScreen = new LifeRetryDialog(context, 170.0f);
		settingsScreen = new ExitConfirmView(context, 170.0f);
		helpPanel = new QuitDialog(context, 170.0f);
		pauseScreen = new OutOfMovesScreen(context);
		showTutorial = true;
		
		new StyledText(context, "Nunito-Bold.ttf", 22, Color.rgb(255, 0, 120), 2, Color.BLACK, 1);
		new StyledText(context, "Aclonica.ttf", 14, Color.rgb(239, 180, 1), 2, Color.BLACK, 1);
		titleText = new StyledText(context, "Aclonica.ttf", 18, Color.WHITE, 2, Color.BLACK, 1);
		new StyledText(context, "Aclonica.ttf", 12, Color.GREEN, 2, Color.BLACK, 1);
		new StyledText(context, "Aclonica.ttf", 12, Color.WHITE, 2, Color.BLACK, 1);
		vasText = new StyledText(context, "Aclonica.ttf", 16, Color.rgb(219, 154, 81), 2, Color.BLACK, 1);
		packText = new StyledText(context, "Aclonica.ttf", 11, Color.WHITE, 2, Color.BLACK, 2);
		navigationFont = new StyledText(context, "Aclonica.ttf", 14, Color.rgb(179,179,179), 2, Color.BLACK, 0);
		hintText = new StyledText(context, "Aclonica.ttf", 16, Color.YELLOW, 2, Color.BLACK, 1);
		  whiteText = new StyledText(context, "Aclonica.ttf", 14, Color.rgb(255,255,255), 2, Color.BLACK, 1);
		  buttonText = new StyledText(context, "Aclonica.ttf", 26, Color.WHITE, 3, Color.BLACK, 1);
		  instructText = new StyledText(context, "Aclonica.ttf", 14, Color.rgb(224, 224, 224), 2, Color.BLACK, 1);
		  pauseText = new StyledText(context, "Nunito-Bold.ttf", 20, Color.rgb(200, 240, 120), 2, Color.BLACK, 1);
		  lifeCountText = new StyledText(context, "Aclonica.ttf", 10, Color.WHITE, 2, Color.BLACK, 1);
		  
		  isBgmPlaying = false;
		  hasPlayedAd = false;
		  
		  tickCount=0;
		  
		  board = new Board(200);
		  
			 this.ballPaint=new Paint();
			 this.whitePaint= new Paint();
			 this.textPaint = new Paint();
			 this.linePaint = new Paint();
			 
			 new Paint();
			strokePaint= new Paint();
			strokePaint.setColor(Color.rgb(206,198,28));
			
			strokePaint.setStyle(Paint.Style.STROKE);
			// The stroke width is scaled so the outline keeps its proportion across screen sizes.
			strokePaint.setStrokeWidth(scaleToScreen(4.0f));
			frameCounter=0;
			this.whitePaint.setColor(Color.WHITE);
		this.whitePaint.setTextSize(20);
		this.textPaint.setColor(Color.GREEN);
		linePaint.setColor(Color.rgb(0,150,0));
		this.textPaint.setTextSize(15);
		this.ballPaint.setTextSize(26);
		
		  defaultButtonA = new PulseButton(context,R.drawable.btn_mm,0);
		  defaultButtonA.setScaledBounds(80,426, 48,48);
		  defaultButtonA.setEnabled(true);
		  defaultButtonA.setAnimation(AnimationType.BOTTOM_IN);
		  
		  boardLayer = new PulseButton(context,R.drawable.btn_pause,0);
		  boardLayer.setScaledBounds(192,426, 48,48);
		  boardLayer.setEnabled(true);
		  boardLayer.setAnimation(AnimationType.BOTTOM_IN);
		  
		  defaultButtonC = new PulseButton(context,R.drawable.btn_retry,0);
		  // The retry button is 40x40 at y 430, so its centre (450) lines up with the 48x48
		  // buttons at y 426. The centres at x 104, 160 and 216 are 56 apart.
		  defaultButtonC.setScaledBounds(140,430, 40,40);
		  defaultButtonC.setEnabled(true);
		  defaultButtonC.setAnimation(AnimationType.BOTTOM_IN);
		  
		  imageCache3 = new PulseButton(context,R.drawable.btn_resume,0);
		  // Pause menu rows are 50 apart with 45-high buttons, leaving a 5-pixel gap. These use
		  // setBounds, not the scaled bounds of the bottom bar.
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
		  hintButtonB = new PulseButton(context,R.drawable.on_btn,1);
		  hintButtonB.setBounds(188,178, 64,32);
		  hintButtonB.setEnabled(true);
		  hintButtonB.setChecked(true);
		  hintButtonC = new PulseButton(context,R.drawable.btn_choose,0);
		  hintButtonC.setBounds(155,217, 128,32);
		  hintButtonC.setEnabled(true);
		  
		  hintButtonGroup = new  PulseButton[3];
		  for(int i=0;i<3;i++) {
			  hintButtonGroup[i] = new PulseButton(context,R.drawable.selectbg,0);
			  // Button i sits at x = 40 + 80i (40, 120, 200), so the three buttons touch. Each
			  // shows the i-th quarter of selectbg, and the last quarter is never used.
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
            	  startTimer();
            	  ballsCleared = true;
            }
        });
		
		defaultButtonC.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sb) {
            	startTimer();
            	// These two checks are exclusive for an int count. With lives left, the retry flow
            	// opens; with none, input is locked instead.
            	if(LivesCounter.getLives() > 0)
            	{
	            	hintScreenActive = true;
	            	ballGravityScale=400.0f;
	            	GameView.inGame = false;
            	}
            	
              	if(LivesCounter.getLives() < 1) {
            		MainView.edu_input_lock = true;
            		MainView.tutorial_done = true;
            	}
            }
        });
		
		boardLayer.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sb) {
            	startTimer();
            	pauseGame();
            }
        });
		
		imageCache3.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sb) {
            	// The screen state goes back to 0 (playing) before resumeGame runs.
            	frameCounter=0;
            	resumeGame();
            }
        });
		
		bottomSprite.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sb) {
            	// The life is handled differently depending on aboutScreenActive. Otherwise the
            	// stored life count is reset to 0 and the consumed total is raised by one. The
            	// pre-increment stores the new total, and commit writes it before the screen
            	// changes.
            	if(aboutScreenActive) {
            		LivesCounter.addLives(1);
            	} else {
            	prefsEditor.putInt("igt_unblock_life_count", 0); 
				prefsEditor.putInt("igt_unblock_total_life_consumed", ++life_consumed_global);
				prefsEditor.commit();
            	}
            	// The level selection is reset to 1 before changing sub-state and mode.
            	MainView.selectedLevel=1;
              	MainView.setSubState(1);
              	MainView.setMode(1);
              	Ad_Handler.ad_ints_displayAd();
              	// The screen state is reset to 0 so the next entry starts in play rather than the
              	// pause menu.
              	frameCounter=0;
              	
            	// Music restarts, delayed by 2000, only when a player instance exists and the
            	// second option toggle is on.
            	if(MusicPlayer.getInstance() !=null && OptionsScreen.isSecondToggleOn()) {
              		MusicPlayer.getInstance().playDelayed(2000);
                  }
            }
        });
		
		menuButton.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sb) {
            	// Screen 2 is settings. Close on settings returns to 1 (pause), close on the
            	// chooser returns to 2, and choose opens 3.
            	frameCounter=2;
            	if(SoundManager.isSoundOn()) {
            		// The toggle image is synced with the real sound state every time settings
            		// opens, because sound may have changed elsewhere.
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
            	frameCounter=1;
            }
        });
		
		hintButtonD.setTapListener(new PulseButton.TapListener() {
            @Override
            public void onTap(PulseButton sb) {
            	frameCounter=2;
            	closeChooser();
            	reloadImages();
            }
        });
		
		// Toggles the sound setting
		hintButtonB.setToggleListener(new PulseButton.ToggleListener() {
            @Override
            public void onToggle(PulseButton sb, boolean checked) {
            	// This flips based on SoundManager's current state, not on the checked argument.
            	// The click sound plays only after sound has been enabled, so the click is heard.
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
            	prepareChooser();
            }
        });
		
		for(int i=0;i<3;i++) {
			// The anonymous listener can only capture a final local, so each button keeps its own
			// copy of the loop index.
			final int index = i;
			hintButtonGroup[i].setTapListener(new PulseButton.TapListener() {
	            @Override
	            public void onTap(PulseButton sb) {
	            	// The chosen index is stored both in the options row and in selectedTheme.
	            	OptionsScreen.settingRows[2].setValue(2, index);
	            	selectedTheme = index;
	            }
	        });
		}
		
		  // All effect sounds are loaded up front so they are ready before play needs them.
		  SoundManager.load(R.raw.papperblast_sud, context);
		  SoundManager.load(R.raw.blocktouch, context);
		  SoundManager.load(R.raw.blockrelease, context);
		  SoundManager.load(R.raw.ballfalling_sud, context);
		  SoundManager.load(R.raw.negativehole_sud, context);
		  SoundManager.load(R.raw.magicwall_sud, context);
		  SoundManager.load(R.raw.negativewall_sud, context);
		  SoundManager.load(R.raw.splittingball_sud, context);
		  SoundManager.load(R.raw.button_sud, context);
		  
					// The level-up stamp is 216 square, positioned at x 160, y 270.
					congratsPos = new LayoutRect();
					congratsPos.image_number = R.drawable.levelup_stamp;
					congratsPos.x = 160;
					congratsPos.y = 270;
					congratsPos.width = 216;
					congratsPos.height = 216;
					
		  lcDialog = new Layer(context);
	 }
	
	// Draws the pin of every hole that lies under a block; the hole's type picks the pin's frame.
	private void drawPins(Canvas canvas) {
		// For every hole and every block, the hole's middle third (e.g. cellWidth 60, leftBound
		// 10, column 2: x 140 to 160) is tested against the block rectangle inset by 2 on its
		// top-left. A pin is drawn once for each block that overlaps it.
		for(int i=0;i<holes.size();i++) {
			
			for(int p=0;p<blocks.size();p++) {
				
				if(rectsOverlap(
						  holes.get(i).column*cellWidth+leftBound+cellWidth/3.0f,
						  holes.get(i).row*cellHeight+boardTop+cellHeight/3.0f,
						  cellWidth/3.0f,cellHeight/3.0f,
						  blocks.get(p).drawX+2.0f,blocks.get(p).drawY+2.0f,
						  blocks.get(p).blockWidth-2.0f,blocks.get(p).blockHeight-2.0f
						  )) {
					// The pin sheet holds eight frames, each 0.125 wide. The mapping is not in
					// index order: 0→frame 0, 4→1, 2→2, 5→3, 6→4, 7→5, 8→6, 1→7. Any other
					// holeIndex draws no pin.
					if(holes.get(i).holeIndex==0) {
					Graphics.drawRegion(canvas,R.drawable.pin,
							holes.get(i).column*cellWidth+leftBound+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+cellHeight*0.12f,
							cellWidth*0.75f,cellHeight*0.75f,
							0.0f,0.0f,
							0.125f,1.0f,
							true
							);
					}
					
					if(holes.get(i).holeIndex==1) {
					Graphics.drawRegion(canvas,R.drawable.pin,
							holes.get(i).column*cellWidth+leftBound+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+cellHeight*0.12f,
							cellWidth*0.75f,cellHeight*0.75f,
							0.875f,0.0f,
							1.0f,1.0f,
							true
							);
					}
					
					if(holes.get(i).holeIndex==2) {
					Graphics.drawRegion(canvas,R.drawable.pin,
							holes.get(i).column*cellWidth+leftBound+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+cellHeight*0.12f,
							cellWidth*0.75f,cellHeight*0.75f,
							0.25f,0.0f,
							0.375f,1.0f,
							true
							);
					}
					
					if(holes.get(i).holeIndex==4) {
					Graphics.drawRegion(canvas,R.drawable.pin,
							holes.get(i).column*cellWidth+leftBound+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+cellHeight*0.12f,
							cellWidth*0.75f,cellHeight*0.75f,
							0.125f,0.0f,
							0.25f,1.0f,
							true
							);
					}
					
					if(holes.get(i).holeIndex==5) {
					Graphics.drawRegion(canvas,R.drawable.pin,
							holes.get(i).column*cellWidth+leftBound+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+cellHeight*0.12f,
							cellWidth*0.75f,cellHeight*0.75f,
							0.375f,0.0f,
							0.5f,1.0f,
							true
							);
					}
					
					if(holes.get(i).holeIndex==6) {
					Graphics.drawRegion(canvas,R.drawable.pin,
						holes.get(i).column*cellWidth+leftBound+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+cellHeight*0.12f,
						cellWidth*0.75f,cellHeight*0.75f,
						0.5f,0.0f,
						0.625f,1.0f,
						true
						);
					}
					
					if(holes.get(i).holeIndex==7) {
					Graphics.drawRegion(canvas,R.drawable.pin,
							holes.get(i).column*cellWidth+leftBound+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+cellHeight*0.12f,
							cellWidth*0.75f,cellHeight*0.75f,
							0.625f,0.0f,
							0.75f,1.0f,
							true
							);
					}
					
					if(holes.get(i).holeIndex==8) {
					Graphics.drawRegion(canvas,R.drawable.pin,
							holes.get(i).column*cellWidth+leftBound+cellWidth*0.25f,holes.get(i).row*cellHeight+boardTop+0.12f*cellHeight,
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
}
