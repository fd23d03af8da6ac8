/*
 * Builds in code a full-screen translucent overlay: a WebView with a terms page, a close button on
 * its top-right corner, and accept and decline buttons below it. The overlay is attached to a
 * caller's RelativeLayout. All state is static, so hide acts on whatever show built last. Accept
 * commits the igt_termsncondition preference and scrolls CategoryScreen to the pack last chosen
 * through the listener registered here. Decline and close only hide the overlay, and all three
 * call ad_ban_showAdView.
 */
package com.ralrozo.an.unblockball;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.util.List;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import app.levelselect.CategoryScreen;
import app.levelselect.MainView;

public class TermsAndConditionsOverlay {

	private static boolean showing;
	private static RelativeLayout overlayLayout, webContainer;
	private static Button closeButton, acceptButton, declineButton ;
	
	private static Context context;
	
	static RelativeLayout parentLayout ;
	
	static float widthRatio=0.84f,marginRatio=0.08f ;
	static String installedPackages;
	static WebView webView;
	
	/**
	 * This default ends in '?', so the 'i=' query that show adds follows it directly; a non-null
	 * argument to show replaces it.
	 */
	static String termsUrl="https://www.games.example/apps/android/ub/portal/terms.php?";
	
	public static boolean accepted;
	
	
	static int selectedLevel;
	
	/**
	 * Needs a prior show, which assigns parentLayout, overlayLayout and webView. Passing false to
	 * clearCache drops only the in-memory cache and keeps disk files.
	 */
	public static void hide(){
		parentLayout.removeView(overlayLayout);
		overlayLayout.setVisibility(View.INVISIBLE);
		showing=false;
		
		webView.clearCache(false);
		
	}
	
	public static boolean isShowing(){
		return showing;
	}
	
