/*
 * One progress value from 0 to 1 drives both animateOpen and animate, advanced by the shared frame
 * delta on each call, while drawBurst uses its own looping clock. An instance serves one use at a
 * time, since each call advances the same progress.
 */
package app.levelselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;

import app.billing.FrameTimer;

import com.ralrozo.an.commonlibrary.Graphics;

/**
 * A tween for sliding panels, a box that grows open, and a flying star. setActive picks the half
 * to run (true = the closing half, read back by isOpen) and restarts it; finished is set once the
 * half or the box has reached its end.
 */
public class AnimatedPanel {

	/**
	 * The four tweens restarted together by LivesCounter.animateSprites.
	 */
	public static AnimatedPanel[] sprites = new AnimatedPanel[4];

	public boolean finished;
	private boolean closing;
	private float progress;
	private long burstTime;

	public AnimatedPanel(Context context) {
	}

	public void setActive(boolean closing) {
		this.closing = closing;
		progress = 0;
		finished = false;
	}

	public boolean isOpen() {
		return closing;
	}

	/**
	 * Moves from one end to the other at speed thousandths of the way per ms of frame time, so 3
	 * takes about 333 ms, and then stays at the end.
	 */
	public float animateOpen(float from, float to, float speed) {
		if (!finished) {
			// Example: speed 3 with 16 ms frames adds 0.048 per call, reaching 1 after 21 calls;
			// the delta is whole ms.
			progress += FrameTimer.delta() * speed / 1000f;
			if (progress >= 1) {
				progress = 1;
				finished = true;
			}
		}
		return from + (to - from) * progress;
	}

	public float animateClose(float from, float to, float speed) {
		return animateOpen(from, to, speed);
	}

	/**
	 * Grows the box from its centre to the full width and height in durationMs.
	 */
	public RectF animate(float left, float top, float width, float height, int durationMs) {
		// Example: 500 ms gives speed 2; at half progress a 100-wide box is 50 wide, spanning
		// left+25 to left+75.
		animateOpen(0, 1, 1000f / durationMs);
		float w = width * progress;
		float h = height * progress;
		return new RectF(left + (width - w) / 2, top + (height - h) / 2, left + (width + w) / 2, top + (height + h) / 2);
	}

	/**
	 * A star that flies from (fromX, fromY) to (toX, toY) in flyMs while growing from startW x
	 * startH to size, stays for holdMs, and starts again. The image holds frames side by side.
	 */
	public void drawBurst(Canvas canvas, int resId, int startW, int startH, float fromX, float fromY,
			float toX, float toY, int size, int flyMs, int holdMs, int frames) {
		// Wraps at flyMs + holdMs, which must be positive, since the modulo fails on zero.
		// Example: 600 and 400 give a 1000 ms cycle, with t reaching 1 at 600.
		burstTime = (burstTime + FrameTimer.delta()) % (flyMs + holdMs);
		float t = Math.min(1f, burstTime / (float) flyMs);
		float w = startW + (size - startW) * t;
		float h = startH + (size - startH) * t;
		// The frame steps every 100 ms and cycles through frames, which must be positive.
		int frame = (int) (burstTime / 100) % frames;
		Graphics.drawImageRegion(canvas, resId, fromX + (toX - fromX) * t - w / 2, fromY + (toY - fromY) * t - h / 2,
				w, h, frame / (float) frames, 0, (frame + 1) / (float) frames, 1, true);
	}
}
