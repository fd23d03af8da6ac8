/*
 * Public fields only; rank and rankText are set apart and nothing keeps them in step.
 */
package app.levelselect;

import android.graphics.Bitmap;

/**
 * One row of the friends strip or of the online leaderboard.
 */
public class LeaderboardEntry {
	public String name;
	public long score;
	public long rank;
	public String rankText;
	public Bitmap avatar;
}
