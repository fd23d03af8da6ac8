/*
 * Draws a panel asking whether to quit the level and acts on the answer once the panel has slid
 * away. Each draw call advances animProgress by the frame delta over 350 and places the panel with
 * easeBackOut, lowering it from -170 to 0 as animProgress goes from 0 to 3. Once the panel
 * settles, active lets handleTouch reach the buttons. A tap sets transitionDone, which lifts the
 * clamp at 3, so the panel keeps moving down until it passes 490; then the chosen outcome runs and
 * every flag resets.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import app.billing.FrameTimer;
import app.billing.PulseButton;
import com.ralrozo.an.commonlibrary.SoundManager;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.SoundPlayer;
import com.ralrozo.an.commonlibrary.StyledText;
import app.levelselect.LivesCounter;
import app.levelselect.MainView;
import app.levelselect.OptionsScreen;

public class ExitConfirmView {
	/**
	 * These fields are static, so building another instance replaces the buttons that handleTouch
	 * and draw use.
	 */
	public static PulseButton exitButton,cancelButton;
	StyledText messageText;
	float screenHeight, animProgress;
	public static boolean active;
	static boolean transitionDone,resumeRequested;
	boolean exitPending;
	boolean initialized;
	
	// Back ease-out from 'from' to 'to' over 'duration'
	public float easeBackOut(float t, float from, float to, float duration){
		// At t 0, p is -1 and the result is 'from'. At t equal to duration, p is 0 and the result
		// is 'to'. Between these points the value passes beyond 'to' and then comes back.
		float p = t/duration - 1;
		return (to-from)*(p*p*(2.50158f*p + 1.50158f) + 1) + from;
	}
	
	
	public ExitConfirmView(Context context, float viewHeight){
		screenHeight = viewHeight;
		// Prepare the view
		Graphics.loadImage(R.drawable.exitbg,320,viewHeight,false);
		Graphics.loadImage(R.drawable.title_unblock,216,44,false);
		
		exitButton = new PulseButton(context,R.drawable.btn_exit,0);
		// (480 - viewHeight) / 2 centres the panel in a 480-high layout. For example, viewHeight
		// 300 gives offset 90, so the buttons sit at y 90 + 300 - 47 = 343.
		exitButton.setBounds(15, (int)((480-viewHeight)/2+viewHeight-47), 88, 36);
		exitButton.setEnabled(true);
		exitButton.setAnimation(FrameTimer.AnimationType.LEFT_IN);
		
		cancelButton = new PulseButton(context,R.drawable.btn_cancel,0);
		cancelButton.setBounds(219, (int)((480-viewHeight)/2+viewHeight-47), 88, 36);
		cancelButton.setEnabled(true);
		cancelButton.setAnimation(FrameTimer.AnimationType.RIGHT_IN);
		
		messageText = new StyledText(context,"Aclonica.ttf",14,Color.rgb(255, 255, 255),2,Color.BLACK,1);
		
		// Cancel and exit both stop input and release the clamp; they differ only in which path
		// runs after the slide-out.
		cancelButton.setTapListener(new PulseButton.TapListener() {
			@Override
			public void onTap(PulseButton button) {
				active = false;
				transitionDone = true;
				exitPending = false;
				resumeRequested = true;
			}
		});
		
		exitButton.setTapListener(new PulseButton.TapListener() {
			@Override
			public void onTap(PulseButton button) {
				active = false;
				transitionDone = true;
				exitPending = true;
				resumeRequested = false;
			}
		});
		
		
		exitPending=false;
		resumeRequested=false;
		
		initialized=false;
		active=false;
		
	}
	
	/**
	 * Only while active, both buttons get code 6 on ACTION_DOWN and code 5 on ACTION_UP; every
	 * event is reported as handled.
	 */
	public boolean handleTouch(MotionEvent me){
		if(active){
			if(me.getAction() == MotionEvent.ACTION_DOWN){
				exitButton.onTouch((int)me.getX(), (int)me.getY(), 6);
				cancelButton.onTouch((int)me.getX(), (int)me.getY(), 6);
			}
			if(me.getAction() == MotionEvent.ACTION_UP){
				exitButton.onTouch((int)me.getX(), (int)me.getY(), 5);
				cancelButton.onTouch((int)me.getX(), (int)me.getY(), 5);
			}
		}
		return true;
	}
	

	
	public void draw(Canvas canvas){
		float v,y;
		
		if(!initialized){
			animProgress = 0;
			transitionDone = false;
			initialized = true;
		}
		
		y = -170;
		v = easeBackOut(animProgress,y,0.0f,3.0f);
		animProgress += FrameTimer.getDelta() / 350f;
		// Prepare the cancel view graphics
		Graphics.drawImage(canvas,R.drawable.exitbg,0,v+(480-screenHeight)/2,320,screenHeight, false);
		// Beyond t 3 the curve keeps rising. At t 6, p is 1 and v is -170 + 170 x 5.00316, about
		// 680, which is past the 490 line below.
		if(animProgress >= 3 && !transitionDone){
			active = true;
			animProgress = 3;
			exitButton.draw(canvas);
			cancelButton.draw(canvas);
		}
		
		if(v >= 480 + 10){
			if(exitPending){
				exitPending = false;
				// If movesLeft2 still equals maxMoves, LivesCounter gets one life and the level
				// menu opens. Otherwise the level is stamped as failed, the stored life count
				// becomes 0 and the total consumed goes up by one.
				if(GameScreen.movesLeft2 == GameScreen.maxMoves){
					LivesCounter.addLives(1);
					GameScreen.exitConfirmShown = false;
					MainView.selectedLevel=1;
					MainView.setMode(1);
					
					if(SoundManager.getInstance()!=null && OptionsScreen.isSecondToggleOn())
						SoundManager.getInstance().resumeMusic(2000);
					
				}else{
					SoundPlayer.play(R.raw.negativehole_sud,1);
					GameScreen.backgroundFrame.imageId = R.drawable.levelfailed_stamp;
					GameScreen.gameState = 3;
					GameScreen.exitConfirmShown = false;
					
					GameScreen.prefsEditor.putInt("igt_unblock_life_count", 0);
					GameScreen.prefsEditor.putInt("igt_unblock_total_life_consumed", ++GameScreen.totalLifeConsumed);
					GameScreen.prefsEditor.commit();
					
				}
			}
			if(resumeRequested){
				resumeRequested = false;
				GameScreen.releaseLevel();
				GameScreen.exitConfirmShown = false;
			}
			transitionDone = false;
			animProgress = 0.0f;
			active = false;
			initialized = false;
		}
		
		Graphics.drawImage(canvas,R.drawable.title_unblock,52,(25+v+(480-screenHeight)/2),216,44,true);
		messageText.drawText(canvas, "Do you want to quit",160,85+v+(480-screenHeight)/2);
		messageText.drawText(canvas, "  current playing level?",160,109+v+(480-screenHeight)/2);
		
	}

}
