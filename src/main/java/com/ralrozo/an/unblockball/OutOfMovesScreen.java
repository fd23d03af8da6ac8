/*
 * Shows the out-of-moves overlay: a panel drops in from above, offers the player extra moves paid
 * for in lives or ending the game, then drops off the bottom of the screen and applies the choice.
 * drawScreen runs the whole life cycle each frame from animTime, while handleTouch only forwards
 * touches once drawScreen has set panelActive. The tap listeners only record the choice in flags.
 * drawScreen acts on those flags once the panel is past y 490, then clears its state so the next
 * call starts a new drop-in. The static flags and paints are shared by all instances.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.levelselect.CategoryScreen;
import app.levelselect.LevelScreen;
import app.levelselect.LivesCounter;
import app.levelselect.MainView;
import app.billing.FrameTimer;
import app.billing.PulseButton;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.NinePatchDrawer;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.StyledText;

public class OutOfMovesScreen
{
	/**
	 * Set to true by drawScreen only once the panel has settled with no choice made, and cleared
	 * by any accepted tap. While it is false, handleTouch ignores input.
	 */
	public static boolean panelActive;
	/**
	 * Each tap listener writes its button's move count here before the lives check, so it changes
	 * even when the purchase is refused.
	 */
	public static int movesToAdd = 10;
	
	/**
	 * Animation clock in which 3 means fully shown. drawScreen holds it at 3 while waiting, then
	 * lets it run on after a choice so the panel leaves the screen.
	 */
	float animTime;
	/**
	 * Extra size added to the three life icons. It grows each frame and wraps to 0 once it passes
	 * 5, so the icons pulse between 38 and about 43 units.
	 */
	float heartSpin;

	public static Paint fillPaint;
	public static Paint strokePaint;
	
	/**
	 * Stops drawScreen from pinning animTime at 3 and from drawing the buttons, so the panel falls
	 * away after a tap.
	 */
	static boolean choiceMade;
	
	PulseButton fiftyMovesButton;
	PulseButton twentyMovesButton;
	
	PulseButton tenMovesButton;
	
	PulseButton endgameButton;
	
	StyledText titleText;
	StyledText subtitleText;
	
	StyledText lifeCountText;
	
	StyledText lifeLossText;
	
	static boolean endgameChosen;
	
	/**
	 * Each flag is set by an accepted tap and read by drawScreen only after the slide-out. The
	 * lives are therefore charged late, not at tap time.
	 */
	boolean buyTenPending=false;
	boolean buyTwentyPending=false;
	boolean buyFiftyPending=false;
	
	boolean animStarted=false;
	
	/**
	 * The constructor overwrites the shared static paints and flags, so a new instance resets any
	 * overlay that was in progress.
	 */
	public OutOfMovesScreen(Context context)
	{
		fillPaint = new Paint();
		strokePaint = new Paint();
		strokePaint.setColor(Color.rgb(206, 198, 28));
		strokePaint.setStyle(Paint.Style.STROKE);
		// Widths are scaled from a 320-unit-wide layout. On a 720-pixel-wide screen the outline is
		// 4*720/320 = 9 pixels.
		strokePaint.setStrokeWidth(scaleWidth(4));
		
		// The three move buttons are 58 wide and 78 apart, starting at x 53 and ending at 267. The
		// row is therefore centred on x 160 of the 320-wide layout.
		tenMovesButton = new PulseButton(context, R.drawable.btn_10moves, 0);
		tenMovesButton.setBounds(53,245,58,58);
		tenMovesButton.setEnabled(true);
		tenMovesButton.setPulse(true, 15);
		tenMovesButton.setAnimation(FrameTimer.AnimationType.LEFT_IN);
		
		twentyMovesButton = new PulseButton(context, R.drawable.btn_20moves, 0);
		twentyMovesButton.setBounds(131,245,58,58);
		twentyMovesButton.setEnabled(true);
		twentyMovesButton.setAnimation(FrameTimer.AnimationType.BOTTOM_IN);
		twentyMovesButton.setPulse(true, 15);
		
		fiftyMovesButton = new PulseButton(context, R.drawable.btn_50moves, 0);
		fiftyMovesButton.setBounds(209,245,58,58);
		fiftyMovesButton.setEnabled(true);
		fiftyMovesButton.setAnimation(FrameTimer.AnimationType.RIGHT_IN);
		fiftyMovesButton.setPulse(true, 15);
		
		endgameButton = new PulseButton(context, R.drawable.btn_endgame, 0);
		endgameButton.setBounds(96,157,128,44);
		endgameButton.setEnabled(true);
		endgameButton.setAnimation(FrameTimer.AnimationType.TOP_IN);
		
		
		endgameButton.setTapListener(new PulseButton.TapListener() {
			
			@Override
			public void onTap(PulseButton button) {
				panelActive=false;
				choiceMade=true;
				endgameChosen=true;
			}
		});
		
		// The cost in lives (1, 2 or 3) is only checked here. When the player has too few lives,
		// the panel stays active and only the MainView flags are raised.
		tenMovesButton.setTapListener(new PulseButton.TapListener() {
			
			@Override
			public void onTap(PulseButton button) {
				movesToAdd=10;
				if(LivesCounter.getLives()>=1)
				{
					panelActive=false;
					choiceMade=true;
					buyTenPending=true;
				}
				else
				{
					MainView.inputLocked=true;
					MainView.tutorialDone =true;
				}
			}
		});
		
		twentyMovesButton.setTapListener(new PulseButton.TapListener() {
			
			@Override
			public void onTap(PulseButton button) {
				movesToAdd=20;
				
				if(LivesCounter.getLives()>=2)
				{
					panelActive=false;
					choiceMade=true;
					buyTwentyPending=true;
				}
				else
				{
					MainView.inputLocked=true;
					MainView.tutorialDone =true;
				}
			}
		});
		fiftyMovesButton.setTapListener(new PulseButton.TapListener() {
			
			@Override
			public void onTap(PulseButton button) {
				movesToAdd=50;
				
				if(LivesCounter.getLives()>=3)
				{
					panelActive=false;
					choiceMade=true;
					buyFiftyPending=true;
				}
				else
				{
					MainView.inputLocked=true;
					MainView.tutorialDone =true;
				}
			}
		});
		
		new StyledText(context,"Aclonica.ttf",14,Color.rgb(255, 255, 255),2,Color.BLACK,1);
		titleText = new StyledText(context,"Nunito-Bold.ttf",22,Color.rgb(255, 0,120),2,Color.BLACK,1);
		subtitleText = new StyledText(context,"Aclonica.ttf",14,Color.rgb(239,180, 1),2,Color.BLACK,1);
		lifeCountText = new StyledText(context,"Aclonica.ttf",18,Color.WHITE,2,Color.BLACK,1);
		
		
		new StyledText(context,"Aclonica.ttf",12,Color.GREEN,2,Color.BLACK,1);
		lifeLossText = new StyledText(context,"Aclonica.ttf",12,Color.WHITE,2,Color.BLACK,1);
		
		endgameChosen=false;
		
		buyTenPending=false;
		buyTwentyPending=false;
		buyFiftyPending=false;
		
		animStarted=false;
		
		OutOfMovesScreen.panelActive=false;
	}
	
	
	 /**
	  * Heights are scaled from a 480-unit-tall layout. With an 800-pixel-tall screen, 240 becomes
	  * 400.
	  */
	 public static float scaleHeight(float h)
	  {
	    return h * Graphics.screenHeight / 480f;
	  }
	 
	/**
	 * ACTION_DOWN is passed to every button with code 6 and ACTION_UP with code 5. Other actions
	 * are dropped. The method returns true even while the panel is inactive, so touches are always
	 * consumed.
	 */
	public boolean handleTouch(MotionEvent event)
	 {
		if(OutOfMovesScreen.panelActive)
		{
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				fiftyMovesButton.onTouch((int)event.getX(),(int)event.getY(),6);
				twentyMovesButton.onTouch((int)event.getX(),(int)event.getY(),6);
				tenMovesButton.onTouch((int)event.getX(),(int)event.getY(),6);
				endgameButton.onTouch((int)event.getX(),(int)event.getY(),6);
			}
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				fiftyMovesButton.onTouch((int)event.getX(),(int)event.getY(),5);
				twentyMovesButton.onTouch((int)event.getX(),(int)event.getY(),5);
				tenMovesButton.onTouch((int)event.getX(),(int)event.getY(),5);
				endgameButton.onTouch((int)event.getX(),(int)event.getY(),5);
			}
			
		}
		
		
		return true;
	 }
	
	public void drawScreen(Canvas canvas)
	{
				// Frame time turned into a growth step for heartSpin.
				float modifier = GameView.getFrameTimeDiff()/100f;
		
				// The first frame after a reset restarts the drop-in from the top and forgets any
				// earlier choice.
				if(!animStarted)
				{
					animTime=0;
					choiceMade=false;
					animStarted=true;
				}
				// The easing runs from -170 at animTime 0 to 0 at animTime 3, with a small
				// overshoot before it settles. Past 3 the curve keeps rising, and it reaches 490
				// at about animTime 5.6.
				float popupY = easeOvershoot(animTime, -170f, 0f, 3f);
				animTime += (FrameTimer.getDeltaTime()/350f);
				
				canvas.drawColor(Color.argb(150, 0, 0, 0));
				NinePatchDrawer.draw(canvas, R.drawable.nine_patch_small, 10f,100f+popupY, 300, 300);
				
				// This is the only place panelActive becomes true. Pinning animTime at 3 keeps
				// popupY at 0 until a choice clears this branch.
				if(animTime>=3f && !choiceMade)
				{
					panelActive=true;
					
					animTime=3f;
					
					drawRoundedPanel(canvas,43,210,234,127,5f,5f,Color.rgb(43,20,131), 255);
				
					titleText.drawText(canvas, "Out of Moves", 160,145);
					subtitleText.drawText(canvas,"Continue play with", 160, 235);
					
					endgameButton.draw(canvas);
					
					tenMovesButton.draw(canvas);
					twentyMovesButton.draw(canvas);
					fiftyMovesButton.draw(canvas);
					
					Graphics.drawImage(canvas,R.drawable.life_bg,108,8,106,36,false);
					
					Graphics.drawImageCentered(canvas, R.drawable.heart, 161, 25, 36, 36,false);
					
					MainView.getLivesCounter().draw(canvas);
					
					
					Graphics.drawImageCentered(canvas, R.drawable.life, 81, 315, heartSpin+38f, heartSpin+38f,false);
					Graphics.drawImageCentered(canvas, R.drawable.life, 159, 315, heartSpin+38f, heartSpin+38f,false);
					Graphics.drawImageCentered(canvas, R.drawable.life, 237, 315, heartSpin+38f, heartSpin+38f,false);
					
					heartSpin+=modifier;
					if(heartSpin>5)
						heartSpin=0;
					
					lifeLossText.drawText(canvas,"-1", 80, 318);
					lifeLossText.drawText(canvas,"-2", 158, 318);
					lifeLossText.drawText(canvas,"-3", 236, 318);
					// The singular wording is also used when the count is 0.
					if(LivesCounter.getLives()<=1)
						lifeCountText.drawText(canvas,"You have " + LivesCounter.getLives() +" Life", 160, 370);
					else
						lifeCountText.drawText(canvas,"You have " + LivesCounter.getLives() +" Lives", 160, 370);
				}
				
				// After a choice the animation keeps running and the panel slides off screen
				if(popupY>=490)
				{
					// Endgame takes priority over any pending purchase flag. The else-if chain
					// handles only the first flag that is set.
					if(endgameChosen)
					{
						endgameChosen=false;
						//Endgame chosen
						
						SoundPlayer.play(R.raw.negativehole_sud, 1);
						GameScreen.inputLocked=false;
						// The repeat record is stored as pack~level~count, and the count is
						// incremented before it is written.
						GameScreen.prefsEditor.putString("igt_repeat_play", CategoryScreen.getPackIndex() + "~"+ GameScreen.levelNumber + "~" + (++GameScreen.repeatCount));
						GameScreen.prefsEditor.putInt("igt_unblock_life_count", 0);
						GameScreen.prefsEditor.putInt("igt_unblock_total_life_consumed", ++GameScreen.totalLifeConsumed);
						GameScreen.prefsEditor.commit();
						
						GameScreen.backgroundFrame.imageId = R.drawable.levelfailed_stamp;
						GameScreen.gameState = 2;
						
						// Only after five or more failed repeats, with a score of 0 on this level
						// and a visible next level in the same pack, is LevelScreen paused.
						if(GameScreen.repeatCount>=5)
						{
							
							if(CategoryScreen.packs[CategoryScreen.getPackIndex()].hotspots[CategoryScreen.getLevelIndex()].score==0)
							{
								if(CategoryScreen.getLevelIndex()+1<CategoryScreen.packs[CategoryScreen.getPackIndex()].hotspots.length)
								{
									if(CategoryScreen.packs[CategoryScreen.getPackIndex()].hotspots[CategoryScreen.getLevelIndex()+1].visible)
										LevelScreen.setPaused(true);
								}
							}
						}
						
					}
					else if(buyTenPending)
					{
						buyTenPending=false;
						
						// One life buys 10 moves. Both maxMoves and movesLeft2 are raised, so the
						// count of moves used is unchanged. The running total is then saved to
						// preferences.
						LivesCounter.useLife(1);
						GameScreen.totalLifeConsumed++;
						GameScreen.maxMoves+=10;
						GameScreen.movesLeft2+=10;
						GameScreen.inputLocked=false;
						GameScreen.releaseLevel();
						
						GameScreen.prefsEditor.putInt("igt_unblock_life_count", 0);
						GameScreen.prefsEditor.putInt("igt_unblock_total_life_consumed", GameScreen.totalLifeConsumed);
						
						GameScreen.prefsEditor.commit();
						
						//10 extra moves added
					}
					else if(buyTwentyPending)
					{
						buyTwentyPending=false;
				
						LivesCounter.useLife(2);
						GameScreen.totalLifeConsumed+=2;
						GameScreen.maxMoves+=20;
						GameScreen.movesLeft2+=20;
						GameScreen.inputLocked=false;
						GameScreen.releaseLevel();
						
						GameScreen.prefsEditor.putInt("igt_unblock_life_count", 0);
						GameScreen.prefsEditor.putInt("igt_unblock_total_life_consumed", GameScreen.totalLifeConsumed);
						
						GameScreen.prefsEditor.commit();
						
						//20 extra moves added
						
					}
					else if(buyFiftyPending)
					{
						buyFiftyPending=false;

						LivesCounter.useLife(3);
						GameScreen.totalLifeConsumed+=3;
						GameScreen.maxMoves+=50;
						GameScreen.movesLeft2+=50;
						GameScreen.inputLocked=false;
						GameScreen.releaseLevel();
						
						GameScreen.prefsEditor.putInt("igt_unblock_life_count", 0);
						GameScreen.prefsEditor.putInt("igt_unblock_total_life_consumed", GameScreen.totalLifeConsumed);
						
						GameScreen.prefsEditor.commit();
						
						
						//50 extra moves added
						
						
					}
					
					// This reset makes the next drawScreen call begin a new drop-in through the
					// animStarted branch.
					choiceMade=false;
					animTime=0;
					OutOfMovesScreen.panelActive=false;
					animStarted=false;
				}
	}
	

	// Ease-out that overshoots the end value slightly before settling
	public float easeOvershoot (float time, float begin, float end, float duration)
	{
		// Constant s sets how far the curve overshoots. With begin -170, end 0 and duration 3:
		// animTime 0 gives -170, animTime 3 gives 0, and later times go past end and keep growing.
		float s = 1.50158f;
		end -= begin;
		time = time / duration - 1f;
		return end * (time * time * ((s + 1f) * time + s) + 1f) + begin;
	}

	
	
	 /**
	  * This method needs a constructor to have run first, because it sets fillPaint's colour on
	  * the shared static paint. The outline is drawn first and the fill is painted over the same
	  * rounded rectangle.
	  */
	 public synchronized static void drawRoundedPanel(Canvas canvas,
	        float startX, float startY, float width, float height, float rx, float ry, int color, int opacity)
	 {
		 
		    fillPaint.setColor(color);
		    fillPaint.setAlpha(opacity);
		    
		    canvas.drawRoundRect(new RectF(scaleWidth(startX),
		        scaleHeight(startY),
		        scaleWidth(startX + width),
		        scaleHeight(startY + height)), 
		        scaleWidth(rx), scaleHeight(ry),  strokePaint);
		  
		    canvas.drawRoundRect(new RectF(scaleWidth(startX),
		        scaleHeight(startY),
		        scaleWidth(startX + width),
		        scaleHeight(startY + height)), 
		        scaleWidth(rx), scaleHeight(ry),  fillPaint);
		 }
	
	
	 /**
	  * Converts a width from the 320-unit layout to pixels. For example, 160 becomes 360 on a
	  * 720-pixel-wide screen.
	  */
	 public static float scaleWidth(float w)
	  {
	    return w * Graphics.screenWidth / 320f;
	  }
}