	static AlertDialog.Builder nickDialogBuilder;
	
	
	/**
	 * Builds and wires the overlay and attaches it to parentViewtoAttach. A null termsUrlString
	 * keeps the current termsUrl.
	 */
	public static void show(Context context,
			int closeDrawableId,int acceptDrawableId,int declineDrawableId,String termsUrlString,RelativeLayout parentViewtoAttach){
		
		if(termsUrlString!=null)
			termsUrl=termsUrlString;
		
		// The cast means show requires an Activity context. The same context later starts external
		// links, which an Activity can do without a new-task flag.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics( displaymetrics);
		
		int screenWidth=displaymetrics.widthPixels;
		int screenHeight=displaymetrics.heightPixels;
		
		parentLayout=parentViewtoAttach;
		
		int webViewWidth,webViewHeight,marginLeft,marginTop;
		
		
		// widthRatio scales both dimensions. For example, a 480 x 800 screen gives a 403 x 672 web
		// area with left and top margins of 38 and 64.
		webViewWidth=Math.round(widthRatio*screenWidth);
		webViewHeight=Math.round(widthRatio*screenHeight);
		marginLeft=Math.round(marginRatio*screenWidth);
		
		marginTop=Math.round(marginRatio*screenHeight);
		
		TermsAndConditionsOverlay.context=context;
		
		overlayLayout= new RelativeLayout(context);
		webContainer = new RelativeLayout(context);
		closeButton = new Button(context);
		acceptButton = new Button(context);
		declineButton = new Button(context);
		
		int closeBWidth,closeBHeight,expandBWidth,expandBHeight;
		// The close button is a square 0.09375 of the width, 45 pixels at 480 wide. It is centred
		// on the web area's top-right corner, at left 38 + 403 - 22 = 419 and top 64 - 22 = 42.
		closeBWidth=Math.round(0.09375f*screenWidth);
		closeBHeight=closeBWidth;
		
		expandBWidth=Math.round(0.25f*screenWidth);
		expandBHeight=Math.round(0.075f*screenHeight);

		closeButton.setBackgroundResource(closeDrawableId);
		RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(closeBWidth,closeBHeight);
		params.leftMargin=marginLeft+webViewWidth-closeBWidth/2;
		params.topMargin=marginTop-closeBHeight/2;
		
		
		acceptButton.setBackgroundResource(acceptDrawableId);
		// Accept lines up with the web area's left edge and decline with its right edge, both
		// directly below it. At 480 x 800 each is 120 x 60, decline starts at left 321, and both
		// start at top 736.
		RelativeLayout.LayoutParams params4= new RelativeLayout.LayoutParams(expandBWidth,expandBHeight);
		params4.leftMargin=marginLeft;
		params4.topMargin=marginTop+webViewHeight ;

		declineButton.setBackgroundResource(declineDrawableId);
		RelativeLayout.LayoutParams params5= new RelativeLayout.LayoutParams(expandBWidth,expandBHeight);
		params5.leftMargin=marginLeft+webViewWidth-expandBWidth ;
		params5.topMargin=marginTop+webViewHeight ;
		
		
		acceptButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// selectedLevel is the index last reported to the listener set near the end of
				// show; it stays 0 until a selection arrives.
				MainView.animationsOn = false;
				accepted=true;
				TermsAndConditionsOverlay.hide();
				CategoryScreen.scrollToPack(selectedLevel);
				
				GameScreen.prefsEditor.putBoolean("igt_termsncondition", true) ;
				GameScreen.prefsEditor.commit();
				
				Ad_Handler.ad_ban_showAdView(); 
			}
		});
		
		declineButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				accepted=false;
				TermsAndConditionsOverlay.hide();
				Ad_Handler.ad_ban_showAdView(); 
			}
		});
		
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Ad_Handler.ad_ban_showAdView(); 
				TermsAndConditionsOverlay.hide();
			}
		});
		
		
		
		installedPackages = new String();

		// Collects package names containing "ralrozo" or "igt", strips the prefix, and ends each
		// with "~". For example, "com.ralrozo.an.unblockball" becomes "unblockball~". If nothing
		// matches, the string stays empty.
		List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
	    	for(ApplicationInfo ai : apps)
	    	{
	    		String pkgName = ai.packageName ;
	    		if(pkgName.contains("ralrozo") || pkgName.contains("igt"))
	    			installedPackages += pkgName.replace("com.ralrozo.an.", "") + "~";
	    	}
	    	
		overlayLayout.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, screenHeight));
		overlayLayout.setBackgroundColor(Color.argb(180, 0, 0, 0));
		RelativeLayout.LayoutParams params2= new RelativeLayout.LayoutParams(webViewWidth,webViewHeight);
		params2.leftMargin=marginLeft;
		params2.topMargin=marginTop;
		webView = new WebView(context);
	        // Scripts are off, so the page cannot run code or open windows; link clicks still
	        // reach the client set below.
	        webView.getSettings().setJavaScriptEnabled(false);
	        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(false);
	        // The suffix is not written back into termsUrl, so every show() appends one "i=".
	        String url = termsUrl+"i="+UnBlockActivity.screenDiagonalInches;
	        webView.loadUrl(url);
	        webView.setWebViewClient(new WebViewClient()
	        {
	        	 @Override
	             public void onPageStarted(WebView view, String url, Bitmap favicon) {
	            	
	        		 System.out.println("URL for here is "+url);
	             }  
	        	@Override
	        	public void onReceivedError(WebView view, int errorCode,
	        			String description, String failingUrl) {
	        		
	        		// On a load error, the error page bundled in the app's assets replaces the
	        		// remote page.
	        		webView.stopLoading();
	        		webView.loadUrl("file:///android_asset/errorpagetnc.html");
	        		
	        	}
	        	
	        	@Override
				public void onPageFinished(WebView view, String url) {
	        		
				}
	        	
	        	@Override
	        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	        		// Pages of the terms host stay in the overlay, anything else opens externally
	        		if(url.contains("www.games.example"))
	        		{
	        			// Loading the host's page here and returning true keeps navigation inside
	        			// this WebView.
	        			webView.loadUrl(url);
	        			return true;
	        		}	

	        		// Any other link goes to an app that handles ACTION_VIEW for its URI; if no
	        		// such app exists, startActivity throws ActivityNotFoundException.
	        		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	        		TermsAndConditionsOverlay.context.startActivity(i);
	        		return true;
	        	
	        	};
	        	  
	        });
	        // The child is sized as two truncated parts, 0.8 and 0.1 of each screen dimension. At
	        // 480 x 800 this is 384 + 48 = 432 wide by 640 + 80 = 720 high.
	        RelativeLayout.LayoutParams webContainerParams= new RelativeLayout.LayoutParams((int)(screenWidth*0.8f)+(int)(screenWidth*0.1f),(int)(screenHeight*0.8f)+(int)(screenHeight*0.1f) );
	        webContainer.addView(webView,webContainerParams);
		overlayLayout.addView(webContainer,params2);
		// Children are added in this order, so the buttons draw above the web container.
		overlayLayout.addView(closeButton,params);
		overlayLayout.addView(acceptButton,params4);
		overlayLayout.addView(declineButton,params5);
		parentLayout.addView(overlayLayout);
		
		showing=true;
		
		// Each show installs this listener. onSelected records the index that accept later scrolls
		// to, and deselection is ignored.
		MainView.setSelectionListener(new MainView.SelectionListener() {
			
			@Override
			public void onSelected(int index) {
				selectedLevel=index;
				MainView.animationsOn = false;
			}

			@Override
			public void onDeselected(int index) {
				
			}
		});

		// Configures a non-cancelable dialog around UnBlockActivity.editText. Its OK button turns
		// MainView vibration off and commits the entered text under igt_player_name.
		nickDialogBuilder = new AlertDialog.Builder(context);
		nickDialogBuilder.setTitle("Enter your nick Name");
			nickDialogBuilder.setView(UnBlockActivity.editText);
			nickDialogBuilder.setCancelable(false);
			nickDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) 
	            {				
	        		MainView.vibrationOn = false;
	        		
	            	GameScreen.prefsEditor.putString("igt_player_name", UnBlockActivity.editText.getText().toString());
	        		GameScreen.prefsEditor.commit();
	            }
	        });
		
	}

	
}
