/*
 * Loads one level's layout from a text reader, then draws and scrolls it. loadLevel fills the
 * board, piece, exit, header, ball, clip and button records from seven records, then calls init,
 * which works out the scroll limits and builds the tappable button. drawFrame draws the board at
 * scrollY along with two regions cut from the board image. draw shows the header, a ball drifting
 * upward inside the clip area, and the button. onTouch drags the board and the ball, and
 * dispatchTouch passes touches to the button only while mode 7 is current. loadLevel must run
 * before draw or onTouch, because clipRect is created there.
 */
package app.levelselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.MotionEvent;

import app.billing.FrameTimer;
import app.billing.Insets;
import app.billing.LayoutRect;
import app.billing.PulseButton;
import app.billing.LayoutSpec;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.NinePatchDrawer;
import com.ralrozo.an.commonlibrary.StyledText;

import java.io.BufferedReader;
import java.io.IOException;

public class GameScreen {
	
	/**
	 * Static and shared, so the last level loaded sets it for every user; its height sets how far
	 * the board can scroll.
	 */
	public static LayoutRect boardInfo = new LayoutRect();
	LayoutRect boardSprite = new LayoutRect();
	/**
	 * scrollY is the board's vertical offset in virtual units and stays within [minScroll,
	 * maxScroll]. touchLastY anchors each board drag step, and touchStartY anchors each ball drag
	 * step.
	 */
	int scrollY, touchLastY, touchStartY, minScroll, maxScroll; // scrollable board
	
	public static LayoutRect ballInfo = new LayoutRect();
	LayoutRect pieceSprite = new LayoutRect();
	Insets pieceUv = new Insets();
	LayoutRect exitSprite = new LayoutRect();
	Insets exitUv = new Insets();
	LayoutRect headerSprite = new LayoutRect();
	
	/**
	 * Vertical position of the ball in virtual units; draw moves it up each frame and the button
	 * tap sets it to 280.
	 */
	float scrollOffset;
	
	PulseButton scroller;
	/**
	 * Held in screen pixels, not virtual units, because canvas.clipRect works in pixels; it is
	 * created only by loadLevel.
	 */
	RectF clipRect;
	
	public void init(Context ct) {
		LayoutSpec style = new LayoutSpec();
		style.size = 16f;
		style.strokeWidth = 1.5f;
		style.fontName = "Nunito-Bold.ttf";
		style.color = Color.RED;
		style.strokeColor = Color.BLACK;
		StyledText text = new StyledText(ct, "Nunito-Bold.ttf", 16, Color.RED, 1.5f, Color.BLACK, 1);
		
		// Lets the board scroll up until its bottom meets the screen bottom; e.g. a board height
		// of 1200 on a 480-unit virtual screen gives minScroll -720.
		minScroll = (boardInfo.height - (int)Graphics.toVirtualY(Graphics.screenHeight)) * -1;
		maxScroll = 0;
		
		scroller = new PulseButton(ct, boardSprite.imageId, 0);
		scroller.setEnabled(true);
		scroller.setBounds(boardSprite.x, boardSprite.y, boardSprite.width, boardSprite.height);
		scroller.setAnimation(FrameTimer.AnimationType.ZOOM_IN);
		scroller.setExpansion(50, 50);
		// A tap switches to mode 6, puts the ball back at 280 and shows an interstitial ad.
		scroller.setTapListener(new PulseButton.TapListener() {
			@Override
			public void onTap(PulseButton btn) {
				MainView.setMode(6);
				scrollOffset = 280;
				Ad_Handler.ad_ints_displayAd();
			}
		});
		
		NinePatchDrawer.load(headerSprite.imageId);
		new RectF();
		
		// The ball starts at the vertical middle of the header strip.
		scrollOffset = headerSprite.y + headerSprite.height / 2f;
		int y1 = (headerSprite.y + headerSprite.height) / 2;
		int y2 = (CategoryScreen.panelBounds.y + CategoryScreen.panelBounds.height) / 2;
		int x1 = (headerSprite.x + headerSprite.width) / 2;
		int x2 = (CategoryScreen.panelBounds.width + CategoryScreen.panelBounds.x) / 2;
	}
	
