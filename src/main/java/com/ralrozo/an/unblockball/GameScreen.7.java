package com.ralrozo.an.unblockball;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import app.billing.PulseButton;
import app.levelselect.GameBase;
import app.levelselect.MainView;
import core.common.app.game.ProFirst;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.StyledText;
import java.util.ArrayList;

/**
 * The static fields here, such as frameCounter, gameState and the overlay flags, belong to the
 * class, so every instance and every other screen sees one shared copy.
 */
public class GameScreen extends GameBase
{
	public static int levelNumber;
	
	public static int gridRows;
	public static int gridColumns;
	
	public float cellWidth;
	public float cellHeight;
	
	public int originX;
	public int boardTop;
	Overlay board2;
	int blockPixelWidth;
	int blockPixelHeight;
	int exitRow;
	
	StyledText bigFont;
	StyledText smallFont;
	StyledText grayFont;
	StyledText labelRenderer;
	
	String[] levelLines;

	ArrayList<BlockState> blocks;
	ArrayList<HoleInfo> holes;
	ArrayList<BallState> balls;
	
	boolean blockSelected;
	
	int exitCount;
	ArrayList<ExitState> exitMarkers;
	
	static int frameCounter;

	Paint borderPaint;
	Paint fillPaint;
	Paint textPaint;
	Paint overlayPaint;
	
	int ballCount;
	int frameTick;
	int animFrame;
	
	static PulseButton defaultButtonA;
	static PulseButton boardLayer;
	static PulseButton defaultButtonC;

	static PulseButton imageCache3;
	static PulseButton bottomSprite;

	static PulseButton menuButton;

	public static SharedPreferences prefs;
	public static SharedPreferences.Editor prefsEditor;
	public static boolean inputLocked;
	public static boolean soundEnabled;

	static int movesLeft2;
	static int maxMoves;
	int baseScore;
	int bonusMoves;
	
	boolean hasScored;
	boolean redrawNeeded;
	Context context;
	public static boolean hintScreenActive;
	long elapsedTime2;
	boolean finished;
	public static boolean levelLost;
	public static boolean ballsCleared;
	LifeRetryDialog hintScreen;
	ExitConfirmView settingsScreen;
	QuitDialog helpPanel;
	
	public static boolean aboutScreenActive;
	
	boolean celebrationDone;
	float dragY2;
	static int gameState;

	float flashTimer;
	
	OutOfMovesScreen pauseScreen;
	
	int blinkStep;
	
