/*
 * onCreate records the screen size and device id, builds the main-thread handler, registers the
 * shop items and shows the GameView. The heavy start work waits until message 5 reaches that
 * handler. Most game state lives in static fields of other screens, which onBackPressed and the
 * purchase callbacks change directly. loading stays true until startGame ends, and back presses
 * are ignored until then. Music pauses in onPause and resumes in onResume when the music option is
 * on.
 */
package com.ralrozo.an.unblockball;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.EditText;
import android.widget.RelativeLayout;

import java.util.List;

import com.android.billingclient.api.Purchase;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Trigger;

import app.billing.BillingManager;
import app.levelselect.CategoryScreen;
import app.levelselect.GameBase;
import app.levelselect.LivesCounter;
import app.levelselect.MainView;

/**
 * The launcher activity: sizes the screen, hosts the GameView, runs the start work when the splash
 * asks for it, and grants what the shop sells.
 */
public class UnBlockActivity extends Activity implements BillingManager.BillingCallback {

	/**
	 * Physical screen size in pixels, read once in onCreate.
	 */
	public static float screenWidth, screenHeight;
	public static double screenDiagonalInches;
	/**
	 * Static, so each onCreate sets it back to true before the start work runs again.
	 */
	public static boolean loading = true;
	public static boolean started;
	public static Handler handler;
	public static BillingManager billingHelper;
	public static EditText editText;
	public static String androidId;

