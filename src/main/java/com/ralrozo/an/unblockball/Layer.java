/*
 * Runs a fixed timeline on elapsed frame time. The image zooms from 2x to 1x over 400 ms, then
 * holds at full size for 1500 ms more, after which finished is set. setFrame restarts the
 * timeline.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;
import android.graphics.Canvas;

import app.billing.LayoutRect;
import com.ralrozo.an.commonlibrary.Graphics;

/**
 * The result stamp: the frame's image zooms in from twice its size onto its centre (x, y), stays
 * a moment, then finished turns true. The image id is read at draw time, so it may change after
 * setFrame.
 */
public class Layer {
	static final float ZOOM_MS = 400;
	static final float SHOW_MS = 1500;

	public boolean finished;
	public boolean visible, enabled, active;

	LayoutRect frame;
	float elapsed;

	public Layer(Context context) {
	}

	public void setFrame(LayoutRect frame) {
		this.frame = frame;
		elapsed = 0;
		finished = false;
	}

	public void draw(Canvas canvas) {
		if (frame == null) {
			return;
		}
		elapsed += GameView.getFrameTimeDiff();
		// At 200 ms the zoom is 2 - 0.5 = 1.5; from 400 ms on it stays 1.
		float zoom = elapsed < ZOOM_MS ? 2 - elapsed / ZOOM_MS : 1;
		Graphics.drawImageCentered(canvas, frame.imageId, frame.x, frame.y, frame.width * zoom, frame.height * zoom, true);
		// Drawing goes on at 1x after finished is set, until the frame changes.
		if (elapsed >= ZOOM_MS + SHOW_MS) {
			finished = true;
		}
	}
}
