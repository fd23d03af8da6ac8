/*
 * Draws a panel asking whether to leave, over a translucent black fill, and acts on the answer
 * once the panel has slid off the top. Each frame advances animProgress by the frame delta over
 * 350 and raises the panel with easeOutBack from 480 to 0 as animProgress goes from 0 to 2. Once
 * the panel settles, the buttons draw and take touches. A tap releases the clamp so the panel
 * keeps rising; at -screenHeight, Yes sends message 7 and all flags reset.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.MotionEvent;

import app.billing.FrameTimer;
import app.billing.PulseButton;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.StyledText;

public class QuitConfirmView {
	private static PulseButton yesButton;
    private static PulseButton noButton;
    StyledText messageText;
	private float screenHeight;

    private float animProgress;
	
	/**
	 * active, transitionDone and noRequested are static and shared by every instance, while
	 * yesRequested and initialized belong to each instance.
	 */
	private static boolean active, transitionDone,noRequested;
	private boolean yesRequested;
    private boolean initialized;
	public static boolean showing;
	
	// Back ease-out from 'from' to 'to' over 'duration'
	public float easeOutBack(float t, float from, float to, float duration){
		float p = t/duration - 1;
		return (to-from)*(p*p*(2.50158f*p + 1.50158f) + 1) + from;
	}
	
	
	public QuitConfirmView(Context context, float viewHeight){
		screenHeight = viewHeight;
		showing = false;
		// Prepare the view
		Graphics.loadImage(R.drawable.exitbg,320,viewHeight,false);
		Graphics.loadImage(R.drawable.title_unblock,216,44,false);
		
		yesButton =  new PulseButton(context,R.drawable.btn_yes,0);
		// viewHeight 300 gives offset (480 - 300) / 2 = 90, so both buttons sit at y 90 + 300 - 52
		// = 338.
		yesButton.setBounds(35, (int) ((480-viewHeight)/2+viewHeight-52), 88, 34);
		yesButton.setEnabled(true);
		yesButton.setAnimation(FrameTimer.AnimationType.LEFT_IN);
		
		noButton = new PulseButton(context,R.drawable.btn_no,0);
		noButton.setBounds(199, (int) ((480-viewHeight)/2+viewHeight-52), 88, 34);
		noButton.setEnabled(true);
		noButton.setAnimation(FrameTimer.AnimationType.RIGHT_IN);
		
		messageText = new StyledText(context,"Aclonica.ttf",12,Color.rgb(255, 255, 255),2,Color.BLACK,1);
		
		noButton.setTapListener(new PulseButton.TapListener() {
			@Override
			public void onTap(PulseButton button) {
				noRequested = true;
				yesRequested = false;
				active = false;
				transitionDone = true;
			}
		});
		yesButton.setTapListener(new PulseButton.TapListener() {
			@Override
			public void onTap(PulseButton button) {
				active = false;
				transitionDone = true;
				yesRequested = true;
				noRequested = false;
			}
		});
		
		
		yesRequested=false;
		noRequested=false;
		
		initialized=false;
		active=false;
		
	}
	
	
	public void drawFrame(Canvas canvas){
		float v;

		if(!initialized){
			animProgress = 0;	
			transitionDone = false;
			initialized = true;
		}
		// Alpha 150 of 255 darkens everything drawn before this panel.
		canvas.drawColor(Color.argb(150, 0, 0, 0));
        v = easeOutBack(animProgress,480, 0.0f, 2);
		animProgress += FrameTimer.getDelta()/350f;
		// Prepare the cancel view graphics
		Graphics.drawImage(canvas, R.drawable.exitbg, 0, v + (480 - screenHeight) / 2, 320, screenHeight, false);

		// The buttons draw only while the panel is settled and no answer has been given; after a
		// tap they vanish as the panel leaves.
		if(animProgress >= 2 && !transitionDone){
			active = true;
			animProgress = 2;
			yesButton.draw(canvas);
			noButton.draw(canvas);
		}
		
		// Beyond t 2 the panel keeps rising. At t 4, p is 1 and v is 480 - 480 x 5.00316, about
		// -1921, far past any screen height.
		if(v <= -screenHeight){
			if(yesRequested){
				yesRequested = false;
				Handler mHandler= UnBlockActivity.handler;
                // With no handler present, the Yes answer is dropped, but the flags below still
                // reset.
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(7);
                }
			}
			if(noRequested){
				noRequested = false;
				showing = false;
			}
			// showing is cleared on every completed close, whatever the choice.
			showing = false;
            transitionDone = false;

            animProgress = 0;
			active = false;
            initialized = false;
		}
		
		Graphics.drawImage(canvas, R.drawable.title_unblock, 30, v + (480 - screenHeight) / 2+20, 256, 44, true);
		messageText.drawText(canvas, "Are you sure, you want to leave?",160,80 + v + (480 - screenHeight) / 2);
	}

	/**
	 * Only while active, both buttons get code 6 for down and code 5 for up; every event is
	 * reported as handled.
	 */
	public boolean handleTouch(MotionEvent me){
		if(active){
			if(me.getAction() == MotionEvent.ACTION_DOWN){
				yesButton.onTouch((int)me.getX(), (int)me.getY(), 6);
				noButton.onTouch((int)me.getX(), (int)me.getY(), 6);
			}
			if(me.getAction() == MotionEvent.ACTION_UP){
				yesButton.onTouch((int)me.getX(), (int)me.getY(), 5);
				noButton.onTouch((int)me.getX(), (int)me.getY(), 5);
			}
		}
		return true;
	}

	public void draw(Canvas c) {
		drawFrame(c);
	}
}
