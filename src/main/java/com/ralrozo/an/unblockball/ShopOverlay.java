/*
 * Draws three modal store overlays on an Android Canvas, each sliding in over a dimmed backdrop:
 * an offer panel, an unlock panel for the selected pack, and a lives panel. Each draw method is
 * called once per frame. It advances animationProgress by FrameTimer.getDeltaTime(), places the
 * panel through an easing function, and only after the entrance finishes does it draw its
 * PulseButtons and set the static interactive flag. The matching handle*Touch methods pass down
 * and up events to those same buttons only while interactive is true. Button taps either start a
 * purchase through UnBlockActivity.billingHelper or start the exit animation. All three panels
 * share animationProgress, and the offer and unlock panels also share dismissRequested and
 * initialized, so they rely on being shown one at a time.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;

import app.levelselect.AnimatedPanel;
import app.levelselect.CategoryScreen;
import app.levelselect.FlashingText;
import app.levelselect.GameBase;
import app.levelselect.LivesCounter;
import app.levelselect.MainView;
import app.billing.FrameTimer;
import app.billing.PulseButton;
import app.billing.LayoutSpec;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.NinePatchDrawer;
import com.ralrozo.an.commonlibrary.StyledText;

public class ShopOverlay
{
	/**
	 * Text styles built once in the constructor and reused every frame; each draw call passes the
	 * string and an anchor point that is centered on the 320-wide layout, for example x = 160.
	 */
	StyledText headerText;
	StyledText countText;
	FlashingText noteText;
	StyledText priceText;
	StyledText bodyText ;
	StyledText subText ;
	StyledText timerText ;
	StyledText alertText ;
	StyledText titleText ;
	StyledText countNumber ;
	
	/**
	 * Set by the offer and unlock close buttons. While it is true, the draw routines stop clamping
	 * animationProgress at 3, so the easing runs past its end and the panel slides off screen
	 * until the reset branch clears it.
	 */
	static boolean dismissRequested;
	
	/**
	 * Static, so the anonymous tap listeners and every instance share it; each constructor call
	 * replaces it with a fresh AnimatedPanel.
	 */
	static AnimatedPanel gameController;
	
	/**
	 * Cleared by the close and sign-in buttons together with reactivating gameController.
	 */
	public static boolean shopVisible;
	/**
	 * Gates every touch handler here. It becomes true only once an entrance animation has settled,
	 * and it is set false as soon as a close is requested, so buttons can't be pressed while a
	 * panel is moving.
	 */
	public static boolean interactive;
	
	
	/**
	 * Copied once when the class is initialized; the lives panel compares LivesCounter.getLives()
	 * against this copy to choose its message and decide whether a refill timer applies.
	 */
	public static int maxLives=LivesCounter.maxLives;

	/**
	 * Closes the shop overlay and hands control back to gameController.
	 */
	PulseButton closeButton;
	PulseButton signInButton;
	/**
	 * Close buttons for the offer and unlock panels share the bounds 270,106 because only one of
	 * those panels is drawn at a time.
	 */
	PulseButton closeAdsButton;
	/**
	 * unlockSingleButton and removeAdsButton share the bounds 46,305 and appear in different
	 * panels: the first in the unlock panel and the second in the offer panel.
	 */
	PulseButton unlockSingleButton;
	PulseButton unlockAllButton;
	/**
	 * Centered variant of unlock-all, used by the offer panel when ads are already off but packs
	 * are still locked.
	 */
	PulseButton unlockAllCenterButton;
	PulseButton closeSingleButton;
	PulseButton removeAdsButton;
	
	/**
	 * Lives-panel controls; unlike the other buttons they use the ZOOM_IN animation and are
	 * hit-tested with caller-supplied coordinates in handleLivesTouch.
	 */
	PulseButton closeLivesButton;
	PulseButton buy30LivesButton;
	PulseButton buy75LivesButton;
	PulseButton buy150LivesButton;
	
	PulseButton freeLifeButton;


	
  /**
   * Animation clock in easing units, not milliseconds. The offer and unlock panels settle at 3,
   * the lives entrance settles at 3 and its exit at 2, and any value past 3 drives a slide-out.
   */
  float  animationProgress;
  /**
   * Chooses between the entrance and exit branches of drawLivesPanel.
   */
  boolean closing;
  public ShopOverlay(Context c){
	  	// A single LayoutSpec acts as a scratch holder whose fields are passed by position into
	  	// StyledText constructors. The field names do not match their roles here, for example
	  	// width and height carry colors.
	  	LayoutSpec tempLabelStyle = new LayoutSpec();
		
		tempLabelStyle.offsetX = 22;
		tempLabelStyle.alpha = 3;
		
		tempLabelStyle.label = "Aclonica.ttf";
		tempLabelStyle.width = (Color.RED);
		tempLabelStyle.height =(Color.argb(0, 255, 0, 0));
		StyledText outlineText = new StyledText(c, tempLabelStyle.label,  tempLabelStyle.offsetX,tempLabelStyle.width, tempLabelStyle.alpha, tempLabelStyle.height, 0);
		
		tempLabelStyle.label = "ariblk.TTF";
		tempLabelStyle.offsetX = 11;
		tempLabelStyle.alpha = 1.5f;
		tempLabelStyle.width = (Color.rgb(255, 255, 255));
		tempLabelStyle.height = (Color.argb(255, 0, 0, 0));
		headerText = new StyledText(c, tempLabelStyle.label,  tempLabelStyle.offsetX,tempLabelStyle.width, tempLabelStyle.alpha, tempLabelStyle.height, 1);	
		
		
		tempLabelStyle.label = "ariblk.TTF";
		tempLabelStyle.offsetX = 11;
		// The 0.5 alpha set here is what noteText and the first bodyText pick up below. countText
		// itself takes explicit colors and a fixed 2.0.
		tempLabelStyle.alpha = 0.5f;
		tempLabelStyle.width = (Color.rgb(0, 128, 192));
		tempLabelStyle.height = (Color.argb(0, 0, 0, 0));
		countText = new StyledText(c, tempLabelStyle.label,  tempLabelStyle.offsetX,((Color.rgb(139,243, 204))), 2.0f,((Color.BLACK)), 1);		
		
		
		noteText = new FlashingText(c, tempLabelStyle.label,  tempLabelStyle.offsetX,(Color.rgb(10,200, 200)), tempLabelStyle.alpha,(Color.argb(0, 0, 0, 0)), 1);								
		noteText.enableColorCycle(true,true,false);
		
		priceText = new StyledText(c, "Nunito-Bold.ttf", 12.0f ,(Color.rgb(255,253,204)),2.0f,((Color.BLACK)), 1);
		bodyText = new StyledText(c, tempLabelStyle.label,  18.0f,(Color.rgb(223,74, 50)), tempLabelStyle.alpha,(Color.argb(255, 255, 255, 255)), 1);
		// This assignment replaces the bodyText built on the line above, so this Nunito style is
		// the one the lives panel draws with.
		bodyText = new StyledText(c, "Nunito-Bold.ttf", 19.0f ,(Color.rgb(255,216,149)),2.0f,((Color.BLACK)), 1);	
		subText = new StyledText(c, "Aclonica.ttf", 16.0f ,(Color.rgb(255,216,149)),2.0f,((Color.BLACK)), 1);	
		timerText = new StyledText(c, "Aclonica.ttf", 26.0f ,(Color.rgb(255,239,209)),3.0f,((Color.BLACK)), 1);	
		new StyledText(c, "Aclonica.ttf", 26.0f ,(Color.rgb(170,255,246)),3.0f,((Color.BLACK)), 1);	
		alertText = new StyledText(c, "Aclonica.ttf", 20.0f ,(Color.rgb(255,0,00)),3.0f,((Color.BLACK)), 1);	
		titleText = new StyledText(c, "Aclonica.ttf", 14.0f ,((Color.WHITE)),2.0f,((Color.BLACK)), 1);	
		countNumber = new StyledText(c, "Aclonica.ttf", 25.0f ,((Color.WHITE)),3.0f,((Color.BLACK)), 1);	

		closeButton = new PulseButton(c, R.drawable.btn_close,0);
		closeButton.setEnabled(true);
		closeButton.setScaledBounds(285, 145, 32,32);
		closeButton.setTapListener(new PulseButton.TapListener() {			
			@Override
			public void onTap(PulseButton button) {
				
					// Reactivates the game controller before hiding the shop, so the game is
					// already live on the frame the overlay disappears.
					gameController.setActive(true);
					shopVisible = false;	
			}	
		});
		

		signInButton = new PulseButton(c, R.drawable.gplus_sign_btn,0);
		signInButton.setEnabled(true);
		signInButton.setBounds(106, 266, 102,34);
		signInButton.setTapListener(new PulseButton.TapListener() {			
					@Override
					public void onTap(PulseButton button) {					
						
							gameController.setActive(true);
							shopVisible = false;	
							// The ad manager may be absent, so it is shown only when
							// GameBase.getAdManager() returns non-null.
							if(GameBase.getAdManager()!=null)
							GameBase.getAdManager().show();
								
					}	
				});
		

		closeAdsButton = new PulseButton(c, R.drawable.btn_close,0);
		closeAdsButton.setEnabled(true);
		closeAdsButton.setScaledBounds(270, 106, 32,32);
		closeAdsButton.setTapListener(new PulseButton.TapListener() {			
			@Override
			public void onTap(PulseButton button) {									
					// Disabling interaction before requesting dismissal stops a second tap from
					// landing while the panel slides out.
					interactive = false;
					dismissRequested = true; 
					
			}	
		});

		unlockSingleButton = new PulseButton(c, R.drawable.btn_blank,0);
		unlockSingleButton.setEnabled(true);
		unlockSingleButton.setBounds(46, 305, 104,44);
		unlockSingleButton.setTapListener(new PulseButton.TapListener() {			
			@Override
			public void onTap(PulseButton button) {									
					// Each purchase button passes its product id string to billingHelper.purchase.
					// What happens after that is decided by the billing helper, not by this
					// overlay.
					UnBlockActivity.billingHelper.purchase("com.ralrozo.an.unblockball.unlocksingle");
			}	
		});
		
		unlockAllButton = new PulseButton(c, R.drawable.btn_blank,0);
		unlockAllButton.setEnabled(true);
		unlockAllButton.setBounds(168, 305, 104,44);
		unlockAllButton.setTapListener(new PulseButton.TapListener() {			
			@Override
			public void onTap(PulseButton button) {									
					UnBlockActivity.billingHelper.purchase("com.ralrozo.an.unblockball.unlockall");
			}	
		});
		
		unlockAllCenterButton = new PulseButton(c, R.drawable.btn_blank,0);
		unlockAllCenterButton.setEnabled(true);
		unlockAllCenterButton.setBounds(108, 300, 104,44);
		unlockAllCenterButton.setTapListener(new PulseButton.TapListener() {			
			@Override
			public void onTap(PulseButton button) {									
					UnBlockActivity.billingHelper.purchase("com.ralrozo.an.unblockball.unlockall");
			}	
		});
		
		closeSingleButton = new PulseButton(c, R.drawable.btn_close,0);
		closeSingleButton.setEnabled(true);
		closeSingleButton.setScaledBounds(270, 106, 32,32);
		closeSingleButton.setTapListener(new PulseButton.TapListener() {			
			@Override
			public void onTap(PulseButton button) {									
					interactive = false;
					dismissRequested = true; 
					
			}	
		});
		
		removeAdsButton = new PulseButton(c, R.drawable.btn_blank,0);
		removeAdsButton.setEnabled(true);
		removeAdsButton.setBounds(46, 305, 104,44);
		removeAdsButton.setTapListener(new PulseButton.TapListener() {			
			@Override
			public void onTap(PulseButton button) {									
					UnBlockActivity.billingHelper.purchase("com.ralrozo.an.unblockball.removeads");
			}	
		});
		
		//for Lives
		closeLivesButton = new PulseButton(c, R.drawable.btn_close,0);
		// The lives close button is enabled and animated like the buy buttons, but its listener
		// (set further down) starts the timed exit instead of purchasing.
		closeLivesButton.setScaledBounds(280, 54, 32,32);
		closeLivesButton.setEnabled(true);
		closeLivesButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		
		buy30LivesButton = new PulseButton(c, R.drawable.btn_20lives,0);		
		buy30LivesButton.setBounds(30,280, 80, 50);
		buy30LivesButton.setEnabled(true);
		buy30LivesButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);

		buy75LivesButton = new PulseButton(c, R.drawable.btn_50lives,0);		
		buy75LivesButton.setBounds(118,280, 80, 50);
		buy75LivesButton.setEnabled(true);
		buy75LivesButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		
		buy150LivesButton = new PulseButton(c, R.drawable.btn_100lives,0);		
		buy150LivesButton.setBounds(206, 280, 80, 50);
		buy150LivesButton.setEnabled(true);
		buy150LivesButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		
		freeLifeButton = new PulseButton(c, R.drawable.btn_getfreelife,0);		
		freeLifeButton.setBounds(108, 345, 100, 42);
		freeLifeButton.setEnabled(true);
		freeLifeButton.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		
		closeLivesButton.setTapListener(new PulseButton.TapListener() {			
			@Override
			public void onTap(PulseButton button) {
					
					interactive = false;
					// setClosing(true) also zeroes animationProgress, so the exit's linear slide
					// starts from its beginning rather than from the settled value 3.
					setClosing(true);
			}	
		});
		
		buy30LivesButton.setTapListener(new PulseButton.TapListener() {			
			@Override
			public void onTap(PulseButton button) {									
					UnBlockActivity.billingHelper.purchase("com.ralrozo.an.unblockball.30lives");
			}	
		});
		buy75LivesButton.setTapListener(new PulseButton.TapListener() {			
			@Override
			public void onTap(PulseButton button) {									
					UnBlockActivity.billingHelper.purchase("com.ralrozo.an.unblockball.75lives");
			}	
		});
		
		buy150LivesButton.setTapListener(new PulseButton.TapListener() {			
			@Override
			public void onTap(PulseButton button) {									
					UnBlockActivity.billingHelper.purchase("com.ralrozo.an.unblockball.150lives");
			}	
		});
		
		freeLifeButton.setTapListener(new PulseButton.TapListener() {
			@Override
			public void onTap(PulseButton button) {									
					// Only raises GameView.showOverlay; the lives panel stays open and its state
					// is not changed here.
					GameView.showOverlay=true;					
			}
		});
		
		gameController = new AnimatedPanel(c);
		
		// Reset so the first call to drawOfferPanel or drawUnlockPanel zeroes the shared animation
		// state.
		initialized = false;
		interactive = false;
		dismissRequested = false;
  }
  /**
   * Restarting animationProgress at 0 is required for both directions. drawLivesPanel reads it as
   * entrance time when val is false and as exit time when val is true.
   */
  public void setClosing(boolean val){
	  closing = val;
	  animationProgress  =0;  
  }
  
  /**
   * badgeX and badgeAngle animate the bobbing special-offer badge and are shared by both sale
   * panels.
   */
  float badgeX;
  
  float badgeAngle;
  /**
   * The panel enters horizontally from panelX = -250 to 0. When dismissed it keeps easing past its
   * end and moves right until it is off screen.
   */
  void drawOfferPanel(Canvas g2D){

	  	// Runs once per showing. It clears any leftover progress and dismissal so a new offer
	  	// panel always starts its slide-in from the left.
	  	if(!initialized){
			animationProgress = 0;
			dismissRequested = false;
			initialized=true;
		}	
		g2D.drawColor(Color.argb(150, 0, 0, 0));

		// easeOutBack returns b at t = 0 and c at t = d, overshooting slightly near the end. At
		// progress 0 the panel sits at -250; at 3 it sits at 0.
		float panelX = easeOutBack(animationProgress, -250, 0, 3);
		
		NinePatchDrawer.draw(g2D, R.drawable.nine_patch_small, 20+panelX, 110,280,280);
		
		if(CategoryScreen.adsEnabled){
			Graphics.drawImage(g2D, R.drawable.to_unlock_pack, 38+panelX, 140, 120,220,true);
			Graphics.drawImage(g2D, R.drawable.to_unlock_pack, 159+panelX, 140, 120,220,true);
		}else if(CategoryScreen.packsLocked){
			Graphics.drawImage(g2D, R.drawable.to_unlock_pack, 100+panelX, 140, 120,220,true);
		}
		
		// A step of getDeltaTime()/350 means the 3-unit entrance takes about 1050 delta-time units
		// of FrameTimer.
		animationProgress+=FrameTimer.getDeltaTime()/350;
		
		// Buttons and prices are drawn only at the clamped progress 3, where panelX is exactly 0.
		// That is why they use fixed coordinates without adding panelX.
		if(animationProgress>=3 && !dismissRequested){
			interactive = true;
			animationProgress = 3;
			
			closeAdsButton.draw(g2D);					
			if(CategoryScreen.adsEnabled){			
				removeAdsButton.draw(g2D);	
				unlockAllButton.draw(g2D);
				
				// getPrice receives the product id together with a default string. The result is
				// centered under the matching button at y = 331.
				priceText.draw(g2D, UnBlockActivity.billingHelper.getPrice("com.ralrozo.an.unblockball.removeads","$0.99"), 97, 331);				
				priceText.draw(g2D, UnBlockActivity.billingHelper.getPrice("com.ralrozo.an.unblockball.unlockall","$2.99"), 219, 331);
			}else if(CategoryScreen.packsLocked){			
				unlockAllCenterButton.draw(g2D);
				priceText.draw(g2D, UnBlockActivity.billingHelper.getPrice("com.ralrozo.an.unblockball.unlockall","$2.99"), 160, 326);		
			}
		}			
		
		// After dismissal, progress keeps climbing past 3. For example, at progress about 4.92, u
		// = 4.92/3 - 1 ≈ 0.64 gives 250·u²(2.50158u + 1.50158) ≈ 320, so the panel is off the
		// right edge. At that point the show flag and all shared state are reset for the next
		// showing.
		if(panelX>=320){			
			CategoryScreen.showOfferPanel=false;
			dismissRequested = false;
			animationProgress = 0;	
			interactive = false;
			initialized = false;
		}
		
		// The labels follow panelX so they travel with the panel throughout the animation. The
		// layout matches the button branch above: two offers when ads are on, one centered offer
		// when only packs are locked.
		if(CategoryScreen.adsEnabled){		
			headerText.draw(g2D, "Remove", 97+panelX, 190);
			headerText.draw(g2D, "Ads", 97+panelX, 205);
			
			headerText.draw(g2D, "Unlock", 218+panelX, 180);
			headerText.draw(g2D, "All Packs", 218+panelX, 195);
			headerText.draw(g2D, "+", 218+panelX, 210);
			headerText.draw(g2D, "Remove Ads", 218+panelX, 225);		
			headerText.draw(g2D, "+", 218+panelX, 245);
			headerText.draw(g2D, "+", 97+panelX, 235);
			headerText.draw(g2D, "LIVES", 218+panelX, 300);
			headerText.draw(g2D, "LIVES", 97+panelX, 300);
			
			noteText.drawFlashing(g2D,"Unlocking Pack also remove ads!", 160+panelX, 370);
			
			// badgeAngle is wrapped into 0..360 before use. The offset 5·|sin(angle)| moves
			// between 0 and 5 px, for example 5 px at 90° and 0 at 180°.
			float badgeMove =(float) (5*(Math.abs(Math.sin(Math.toRadians(badgeAngle %=360 )))));
			//Draw SpecialOffer Badge
			badgeX =  168+badgeMove;			
			Graphics.drawImage(g2D, R.drawable.spl_offer, badgeX+panelX, 145, 64, 26, true);
			// Advancing by deltaTime·180/1000 degrees means |sin| finishes one bob for each 1000
			// delta-time units.
			badgeAngle += FrameTimer.getDeltaTime()*(180)/1000;
			
			//Draw Hearts
			Graphics.drawImageCentered(g2D, R.drawable.life, 97+panelX, 271, 40, 40, true);			
			Graphics.drawImageCentered(g2D, R.drawable.life, 218+panelX, 271, 40, 40, true);
			
			headerText.draw(g2D, "20", 97+panelX, 271);			
			headerText.draw(g2D, "50", 218+panelX, 271);		
			
		}else if(CategoryScreen.packsLocked){
			
			headerText.draw(g2D, "Unlock", 160+panelX, 180);
			headerText.draw(g2D, "All Packs", 160+panelX, 200);
			headerText.draw(g2D, "+", 160+panelX, 225);
			headerText.draw(g2D, "LIVES", 160+panelX, 285);
			
			Graphics.drawImageCentered(g2D, R.drawable.life, 160+panelX, 256, 40, 40, true);		
			headerText.draw(g2D, "50", 160+panelX, 256);
			
			float badgeMove =(float) (5*(Math.abs(Math.sin(Math.toRadians(badgeAngle %=360 )))));
			//Draw SpecialOffer Badge
			badgeX =  110+badgeMove;
			Graphics.drawImage(g2D, R.drawable.spl_offer, badgeX+panelX, 145, 64, 26, true);
			badgeAngle += FrameTimer.getDeltaTime()*(180)/1000;
		}
  
  }
  
  
  
  
  /**
   * This panel mirrors drawOfferPanel, but it enters from the right (panelX 321 down to 0) and
   * exits to the left. Its buttons and prices are drawn without checking adsEnabled.
   */
  void drawUnlockPanel(Canvas g2D){

	  	if(!initialized){
			animationProgress = 0;
			dismissRequested = false;
			initialized=true;
		}		
		
		g2D.drawColor(Color.argb(150, 0, 0, 0));

		// With b = 321 and c = 0, the panel starts just past the right edge of the 320-wide layout
		// and settles at 0 when progress reaches 3.
		float panelX = easeOutBack(animationProgress, 321, 0, 3);
		
		NinePatchDrawer.draw(g2D, R.drawable.nine_patch_small, 20+panelX, 110,280,280);
		
		Graphics.drawImage(g2D, R.drawable.to_unlock_pack, 38+panelX, 140, 120,220,true);
		Graphics.drawImage(g2D, R.drawable.to_unlock_pack, 159+panelX, 140, 120,220,true);
			
		animationProgress+=FrameTimer.getDeltaTime()/350;
		
		// As in the offer panel, the clamp holds progress at 3 until a close tap sets
		// dismissRequested. After that, progress keeps growing and drives the exit.
		if(animationProgress>=3 && !dismissRequested){
			interactive = true;
			animationProgress = 3;
			
			closeSingleButton.draw(g2D);			
			unlockAllButton.draw(g2D);			
			unlockSingleButton.draw(g2D);
			

			priceText.draw(g2D, UnBlockActivity.billingHelper.getPrice("com.ralrozo.an.unblockball.unlocksingle","$0.99"), 97, 331);
			priceText.draw(g2D, UnBlockActivity.billingHelper.getPrice("com.ralrozo.an.unblockball.unlockall","$2.99"), 219, 331);
	
		}			
		
		// With (c - b) = -321, panelX = -321·u²(2.50158u + 1.50158) where u = t/3 - 1. It first
		// reaches -300 near progress 4.7 (u ≈ 0.57), and then the panel is off the left edge and
		// state is reset.
		if(panelX<=-300){			
			CategoryScreen.showUnlockPanel=false;
			dismissRequested = false;
			animationProgress = 0;	
			interactive = false;
			initialized = false;
		}
		
		if(CategoryScreen.adsEnabled){
			
				headerText.draw(g2D, "Unlock", 218+panelX, 180);
				headerText.draw(g2D, "All Packs", 218+panelX, 195);
				headerText.draw(g2D, "+", 218+panelX, 210);
				headerText.draw(g2D, "Remove Ads", 218+panelX, 225);		
				headerText.draw(g2D, "+", 218+panelX, 245);
				headerText.draw(g2D, "+", 97+panelX, 245);
				headerText.draw(g2D, "LIVES", 218+panelX, 300);
				headerText.draw(g2D, "LIVES", 97+panelX, 300);
				
				headerText.draw(g2D, "Unlock", 97+panelX, 175);		
				headerText.draw(g2D, "+", 97+panelX, 210);
				headerText.draw(g2D, "Remove Ads", 97+panelX, 225);	
				
				// Shows the name of the pack at CategoryScreen.getPackIndex(), which is the pack
				// this panel offers to unlock on its own.
				countText.draw(g2D, ""+CategoryScreen.packs[CategoryScreen.getPackIndex()].name, 98+panelX, 193);
				
			
			noteText.drawFlashing(g2D,"Unlocking Pack also remove ads!", 160+panelX, 370);
			
			float badgeMove =(float) (5*(Math.abs(Math.sin(Math.toRadians(badgeAngle %=360 )))));
			//Draw SpecialOffer Badge
			badgeX =  168+badgeMove;
			Graphics.drawImage(g2D, R.drawable.spl_offer, badgeX+panelX, 145, 64, 26, true);
			badgeAngle += FrameTimer.getDeltaTime()*(180)/1000;
			
			
			
			
			//Draw Hearts
			Graphics.drawImageCentered(g2D, R.drawable.life, 97+panelX, 271, 40, 40, true);			
			Graphics.drawImageCentered(g2D, R.drawable.life, 218+panelX, 271, 40, 40, true);
			
			headerText.draw(g2D, "10", 97+panelX, 271);			
			headerText.draw(g2D, "50", 218+panelX, 271);		
			
		}else {
		
			headerText.draw(g2D, "Unlock", 218+panelX, 180);
			headerText.draw(g2D, "All Packs", 218+panelX, 200);
			headerText.draw(g2D, "+", 218+panelX, 225);
			headerText.draw(g2D, "LIVES", 218+panelX, 285);
			
			headerText.draw(g2D, "Unlock", 97+panelX, 180);		
			countText.draw(g2D, ""+CategoryScreen.packs[CategoryScreen.getPackIndex()].name, 98+panelX, 198);
			
			headerText.draw(g2D, "+", 97+panelX, 225);
			headerText.draw(g2D, "LIVES", 97+panelX, 285);
			
			
			float badgeMove =(float) (5*(Math.abs(Math.sin(Math.toRadians(badgeAngle %=360 )))));
			//Draw SpecialOffer Badge
			badgeX =  168+badgeMove;
			Graphics.drawImage(g2D, R.drawable.spl_offer, badgeX+panelX, 145, 64, 26, true);
			badgeAngle += FrameTimer.getDeltaTime()*(180)/1000;
			
			//Draw Hearts
			Graphics.drawImageCentered(g2D, R.drawable.life, 97+panelX, 256, 40, 40, true);			
			Graphics.drawImageCentered(g2D, R.drawable.life, 218+panelX, 256, 40, 40, true);
			
			headerText.draw(g2D, "10", 97+panelX, 256);			
			headerText.draw(g2D, "50", 218+panelX, 256);		
		}
  }
  
  
  
  /**
   * The entrance runs vertically from -300 to 0 with easeOutBack over 3 units, and the exit runs
   * linearly from 0 to -430 over 2 units. Each unit is getDeltaTime()/300 long in both directions.
   */
  public void drawLivesPanel(Canvas g2d){
	  	// When MainView.tutorialDone is set, the panel is forced back to its entrance state and
	  	// the flag is consumed, so the reset happens only once.
	  	if(MainView.tutorialDone){
	  		setClosing(false);	  		
	  		MainView.tutorialDone = false;
	  	}
		if(!closing){
					
				g2d.drawColor(Color.argb(150, 0, 0, 0));//0-255
				
				// panelX is a vertical offset here: the panel top is drawn at 60 + panelX,
				// starting at y = -240 and settling at y = 60.
				float panelX = (float) easeOutBack(animationProgress, -300, 0, 3);
				animationProgress +=FrameTimer.getDeltaTime()/300;
				
				NinePatchDrawer.draw(g2d, R.drawable.nine_patch_small, 10, 60+panelX,300,340);
				
				if(animationProgress >= 3){
					animationProgress = 3;
					interactive = true;
					
					closeLivesButton.draw(g2d);
					
					buy30LivesButton.draw(g2d);
					buy75LivesButton.draw(g2d);
					buy150LivesButton.draw(g2d);
					
					freeLifeButton.draw(g2d);
					
					// Seconds left until the next life is refilled
					long difference = 0;
					// With full lives the countdown stays 0. Otherwise it is refillIntervalMs
					// minus the time elapsed since the value stored under preference key 130,
					// converted to whole seconds.
					if(LivesCounter.getLives() != maxLives){
						double currentTime = System.currentTimeMillis();
						difference = (LivesCounter.refillIntervalMs - (long)(currentTime - CategoryScreen.preferences.get(130, 0, true)))/1000L;
					}
					// An overdue refill would give a negative count, so it is clamped and the
					// timer shows 00:00 instead of a negative time.
					if(difference<0) difference = 0;
					Graphics.drawImage(g2d, R.drawable.inapp_tpt, 20, 240, 280, 98, false);
					
					// Inside a level, the wording depends on GameScreen.inputLocked; on other
					// screens it depends only on the life count compared with maxLives.
					if(GameView.currentScreen == GameView.gameScreen){
						if(GameScreen.inputLocked){
							// Maps movesToAdd to the number of lives needed: 10 needs 1, 20 needs
							// 2, and any other value needs 3.
							int movesNextLife = OutOfMovesScreen.movesToAdd==10?1:(OutOfMovesScreen.movesToAdd==20?2:3);
							
							// The branches are tested in order, so zero lives wins first. Next
							// come the two cases with too few lives for the pending moves, and the
							// last branch covers any other positive count.
							if(LivesCounter.getLives() <=0){
								titleText.draw(g2d, "Get More Lives to Get Moves", 160, 270);
								Graphics.drawImage(g2d, R.drawable.life, 124, 80, 72, 72, true);
								countNumber.draw(g2d, String.format("%d", LivesCounter.getLives()), 160, 120);
								bodyText.draw(g2d, String.format("You have %d life" , LivesCounter.getLives()), 160, 171);				
								subText.draw(g2d, "You will get a life in", 160, 198);
								timerText.draw(g2d, String.format("%02d:%02d", difference/60,difference%60), 160, 230);
								
							}else if(LivesCounter.getLives()==2 && movesNextLife==3){
								titleText.draw(g2d, "Get More Lives" , 160, 270);				
								Graphics.drawImage(g2d, R.drawable.life, 124, 85, 72, 72, true);
								countNumber.draw(g2d, String.format("%d", LivesCounter.getLives()), 160, 125);
								
								if(LivesCounter.getLives()==1){
									bodyText.draw(g2d, String.format("You have %d life" , LivesCounter.getLives()), 160, 180);
								}else{
									bodyText.draw(g2d, String.format("You have %d lives" , LivesCounter.getLives()), 160, 180);
								}
								
								// The shortfall picks the wording. For example, with movesToAdd =
								// 20 and 1 life, 2 - 1 = 1 gives "Need 1 more Life".
								String singular = (movesNextLife - LivesCounter.getLives())==1?"Life":"Lives";
								bodyText.draw(g2d, String.format("Need "+ (movesNextLife - LivesCounter.getLives())+" more "+singular), 160, 210);
								
								bodyText.draw(g2d, String.format(" to get "+ OutOfMovesScreen.movesToAdd+" moves"), 160, 230);
								
							}else if(LivesCounter.getLives()==1 && movesNextLife>=2){
								titleText.draw(g2d, "Get More Lives" , 160, 270);				
								Graphics.drawImage(g2d, R.drawable.life, 124, 85, 72, 72, true);
								countNumber.draw(g2d, String.format("%d", LivesCounter.getLives()), 160, 125);
								if(LivesCounter.getLives()==1){
									bodyText.draw(g2d, String.format("You have %d life" , LivesCounter.getLives()), 160, 180);
								}else{
									bodyText.draw(g2d, String.format("You have %d lives" , LivesCounter.getLives()), 160, 180);
								}
								String singular = (movesNextLife - LivesCounter.getLives())==1?"Life":"Lives";
								bodyText.draw(g2d, String.format("Need "+ (movesNextLife - LivesCounter.getLives())+" more "+singular), 160, 210);								
								bodyText.draw(g2d, String.format(" to get "+ OutOfMovesScreen.movesToAdd+" moves"), 160, 230);
								
							}else if(LivesCounter.getLives()>0){			
								titleText.draw(g2d, "Get More Lives" , 160, 270);				
								Graphics.drawImage(g2d, R.drawable.life, 124, 90, 72, 72, true);
								countNumber.draw(g2d, String.format("%d", LivesCounter.getLives()), 160, 130);
								bodyText.draw(g2d, String.format("You have %d lives" , LivesCounter.getLives()), 160, 190);				
								bodyText.draw(g2d, String.format("You can add Moves Now", LivesCounter.getLives()), 160, 220);
							}
							
						}else{
							// The two checks here are mutually exclusive, so exactly one block
							// draws: the retry alert with countdown, or the life count.
							if(LivesCounter.getLives() <=0 ){								
								titleText.draw(g2d,"Refill Life Here to Retry" , 160, 270);
								alertText.draw(g2d, "No more Lives to Retry", 160, 120);
								subText.draw(g2d, "You will get a life in", 160, 170);
								timerText.draw(g2d, String.format("%02d:%02d", difference/60,difference%60), 160, 210);
							}
							if(LivesCounter.getLives()>0){					
								titleText.draw(g2d, "Get More Lives" , 160, 270);				
								Graphics.drawImage(g2d, R.drawable.life, 124, 90, 72, 72, true);
								countNumber.draw(g2d, String.format("%d", LivesCounter.getLives()), 160, 130);
								bodyText.draw(g2d, String.format("You have %d lives" , LivesCounter.getLives()), 160, 190);				
								bodyText.draw(g2d, String.format("You can Retry Now", LivesCounter.getLives()), 160, 220);
							}
						}
					}else{
						// These three checks split by life count: full (count only), partial
						// (count plus countdown) and empty (alert plus countdown). Exactly one
						// applies.
						if(LivesCounter.getLives() >= maxLives)
						{
							titleText.draw(g2d, "Get More Lives" , 160, 270);				
							Graphics.drawImage(g2d, R.drawable.life, 124, 100, 72, 72, true);
							countNumber.draw(g2d, String.format("%d", LivesCounter.getLives()), 160, 140);
							bodyText.draw(g2d, String.format("You have %d lives" , LivesCounter.getLives()), 160, 215);						
						}
						if(LivesCounter.getLives()>0 && LivesCounter.getLives()<maxLives)
						{					
							titleText.draw(g2d, "Get More Lives" , 160, 270);				
							Graphics.drawImage(g2d, R.drawable.life, 124, 80, 72, 72, true);
							countNumber.draw(g2d, String.format("%d", LivesCounter.getLives()), 160, 120);
							bodyText.draw(g2d, String.format("You have %d lives" , LivesCounter.getLives()), 160, 171);				
							subText.draw(g2d, "You will get a life in", 160, 198);
							// Example: 125 seconds left gives difference/60 = 2 and difference%60
							// = 5, drawn as "02:05".
							timerText.draw(g2d, String.format("%02d:%02d", difference/60,difference%60), 160, 233);
						}
						if(LivesCounter.getLives() <=0 ){
							titleText.draw(g2d,"Refill Life Instantly" , 160, 270);
							alertText.draw(g2d, "No more Lives", 160, 120);
							subText.draw(g2d, "You will get a life in", 160, 180);
							timerText.draw(g2d, String.format("%02d:%02d", difference/60,difference%60), 160, 220);
						}
					}
			}
		}else{ // closing == true
				
				g2d.drawColor(Color.argb(150, 0, 0, 0));
				
				// The exit slides the panel top from 90 to 90 - 430 = -340 in a straight line,
				// fully above the visible area.
				float panelX = linear(animationProgress, 0,-430, 2);
				animationProgress +=FrameTimer.getDeltaTime()/300;
				
				NinePatchDrawer.draw(g2d, R.drawable.nine_patch_small, 10, 90+panelX,300,300);
				
				// Once the exit is complete, input returns to MainView. A level held on the game
				// screen is released only when GameScreen input is not locked. Then the
				// interstitial ad display is requested.
				if(animationProgress >= 2){
					animationProgress = 2;
					interactive = false;
					MainView.inputLocked = false;
					
					if(GameView.currentScreen == GameView.gameScreen){
							
						if(!GameScreen.inputLocked){
							if(GameScreen.levelHeld){
								GameScreen.levelHeld = false;
								GameScreen.releaseLevel();
							}
						}
					}
					
					// Show interstitial ad
					Ad_Handler.ad_ints_displayAd();
				}
		}
	}
  

	// Back easing out: decelerates and overshoots the destination before settling on it
	public float easeOutBack(float t, float b , float c, float d) {
		// s is the overshoot amount. With s = 1.50158, the curve passes its target slightly before
		// settling, which gives the bounce at the end of each entrance.
		float s = 1.50158f;
		// t is rescaled to u = t/d - 1, which runs from -1 to 0. At u = -1 the bracket is 0 and
		// the result is b; at u = 0 it is 1 and the result is c. Values of t beyond d extrapolate
		// past c, and the slide-outs rely on this.
		return (c-b)*((t=t/d-1)*t*((s+1)*t + s) + 1) + b;
	}	
	// easing function for a linear movement

	public float linear(float currentTime, float beginningValue, float endingValue,
			float totalTime)
	{
		// Plain interpolation without clamping. At currentTime = 1 of 2, going from 0 to -430
		// gives -215.
		return (endingValue-beginningValue) * currentTime / totalTime + beginningValue;
	}
	
	/**
	 * Shared by the offer and unlock panels. It is cleared in the constructor and when either
	 * panel finishes its exit, so the next draw restarts the animation from 0.
	 */
	boolean initialized = false;
	
	/**
	 * The event's own coordinates are used, and both down (code 6) and up (code 5) go to every
	 * unlock-panel button. The method returns true in every case, so the event is consumed even
	 * while the panel is not interactive.
	 */
	boolean handleUnlockTouch(MotionEvent event){
		if(interactive){
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				closeSingleButton.onTouch((int)event.getX(), (int)event.getY(), 6);
				unlockAllButton.onTouch((int)event.getX(), (int)event.getY(), 6);
				unlockSingleButton.onTouch((int)event.getX(), (int)event.getY(), 6);
				
			}
			if(event.getAction() == MotionEvent.ACTION_UP){
				closeSingleButton.onTouch((int)event.getX(), (int)event.getY(), 5);
				unlockAllButton.onTouch((int)event.getX(), (int)event.getY(), 5);
				unlockSingleButton.onTouch((int)event.getX(), (int)event.getY(), 5);
			}
		}
		return true;
	}
	
	
	/**
	 * The button set follows the same adsEnabled / packsLocked split as drawOfferPanel, so only
	 * the buttons actually drawn receive touches.
	 */
	boolean handleOfferTouch(MotionEvent event){
		if(interactive){			
			if(CategoryScreen.adsEnabled){
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					removeAdsButton.onTouch((int) event.getX(), (int) event.getY(), 6);
					unlockAllButton.onTouch((int) event.getX(), (int) event.getY(), 6);
					closeAdsButton.onTouch((int) event.getX(), (int) event.getY(), 6);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){
					removeAdsButton.onTouch((int) event.getX(), (int) event.getY(), 5);
					unlockAllButton.onTouch((int) event.getX(), (int) event.getY(), 5);
					closeAdsButton.onTouch((int) event.getX(), (int) event.getY(), 5);
				}
			}else if(CategoryScreen.packsLocked){
				if(event.getAction() == MotionEvent.ACTION_DOWN)
				{
					
					unlockAllCenterButton.onTouch((int) event.getX(), (int) event.getY(), 6);					
					closeAdsButton.onTouch((int) event.getX(), (int) event.getY(), 6);
				}
				if(event.getAction() == MotionEvent.ACTION_UP){					
					unlockAllCenterButton.onTouch((int) event.getX(), (int) event.getY(), 5);					
					closeAdsButton.onTouch((int) event.getX(), (int) event.getY(), 5);
				}	
			}
		}
		return true;
	}
	
	/**
	 * Unlike the other handlers, this one uses coordinates given by the caller and also requires
	 * MainView.inputLocked. The closing animation clears that flag, so late taps are ignored.
	 */
	boolean handleLivesTouch(int tx, int ty, MotionEvent event){
		if(interactive && MainView.inputLocked){	
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				closeLivesButton.onTouch(tx, ty, 6);
				buy30LivesButton.onTouch(tx, ty, 6);
				buy75LivesButton.onTouch(tx, ty, 6);
				buy150LivesButton.onTouch(tx, ty, 6);
				freeLifeButton.onTouch(tx, ty, 6);									
			}
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				closeLivesButton.onTouch(tx, ty, 5);
				buy30LivesButton.onTouch(tx, ty, 5);
				buy75LivesButton.onTouch(tx, ty, 5);
				buy150LivesButton.onTouch(tx, ty, 5);
				freeLifeButton.onTouch(tx, ty, 5);	
			}
		}
		return true;
	}

}
