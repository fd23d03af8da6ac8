/*
 * Decides when to ask for a rating and draws a two-stage prompt: a star panel that slides in,
 * followed by either a thanks panel or a direct store link. shouldShowRateDialog and
 * showRateAlertNow set showRateAlert, using a persisted prompt count and last-shown time. The
 * constructor reads the persisted clicked flags to choose which stage is visible. Each frame, draw
 * dims the screen and renders the active stage, and onTouch routes input to it. Star taps finish
 * on a Timer thread that sets static flags, which drawStarAlert acts on once the panel has slid
 * off. The constructor must run first, because isNetworkAvailable uses the static context it sets.
 */
package com.ralrozo.an.unblockball;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.MotionEvent;

import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.StyledText;

import app.billing.FrameTimer;
import app.billing.PulseButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RateItDialog 
{
	
	static Context context;
	private float panelHeight, animTime;
	/**
	 * touchActive gates onStarTouch; closing lets animTime run past its rest point so the star
	 * panel slides out; textLaidOut marks the question as already wrapped; closeRequested marks an
	 * exit without a rating.
	 */
	private static boolean touchActive ,closing, textLaidOut, closeRequested;
	private static long lastShownTime;
	private static int showCount;
	/**
	 * Set on the Timer thread one second after a star tap; drawStarAlert applies the rating once
	 * the panel is off-screen.
	 */
	private static boolean openStorePending;
	public static boolean showRateAlert;
	private boolean animStarted;

	List<String> textLines = new ArrayList<String>();
	private int lineSpacing = 0;
	private float initialY = 0;
	private float lineOffset = 0;
	private int lineCount = 0;
	private int selectedStars = 0;
	static boolean rateClicked;
	static boolean playStoreClicked;
	private static boolean pendingShow;
	private float slideOffset;

	RateUsScreen thanksPanel ; 
	
	static boolean starAlertVisible ;
	static boolean thanksAlertVisible ;
	
	
	private static int getRemoteRateValue()
	{
	   return GameView.adManager.getInt("rate_it_php_value", 0,false);
	}

		
	public static boolean isNetworkAvailable() 
	{
		// Returns true whenever the system reports an active network.
		ConnectivityManager conManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if(networkInfo != null)
			return true;
		else
			return false;
	}
	
	
	public static boolean shouldShowRateDialog()
	{
		// Once both flags are set, this method and showRateAlertNow stop offering prompts.
		if (rateClicked && playStoreClicked)
			return false;
		else if (pendingShow && isNetworkAvailable()) 
		{
			pendingShow = false;
			GameView.adManager.putLong("rate_it_last_time_shown", System.currentTimeMillis(),true);
			showRateAlert= true;
			return true;
		}
		else
		{	
			// Counts 0 to 13 are scheduled. Count 13 matches no case, so nReqdDays stays 0 and a
			// fourteenth prompt shows at once if online; the resulting count of 14 then ends
			// scheduled prompts.
			if(showCount <= 13)
			{
				// days to wait before the next prompt, by number of prompts already shown
				int nReqdDays=0;
				switch(showCount)
				{
					case 0:
						nReqdDays=2;
						break;
					case 1:
						nReqdDays=2;
						break;
					case 2:
						nReqdDays=2;
						break;
					case 3:
						nReqdDays=2;
						break;
					case 4:
						nReqdDays=7;
						break;
					case 5:
						nReqdDays=7;
						break;
					case 6:
						nReqdDays=7;
						break;
					case 7:
						nReqdDays=3;
						break;
					case 8:
						nReqdDays=3;
						break;
					case 9:
						nReqdDays=3;
						break;
					case 10:
						nReqdDays=14;
						break;
					case 11:
						nReqdDays=14;
						break;
					case 12:
						nReqdDays=14;
						break;
				}
				
				lastShownTime = GameView.adManager.getLong("rate_it_last_time_shown", 0L, false);		
				// With no stored time, the clock starts now, so the first prompt comes two days
				// after the first check.
				if (lastShownTime == 0) 
				{
					lastShownTime = System.currentTimeMillis();
					GameView.adManager.putLong("rate_it_last_time_shown", lastShownTime,true);
				}
				// The int arithmetic fits: the largest table value, 14 days, is 1,209,600,000 ms.
				// For example, a count of 4 needs 7 days since the last prompt.
				if (System.currentTimeMillis() - lastShownTime >= nReqdDays * 86400000 ) 
				{
					if(isNetworkAvailable())
					{
						showRateAlert = true;
						showCount = showCount + 1;
						GameView.adManager.putLong("rate_it_last_time_shown", System.currentTimeMillis(), false);
						GameView.adManager.putInt("rate_it_count", showCount,false);
						GameView.adManager.commit();
						return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Closes the topmost active layer: the thanks panel through RateUsScreen's flags, the star
	 * panel by starting the same exit as the close button, or otherwise just clears showRateAlert.
	 */
	public static void dismissAlert()
	{
		if( thanksAlertVisible ){
			
			RateUsScreen.panelShown=false;
			RateUsScreen.closeRequested=true;
			RateUsScreen.closeChosen = true;
			
		}
			
	else if( starAlertVisible ){
			
			touchActive = false;
			closing=true;
			closeRequested=true;
		}
			
	else if(showRateAlert)
		showRateAlert = false;
		
	}
	
	
	
	/**
	 * Skips the schedule and leaves the prompt count unchanged; without a network nothing happens.
	 */
	public static void showRateAlertNow()
	{
		if (rateClicked && playStoreClicked)
			return;
		else 
		{
			if (isNetworkAvailable()) 
			{
				showRateAlert = true;			
				GameView.adManager.putLong("rate_it_last_time_shown",System.currentTimeMillis(), true);
			}
		}
	}
	
	public static void setRemoteRateValue(int nValue)
	{
			GameView.adManager.putInt("rate_it_php_value",nValue,true);
	}
	
	/**
	 * Restores the persisted flags and picks the stage: no rating yet shows stars; a rating
	 * without a store visit shows thanks if online; with both flags set, neither is shown.
	 */
	public RateItDialog(Context _context, float _panelHeight)
	{
		context = _context;
		
		
		this.panelHeight = _panelHeight;
		initialY = panelHeight;
		textLaidOut = false;
		lineCount = 0;
		
		closeRequested = false;
		
		showRateAlert = false;
		
		rateClicked = GameView.adManager.getBoolean("rate_it_clicked", false,false);
		showCount=GameView.adManager.getInt("rate_it_count",0,false);
		lastShownTime = GameView.adManager.getLong("rate_it_last_time_shown", 0L,false);
		
		textLines = new ArrayList<String>();
		thanksPanel = new RateUsScreen(context,panelHeight+10);
		starAlertVisible = true;
		thanksAlertVisible= false;
		playStoreClicked = GameView.adManager.getBoolean("rate_it_playstore_clicked", false,false);
		
		new StyledText(context, "Aclonica.ttf", 13, Color.rgb(255, 255, 255), 2, Color.argb(255, 0, 0, 0), 1);
		new StyledText(context, "Aclonica.ttf", 11, Color.rgb(255, 255, 255), 2, Color.argb(255, 0, 0, 0), 1);
		textRenderer = new StyledText(context, "Aclonica.ttf", 13, Color.rgb(255, 255, 255), 2, Color.argb(255, 0, 0, 0), 1);
		if (rateClicked) 
		{
			starAlertVisible = false;
			if (playStoreClicked) 
			{
				thanksAlertVisible = false;
			} 
			else 
			{
				if (isNetworkAvailable()) 
				{
					thanksAlertVisible = true;	
				}
			}
		} 
		else 
		{
			starAlertVisible = true;
			thanksAlertVisible = false;
		}
		
		System.out.println("outsbool bthanksalert = "+ thanksAlertVisible +"--bstarAlert = "+ starAlertVisible +"--starrateclicked = "+ rateClicked+"--ThanksrateClick = "+playStoreClicked);
		
		initButtons();
		
		
	}
	
	private PulseButton[] starButtons;
	private PulseButton closeButton;
	
	public void initButtons()
	{
		 Graphics.loadImage(R.drawable.ratestar,20,20,false);
		 closeButton = new PulseButton(context, R.drawable.btn_close, 0);
		 closeButton.setEnabled(true);
		 closeButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		 closeButton.setTapListener(new PulseButton.TapListener() 
		 {
			
			@Override
			public void onTap(PulseButton button) {
					touchActive = false;
					closing=true;
					closeRequested = true;
				
			}
		});
		  
		 starButtons = new PulseButton[5];
		 for (int i = 0; i < 5; i++) 
		 {
			 starButtons[i] = new PulseButton(context, R.drawable.star_gray, 0);
			 // Stars sit 30 units apart starting at x 90, so the fifth is at 210; the y here is
			 // replaced by the loop below and again on every frame.
			 starButtons[i].setBounds(90 + i * 30, 320, 20, 20);
			 starButtons[i].setEnabled(true);
	
		 }
	
		 for (int i = 0; i < 5; i++) 
		 {
			 final int starValue = i;
	
			 starButtons[i].setTapListener(new PulseButton.TapListener() 
			 {
				
				@Override
				public void onTap(PulseButton button)
				{
				 	// Touch turns off at once, so further taps are ignored during the one-second
				 	// delay.
				 	touchActive = false;
				 	
					selectedStars = starValue + 1;
					Timer t0 = new Timer();
					// The task runs on the Timer's own thread and only sets flags and logs; the
					// panel's exit and the rating action happen in later draw calls.
					t0.schedule(new TimerTask() 
					{
						@Override
						public void run() 
						{
							// Its one task has run, so the Timer's thread ends.
							t0.cancel();
							closing=true;
							openStorePending = true;
						    UnBlockActivity.logRating(selectedStars);
						}
					}, 1000);
					
					
					
				}
			});
				
		 }
		 for (int i = 0; i < 5; i++) 
		 {
			starButtons[i].setBounds(90 + i * 30,(int)((panelHeight + 480)/2 - 40), 20, 20);
			starButtons[i].setEnabled(true);
		 }
		 thanksPanel.createButtons();
		 System.out.println("outsbool bshowrateitalert = "+showRateAlert);
		 
	}
	
	public boolean onStarTouch(MotionEvent event) 
	{
		if (touchActive) 
		{
			// buttons take 6 for a press and 5 for a release
			if (event.getAction() == MotionEvent.ACTION_DOWN) 
			{
				closeButton.onTouch((int) event.getX(), (int) event.getY(), 6);
				for (int i = 0; i < 5; i++) 
				{
					starButtons[i].onTouch((int) event.getX(), (int) event.getY(), 6);
				}			
			}
			if (event.getAction() == MotionEvent.ACTION_UP) 
			{
				closeButton.onTouch((int) event.getX(), (int) event.getY(), 5);
				for (int i = 0; i < 5; i++) 
				{
					starButtons[i].onTouch((int) event.getX(), (int) event.getY(), 5);
				}			
			}
		}
		return true;
	}
	
	private List<String> wrapText(String text, float width,StyledText type) 
	{
		// Greedy wrap: each word's measured width plus a space, in virtual units, is added to a
		// running total, and when the total passes width the line so far is emitted and the word
		// starts a new one. A first word wider than width emits an empty line before it.
		String[] tokens = text.split(" ");
		float sizeCovered = 0;
		List<String> lines = new ArrayList<String>();
		String line = "";
		for (int i = 0; i < tokens.length; i++) 
		{
			String t = tokens[i];
			float newWidth = Graphics.toVirtualX(type.measureText(t + " "));
			sizeCovered += newWidth;
			if (sizeCovered > width) 
			{
				lines.add(line.trim());
				line = "";
				sizeCovered = newWidth;
			}
			line += tokens[i] + " ";
		}
		lines.add(line.trim());
		return lines;
	}
	StyledText textRenderer ;
	
	public void drawStarAlert(Canvas canvas)
	{
		 if(!textLaidOut)
		 {
		 	lineCount = 0;
			textLines = wrapText("How would you like to rate your experience?", 266, textRenderer);
			lineCount = textLines.size();
			textLaidOut = true;
			if (lineCount > 1) 
			{
				// Grows the panel by one text height per line beyond the first, plus lineSpacing;
				// initialY keeps the original height for the reset after the exit.
				panelHeight += (lineCount - 1) * Graphics.toVirtualY(textRenderer.measureHeight("A")) + lineSpacing;
			}
			lineSpacing = 6;	
		 }
		 
		 closeButton.setScaledBounds(286, (int) ((480 - panelHeight)/2 - 32), 32, 32);
		 if (!animStarted) 
		 {
				animTime = 0;
				closing = false;
				animStarted = true;
		 }	
		 // Slides from 680 at animTime 0 toward 0 at 2.5. While the panel is open, animTime is
		 // held at 2.0, where postFix is -0.2 and the panel rests about 27 units above centre.
		 // After closing, animTime grows past 2.5 and the offset turns strongly negative.
		 slideOffset = easeOutBack(animTime, 480 + 200, 0, 2.5f);
		 animTime += FrameTimer.getFrameDelta() / 350f;
		
		 Graphics.drawImage(canvas, R.drawable.exitbg,0, (480 - panelHeight)/2 + slideOffset, 320, panelHeight ,false);
		 

		 for (int i = 0; i < 5; i++) 
		 {
			starButtons[i].setBounds(90 + i * 30, (int)((panelHeight + 480)/2 - 40 + slideOffset), 20, 20);
			starButtons[i].draw(canvas);
		 }
		
		 if (animTime >= 2.0f && !closing) 
		 {
				// Touch stays off while a tapped star waits out its delay.
				touchActive = selectedStars == 0;
				animTime = 2.0f;
				closeButton.draw(canvas);
				
		 }	
		 // Reached at roughly animTime 3.6 after closing, when the panel is 320 units above
		 // centre; the stored choice is then applied and each layout field is reset.
		 if (slideOffset <= -320) 
		 {
				if (closeRequested) 
				{
					closeRequested = false;
					 showRateAlert = false;
				} 
				else if (openStorePending) 
				{
					openStorePending = false;
					// For 1 to 3 stars, both flags are saved so the scheduling methods stop
					// prompting, and SendEmailActivity opens with the star count as a string
					// extra.
					if (selectedStars <= 3) 
					{
						showRateAlert = false;
						rateClicked = true;
						playStoreClicked = true;
						GameView.adManager.putBoolean("rate_it_clicked", rateClicked,false);
						GameView.adManager.putBoolean("rate_it_playstore_clicked", playStoreClicked,false);
						GameView.adManager.commit(); 
						
	
					   starAlertVisible = false;
	
					   thanksAlertVisible = false;
	
						Intent intent = new Intent(context, SendEmailActivity.class);
						intent.putExtra("stars", "" + selectedStars);
						context.startActivity(intent);
					} 
					else if (selectedStars == 4)
					{

						// For 4 stars, prompting ends without opening anything.
						rateClicked = true;
						playStoreClicked = true;
						GameView.adManager.putBoolean("rate_it_clicked", rateClicked,false);
						GameView.adManager.putBoolean("rate_it_playstore_clicked", playStoreClicked,false);
						GameView.adManager.commit();
						starAlertVisible = false;
		
						 thanksAlertVisible = false;
						
						 showRateAlert = false;
	
					} 
					else
					{
						// For 5 stars, only rateClicked is saved, so draw moves on to the thanks
						// stage if a network is available.
						rateClicked = true;
						GameView.adManager.putBoolean("rate_it_clicked", rateClicked,true);
						starAlertVisible = false;
		
						if (isNetworkAvailable()) 
							thanksAlertVisible = true;	
						
						
					}
				}		
				   selectedStars= 0;
	
					// Restores the pre-wrap height and forces a fresh layout and slide-in next
					// time.
					panelHeight = initialY;
					textLaidOut = false;
					closing = false;
					animTime = 0;
					touchActive = false;
					animStarted = false;
		}
			
			
			
		if (selectedStars != 0) 
		{
			// Filled stars overlay the buttons: i = 1 draws at x 90, the first button's position,
			// so 3 stars cover x 90, 120 and 150.
			for (int i = 1; i <= selectedStars; i++) 
			{
				
				Graphics.drawImage(canvas, R.drawable.ratestar, 60 + 30 * i, (int)((panelHeight + 480)/2 - 40 + slideOffset), 20, 20, false);
			}
		}
		
		for (int i = 0; i < lineCount; i++) 
		 {
				// Lines stack by the height of "A" plus lineSpacing, starting 50 units below the
				// panel top.
				lineOffset = i * (lineSpacing + Graphics.toVirtualY(textRenderer.measureHeight("A")));
				textRenderer.drawText(canvas, textLines.get(i), 160,(480 - panelHeight)/2 + slideOffset + lineOffset + 50);
		 }

	}
	public boolean onTouch(MotionEvent event)
	{
		// Stars take priority, so touches reach the thanks panel only once the star stage is
		// hidden.
		if(starAlertVisible )
		{
			onStarTouch(event);
		}
		else if(thanksAlertVisible)
		{
			thanksPanel.handleTouch(event);
		}
		return true;
	}
	
	
	public void draw(Canvas canvas)
	{
		
		canvas.drawColor(Color.argb(150, 0, 0, 0));
		// A remote value of 1 shows the thanks panel; any other value skips it, marks the store as
		// visited and opens the store listing directly.
		if ( thanksAlertVisible && getRemoteRateValue() ==1 )
			thanksPanel.drawPanel( canvas);
		else if( thanksAlertVisible ){
		
			
			GameView.adManager.putBoolean("rate_it_playstore_clicked", true,true);
			playStoreClicked=true;
			openStorePending = false;
		    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		    try {
		    	context.startActivity(intent);
		    } catch (ActivityNotFoundException e) {
		    	// No app handles the market link on this device.
		    }
		    showRateAlert = false;
			
		}

		if (starAlertVisible) 
			drawStarAlert(canvas);
	
	}
	
	
	
	
	// back-style easing from b to c over duration d
	 public float easeOutBack(float t,float b , float c, float d)
    {
	    float s = 1.50158f;
	    float postFix =t/d - 1;
	    return (c-b) * ((postFix)*postFix*((s+1)*postFix + s) + 1) + b;
     }
	



}
