/*
 * Shows a confirm panel that slides up to the centre of a 480-high virtual screen, waits for Yes
 * or No, then slides off the top and acts on the choice. draw drives all of it: it advances
 * animTime each frame, turns on interactive once the panel settles, and, once the panel is far
 * enough off-screen, either spends a life, updates stored counters and switches the MainView mode,
 * or calls GameScreen.releaseLevel. Button taps only set flags, and onTouch passes touches to the
 * buttons only while interactive is set, so a later draw call applies the choice.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.StyledText;

import app.billing.FrameTimer;
import app.billing.PulseButton;
import app.levelselect.CategoryScreen;
import app.levelselect.LivesCounter;
import app.levelselect.MainView;

public class LifeRetryDialog 
{
	public static PulseButton yesButton, noButton;
	StyledText textRenderer;
	boolean yesPressed;
	static boolean noPressed; 
	static  boolean actionTaken;
	/**
	 * Animation clock, advanced by frameDelta/350 on each draw: from 0 to 3 the panel slides in,
	 * and values past 3 (after a tap) carry it out.
	 */
	float animTime;
	public static boolean interactive;
	float panelHeight;
	boolean animStarted;
	
	public LifeRetryDialog(Context context, float _panelHeight)
	{
		panelHeight = _panelHeight;
		Graphics.loadImage(R.drawable.exitbg, 320, panelHeight,false);
		Graphics.loadImage(R.drawable.title_unblock,216, 44,false);
		
		yesButton = new PulseButton(context, R.drawable.btn_yes, 0);
		// Bottom of the centred panel minus 52; with panelHeight 200 this gives y = 140 + 200 - 52
		// = 288.
		yesButton.setBounds(15, (int)((480 - panelHeight)/2 + panelHeight - 52),88, 36 );
		yesButton.setEnabled(true);
		yesButton.setAnimation(FrameTimer.AnimationType.LEFT_IN);
		
		noButton = new PulseButton(context, R.drawable.btn_no, 0);
		noButton.setBounds(219, (int)((480 - panelHeight)/2 + panelHeight - 52),88, 36 );
		noButton.setEnabled(true);
		noButton.setAnimation(FrameTimer.AnimationType.RIGHT_IN);
		
		textRenderer = new StyledText(context, "Aclonica.ttf", 12, Color.rgb(255, 255, 255), 2, Color.argb(255, 0, 0, 0), 1);
		// Each tap sets actionTaken, so draw stops clamping animTime at 3 and the panel starts
		// sliding out; the chosen flag is acted on only once the panel is off-screen.
		noButton.setTapListener(new PulseButton.TapListener() 
		 {		
			@Override
			public void onTap(PulseButton button)
			{
				noPressed =true;
				yesPressed = false;
				LifeRetryDialog.interactive = false;
				LifeRetryDialog.actionTaken = true;
			}
		});
		yesButton.setTapListener(new PulseButton.TapListener() 
		{		
			@Override
			public void onTap(PulseButton button)
			{
				LifeRetryDialog.interactive = false;
				LifeRetryDialog.actionTaken = true;
				yesPressed = true;
				noPressed = false;
			}
		});
		yesPressed = false;
		noPressed = false;
		animStarted = false;
		LifeRetryDialog.interactive = false;
	}
	 
	public boolean onTouch(MotionEvent event)
	{
	
		if(LifeRetryDialog.interactive)
		{
		// buttons take 6 for a press and 5 for a release
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			yesButton.onTouch((int) event.getX(), (int) event.getY(), 6);
			noButton.onTouch((int) event.getX(), (int) event.getY(), 6);
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP) 
		{
			yesButton.onTouch((int) event.getX(), (int) event.getY(), 5);
			noButton.onTouch((int) event.getX(), (int) event.getY(), 5);
		}
	}
		return true;
	}
	
	public void draw(Canvas canvas)
	{
		if (!animStarted) 
		{
			animTime = 0;
			actionTaken = false;
			animStarted = true;
		}
		// At animTime 0 this is 480 (just below the screen) and at 3 it is 0 (centred); beyond 3
		// it turns negative, moving the panel upward.
		float offset = easeOutBack(animTime, 480, 0, 3);
		animTime += FrameTimer.getFrameDelta() / 350f;
		Graphics.drawImage(canvas, R.drawable.exitbg, 0, (480 - panelHeight)/2 + offset, 320, panelHeight,false);
		
		// Clamping holds the panel at offset 0 until a tap sets actionTaken.
		if (animTime >= 3.0f  && !actionTaken) 
		{
			LifeRetryDialog.interactive = true;
			{
				animTime = 3.0f;
				yesButton.draw(canvas);
				noButton.draw(canvas);
			}
		}
		
		// Reached at about animTime 4.3 after a tap, when the easing has carried the panel 240
		// units above centre.
		if (offset <= -240)
		{
			if (yesPressed)
			{
				yesPressed = false;
				// Checked before useLife, so the reward video is cached when at most one life is
				// left before this retry spends one.
				int nLives = LivesCounter.getLives();
				if(nLives<=1)
					IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
				
				LivesCounter.useLife(1);
				UnBlockActivity.scheduleLifeNotification();
				GameView.inGame = true;
				MainView.selectedLevel = 2;
				
				MainView.setMode(3);					
				GameScreen.prefsEditor.putInt("igt_unblock_life_count", 0);
				
				GameScreen.totalLifeConsumed++;
				
				GameScreen.prefsEditor.putInt("igt_unblock_total_life_consumed", GameScreen.totalLifeConsumed);
				// For example, 2 moves left out of 10 gives 0.2, which records a repeat play; if
				// maxMoves is 0, the float division gives infinity or NaN and the record is
				// skipped.
				float nMovesFactor = GameScreen.movesLeft2 / (float) GameScreen.maxMoves;
				
				
				
				if(nMovesFactor<=0.21f)
				{
							GameScreen.prefsEditor.putString("igt_repeat_play", CategoryScreen.getPackIndex()+"~"+GameScreen.levelNumber+"~"+(++GameScreen.repeatCount));
				}
				GameScreen.prefsEditor.commit();

			}
			if(noPressed)
			{
				noPressed = false;
				GameScreen.releaseLevel();
				GameScreen.hintScreenActive = false;
			}
			// Resetting animStarted makes the next draw begin a fresh slide-in the next time the
			// dialog is used.
			actionTaken= false;
			animTime = 0;
			LifeRetryDialog.interactive = false;
			animStarted = false;
			
		}
	
		Graphics.drawImage(canvas, R.drawable.title_unblock, 52, (480 - panelHeight)/2 + 25 + offset, 216, 44, true);
		
		textRenderer.drawText(canvas, "You have to spend a life to Retry",  160, (480 - panelHeight)/2 + 85 + offset);
		textRenderer.drawText(canvas, "Do u Want to Continue?",  160, (480 - panelHeight)/2 + 103 + offset);
		
	}
	// back-style easing from b to c over duration d
	public float easeOutBack(float t,float b , float c, float d)
    {
	    float s = 1.50158f;
	    float postFix =t/d - 1;
	    return (c-b) * ((postFix)*postFix*((s+1)*postFix + s) + 1) + b;
     }
}
