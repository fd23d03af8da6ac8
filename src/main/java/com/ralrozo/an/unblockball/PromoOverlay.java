package com.ralrozo.an.unblockball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.List;

/**
 * Promotion display Overlay
 */
public class PromoOverlay {
	/**
	 * Screen scaling
	 */
	static float scale = 1.0f;

	/**
	 * Root layout
	 */
	static RelativeLayout parentLayout;

	/**
	 * Close button
	 */
	private static Button closeButton = null;

	/**
	 * Layout that holds overlay
	 */
	private static RelativeLayout overlayLayout;

	/**
	 * Layout that holds web view
	 */
	private static RelativeLayout webContainer;

	/**
	 * Default promo page url
	 */
	static String url = "https://www.games.example/apps/android/ub/promo/display.php?";

	/**
	 * The default address without the query that initialize appends
	 */
	private static final String defaultUrl = url;

	/**
	 * Matching apps installed in the device
	 */
	static String installedApps;


	/**
	 * WebView: shows the promo page
	 */
	static WebView webView;

	/**
	 * Activity
	 */
	private static Context context;

	/**
	 * Show message ID
	 */
	public static int showMessage = 0;

	/**
	 * Hide message ID
	 */
	public static int hideMessage = 1;

	/**
	 * Handler that shows or hides the overlay on request
	 */
	static Handler messageHandler;

	/**
	 * Hides the web view..
	 */
	public static void hideWebView() {
		// Loading a blank page first drops the promo content so none of it keeps running while the
		// overlay is detached.
		webView.loadUrl("about:blank");
		parentLayout.removeView(overlayLayout);
		overlayLayout.setVisibility(View.INVISIBLE);
		// false clears only the in-memory cache; files on disk stay.
		webView.clearCache(false);
	}

	/**
	 * Shows the web view
	 */
	public static void showWebView() {
		// addView throws if the overlay already has a parent, so it is removed first. Removing a
		// view that is not a child does nothing.
		parentLayout.removeView(overlayLayout);
		webView.loadUrl(url);
		parentLayout.addView(overlayLayout);
		overlayLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Initialize the web view
	 * @param context Activity context
	 * @param closeResource button resource
	 * @param customUrl string
	 * @param parentLayout the main layout
	 */
	public static void initialize(Context context,
								  final int closeResource, String customUrl, final RelativeLayout parentLayout) {

		// A null customUrl keeps the default, which ends in "?" so the query below can be appended
		// directly. A custom URL needs the same ending.
		if (customUrl != null) {
			url = customUrl;
		} else {
			url = defaultUrl;
		}

		// Get screen dimensions
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int windowWidth = metrics.widthPixels;
		int windowHeight = metrics.heightPixels;

		PromoOverlay.parentLayout = parentLayout;

		// With scale 1.0 the web container covers the whole window; a smaller scale shrinks it
		// toward the top-left corner.
		int w = Math.round((float) windowWidth * scale);
		int h = Math.round((float) windowHeight * scale);

		PromoOverlay.context = context;

		overlayLayout = new RelativeLayout(context);
		webContainer = new RelativeLayout(context);

		closeButton = new Button(context);
		int closeDim = Math.round((float) windowWidth * 0.09375f); // 60 pixels on a
																	// 640 pixel wide
																	// display
		closeButton.setBackgroundResource(closeResource);
		// On a 1080 pixel wide display closeDim is round(101.25) = 101, and with scale 1.0 the
		// left margin is 1080 - 101 = 979.
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(
				closeDim, closeDim);
		closeParams.leftMargin = 0 + w - closeDim; // align the button to the
													// right edge
		closeParams.topMargin = 0;

		// The click goes through messageHandler rather than calling hideWebView directly, so the
		// view changes run on the handler's thread.
		closeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ask the handler to hide the overlay
				messageHandler.sendEmptyMessage(hideMessage);
			}
		});
		String listSeparator = "~";
		// Builds a "~"-terminated list, e.g. com.ralrozo.an.unblockball becomes "unblockball~".
		// It stays empty when nothing matches.
		installedApps = new String();
		List<ApplicationInfo> appList = context.getPackageManager()
				.getInstalledApplications(PackageManager.GET_META_DATA);

		for (ApplicationInfo info : appList) {
			String packageName = info.packageName;
			// Matching is by substring, so any package name containing "igt" is included, with or
			// without the prefix.
			if (packageName.contains("ralrozo") || packageName.contains("igt")) {
				installedApps += packageName.replace("com.ralrozo.an.", "") + listSeparator;
			}
		}

		overlayLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				windowWidth, windowHeight));
		// Alpha 180 of 255 dims the game behind by about 71 percent.
		overlayLayout.setBackgroundColor(Color.argb(180, 0, 0, 0));

		RelativeLayout.LayoutParams webContainerParam = new RelativeLayout.LayoutParams(w, h);
		webContainerParam.leftMargin = 0;
		webContainerParam.topMargin = 0;

		webView = new WebView(context);
		url = url + "a=" + UnBlockActivity.androidId + "&w=" + windowWidth + "&i=" + UnBlockActivity.screenDiagonalInches;
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
		webView.setWebViewClient(new WebViewClient() {

			public void onPageStarted(WebView view, String url1, Bitmap favicon) {
				System.out.println("URL for here is " + url1);
				// The WebView load itself is not cancelled here; an external VIEW intent is
				// started as well.
				if(url1.contains("play.google")) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
					context.startActivity(intent);
				}
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url1) {

				// Links on the promo host stay in the WebView (false). Any other link goes to an
				// external app, and returning true stops the WebView from loading it.
				if(url1.contains("www.games.example")) {
					return false;
				}
				else {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url1));
					context.startActivity(intent);
					return true;
				}
			}

			public void onPageFinished(WebView view, String url) {
				// Clearing history after every page leaves nothing for back navigation inside the
				// overlay.
				webView.clearCache(false);
				webView.clearHistory();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// Show the bundled error page
				webView.stopLoading();
				// stopLoading halts the failing request before the bundled error page replaces it.
				webView.loadUrl("file:///android_asset/errorpage.html");		
			}
		});

		// The web view keeps full window size inside a container of w by h, so when scale is below
		// 1 the container clips it.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(windowWidth, windowHeight);
		webContainer.addView(webView, params);
		overlayLayout.addView(webContainer, webContainerParam);
		// Added last so the close button is drawn above the web container.
		overlayLayout.addView(closeButton, closeParams);

		// Handler() binds to the Looper of the thread that calls initialize, so initialize must
		// run on the UI thread for show and hide to touch views.
		messageHandler = new Handler() {
			public void handleMessage(Message message) {
				int command = message.what;
				// Messages with any other what value are ignored.
				if (command == showMessage) {
					showWebView();
				}
				else if (command == hideMessage) {
					hideWebView();
				}

			}
		};
	}

}
