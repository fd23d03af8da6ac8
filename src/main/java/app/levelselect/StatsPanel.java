/*
 * Only open() acts: it has CategoryScreen recompute its totals, then formats score, stars and
 * levels into one line that MessageOverlay shows for 2500 ms.
 */
package app.levelselect;

import android.content.Context;

import com.ralrozo.an.commonlibrary.MessageOverlay;

import java.io.BufferedReader;

/**
 * The statistics shown from the help menu: total score, stars and levels done, as a message.
 */
public class StatsPanel {

	public StatsPanel(Context context) {
	}

	/**
	 * The first section of mmInfo.txt belongs to this panel; it holds no records, so nothing is
	 * read and the sections after it stay aligned.
	 */
	public void loadConfig(BufferedReader reader, Context context) {
	}

	public void loadImages() {
	}

	public static void open() {
		// Runs first so the three getters read totals recomputed now.
		CategoryScreen.computeTotals();
		MessageOverlay.show("Score " + CategoryScreen.getTotalScore() + "   Stars " + CategoryScreen.getTotalStars()
				+ "   Levels " + CategoryScreen.getTotalLevelsDone(), 2500);
	}
}