	/**
	 * Draws one frame: the HUD first, then the screen picked by frameCounter, then the pause
	 * screen on top. Case 0 also moves the blink, life-icon and points timers on by
	 * GameView.frameTimeDiff. This method must run once per frame, or those timers run at the
	 * wrong speed.
	 */
	public void draw2(Canvas canvas) 
	{
		Graphics.drawImage(canvas, board2.backgroundId, 0, 0,320,480,false);

		Graphics.drawImageCentered(canvas, R.drawable.roundclock, 300, 18, 16, 16, true);
		
		bigFont.drawText(canvas, "" + ProFirst.packs[ProFirst.getPackIndex()].title, 160, 27, 16, Color.rgb(219, 154, 81));
		// The level index counts from zero, so 1 is added for display.
		bigFont.drawText(canvas, "LEVEL "+(ProFirst.getLevelIndex()+1), 160, 46, 12, Color.WHITE);
		
		bigFont.drawText(canvas, "MOVES LEFT",  57, 98, 12, Color.rgb(126, 214, 255));
		
		// Draw elapsed time
		String elapsedTime = String.format("%02d:%02d:%02d", (int) (elapsedTime2/3600), (int) (elapsedTime2/60)%60, (int) (elapsedTime2%60));
		// The format above splits whole seconds into hours, minutes and seconds. For example, 3725
		// gives "01:02:05". Hours are not wrapped, so 100 hours or more shows three digits.
		smallFont.drawText(canvas, elapsedTime,  290, 21, 8, Color.WHITE);
		
		grayFont.drawText(canvas, "/" + (Integer) (maxMoves), 59, 80, 14, Color.rgb(179, 179, 179));
		// The move count can drop below zero, but the HUD never shows a negative value.
		if (movesLeft2 < 0)
		{
			smallFont.drawText(canvas, "0", 58, 80, 23, Color.rgb(255, 254, 185));
		}
		else
		{
			smallFont.drawText(canvas, "" + (Integer) (movesLeft2), 58, 80, 23, Color.rgb(255, 254, 185));
		}

		// The score shown is the sum of the base score and the bonus moves.
		smallFont.drawText(canvas, "" + (Integer) (baseScore + bonusMoves), 304, 100, 23, Color.rgb(225, 240, 170));
		
		if (GameView.inGame)
			drawLifeIcon(canvas, 50);
		
		// The clock only runs while the game screen is active and not held
		if ((!GameScreen.soundEnabled) && (GameScreen.frameCounter == 0) && (!MainView.inputLocked))
		{
			// The time is drawn above before it is updated here, so the display always shows the
			// previous frame's value. While the update is skipped, the last value stays on screen.
			elapsedTime2 = getElapsedSeconds();
		}

		
		// 1 is the options panel, 2 the menu, 3 the theme menu and 0 the live board. Only case 0
		// advances the animation timers, so they pause behind the other screens.
		switch(frameCounter)
		{		
			case 1:
		
				// This translucent wash dims everything drawn so far, leaving it visible behind
				// the panel.
				canvas.drawColor(Color.argb(200,0,16,45));
	
				Graphics.drawImage(canvas, R.drawable.bg_pause, 40, 140,240,210, true);
				
				labelRenderer.drawLabel(canvas, "OPTIONS",  160, 163);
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
			
				frameTick += GameView.frameTimeDiff;
				// animFrame steps once every 50 units of frame time. Resetting frameTick to 0
				// drops any remainder, so a slow frame never yields two steps.
				if ((int) (frameTick / 50) >= 1)
				{
					frameTick = 0;
					animFrame += blinkStep;
					// animFrame bounces between 0 and 7. If blinkStep starts at 0 while animFrame
					// is 0, the check below sets it to 1 on the first tick.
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
					 dragY2 += GameView.frameTimeDiff;
					 // The life icon stays up for 1000 units of frame time, then inGame is cleared
					 // and the icon is hidden.
					 if (((float)dragY2 /(float)1000) >= 1)
					 {
						 dragY2 = 0;
						 GameView.inGame = false;
					 }
				}
				
				if (hasScored)
				{
					 flashTimer += GameView.frameTimeDiff;
					 // The points label shows for the same 1000 units before hasScored is cleared.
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
						
						// This lookup runs every frame for every marker. Android returns 0 when no
						// drawable has this name. Only the non-"exits" branch below uses the
						// result.
						int finalRes = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
						
						// "exits" markers share one strip, board2.exitImage, cut into sixths by
						// the u range. Column 0 uses 0.5–0.667 for the top row, 0.833–1 for the
						// bottom row and 0.167–0.333 for the middle rows. Only column 0 and column
						// gridColumns are drawn here; a marker in any other column draws nothing.
						if (imageName.equalsIgnoreCase("exits"))
						{
							// Exits on the first column
							if ((exitMarkers.get(i)).column == 0)
							{
								if ((exitMarkers.get(i)).row == 0)
								{
									// (5/cellHeight)*cellHeight comes out as 5 only because
									// cellHeight is a float. If it were an int, the division would
									// truncate to 0 and the offset would vanish. The top-row piece
									// starts 5 higher and is 10 taller than a cell.
									Graphics.drawImageRegion(canvas, board2.exitImage, (exitMarkers.get(i)).drawX - 1, (exitMarkers.get(i)).drawY - (5/cellHeight)*cellHeight, 18, cellHeight + (10/cellHeight)*cellHeight, 0.5f, 0f,0.66666666f,1f, true);	
									
									// The door is drawn only while the marker's state is not 1.
									if ((exitMarkers.get(i)).state != 1)  
										drawExitDoor(0, (exitMarkers.get(i)).drawY - 2, canvas);
								}
								else if ((exitMarkers.get(i)).row == (gridRows - 1))
								{
									// The bottom-row piece starts 11 higher and is 11 taller, and
									// its door sits 4 lower.
									Graphics.drawImageRegion(canvas, board2.exitImage, (exitMarkers.get(i)).drawX - 1, (exitMarkers.get(i)).drawY - (11/cellHeight)*cellHeight, 18, cellHeight + (11/cellHeight)*cellHeight, 0.83333333f, 0f,1f,1f, true);	
									
									if ((exitMarkers.get(i)).state != 1)
										drawExitDoor(0, (exitMarkers.get(i)).drawY + 4, canvas);								
								}
								else
								{
									Graphics.drawImageRegion(canvas, board2.exitImage, (exitMarkers.get(i)).drawX - 1, (exitMarkers.get(i)).drawY - (5/cellHeight)*cellHeight, 18, cellHeight + (5/cellHeight)*cellHeight, 0.166666667f, 0f,0.333333333f,1f, true);														
									
									if ((exitMarkers.get(i)).state != 1) 	
										drawExitDoor(0, (exitMarkers.get(i)).drawY, canvas);
								}
							}
							
							
							// Exits past the last column
							if ((exitMarkers.get(i)).column == gridColumns)
							{
								if ((exitMarkers.get(i)).row == 0)
								{
									Graphics.drawImageRegion(canvas, board2.exitImage, (exitMarkers.get(i)).drawX - 3, (exitMarkers.get(i)).drawY - (5/cellHeight)*cellHeight, 18, cellHeight + (10/cellHeight)*cellHeight, 0.33333333f, 0f,0.5f,1f, true);	
									
									if ((exitMarkers.get(i)).state != 1)
										drawExitDoor(1, (exitMarkers.get(i)).drawY - 2, canvas);
								}						
								else if ((exitMarkers.get(i)).row == (gridRows - 1))
								{
									Graphics.drawImageRegion(canvas, board2.exitImage, (exitMarkers.get(i)).drawX - 3, (exitMarkers.get(i)).drawY - (11/cellHeight)*cellHeight, 18, cellHeight + (11/cellHeight)*cellHeight, 0.66666666f, 0f,0.83333333f,1f, true);	
									
									if ((exitMarkers.get(i)).state != 1) 
										drawExitDoor(1, (exitMarkers.get(i)).drawY + 4, canvas);
								}
								else
								{
									Graphics.drawImageRegion(canvas, board2.exitImage, (exitMarkers.get(i)).drawX - 3, (exitMarkers.get(i)).drawY - (5/cellHeight)*cellHeight, 18, cellHeight + (5/cellHeight)*cellHeight, 0, 0f,0.166666667f,1f, true);	
									
									if ((exitMarkers.get(i)).state != 1) 
										drawExitDoor(1, (exitMarkers.get(i)).drawY, canvas);
								}
							
							}
							
						}
						else
						{
							// Other exit images are lifted 4 on the top row and shifted right 3 on
							// all other rows.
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
					// Type 1 fills the cell from its top-left corner. Other types are centred on
					// the cell.
					if ((holes.get(i)).type == 1)
						Graphics.drawImage(canvas, R.drawable.hole1, originX + (holes.get(i)).column * cellWidth, boardTop + (holes.get(i)).row * cellHeight, cellWidth, cellHeight, false);
							
					// The hole strip is cut into eighths, and the slice order is not numeric.
					// Types 0, 4, 2, 5, 6, 7 and 8 take slices 0 to 6 in that order. The ball
					// colours below use the same slice for the same number. A type with no branch
					// draws nothing.
					if ((holes.get(i)).type == 0)
						Graphics.drawImageRegionCentered(canvas, R.drawable.hole, originX + ((holes.get(i)).column*cellWidth) + (cellWidth/2), boardTop + ((holes.get(i)).row*cellHeight) + (cellHeight/2), cellWidth, cellHeight, 0f,0f,0.125f,1f, true);
					
					if ((holes.get(i)).type == 2)
						Graphics.drawImageRegionCentered(canvas, R.drawable.hole, originX + ((holes.get(i)).column*cellWidth) + (cellWidth/2), boardTop + ((holes.get(i)).row*cellHeight) + (cellHeight/2), cellWidth, cellHeight, 0.25f,0f,0.375f,1f, true);
					
					if ((holes.get(i)).type == 4)
						Graphics.drawImageRegionCentered(canvas, R.drawable.hole, originX + ((holes.get(i)).column*cellWidth) + (cellWidth/2), boardTop + ((holes.get(i)).row*cellHeight) + (cellHeight/2), cellWidth, cellHeight, 0.125f,0f,0.25f,1f, true);
					
					if ((holes.get(i)).type == 5)
						Graphics.drawImageRegionCentered(canvas, R.drawable.hole, originX + ((holes.get(i)).column*cellWidth) + (cellWidth/2), boardTop + ((holes.get(i)).row*cellHeight) + (cellHeight/2), cellWidth, cellHeight, 0.375f,0f,0.5f,1f, true);
					
					if ((holes.get(i)).type == 6)
						Graphics.drawImageRegionCentered(canvas, R.drawable.hole, originX + ((holes.get(i)).column*cellWidth) + (cellWidth/2), boardTop + ((holes.get(i)).row*cellHeight) + (cellHeight/2), cellWidth, cellHeight, 0.5f,0f,0.625f,1f, true);
					
					if ((holes.get(i)).type == 7)
						Graphics.drawImageRegionCentered(canvas, R.drawable.hole, originX + ((holes.get(i)).column*cellWidth) + (cellWidth/2), boardTop + ((holes.get(i)).row*cellHeight) + (cellHeight/2), cellWidth, cellHeight, 0.625f,0f,0.75f,1f, true);
					
					if ((holes.get(i)).type == 8)
						Graphics.drawImageRegionCentered(canvas, R.drawable.hole, originX + ((holes.get(i)).column*cellWidth) + (cellWidth/2), boardTop + ((holes.get(i)).row*cellHeight) + (cellHeight/2), cellWidth, cellHeight,0.75f,0f,0.875f,1f, true);

					// For example, with 40-pixel cells this image is 120×120 and centred 20 up and
					// left of the cell's centre.
					if ((holes.get(i)).type == 9)
						Graphics.drawImageCentered(canvas, R.drawable.hole2, (originX + ((holes.get(i)).column * cellWidth)+ (cellWidth/2)) - 20, (boardTop + (holes.get(i)).row * cellHeight)+ (cellHeight/2) - 20, 40 + (cellWidth * 2), 40 + (cellHeight * 2), true);
				}
				
				
				// Draw balls
				for (int i=0;i<balls.size();i++)
				{
					float ballWidth = (float) (balls.get(i)).size;
					// Only balls in state 1 are drawn. lineCount 0, 1 or 2 picks the sheet, and
					// any other value draws nothing.
					if ((balls.get(i)).state == 1)
					{
						if ((balls.get(i)).colorIndex == 0)
						{
							if ((balls.get(i)).lineCount == 2)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_2line, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth, 0f,0f,0.125f,1f, true);
							else if ((balls.get(i)).lineCount == 1)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_1line, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth, 0f,0f,0.125f,1f, true);
							else if ((balls.get(i)).lineCount == 0)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth, 0f,0f,0.125f,1f, true);
						}
						
						if ((balls.get(i)).colorIndex == 2)
						{
							if ((balls.get(i)).lineCount == 2)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_2line, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.25f,0f,0.375f,1f, true);
							else if ((balls.get(i)).lineCount == 1)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_1line, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.25f,0f,0.375f,1f, true);
							else if ((balls.get(i)).lineCount == 0)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.25f,0f,0.375f,1f, true);
						}
						
						if ((balls.get(i)).colorIndex == 4)
						{
							if ((balls.get(i)).lineCount == 2)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_2line, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.125f,0f,0.25f,1f, true);
							else if ((balls.get(i)).lineCount == 1)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_1line, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.125f,0f,0.25f,1f, true);
							else if ((balls.get(i)).lineCount == 0)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.125f,0f,0.25f,1f, true);
						}
						
						if ((balls.get(i)).colorIndex == 5)
						{
							if ((balls.get(i)).lineCount == 2)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_2line, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.375f,0f,0.5f,1f, true);
							else if ((balls.get(i)).lineCount == 1)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_1line, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.375f,0f,0.5f,1f, true);
							else if ((balls.get(i)).lineCount == 0)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.375f,0f,0.5f,1f, true);
						}
						
						if ((balls.get(i)).colorIndex == 6)
						{
							if ((balls.get(i)).lineCount == 2)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_2line, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.5f,0f,0.625f,1f, true);
							else if ((balls.get(i)).lineCount == 1)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_1line, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.5f,0f,0.625f,1f, true);
							else if ((balls.get(i)).lineCount == 0)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.5f,0f,0.625f,1f, true);
						}
						
						if ((balls.get(i)).colorIndex == 7)
						{
							if ((balls.get(i)).lineCount == 2)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_2line, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.625f,0f,0.75f,1f, true);
							else if ((balls.get(i)).lineCount == 1)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_1line, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.625f,0f,0.75f,1f, true);
							else if ((balls.get(i)).lineCount == 0)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.625f,0f,0.75f,1f, true);
						}
						
						if ((balls.get(i)).colorIndex == 8)
						{
							if ((balls.get(i)).lineCount == 2)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_2line, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.75f,0f,0.875f,1f, true);
							else if ((balls.get(i)).lineCount == 1)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball_1line, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.75f,0f,0.875f,1f, true);
							else if ((balls.get(i)).lineCount == 0)
								Graphics.drawImageRegionCentered(canvas, R.drawable.ball, (balls.get(i)).drawX + ballWidth / 2, (balls.get(i)).drawY + ballWidth / 2, (float) ballWidth,(float) ballWidth,0.75f,0f,0.875f,1f, true);
						}
					}
				}
						
				// Blocks are drawn after holes and balls, so a block covers anything beneath it.
				// Spans other than 2–4 and orientations other than 0–2 draw nothing.
				for (int i=0;i<blocks.size();i++)
				{
					if ((blocks.get(i)).orientation == 0)
					{				
						if ((blocks.get(i)).columnSpan == 2)
						{
							Graphics.drawImage(canvas, board2.topImage2, (blocks.get(i)).drawX, (blocks.get(i)).drawY ,(blocks.get(i)).width, (blocks.get(i)).height, true);
						}
						if ((blocks.get(i)).columnSpan == 3)
						{
							Graphics.drawImage(canvas, board2.topImage3, (blocks.get(i)).drawX, (blocks.get(i)).drawY ,(blocks.get(i)).width, (blocks.get(i)).height, true);
						}
						if ((blocks.get(i)).columnSpan == 4)
						{
							Graphics.drawImage(canvas, board2.topImage4, (blocks.get(i)).drawX, (blocks.get(i)).drawY ,(blocks.get(i)).width, (blocks.get(i)).height, true);
						}
					}
					else if ((blocks.get(i)).orientation == 1)
					{				
						if ((blocks.get(i)).rowSpan == 2)
						{
							Graphics.drawImage(canvas, board2.sideImage2, (blocks.get(i)).drawX, (blocks.get(i)).drawY ,(blocks.get(i)).width, (blocks.get(i)).height, true);
						}
						if ((blocks.get(i)).rowSpan == 3)
						{
							Graphics.drawImage(canvas, board2.sideImage3, (blocks.get(i)).drawX, (blocks.get(i)).drawY ,(blocks.get(i)).width, (blocks.get(i)).height, true);
						}
						if ((blocks.get(i)).rowSpan == 4)
						{
							Graphics.drawImage(canvas, board2.sideImage4, (blocks.get(i)).drawX, (blocks.get(i)).drawY ,(blocks.get(i)).width, (blocks.get(i)).height, true);
						}
					}
					else if ((blocks.get(i)).orientation == 2)
					{				
						Graphics.drawImage(canvas, board2.pinImage, (blocks.get(i)).drawX, (blocks.get(i)).drawY ,(blocks.get(i)).width, (blocks.get(i)).height, true);
					}
					
					
				}
				
				
				if (finished)
				{
					// This is called from the draw pass, so the barriers advance only while frames
					// are drawn on the live board.
					moveBarriers();
				}
				
				boardLayer.draw(canvas);
				
				defaultButtonA.draw(canvas);
				defaultButtonC.draw(canvas);				
				
				drawPins(canvas);
				
				drawStars(canvas);
				
				// && binds tighter than ||, so the hand shows on the first level of pack 0, or, in
				// debug mode, on the first level of the last pack.
				if (ProFirst.getPackIndex() == 0 && levelNumber == 0 || (MainView.debugMode && ProFirst.getPackIndex() == ProFirst.packs.length -1 && levelNumber == 0))
				{
					if (blockSelected)
						drawHand(canvas);
				}
						
				if (GameView.inGame)
					drawLifeIcon(canvas, 50);
				
				if (levelLost)
				{
					// Each active overlay adds its own wash, so two at once darken the board
					// twice. A later overlay is drawn over an earlier one.
					canvas.drawColor(Color.argb(200,0,16,45));
					settingsScreen.draw(canvas);
				}
				
				if (ballsCleared)
				{
					canvas.drawColor(Color.argb(200,0,16,45));
					helpPanel.draw(canvas);
				}	
				
				if (hintScreenActive)
				{
					canvas.drawColor(Color.argb(200,0,16,45));
					hintScreen.draw(canvas);
				}
				
				if (gameState > 0)
				{
					canvas.drawColor(Color.argb(200,0,16,45));
					
					// Clearing hasScored here keeps the points label below from drawing over this
					// screen.
					if (hasScored)
						hasScored = false;
					
					drawState(canvas);
				}
				
				// This is drawn after the state overlay, so it appears on top of it.
				if (celebrationDone)
					drawGoodPocket(canvas);
			
				if (hasScored)
					drawPointsLabel(canvas, 70);
	
		}//End of switch(frameCounter)
		
		// This is checked outside the switch, so the pause screen covers every screen, whatever
		// the value of frameCounter.
		if (inputLocked)
		{
			pauseScreen.draw(canvas);
		}
	}
}