	public void drawFrame(Canvas canvas) {
		// draw level
		Graphics.drawImage(canvas, boardInfo.imageId, boardInfo.x, scrollY, boardInfo.width, boardInfo.height, true);
		Graphics.drawImageRegion(canvas, boardInfo.imageId, pieceSprite.x, pieceSprite.y, pieceSprite.width, pieceSprite.height, pieceUv.left, pieceUv.top, pieceUv.right, pieceUv.bottom, true);
		Graphics.drawImageRegion(canvas, boardInfo.imageId, exitSprite.x, exitSprite.y, exitSprite.width, exitSprite.height, exitUv.left, exitUv.top, exitUv.right, exitUv.bottom, true);
	}
	
	public void draw(Canvas canvas) {
		NinePatchDrawer.draw(canvas, headerSprite.imageId, headerSprite.x, headerSprite.y, headerSprite.width, headerSprite.height);
		
		// save and restore bracket the clip, so only the ball is clipped and the button drawn
		// afterwards is not.
		canvas.save();
		canvas.clipRect(clipRect);
		Graphics.drawImage(canvas, ballInfo.imageId, 160 - ballInfo.width / 2f, scrollOffset, ballInfo.width,
				ballInfo.height, true);
		canvas.restore();
		 
		// Moves the ball up 0.01 units per unit of frame time; e.g. an elapsed value of 16 moves
		// it up 0.16.
		scrollOffset -= 0.01 * FrameTimer.getElapsed();
		// loop ball
		if(scrollOffset + ballInfo.height <= headerSprite.y)
			scrollOffset = headerSprite.y + headerSprite.height - 5;
		// Once the ball's bottom reaches the header top it restarts just inside the header bottom.
		// A drag that pushes it below the header bottom also snaps it back there; e.g. header y
		// 40, height 60 and ball height 20 gives a wrap at an offset of 20 or less, to 95.
		if(scrollOffset > headerSprite.y + headerSprite.height)
			scrollOffset = headerSprite.y + headerSprite.height - 4;
		
		scroller.draw(canvas);
	}
	
	public void onTouch(MotionEvent event) {
		int action = event.getAction();
		int y = (int)event.getY();
		switch (action) {
			case MotionEvent.ACTION_DOWN:
			{
				// Both anchors are stored in virtual units so later deltas match scrollY and
				// scrollOffset.
				touchLastY = (int)Graphics.toVirtualY(y);
				touchStartY = (int)Graphics.toVirtualY(y);
				break;
			}
			case MotionEvent.ACTION_MOVE:
			{
				// Adds the finger movement since the last event, then clamps. Going past the top
				// resets to 0, which is the value of maxScroll.
				scrollY += (int)Graphics.toVirtualY(y) - touchLastY;
				touchLastY = (int)Graphics.toVirtualY(y);
				if(scrollY < minScroll)
					scrollY = minScroll;
				if(scrollY > maxScroll)
					scrollY = 0;
				
				// The ball follows the drag only while it is above the clip bottom, converted back
				// from pixels to virtual units, and it is then clamped to that bottom.
				if(scrollOffset < Graphics.toVirtualY(clipRect.bottom)) {
					scrollOffset += (int)Graphics.toVirtualY(y) - touchStartY;
					touchStartY = (int)Graphics.toVirtualY(y);
				}
				if(scrollOffset > Graphics.toVirtualY(clipRect.bottom))
					scrollOffset = Graphics.toVirtualY(clipRect.bottom);
				break;
			}
		}
	}
	
	public void dispatchTouch(int x, int y, int action) {
		// The caller supplies coordinates and action; in every other mode the button ignores
		// touches.
		if(MainView.getCurrentMode() == 7)
			scroller.onTouch(x, y, action);
	}
	
