/*
 * Shows a quit-confirmation panel that slides down from above with easeOutBack, with slideTime
 * running from 0 to 3. The yes and no buttons are drawn and accept touches only while slideTime is
 * held at 3 and no answer has been given. A tap records the choice and sets transitionDone.
 * slideTime then keeps rising past 3, so the panel keeps moving down, and once slot reaches 490
 * the choice is applied to GameScreen, LivesCounter and MainView. The buttons, active,
 * transitionDone and resumeRequested are static and shared by every instance.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.commonlibrary.SoundManager;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.StyledText;
import app.billing.FrameTimer;
import app.billing.PulseButton;
import app.levelselect.LivesCounter;
import app.levelselect.MainView;
import app.levelselect.OptionsScreen;

public class QuitDialog {
	public static PulseButton yesButton;
	public static PulseButton noButton;
	float slideTime;
	float screenHeight;
	StyledText messageText;
	public static boolean active;
	boolean initialized;
	static boolean transitionDone;
	
	boolean quitConfirmed;
	static boolean resumeRequested;
	
	
	public QuitDialog(Context context, float screenheight)
	{
		screenHeight = screenheight;
		Graphics.loadImage(R.drawable.exitbg, 320f, screenHeight,false);
		Graphics.loadImage(R.drawable.title_unblock, 216f, 44f,false);
		
		yesButton = new PulseButton(context,R.drawable.btn_yes, 0);
		// The y position puts the buttons 47 units above the bottom of the letterboxed panel,
		// which is centered in the 480-unit height.
		yesButton.setBounds(15, (int)(screenHeight+(480-screenHeight)/2-47), 88, 36);
		yesButton.setEnabled(true);
		yesButton.setAnimation(FrameTimer.AnimationType.LEFT_IN);
		
		noButton = new PulseButton(context,R.drawable.btn_no, 0);
		noButton.setBounds(219, (int)(screenHeight+(480-screenHeight)/2-47), 88, 36);
		noButton.setEnabled(true);
		noButton.setAnimation(FrameTimer.AnimationType.RIGHT_IN);
		
		messageText = new StyledText(context,"Aclonica.ttf", 14.0f, Color.rgb(255, 255, 255),2.0f, Color.BLACK, 1);
		
		noButton.setTapListener(new PulseButton.TapListener(){
			@Override
			public void onTap(PulseButton button) {
				active = false;
				transitionDone = true;
				quitConfirmed = false;
				resumeRequested = true;
			}});
		
		yesButton.setTapListener(new PulseButton.TapListener(){
			@Override
			public void onTap(PulseButton button) {
				active = false;
				transitionDone = true;
				
				quitConfirmed = true;
				
				resumeRequested = false;
			}});
		
		quitConfirmed = false;
		resumeRequested = false;
		initialized = false;
		active = false;
		
	}
	
	/**
	 * Touches are forwarded only while active: down events go to both buttons with code 6 and up
	 * events with code 5. The event is always reported as consumed.
	 */
	public boolean onTouch(MotionEvent motionEvent) 
	{
		if (active) {				
		if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
			{
			yesButton.onTouch((int)motionEvent.getX(), (int)motionEvent.getY(), 6);
			noButton.onTouch((int)motionEvent.getX(), (int)motionEvent.getY(), 6);
			
			}
			
		if(motionEvent.getAction() == MotionEvent.ACTION_UP)
			{
			yesButton.onTouch((int)motionEvent.getX(), (int)motionEvent.getY(), 5);
			noButton.onTouch((int)motionEvent.getX(), (int)motionEvent.getY(), 5);
			
			}
	}
		return true;
	}
	
	  //Eases from b to c over duration d with a slight overshoot
	  public float easeOutBack(float t, float b, float c, float d) 
	  {
	    // Returns b when t = 0 and c when t = d. Beyond d the cubic keeps growing; with b = −170,
	    // slot passes 490 at about t ≈ 5.64.
	    float s = 1.50158f;
	    float postFix = t/d - 1;
	    return (c-b)*(postFix*postFix*(2.50158f*postFix + s) + 1) + b;
	  }
	  
	public void draw(Canvas canvas)
	{
		float slot;
		// This setup runs once per showing and is reset again after the outcome is applied.
		if(!initialized)
		{
			slideTime = 0;
			transitionDone = false;
			initialized = true;
		}
		slot = easeOutBack(slideTime,-170,0,3);
		slideTime +=(float)FrameTimer.getDelta()/350;
		Graphics.drawImage(canvas, R.drawable.exitbg, 0, (480-screenHeight)/2+slot, 320, screenHeight,false);
			// slideTime is held at 3 only until a tap sets transitionDone, so the buttons
			// disappear on the same frame as the answer.
			if(slideTime >= 3 && !transitionDone)
				{
				active = true;
				slideTime=3;
				
				yesButton.draw(canvas);
				noButton.draw(canvas);
				}
		if(slot>=490)
		{
			if(quitConfirmed)
			{
				quitConfirmed = false;
				//Leaving before any move is made keeps the life
				if(GameScreen.movesLeft2 == GameScreen.maxMoves)
				{
					
					// A life is added unless the counter is refilling and already at maxLives.
					if(!LivesCounter.refilling || LivesCounter.getLives() != LivesCounter.maxLives)
					{
					LivesCounter.addLives(1);
					}
					MainView.selectedLevel = 1;
					MainView.setSubState(1);
					MainView.setMode(1);
					GameScreen.frameCounter = 0;
					Ad_Handler.ad_ints_displayAd();
					if(SoundManager.getInstance()!=null && OptionsScreen.isSecondToggleOn())
					{
						SoundManager.getInstance().resumeMusic(2000);
					}
					
					
				}
				else
				{
					// Quitting after a move counts as a lost level: the level-failed stamp is
					// shown, the life count is stored as 0 and the total of consumed lives is
					// incremented and committed.
					SoundPlayer.play(R.raw.negativehole_sud,1);
					GameScreen.backgroundFrame.imageId = R.drawable.levelfailed_stamp;
					GameScreen.gameState = 4;
					GameScreen.ballsCleared = false;
					
					GameScreen.prefsEditor.putInt("igt_unblock_life_count", 0);
					GameScreen.totalLifeConsumed = GameScreen.totalLifeConsumed+1;
					
					GameScreen.prefsEditor.putInt("igt_unblock_total_life_consumed", GameScreen.totalLifeConsumed);
					GameScreen.prefsEditor.commit();
				}
			}
			if(resumeRequested)
			{
				resumeRequested = false;
				GameScreen.releaseLevel();
				GameScreen.ballsCleared = false;
			}
			// Clearing initialized makes the next draw restart the slide from −170.
			transitionDone = false;
			slideTime = 0;
			active = false;
			initialized = false;
		}
		// The title and message move with slot, so they slide in and out together with the panel.
		Graphics.drawImage(canvas, R.drawable.title_unblock, 52, (480-screenHeight)/2+25+slot, 216, 44,true);
		messageText.drawText(canvas, "Do you want to quit", 160, (480-screenHeight)/2+85+slot);
		messageText.drawText(canvas, "  and move to main menu?", 160, (480-screenHeight)/2+109+slot);
	}
	
}
