// Stand-in for Google Play Games' LeaderboardScore (one leaderboard row).
package com.google.android.gms.games.leaderboard;

public interface LeaderboardScore {
    String getScoreHolderDisplayName();
    long getRawScore();
    long getRank();
    String getDisplayRank();
}
