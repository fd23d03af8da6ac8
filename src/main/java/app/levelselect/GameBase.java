package app.levelselect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MotionEvent;

import app.ads.AdManager;
import app.share.ShareDialog;

/**
 * Subclasses supply init, update, draw, onTouch and release.
 */
public abstract class GameBase {
	public abstract void init(Context ct);
	public abstract void release();
	public abstract void update();
	public abstract void draw(Canvas canvas);
	public abstract void onTouch(MotionEvent event);
	
	/**
	 * Called before the screen is left for the board; screens with nothing to prepare keep this.
	 */
	public void onUpdate() {
	}
	
	/**
	 * Loads the images the screen draws; screens that draw none keep this.
	 */
	protected void preloadImages() {
	}
	
	/**
	 * The Back key while this screen is shown.
	 */
	public void onBackPressed() {
	}
	
	public static AdManager interstitialAd;
	public static ShareDialog shareDialog;
	
	/**
	 * Construction or load failures are only printed, so getAdManager may return null.
	 */
	public static void initAds(Activity activity, String amazonAppKey) {
		try {
			interstitialAd = new AdManager(activity);
			
			interstitialAd.load(false);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	public static AdManager getAdManager() {
		return interstitialAd;
	}
	
	/**
	 * Null until createShareDialog has run.
	 */
	public static ShareDialog getShareDialog() {
		return shareDialog;
	}
	
	public static void createShareDialog(Activity activity, Bundle header, String image, String link) {
		String caption;
		caption = "Let's play Unblock Ball puzzles, very addictive and interesting! Get it FREE by tapping below link...";
		
		shareDialog = new ShareDialog(activity, "UnBlock Ball - Addictive Puzzle Game", caption, link, true, true);
	}
}