	/**
	 * Every record is found by skipping blank lines and lines starting with "//". Fields are split
	 * on "~". Image records give a file name whose text before the first '.' is looked up as a
	 * drawable name; e.g. "board.png~0~0~320~1200" becomes drawable "board" at 0,0, size 320x1200.
	 * If an IOException occurs it is printed and init is skipped.
	 */
	public void loadLevel(BufferedReader reader, Context ctx) {
		String line;
		String delimiter = new String("~");
		try {
			do {
				line = reader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			
			String[] items = line.split(delimiter);
			// first entry is the board image's file name in the drawable folder
			boardInfo.imageId = ctx.getResources().getIdentifier(items[0].substring(0, items[0].indexOf('.')), "drawable", ctx.getPackageName());
			boardInfo.x = Integer.parseInt(items[1]);
			boardInfo.y = Integer.parseInt(items[2]);
			boardInfo.width = Integer.parseInt(items[3]);
			boardInfo.height = Integer.parseInt(items[4]);
			
			// piece rect
			do {
				line = reader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			// Piece and exit records have four rect fields and then four floats, which are the
			// source region of the board image passed to drawImageRegion.
			items = line.split(delimiter);
			pieceSprite.x = Integer.parseInt(items[0]);
			pieceSprite.y = Integer.parseInt(items[1]);
			pieceSprite.width = Integer.parseInt(items[2]);
			pieceSprite.height = Integer.parseInt(items[3]);
			pieceUv.left = Float.parseFloat(items[4]);
			pieceUv.top = Float.parseFloat(items[5]);
			pieceUv.right = Float.parseFloat(items[6]);
			pieceUv.bottom = Float.parseFloat(items[7]);
			
			// exit rect
			do {
				line = reader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			items = line.split(delimiter);
			exitSprite.x = Integer.parseInt(items[0]);
			exitSprite.y = Integer.parseInt(items[1]);
			exitSprite.width = Integer.parseInt(items[2]);
			exitSprite.height = Integer.parseInt(items[3]);
			exitUv.left = Float.parseFloat(items[4]);
			exitUv.top = Float.parseFloat(items[5]);
			exitUv.right = Float.parseFloat(items[6]);
			exitUv.bottom = Float.parseFloat(items[7]);
			
			// header strip
			do {
				line = reader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			items = line.split(delimiter);
			headerSprite.imageId = ctx.getResources().getIdentifier(items[0].substring(0, items[0].indexOf('.')), "drawable", ctx.getPackageName());
			headerSprite.x = Integer.parseInt(items[1]);
			headerSprite.y = Integer.parseInt(items[2]);
			headerSprite.width = Integer.parseInt(items[3]);
			headerSprite.height = Integer.parseInt(items[4]);
			
			// ball
			do {
				line = reader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			items = line.split(delimiter);
			ballInfo.imageId = ctx.getResources().getIdentifier(items[0].substring(0, items[0].indexOf('.')), "drawable", ctx.getPackageName());
			ballInfo.x = Integer.parseInt(items[1]);
			ballInfo.y = Integer.parseInt(items[2]);
			ballInfo.width = Integer.parseInt(items[3]);
			ballInfo.height = Integer.parseInt(items[4]);
			
			// clip area
			do {
				line = reader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			items = line.split(delimiter);
			// Converted to screen pixels here because draw hands it straight to the canvas.
			clipRect = new RectF();
			clipRect.left = Graphics.toScreenX(Integer.parseInt(items[0]));
			clipRect.top = Graphics.toScreenY(Integer.parseInt(items[1]));
			clipRect.right = Graphics.toScreenX(Integer.parseInt(items[2]));
			clipRect.bottom = Graphics.toScreenY(Integer.parseInt(items[3]));
			
			// scroller button
			do {
				line = reader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			items = line.split(delimiter);
			boardSprite.imageId = ctx.getResources().getIdentifier(items[0].substring(0, items[0].indexOf('.')), "drawable", ctx.getPackageName());
			boardSprite.x = Integer.parseInt(items[1]);
			boardSprite.y = Integer.parseInt(items[2]);
			boardSprite.width = Integer.parseInt(items[3]);
			boardSprite.height = Integer.parseInt(items[4]);
			
			// Runs last, because init reads boardInfo.height and the button record just parsed.
			init(ctx);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void recycleImages() {
		Graphics.recycle(boardInfo.imageId);
		Graphics.recycle(boardSprite.imageId);
	}
}