	static UnBlockActivity instance;
	GameView gameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loading = true;
		instance = this;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// Width and height in inches come from the pixel counts and densities, and are combined as
		// a right triangle: 3 by 4 inches gives 5.
		screenDiagonalInches = Math.hypot(metrics.widthPixels / metrics.xdpi, metrics.heightPixels / metrics.ydpi);
		androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		editText = new EditText(this);
		// Message 5 runs the start work and message 7 closes the activity; other codes are
		// ignored.
		handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 5) {
					startGame();
				} else if (msg.what == 7) {
					finish();
				}
			}
		};

		billingHelper = new BillingManager(this, this, this);
		// Each id is this prefix plus a short name, which onPurchaseResult later cuts back out
		// after the last dot.
		for (String sku : new String[] {"removeads", "unlockall", "unlocksingle"})
			billingHelper.addSku("com.ralrozo.an.unblockball." + sku, false);
		for (String sku : new String[] {"30lives", "75lives", "150lives"})
			billingHelper.addSku("com.ralrozo.an.unblockball." + sku, true);
		// No public key ships with the game, so no purchase passes the signature check.
		billingHelper.querySkuDetails(null);

		gameView = new GameView(this);
		RelativeLayout layout = new RelativeLayout(this);
		layout.addView(gameView);
		setContentView(layout);
	}

	/** The start work that the splash requests once with message 5. */
	void startGame() {
		// The menus read the lives and preferences as they are built, and sign in when ads are set up.
		// A reset refills the lives, so only the first launch (counted by the splash) gets one.
		if (getSharedPreferences("LOADING_LAUNCH_COUNT", 0).getInt("key_loading_launches_count", 0) <= 1) {
			// The other branch sets the same 5 lives and 30-minute refill by hand, and opens the
			// stores without a refill.
			LivesCounter.reset(this, 5, 30);
		} else {
			LivesCounter.maxLives = 5;
			LivesCounter.refillIntervalMs = 30 * 60 * 1000;
			LivesCounter.lifeStore = new data.store.LifeStore(this);
			CategoryScreen.preferences = new data.store.PrefStore(this);
		}
		GameBase.initAds(this, null);
		// Resources load only after the stores exist. loading turns false only after all the steps
		// below, so back presses stay ignored during them.
		gameView.loadResources(this);
		gameView.registerAdListener();
		GameBase.createShareDialog(this, null, null, "market://details?id=" + getPackageName());
		// The promo overlay attaches to the GameView's parent, which is the RelativeLayout set in
		// onCreate.
		PromoOverlay.initialize(this, R.drawable.btn_close, null, (RelativeLayout) gameView.getParent());
		com.ralrozo.an.commonlibrary.MoreGamesManager.init(PromoOverlay.messageHandler, PromoOverlay.showMessage);
		loading = false;
	}

	/** Reminds the player once the lives are full again: the refill clock adds one life an interval. */
	public static void scheduleLifeNotification() {
		// Milliseconds since the time stored in slot 130.
		long sinceRefill = System.currentTimeMillis() - CategoryScreen.preferences.get(130, 0, true);
		// Seconds until the lives are full: each missing life takes one interval, minus the time
		// already passed. With 2 lives missing, a 30-minute interval and 10 minutes passed, that
		// is (2 × 1,800,000 − 600,000) / 1000 = 3000 s.
		int delay = (int) (((LivesCounter.maxLives - LivesCounter.getLives()) * LivesCounter.refillIntervalMs - sinceRefill) / 1000);
		FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(instance));
		// The job may run anywhere from that delay to one minute after it.
		dispatcher.mustSchedule(dispatcher.newJobBuilder().setService(JobSchedulerService.class)
				.setTag("life_notification").setTrigger(Trigger.executionWindow(delay, delay + 60)).build());
	}

	public static void logLevel(String packId, int level) {
		Log.i("UnBlockActivity", "level loaded: pack " + packId + " level " + level);
	}

	public static void logRating(int stars) {
		Log.i("UnBlockActivity", "rating given: " + stars);
	}

	@Override
	public void onBackPressed() {
		// Nothing reacts before the start work ends.
		if (loading)
			return;
		// Only the first matching case in this chain runs.
		if (TermsAndConditionsOverlay.isShowing())
			TermsAndConditionsOverlay.hide();
		else if (RateItDialog.showRateAlert)
			RateItDialog.dismissAlert();
		// An open panel closes as its X closes it, and the screen under it stays.
		else if ((CategoryScreen.showOfferPanel || CategoryScreen.showUnlockPanel) && MainView.getCurrentMode() == 1) {
			ShopOverlay.interactive = false;
			ShopOverlay.dismissRequested = true;
		}
		else if (MainView.exitRequested) {
			ShareLivesPanel.overlayShown = false;
			ShareLivesPanel.dismissed = true;
		}
		else if (GameView.showOverlay) {
			RewardVideoPanel.overlayShown = false;
			RewardVideoPanel.dismissed = true;
			gameView.rewardVideoPanel.closed = false;
		}
		else if (MainView.inputLocked) {
			ShopOverlay.interactive = false;
			gameView.shopOverlay.setClosing(true);
		}
		else if (MainView.selectedLevel == 3 && GameView.currentScreen == GameView.gameScreen && GameScreen.gameState == 0) {
			// Holds the level while the quit panel asks, as the menu button does.
			GameScreen.holdLevel();
			GameScreen.exitConfirmShown = true;
		}
		else if (MainView.getCurrentMode() == 0)
			QuitConfirmView.showing = true;
		else if (GameView.currentScreen != null)
			GameView.currentScreen.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The instance stays null until ResourcePool.init runs, so it is checked before use.
		if (com.ralrozo.an.commonlibrary.SoundManager.getInstance() != null)
			com.ralrozo.an.commonlibrary.SoundManager.getInstance().pauseMusic(0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		billingHelper.resumeQueries();
		// Music resumes only with the second options toggle on.
		if (com.ralrozo.an.commonlibrary.SoundManager.getInstance() != null && app.levelselect.OptionsScreen.isSecondToggleOn())
			com.ralrozo.an.commonlibrary.SoundManager.getInstance().resumeMusic(0);
	}

	@Override
	protected void onDestroy() {
		// Stops the game thread before the activity is torn down.
		gameView.stopThread();
		super.onDestroy();
	}

	@Override
	public void onPurchaseLaunched(String sku_id) {
	}

	/** Grants what the shop's labels promise for a bought sku. */
	@Override
	public void onPurchaseResult(String sku_id, int responseCode) {
		// Any non-zero code grants nothing.
		if (responseCode != 0)
			return;
		// Keeps the text after the last dot, so a full id ending in .30lives becomes 30lives.
		String sku = sku_id.substring(sku_id.lastIndexOf('.') + 1);
		if (sku.equals("removeads")) {
			LivesCounter.addLives(20);
		} else if (sku.equals("unlockall")) {
			GameView.unlockAllPending = true;
			LivesCounter.addLives(50);
		} else if (sku.equals("unlocksingle")) {
			CategoryScreen.unlockPack(CategoryScreen.getPackIndex());
			CategoryScreen.packsLocked = CategoryScreen.hasLockedPack();
			LivesCounter.addLives(10);
		} else if (sku.endsWith("lives")) {
			// Strips the five letters of lives: 75lives gives 75.
			LivesCounter.addLives(Integer.parseInt(sku.substring(0, sku.length() - 5)));
		}
		// Checked after every successful purchase, so ads are hidden whenever the billing helper
		// reports the game as ad free.
		if (billingHelper.isAdFree()) {
			com.ralrozo.an.adlibrary2.Ad_Handler.ad_all_InApp_Hide();
			CategoryScreen.adsEnabled = false;
		}
	}

	@Override
	public void onPurchasesLoaded(List<Purchase> purchases) {
	}

	@Override
	public void onSetupComplete() {
	}

	@Override
	public void onPurchaseError(String msg) {
		Log.w("UnBlockActivity", msg);
	}
}
