/*
 * Keeps a fixed pool of MotionState pieces. emit fills the next free slots, and draw moves and
 * paints the first count of them. Movement is scaled to frame time at one step per 1/60 s, and a
 * piece drops out once its y passes 480. clear empties the pool for the next burst.
 */
package com.ralrozo.an.unblockball;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ralrozo.an.commonlibrary.Graphics;

import java.util.Random;

/**
 * Confetti burst shown over the level-complete screen. emit primes the pieces at level start;
 * they fly and fall only while draw runs. finished turns true once every piece has left the
 * screen.
 */
public class Board {
	public boolean finished;
	public boolean updated;

	MotionState[] pieces;
	int count;
	Paint paint = new Paint();
	Random random = new Random();

	public Board(int capacity) {
		pieces = new MotionState[capacity];
		for (int i = 0; i < capacity; i++) {
			pieces[i] = new MotionState();
		}
	}

	public void clear() {
		count = 0;
		finished = false;
		updated = false;
	}

	/**
	 * Adds number pieces around (x, y), spread by up to radius, with speeds up to speedX and
	 * speedY pixels per 1/60 s, each width by height pixels.
	 */
	public void emit(float x, float y, int number, int radius, float speedX, float speedY, int width, int height) {
		// Stops at capacity: extra pieces are dropped, and slots are not reused until clear.
		for (int i = 0; i < number && count < pieces.length; i++) {
			MotionState p = pieces[count++];
			// Position is spread uniformly from -radius to +radius on each axis around (x, y).
			p.x = x + (random.nextFloat() * 2 - 1) * radius;
			p.y = y + (random.nextFloat() * 2 - 1) * radius;
			p.velocity[0] = (random.nextFloat() * 2 - 1) * speedX;
			// Vertical speed always starts upward (negative y), up to twice speedY. A gravity of
			// 0.15 per step then pulls it down.
			p.velocity[1] = -random.nextFloat() * speedY * 2;
			p.accelY = 0.15f;
			p.width = width;
			p.height = height;
			p.color[0] = random.nextInt(256);
			p.color[1] = random.nextInt(256);
			p.color[2] = random.nextInt(256);
			p.active = true;
		}
		finished = false;
	}

	public void draw(Canvas canvas) {
		// A 33 ms frame gives a step of about 2, so pieces move as far as they would in two 60 fps
		// frames.
		float step = GameView.getFrameTimeDiff() / (1000f / 60f);
		boolean any = false;
		for (int i = 0; i < count; i++) {
			MotionState p = pieces[i];
			if (!p.active) {
				continue;
			}
			p.velocity[1] += p.accelY * step;
			p.x += p.velocity[0] * step;
			p.y += p.velocity[1] * step;
			// Past 480 the piece is neither moved nor drawn again.
			if (p.y > 480) {
				p.active = false;
				continue;
			}
			any = true;
			paint.setColor(Color.rgb((int) p.color[0], (int) p.color[1], (int) p.color[2]));
			canvas.drawRect(Graphics.scaleX(p.x), Graphics.scaleY(p.y), Graphics.scaleX(p.x + p.width),
					Graphics.scaleY(p.y + p.height), paint);
		}
		// With no live piece, including when nothing was emitted, the burst counts as finished.
		if (!any) {
			finished = true;
		}
	}
}
