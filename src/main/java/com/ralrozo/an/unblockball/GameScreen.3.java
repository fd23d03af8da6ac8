package com.ralrozo.an.unblockball;

import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Bundle;

import app.billing.LayoutRect;
import app.billing.PulseButton;
import app.levelselect.GameBase;
import app.levelselect.LevelScreen;
import app.levelselect.LivesCounter;
import app.levelselect.OptionsScreen;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.commonlibrary.EffectsManager;
import com.ralrozo.an.commonlibrary.Graphics;
import java.util.ArrayList;

public class GameScreen extends GameBase
{
	public static BoardAnimation board;
	static int frameCounter;
	static long elapsedMillis;

	// flags and constants
	public static int gridRows;
	public static int gridColumns;

	static PulseButton defaultButtonA;
	static PulseButton boardLayer;
	static PulseButton defaultButtonC;
	static PulseButton defaultButtonB;

	public static SharedPreferences prefs;

	// flags
	public static boolean inputLocked;
	public static boolean soundEnabled;
	public static int lifeCount;
	public static long startTime;
	public static LayoutRect backgroundFrame;
	public static boolean hintScreenActive;
	public static boolean levelLost;
	public static boolean ballsCleared;
	public static boolean aboutScreenActive;
	static int gameState;

	ArrayList<BlockState> blocks;
	ArrayList<BallState> balls;
	ArrayList<HoleInfo> holes;
	ArrayList<ExitState> exitMarkers;
	public boolean loaded;
	public boolean ballsActive;
	public int lastSpawned;
	int baseScore;
	boolean hasScored;
	int comboCount;
	LineSegment[] backgrounds;
	public long lastFrameTime;
	boolean forceCollideX;
	boolean forceCollideY;
	int blockCount;
	int ballCount;
	int blockColumns;
	float dragX2;
	float dragY2;
	float flashTimer;
	float baseSpeed;
	int selectedIndex;
	String[] levelNames;
	int frameCount;
	int blinkStep;
	BlockHolder[][] grid;

	// variables
	public float cellWidth;
	public float cellHeight;
	int exitCount;
	int levelNumber2;
	int movesLeft;

	/**
	 * Board design vars
	 */
	Overlay board2;

	public int originX;
	public int boardTop;
	int exitRow;
	int activeBlockIndex;
	float speedMultiplier;
	boolean blockSelected;
	int bonusMoves;
	boolean firstTouch;
	boolean bgmStarted;
	boolean celebrationDone;

	Paint ballPaint;
	Paint borderPaint;
	Paint textPaint;
	Paint linePaint;

	Layer dialog;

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

        // Indices -1 and 404 are treated as no block, and the edges are left as they were.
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
        // Tracks the nearest crossing found so far; stays (0, 0) when no wall segment is crossed.
        closestIntersection.set(0, 0);

        // exitRow doubles as the "no wall hit" marker. It is both the initial result and the
        // initial distance, so the first real crossing always replaces it.
        int id = this.exitRow;
        double shortestDistance = id;

        // Every board wall is tested against each of the ball's four edges. The wall index i is
        // what the switch below and the return value report.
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

                    // Keeps the crossing closest to the start of the ball edge that produced it,
                    // so with two walls crossed (a corner) the one reached first wins.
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
            // velocityX/velocityY receive a position here, not a speed. The ball sits radius left
            // of the hit point and one pixel below the top wall, so the next frame starts inside
            // the board.
            this.balls.get(ballIndex).velocityX = closestIntersection.x
            		- this.balls.get(ballIndex).radius;
        this.balls.get(ballIndex).velocityY = closestIntersection.y + 1;
        
        
            // Flips only when moving toward the wall, so detecting the same wall on consecutive
            // frames cannot send the ball back out.
            if (this.balls.get(ballIndex).speedY < 0) {
                this.balls.get(ballIndex).speedY = -this.balls.get(ballIndex).speedY;
            }
            break;
        // right wall
        case 1:
            // Puts the ball's far edge one pixel left of the wall. For example, hit x 300 with
            // diameter 20 gives 279.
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
        // Puts the ball one pixel above the bottom wall, using the same diameter plus one offset
        // as the right wall.
        this.balls.get(ballIndex).velocityY = closestIntersection.y
        		- this.balls.get(ballIndex).diameter - 1f;
        
