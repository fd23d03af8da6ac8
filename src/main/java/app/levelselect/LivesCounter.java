/*
 * Tracks lives that refill over time. The count is stored in the LifeStore under key 20, and the
 * time when refilling started is stored in the preferences under key 130. reset must run before
 * the static methods, since it creates both stores. useLife starts the timer when a spend drops
 * the count below full, regenerate adds whole elapsed intervals, and draw shows the count and a
 * countdown.
 */
package app.levelselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import app.billing.LayoutRect;

import data.store.LifeStore;
import data.store.PrefStore;

import com.ralrozo.an.commonlibrary.Graphics;
import com.ralrozo.an.commonlibrary.StyledText;

public class LivesCounter {
	
	public static int maxLives;
	public static long refillIntervalMs;
	public static int savedMode = 1;
	
	StyledText livesLabel, timerLabel;
	public static long lastRefillTime;
	public static boolean refilling;
	LayoutRect heartInfo = new LayoutRect();
	LayoutRect soundIcon;
	
	float labelX, labelY, countX, countY;
	public static LifeStore lifeStore;
	
	public LivesCounter(Context ctx) {
		new LayoutRect();
		new LayoutRect();
		soundIcon = new LayoutRect();
		new LayoutRect();
		// The layout file may replace both labels with its own styles.
		livesLabel = timerLabel = new StyledText(ctx, "Nunito-Bold.ttf", 20, Color.rgb(255, 255, 0), 1.5f, Color.BLACK, 1);
		for (int i = 0; i < AnimatedPanel.sprites.length; i++)
			AnimatedPanel.sprites[i] = new AnimatedPanel(ctx);
	}
	
	public static void reset(Context ctx, int lives, int refillIntervalMins) {
		maxLives = lives;
		// e.g. 30 minutes gives 1,800,000 ms.
		refillIntervalMs = refillIntervalMins * 60 * 1000;
		
		lifeStore = new LifeStore(ctx);
		CategoryScreen.preferences = new PrefStore(ctx);
		
		// Fills lives, zeroes four other keys and saves, so the reset persists.
		lifeStore.set(20, lives);
		lifeStore.set(21, 0);
		lifeStore.set(101, 0);
		lifeStore.set(102, 0);
		lifeStore.set(103, 0);
		lifeStore.save();
		
		CategoryScreen.preferences.get(130, 0, true);
	}
	
	public static int getLives() {
		return lifeStore.get(20);
	}
	
	public static void useLife(int minusLives) {
		// A spend that would go negative is refused and the count is left unchanged; e.g. spending
		// 2 of 1.
		if(getLives() - minusLives < 0)
			return;
		
		lifeStore.add(20, -minusLives);
		// if this spend took the count below full
		if(getLives() < maxLives && getLives() + minusLives >= maxLives) {
			lastRefillTime = System.currentTimeMillis();
			CategoryScreen.preferences.put(130, lastRefillTime, true);
		}
	}
	
	// plus one life per interval
	public static void regenerate(long currentTime) {
		if(getLives() >= maxLives)
			return;
		
		// e.g. an interval of 600000 ms and 1,500,000 ms elapsed give 2 lives, capped at the
		// maximum. The stamp moves to now minus 300000, which keeps the partial progress.
		long elapsed = currentTime - (long) CategoryScreen.preferences.get(130, 0, true);
		int steps = (int) (elapsed / refillIntervalMs);
		float remainder = elapsed % refillIntervalMs;
		
		if(steps >= 1) {
			refilling = true;
			if(getLives() + steps >= maxLives)
				addLives(maxLives - getLives());
			else
				addLives(steps);
			
			CategoryScreen.preferences.put(130, currentTime - (long) remainder, true);
		}
	}
	
	public static void addLives(int num) {
		lifeStore.add(20, num);
	}
	
	public void draw(Canvas canvas) {
		long secsLeft = 0;
		if(getLives() != maxLives) {
			// e.g. an interval of 600000 ms with 450000 ms passed gives 150 s, shown as " 02:30";
			// negative results are clamped to 0.
			secsLeft = (LivesCounter.refillIntervalMs -
					(long) (System.currentTimeMillis() - CategoryScreen.preferences.get(130, 0, true))) / 1000;
		}
		
		if(secsLeft < 0) secsLeft = 0;
		
		String fmt = " %02d:%02d";
		
		float y5 = countY + Graphics.toVirtualY(livesLabel.measureHeight("" + getLives())) / 2;
		
		// While CategoryScreen.dragging2 is set, the shown count is one lower than the stored
		// count.
		if(CategoryScreen.dragging2)
			livesLabel.drawText(canvas, "" + (getLives() - 1), countX, y5);
		else
			livesLabel.drawText(canvas, "" + getLives(), countX, y5);
		
		if(getLives() < maxLives)
			timerLabel.drawText(canvas, String.format(fmt, secsLeft/60, secsLeft%60), labelX, labelY);
		else
			timerLabel.drawText(canvas, "Lives", labelX, labelY);
	}
	
	public static void animateSprites(boolean animateForever) {
		for(int i = 0; i < 4; i++)
			AnimatedPanel.sprites[i].setActive(false);
	}
	
	public void recycleImages() {
		Graphics.recycle(soundIcon.imageId);
		Graphics.recycle(heartInfo.imageId);
	}
}
