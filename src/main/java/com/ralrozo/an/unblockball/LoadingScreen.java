/*
 * Draws an animated loading screen, one frame per call to draw, with every step timed by
 * FrameTimer deltas. The logo is revealed through a rounded clip that widens with clipAngle. Stage
 * 0 waits until stageProgress reaches 8 and then decodes the tagline. Stage 1 bounces a dot with a
 * damped sine and widens the tagline with barProgress; once that passes 96 it starts a one-second
 * timer for loadFinished and draws a wave-filled "LOADING..." label that fills over 12 seconds.
 * Sizes come from a 320x480 design grid through scaleWidth and scaleHeight, so UnBlockActivity's
 * screen size must be set before construction.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import app.billing.FrameTimer;

public class LoadingScreen {
	/////////Loader Banner variables/////////
	float bannerWidth = scaleWidth(160),bannerHeight = scaleWidth(100),bannerPadding = scaleWidth(16);
	
	public static boolean started = false;
	
	//////////Dancing Dot and Bounce animation variables////////////////
	float dotStartX,dotStartY;
	float dotPhase;
	float clipAngle;
	float waveOffset;
	
	/////////Loading text and animation variables//////////////
	Path clipPath, wavePath;
	Rect textBounds;
	float barSize;
	float textY;
	Paint fillPaint;
	Paint strokePaint;
	
	Context context;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	BitmapFactory.Options decodeOptions;
	
	Bitmap backgroundBitmap;
	Bitmap logoBitmap;
	Bitmap dotBitmap;
	Bitmap taglineBitmap;
	
	Rect bannerRect;
	Rect barRect;
	float barProgress;
	
	Paint bitmapPaint;
	
	short stage;
	long startTime = 0;
	
	private boolean timeoutReached = false;
	private long timeoutStart = 0;
	
	long loadStart;
	float stageProgress;
	public LoadingScreen(Context actContext)
	{
		context = actContext;
		
		//////////////Hard coding the fixed parameters////////////////
		computeLayout();
		//Dancing dot fixed variables
		dotStartX = UnBlockActivity.screenWidth/ 2-bannerWidth/2+scaleWidth(3);
		dotStartY = UnBlockActivity.screenHeight/ 2-bannerHeight/2;
		
		//Loading bar fixed variables
		barSize = scaleWidth(50);
		
		timeoutReached = false;
		timeoutStart = 0;
		
		//Getting the pointer to app launches prefs
		prefs = context.getSharedPreferences("LOADING_LAUNCH_COUNT", 0);
		prefsEditor = prefs.edit();
		int loadingLaunchCount = prefs.getInt("key_loading_launches_count", 0);
		
		//Increment launch count and commit to prefs
		prefsEditor.putInt("key_loading_launches_count", ++loadingLaunchCount);
		prefsEditor.commit();
		

		//Bitmaps loading
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPurgeable = true;
		decodeOptions.inSampleSize = 1;
		// With inScaled false, resources are decoded at their stored pixel size; draw stretches
		// each bitmap into a screen-sized destination rect anyway.
		decodeOptions.inScaled = false;
		decodeOptions.inDensity=0;
		decodeOptions.inDither = false;
		decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logofinal, decodeOptions);
		backgroundBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bluescreen, decodeOptions);
		dotBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dot, decodeOptions);
		
		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);
		
		//Initializing the time variables
		loadStart = 0;
		startTime = 0;
		stageProgress = 0;
		stage = 0;
		barProgress = 0;
		
		dotPhase = 0;
		loadFinished = false;
		clipAngle = 0;
		clipPath = new Path();
		wavePath = new Path();
		
		textBounds = new Rect();
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.rgb(153, 104, 13));
		strokePaint.setTextSize(scaleWidth(20));
		strokePaint.setTextAlign(Paint.Align.CENTER);
		strokePaint.setFilterBitmap(true);
		strokePaint.setTypeface(Typeface.createFromAsset(context.getAssets(),"Aclonica.ttf"));
		strokePaint.setStrokeWidth(scaleWidth(0.6f));
		strokePaint.setAntiAlias(true);
		
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.rgb(238, 173, 55));
		fillPaint.setTextSize(scaleWidth(20));
		fillPaint.setTextAlign(Paint.Align.CENTER);
		fillPaint.setAntiAlias(true);
		fillPaint.setFilterBitmap(true);
		fillPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Aclonica.ttf"));
		
		// The label is measured once here; 10 is the length of "LOADING...". The bounds size the
		// wave clip in drawLoadingText.
		fillPaint.getTextBounds("LOADING...", 0, 10, textBounds);
		
		bannerRect = new Rect();
		barRect = new Rect();
		
		
		
		// The banner is centered horizontally and raised 16 design units above the vertical
		// center.
		bannerRect.left = (int)(UnBlockActivity.screenWidth / 2-bannerWidth/2);
		bannerRect.top = (int) (UnBlockActivity.screenHeight / 2-bannerHeight/2 -scaleHeight(16));
		bannerRect.right = (int) (bannerRect.left+bannerWidth);
		bannerRect.bottom = (int) (bannerRect.top + bannerHeight);
		
		// (1/2 + 1/3) places the tagline baseline 5/6 of the banner height below the banner top,
		// truncated to whole pixels.
		textY = (int)(bannerRect.top+bannerHeight/2+bannerHeight/3);
		
		barRect.left = (int) (UnBlockActivity.screenWidth/2-barSize/2);
		barRect.top = (int)(textY + scaleHeight(40));
		barRect.right = (int)(barRect.left+barSize);
		barRect.bottom = (int)(barRect.top+barSize);
	}
	
	/**
	 * Computes |50·sin(2πx)/eˣ| with x = 2·timeRatio, a decaying bounce that touches zero every
	 * 0.5 of timeRatio. For timeRatio 0.125, x = 0.25 gives 50/1.284 ≈ 38.9 design units of lift.
	 * At the cap of 10, e²⁰ makes it effectively zero.
	 */
	public float bounceOffset(float timeRatio)
	{
		//Doubling the time ratio
		double x = timeRatio* 2;
		
		//Damped sine bounce
		x =(double) (Math.abs(50 * Math.sin(2*Math.PI * x) / Math.exp(x)));
		return (float)x;		
	}
	
	public void draw(Canvas canvas)
	{
		canvas.drawBitmap(backgroundBitmap,new Rect(0,0,backgroundBitmap.getWidth(),backgroundBitmap.getHeight()), new RectF(0,0,UnBlockActivity.screenWidth,UnBlockActivity.screenHeight), bitmapPaint);
		
		clipAngle += (90 * FrameTimer.getDelta()) / 2000f; //90deg per 2 second
		
		// Clamping to 90 holds sin(clipAngle) at its peak of 1, so the reveal stops at full width.
		if (clipAngle > 90) 

		    clipAngle = 90;
		
		// The clip is rebuilt every frame, and save/restore confines it to the logo draw alone.
		updateClipPath();
		canvas.save();
		canvas.clipPath(clipPath);
		
		canvas.drawBitmap(logoBitmap,new Rect(0,0,logoBitmap.getWidth(),logoBitmap.getHeight()), bannerRect, bitmapPaint);
		
		canvas.restore();
		
		switch(stage)
		{
			case 0:
			{
				// stageProgress only grows after 50 ms have passed since the first stage-0 frame.
				// At delta/60 per frame it reaches 8 after 480 accumulated delta units.
				// taglineBitmap is null until this point, so stage 1 must not run earlier.
				float dissolveProgress = FrameTimer.getDelta()/ 60.0f;
				
				if(loadStart==0)
				loadStart = System.currentTimeMillis();
				
				if(System.currentTimeMillis()-loadStart>50)
				stageProgress +=dissolveProgress;
				
				if(stageProgress>=8)
				{
					stageProgress = 8;
					taglineBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tagline, decodeOptions);
					stage=1;
				}
				
				break;
			}
			case 1:
			{
				// barProgress is clamped to 96 but grows again at the end of the frame, so this
				// branch stays active on later frames while deltas are positive.
				if(barProgress>96)
				{
					barProgress = 96;
					if(!timeoutReached)
					{
						timeoutReached = true;
						timeoutStart = System.currentTimeMillis();
					}
					// loadFinished is set only here, one second after barProgress first passed 96;
					// the drawing below still continues.
					if(timeoutReached && ((System.currentTimeMillis()-timeoutStart)>1*1000))
					{
						loadFinished = true;
					}
					
					
					drawSkipCountdown(canvas);
				}
				
				// The bounce is read before dotPhase advances by delta/900. The cap of 10 keeps
				// the exponent bounded once the bounce has died out.
				float bounceFrac = scaleHeight(bounceOffset(dotPhase));
				
				dotPhase += FrameTimer.getDelta()/ 900f;
				if (dotPhase > 10)
					dotPhase = 10;

				// The dot is a bannerPadding-sized square that is lifted by the bounce.
				canvas.drawBitmap(dotBitmap,new Rect(0,0,dotBitmap.getWidth(),dotBitmap.getHeight()), new Rect((int)dotStartX,(int)(dotStartY-bounceFrac),(int)(dotStartX+bannerPadding),(int) (dotStartY+bannerPadding-bounceFrac)), bitmapPaint);
				
				// The left barProgress/96 of the tagline bitmap is stretched over a fixed
				// destination. At barProgress 48, the left half of the bitmap fills the whole
				// destination rect.
				canvas.drawBitmap(taglineBitmap,new Rect(0,0, (int) (taglineBitmap.getWidth()*(barProgress/96)),taglineBitmap.getHeight()) ,new RectF(scaleWidth(80),textY,scaleWidth(240),textY+scaleHeight(16)), bitmapPaint);
				
				// Going from 0 to 96 at delta/12 per frame takes 1152 accumulated delta units.
				barProgress+=FrameTimer.getDelta()/12f;
				break;
			}
		}	
	}
	
	/**
	 * Maps 480-unit design heights to screen pixels; with a 960-pixel-high screen, scaleHeight(16)
	 * = 32.
	 */
	private static float scaleHeight(float original) {
		float result = original * UnBlockActivity.screenHeight / 480;
		return result;
	}
	private static float scaleWidth(float original) {
		float result = original * UnBlockActivity.screenWidth / 320;
		return result;
	}
	
	boolean loadFinished;
	
	/**
	 * startTime is fixed on the first call, and drawing only happens while LaunchFlags.initialized
	 * is true. Progress is elapsed ms / 120, so it reaches 100 at 12000 ms. It then clears that
	 * flag, which stops later calls from drawing, marks the activity started and notifies
	 * Ad_Handler.
	 */
	private void drawSkipCountdown(Canvas canvas)
	{
		if(startTime ==0)
		startTime = System.currentTimeMillis();
		
		if(LaunchFlags.initialized)
		{	
			long elapsedTime = System.currentTimeMillis()-startTime;
			
			float loadingProgress = elapsedTime*100f/12000f;
			
			if(elapsedTime>12000)
			{
				loadingProgress = 100;
				LaunchFlags.initialized = false;
				UnBlockActivity.started = true;
				
				Ad_Handler.ad_ints_skip_butClicked(true);
			}
			
			drawLoadingText(canvas, loadingProgress);
			
		}

		
	}
	
	
	/**
	 * The rect's right edge grows from left by 250·sin(clipAngle) design units, reaching 255 at
	 * 90°. It extends 12% of the banner height beyond the banner's top and bottom. The corner x
	 * radius is scaled by width and the y radius by height.
	 */
	private void updateClipPath() {
	    float h = scaleWidth(35);
	    float w = scaleHeight(35);
	    float left = scaleWidth(5);
	    float top = bannerRect.top-bannerHeight*0.12f;
	    float right = left + scaleWidth(250) * (float) Math.sin(Math.toRadians(clipAngle));
	    float bottom = bannerRect.bottom+bannerHeight*0.12f;
	    
        RectF rect = new RectF(left, top, right, bottom);
        clipPath.reset();
        clipPath.addRoundRect(rect, h, w, Path.Direction.CW);
        }
	
	/**
	 * The left inset is (height − width)/height/2; for 320x480 that is 160/480/2 ≈ 0.167, which
	 * gives a right inset of ≈ 0.833. A width greater than the height makes the left inset
	 * negative.
	 */
	public static float[] computeInsets(float width, float height){
		float topInset = 0.0f;
		float bottomInset = 1.0f;
		float leftInset = (float)(height - width)/height/2;
		float rightInset = 1.0f - leftInset; 
	    return new float[] { leftInset, topInset, rightInset, bottomInset };
	}

	//Insets are computed but not applied
	public static void computeLayout()
	{
		float[] insets = computeInsets(UnBlockActivity.screenWidth, UnBlockActivity.screenHeight);
		float left = insets[0];
		float top = insets[1];
		float right = insets[2];
		float bottom = insets[3];
		float height = UnBlockActivity.screenHeight;
		float width = UnBlockActivity.screenWidth;
	}
	/**
	 * The 98 cap keeps the wave baseline 2% of the box height below its top. The fill is clipped
	 * to the wave, while the stroke outline is drawn unclipped, so the whole word is always
	 * outlined.
	 */
	private void drawLoadingText(Canvas canvas, float progress)
	{
		if(progress>98) 	progress = 98;
		// The box starts slightly left of half the text width and one text height above the
		// baseline. It extends 5 design units below the baseline to cover descenders.
		drawWave(scaleWidth(160)-textBounds.width()/1.8f, scaleHeight(390)-textBounds.height(), textBounds.width(), textBounds.height()+scaleHeight(5), progress);
		
		canvas.save();
		
		canvas.clipPath(wavePath);

		canvas.drawText("LOADING...", scaleWidth(160), scaleHeight(390), fillPaint);
		canvas.restore();

		canvas.drawText("LOADING...", scaleWidth(160), scaleHeight(390), strokePaint);
	}
	
	/**
	 * Builds a closed region whose top edge is a sine wave and whose bottom is the box bottom. The
	 * baseline drops from the box bottom at 0% to its top at 100%.
	 */
	private void drawWave(float left, float  top, float width, float height, float progress)
	{
		wavePath.reset();
		float waveStep = scaleHeight(1.8f);
		float waveFrames = scaleWidth(1.2f);

		waveOffset = waveOffset % 360;
		float waveFrom = waveOffset;
		//Baseline of the wave rises with the progress
		float first = (100 - progress) * height / 100f + top;
        float fpx = left;
        float fpy = first; 
		
		// The angle runs from waveOffset in 30° steps and continues until it reaches 3440 and x
		// has also passed the right edge. The first pass only moves to the start point. Each later
		// pass adds a quad curve 2·waveFrames wide, with the control point at sin(i) and the end
		// point at sin(i+15), scaled by the 1.8-unit amplitude.
		for(int i = (int) waveFrom; i<3440 || fpx <= left + width; i+=30)
		{
		    if(i==(int) waveFrom) 
		    {
		    	wavePath.moveTo(fpx, fpy);    
		    }
		    else
		    {
		    	fpy = waveStep *(float)Math.sin(Math.toRadians(i)) + first;
		    	float controlX = fpx + waveFrames;
		    	float endY = waveStep *(float)Math.sin(Math.toRadians(i + 15)) + first;
		    	fpx = controlX + waveFrames;
		    	wavePath.quadTo(controlX, fpy, fpx, endY);
		    }
		}
		
		// These lines drop to the box bottom and return to the left edge, so the clip covers
		// everything below the wave.
		wavePath.lineTo(fpx, top+height );
		wavePath.lineTo(left, top+height);
		wavePath.close();
		//Taking offset of the wave for the loading effect
		waveOffset = waveOffset+3*FrameTimer.getDelta()/25f;
		
	}
};