            if (this.balls.get(ballIndex).speedY > 0) {
                this.balls.get(ballIndex).speedY = -this.balls.get(ballIndex).speedY;
            }
            break;
        // left wall
        case 3:
            // One pixel right of the left wall, mirroring the top-wall case.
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

        // Returns 0 to 3 for the wall hit, otherwise exitRow.
        return id;
    }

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

        GameScreen.soundEnabled = false; 
         
        this.levelNumber2 = 0; 
        this.forceCollideX = false;
        this.forceCollideY = false;

		this.movesLeft = 100;
		
        //controls
        GameScreen.inputLocked = false;
        this.hasScored = false;
        
        
        GameScreen.ballsCleared = false;
        GameScreen.levelLost = false;
   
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
 
        // Needs originX, boardTop, cellWidth, cellHeight and the grid size set beforehand, because
        // the wall positions derive from them.
        this.buildWalls();
        
        // blocks data
        this.blocks = new ArrayList<BlockState>();
        this.blocks.clear();
        Bundle[] blockConfigs = new Bundle[blockCount];
        // Level start time, taken before any block is built.
        GameScreen.startTime = System.currentTimeMillis();
        for (int i = 0; i < blockCount; i++) {

            blockConfigs[i] = new Bundle();

            // levelNames is read as one token stream through frameCount, which is not reset here.
            // The read order in each loop below must match the level data layout exactly, or every
            // later value shifts. Per block the order is type, row, col, width in cells, height in
            // cells.
            blockConfigs[i].putInt("blockType", Integer.parseInt(levelNames[frameCount++])); 

            blockConfigs[i].putInt("nBlockIndex", i);

            blockConfigs[i].putInt("nCurrentRow", Integer.parseInt(levelNames[frameCount++]));
            blockConfigs[i].putInt("nCurrentCol", Integer.parseInt(levelNames[frameCount++]));
            
            // The width token is read twice, but frameCount advances only on the second read. It
            // is stored both as a cell count and in pixels, e.g. 2 cells × cellWidth 40 = 80.
            blockConfigs[i].putInt("nBWidth", Integer.parseInt(levelNames[frameCount]));
            blockConfigs[i].putFloat("nBlockWidth", Integer.parseInt(levelNames[frameCount++]) * this.cellWidth); 
            
            blockConfigs[i].putInt("nBHeight", Integer.parseInt(levelNames[frameCount]));
            blockConfigs[i].putFloat("nBlockHeight", Integer.parseInt(levelNames[frameCount++]) * this.cellHeight);  
            
                       
            // Cell to pixel: col × cellWidth + originX. For example, col 3, cellWidth 40, originX
            // 20 gives 140.
            blockConfigs[i].putFloat("nCurDrawPosX", blockConfigs[i]
                    .getInt("nCurrentCol", 1) * this.cellWidth + this.originX);
            
            blockConfigs[i].putFloat("nCurDrawPosY", blockConfigs[i]
                    .getInt("nCurrentRow", 1) * this.cellHeight + this.boardTop);
             

            // Target equals the current position, so every block starts at rest.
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
 
            // Ball tokens in order: row, col, speedX, speedY, diameter, draw id, type, split. The
            // drawn position is offset 2 px into its cell.
            ballConfigs[i].putInt("nBallRow", Integer.parseInt(levelNames[frameCount]));
            ballConfigs[i].putFloat("nCurDrawPosY", Integer.parseInt(levelNames[frameCount++]) * this.cellHeight
                    + this.boardTop + 2.0f);

            ballConfigs[i].putInt("nBallCol", Integer.parseInt(levelNames[frameCount]));
            ballConfigs[i].putFloat("nCurDrawPosX", Integer.parseInt(levelNames[frameCount++]) * this.cellWidth
                    + this.originX + 2.0f);
 
            // the level speeds are read but replaced by fixed values
            ballConfigs[i].putInt("nBallSpeedX", Integer.parseInt(levelNames[frameCount++]));
            // The parsed speed tokens still have to be read so the stream stays aligned, even
            // though these fixed values overwrite them.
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
        // One hole per blockColumns. Hole tokens are index, row, col, image name.
        Bundle[] holeConfigs = new Bundle[this.blockColumns];
        for (int i = 0; i < this.blockColumns; i++) {

            holeConfigs[i] = new Bundle();

            holeConfigs[i].putInt("holeIndex", Integer.parseInt(levelNames[frameCount++]));
 
            holeConfigs[i].putInt("holeRow", Integer.parseInt(levelNames[frameCount]));
            // Hole centre: row 3, cellHeight 40, boardTop 100 gives 3 × 40 + 100 + 20 = 240.
            holeConfigs[i].putFloat("centreY", Integer.parseInt(levelNames[frameCount++]) * this.cellHeight  + this.boardTop + this.cellHeight / 2.0f);
           
            holeConfigs[i].putInt("holeCol", Integer.parseInt(levelNames[frameCount])); 
            holeConfigs[i].putFloat("centreX", Integer.parseInt(levelNames[frameCount++]) * this.cellWidth  + this.originX+ this.cellWidth / 2.0f);

            holeConfigs[i].putString("imageName", levelNames[frameCount++]);

            holeConfigs[i].putFloat("cellSize",this.cellWidth);

            this.holes.add(new HoleInfo(holeConfigs[i]));
        }

        // exit data
		if (this.exitCount > 0) {
			// With exitCount 0 this whole block is skipped and exitMarkers keeps whatever it held
			// before.
			this.exitMarkers = new ArrayList<ExitState>();
			this.exitMarkers.clear();
			Bundle[] exitConfigs = new Bundle[this.exitCount];
			for (int i = 0; i < this.exitCount; i++) {

				exitConfigs[i] = new Bundle();

				exitConfigs[i].putInt("nExitIndex", Integer.parseInt(levelNames[frameCount++]));
				
				exitConfigs[i].putInt("nExitRow", Integer.parseInt(levelNames[frameCount]));

				exitConfigs[i].putFloat("nExitDrawY", Integer.parseInt(levelNames[frameCount++]) * this.cellHeight + this.boardTop + 2.0f);

				// The column token is read twice here, and frameCount is advanced once, after the
				// draw x is computed.
				exitConfigs[i].putInt("nExitCol",Integer.parseInt(levelNames[frameCount]));
				
				
				
				int col = Integer.parseInt(levelNames[frameCount]);
				
				// an exit in the first column is drawn without the board offset
				if(col==0)
				{ 
					// Column 0 places the exit at screen x 0 instead of inside the board. Other
					// columns sit 4 px left of their cell.
					exitConfigs[i]
							.putFloat("nExitDrawX",
								col
										* this.cellWidth);
				
				}
				else
				{
					exitConfigs[i].putFloat("nExitDrawX", 
					col
					* this.cellWidth + this.originX - 4.0f);
				}

				frameCount++;
				
				exitConfigs[i].putString("imageName", levelNames[frameCount++]);

				this.exitMarkers.add(new ExitState(exitConfigs[i]));
			}
        }

        this.loaded = true;

        // put the blocks in the grid
        for (int i = 0; i < gridRows; i++) {
            for (int j = 0; j < gridColumns; j++) {
                // Every cell gets a fresh, empty holder before blocks are placed, so no reference
                // from a previous level survives. grid must already be at least gridRows ×
                // gridColumns.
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

            for (int i = r; i < r + rh; i++) {
                for (int j = c; j < c + wd; j++) {
                    this.grid[i][j].block = this.blocks.get(k);
                }
            }
        }

        for (int i = 0; i < this.balls.size(); i++) {
            // Runs after the grid is filled, since the walls, blocks and balls are all in place by
            // then.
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
		
        if (EffectsManager.getInstance() != null
                && OptionsScreen
                        .isSecondToggleOn())
        {
        	 // The sound is played only when an effects manager exists and the second option
        	 // toggle is on.
        	 EffectsManager.getInstance().play(200);
        }
 
        setThemeImages(); 
        
        drawBoardFrame();
        
	}
	
    //theme images
	public void setThemeImages()
    { 
		
		// Only indices 0 to 2 are mapped. Any other value leaves board2's images unchanged. Every
		// image used here must be one of those preloaded above.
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
	
	
	public void showAdIfNeeded()
	{
		// The interstitial ad is shown only when no reward has been requested.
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

}
