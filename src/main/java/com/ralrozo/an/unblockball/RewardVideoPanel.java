/*
 * Shows a panel that slides down into the middle of a 480-high layout. The panel offers a rewarded
 * video and an invite button in exchange for lives, and slides back out when closed. The
 * constructor builds the three buttons into static fields and registers the instance as the video
 * reward listener. Each frame, draw runs the eased slide; once the panel is at rest and not
 * dismissed, it draws the buttons and sets overlayShown, so onTouch starts forwarding touches.
 * Tapping close, or the ad's close callback, sets dismissed, which lets the animation run past its
 * end until draw clears GameView.showOverlay and resets itself for the next showing.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import app.billing.FrameTimer;
import app.billing.FrameTimer.AnimationType;
import app.billing.PulseButton;
import app.billing.PulseButton.TapListener;
import app.levelselect.LivesCounter;
import app.levelselect.MainView;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;
import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager.VideoRewardListener;
import com.ralrozo.an.commonlibrary.MessageOverlay;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.NinePatchDrawer;
import com.ralrozo.an.commonlibrary.StyledText;

public class RewardVideoPanel implements VideoRewardListener {

	/**
	 * These fields are static, so each new panel replaces the buttons that other code reaches
	 * through them.
	 */
	public static PulseButton inviteFriendsButton, watchVideoButton;
	public static PulseButton closeButton;
	StyledText smallText, mediumText;
	float animTime;
	/**
	 * Cleared when the slide-out finishes, so the next draw resets animTime, dismissed and
	 * videoRequested before the panel slides in again.
	 */
	boolean initialized;
	public static boolean overlayShown;
	/**
	 * Static and set by the close tap or the ad closing; while it is set, draw stops clamping
	 * animTime at 3, so the panel keeps moving and slides off.
	 */
	static boolean dismissed;
	boolean closed;
	/**
	 * Set by a watch video tap, so the button stays disabled until the panel shows again.
	 */
	boolean videoRequested;
	Paint fadePaint;
	float panelHeight;
	public RewardVideoPanel(Context context, float panelHeight) {

		smallText = new StyledText(context, "Aclonica.ttf", 10, Color.WHITE,
				2, Color.BLACK, 1);
		mediumText = new StyledText(context, "Aclonica.ttf", 13, Color.WHITE,
				2, Color.BLACK, 1);
		
		MessageOverlay.configure(Color.rgb(0x2C, 0x42, 0x67),
				Color.rgb(0xFF, 0xF0, 0x8C), Color.rgb(0xE9, 0x69, 0x01), 3, true,
				"Nunito-Bold.ttf");
		this.panelHeight = panelHeight;
		inviteFriendsButton = new PulseButton(context,
				R.drawable.btn_invitefriends, 0);
		inviteFriendsButton.setBounds(50, 202, 110, 76);
		inviteFriendsButton.setEnabled(true);
		inviteFriendsButton.setAnimation(AnimationType.ZOOM_IN);

		watchVideoButton = new PulseButton(context, R.drawable.btn_watchvideo,
				0);
		watchVideoButton.setBounds(160, 202, 110, 76);
		watchVideoButton.setEnabled(false);
		watchVideoButton.setAnimation(AnimationType.ZOOM_IN);

		closeButton = new PulseButton(context, R.drawable.btn_close,
				0);
		// Places the close button 8 above the panel's resting top edge; for example, a panelHeight
		// of 200 gives (480 - 200) / 2 - 8 = 132.
		closeButton.setScaledBounds(256, (int) ((480-panelHeight)/2 - 8), 36, 36);
		closeButton.setEnabled(true);
		closeButton.setAnimation(AnimationType.ZOOM_IN);
		fadePaint = new Paint();
		fadePaint.setAlpha(0);fadePaint.setFilterBitmap(true);
		watchVideoButton.setTapListener(new TapListener() {
			@Override
			public void onTap(PulseButton button) {

				// The checks run in this order: an offline tap only shows a message, while a tap
				// with a connection but no ready video starts caching one and then tells the
				// player to come back.
				if (!Ad_Handler.hasInternetConn( button.context)) {
					MessageOverlay.show("No internet connection, check later", 2000);                      																																		
				}else if(!IGT_Ad_RewardVideoAdManager.isRewardVideoAvailable()){
					IGT_Ad_RewardVideoAdManager.cacheRewardVideo();
					MessageOverlay.show("No video available, check later", 2000);
				}else{
					watchVideoButton.setEnabled(false);
					videoRequested = true;
					IGT_Ad_RewardVideoAdManager.ShowRewardVideo();
				}
			}
		});

		inviteFriendsButton.setTapListener(new TapListener() {
			@Override
			public void onTap(PulseButton button) {
				// Sets the same flag that ShareLivesPanel clears once its own slide-out ends.
				MainView.exitRequested = true;
			}
		});

		closeButton.setTapListener(new TapListener() {

			@Override
			public void onTap(PulseButton button) {
				overlayShown = false;
				dismissed = true;
				closed = false;
			}
		});

		initialized = false;
		overlayShown = false;
		IGT_Ad_RewardVideoAdManager.setVideoRewardListner(this);
	}

	/**
	 * Forwards touches to the buttons only while the panel is at rest; during the slide-in and
	 * after dismissal, events are still consumed because it returns true either way.
	 */
	public boolean onTouch(MotionEvent event) {
		if (overlayShown) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				inviteFriendsButton.onTouch((int) event.getX(),
						(int) event.getY(), 6);
				watchVideoButton.onTouch((int) event.getX(),
						(int) event.getY(), 6);
				closeButton.onTouch((int) event.getX(), (int) event.getY(),
						6);
				break;

			case MotionEvent.ACTION_UP:
				inviteFriendsButton.onTouch((int) event.getX(),
						(int) event.getY(), 5);
				watchVideoButton.onTouch((int) event.getX(), (int) event.getY(),
						5);
				closeButton.onTouch((int) event.getX(), (int) event.getY(),
						5);
				break;
			}
		}

		return true;
	}

	/**
	 * Returns b at t = 0 and c at t = d, overshooting c on the way. The cubic term peaks at about
	 * 0.08 near a scaled t of -0.4, so with b = -170 and c = 0 the panel drops about 14 past its
	 * rest place before settling. Past d the value keeps growing, and draw relies on that for the
	 * slide-out.
	 */
	public float easeOutBack(float t /* time */, float b /* begin */,
			float c /* end */, float d /* duration */) {
		t = t / d - 1;
		return (c - b) * (t * t * (2.50158f * t + 1.50158f) + 1) + b;
	}

	@Override
	public void rewardForVideoAd(com.google.android.gms.ads.rewarded.RewardItem reward) {
		// Adds the amount that the ad's reward item reports to the lives counter.
		LivesCounter.addLives(reward.getAmount());
		
	}

	@Override
	public void rewardedVideoAdClosed() {
		overlayShown = false;
		dismissed = true;
		watchVideoButton.setEnabled(false);
	}

	public void draw(Canvas canvas) {

		
		// Dims the whole canvas every frame, including the slide-in and slide-out.
		canvas.drawColor(Color.argb(170, 0, 0, 0));

		if (!initialized) {
			animTime = 0;
			dismissed = false;
			videoRequested = false;
			initialized = true;
		}

		float alphay = easeOutBack(animTime, -170, 0, 3);

		// Each 350 of FrameTimer delta adds one animTime unit, so reaching 3 takes 1050.
		animTime += FrameTimer.getDelta() / 350f;

		// At rest the panel is centred vertically in the 480-high layout; alphay shifts it from
		// 170 above that place.
		NinePatchDrawer.draw(canvas, R.drawable.nine_patch_small, 30,
				((480-panelHeight)/2) + alphay, 260, panelHeight);

		if (animTime >= 3 && !dismissed) {
			// Set only once the slide-in ends, so onTouch ignores taps made while the panel is
			// still moving.
			overlayShown = true;

			animTime = 3;
			inviteFriendsButton.draw(canvas);
			watchVideoButton.draw(canvas);
			closeButton.draw(canvas);
			mediumText.drawText(canvas, "Get Free Lives",  160, ((480-panelHeight)/2) + 35);
			Graphics.drawImageRegion(canvas, R.drawable.share_getlife, 62, 273,
					86, 26, 0, 0.333f, 1, 0.667f, true);
			smallText.drawText(canvas,"Get          Life", 105, 290);

			
			// Enables the button while a video is reported ready, unless a tap already asked for
			// one.
			if(IGT_Ad_RewardVideoAdManager.getRewardVideoAdStatus()){
				Graphics.drawImageRegion(canvas, R.drawable.share_getlife, 172, 273,
						86, 26, 0, 0.333f, 1, 0.667f, true);
				smallText.drawText(canvas,"Get          Life", 215, 290);			
				// Draws the 2 into the gap left inside the label just above.
				smallText.drawText(canvas,"2", 214, 290);

				watchVideoButton.setEnabled(!videoRequested);
				
			}else{
				// Without a ready video, draw shows the top third of the badge strip and the
				// remaining time, and draws the video button image again with fadePaint.
				Graphics.drawImageRegion(canvas, R.drawable.share_getlife, 172, 273,
						86, 26, 0, 0, 1, 0.333f, true);
				smallText.drawText(canvas,"" + IGT_Ad_RewardVideoAdManager.getRemainingTime(), 215, 290);
				Graphics.drawImage(canvas, R.drawable.btn_watchvideo, 160, 202,
						110, 76,fadePaint);
			}
			
		}

		// Reached only after dismissed stops the clamp. alphay passes 490 near animTime 5.6.
		if (alphay >= 490) {
			GameView.showOverlay = false;
			dismissed = false;
			animTime = 0;
			overlayShown = false;
			initialized = false;
		}

	}


}
