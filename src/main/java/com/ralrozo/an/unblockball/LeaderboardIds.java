/*
 * Stores a pack's latest score in its own preferences file, under a key built from the pack index.
 * Reading a pack that was never stored returns 0.
 */
package com.ralrozo.an.unblockball;

import android.content.Context;

/**
 * The score of each pack that has its own leaderboard, kept until AchievementManager submits it.
 * The ids are the pack indexes.
 */
public class LeaderboardIds {
	public static final int singleBallId = 0, multiBallId = 1, redBlueId = 2, magicWallId = 3, splittingId = 4, superBlockId = 5;

	public static void submitScore(Context context, int packIndex, int score) {
		// Overwrites any earlier score for the pack; commit writes it to disk before returning.
		context.getSharedPreferences("leaderboardPref", Context.MODE_PRIVATE).edit().putInt("packScore" + packIndex, score).commit();
	}

	public static long getLeaderboardScore(Context context, int packIndex) {
		return context.getSharedPreferences("leaderboardPref", Context.MODE_PRIVATE).getInt("packScore" + packIndex, 0);
	}
}
