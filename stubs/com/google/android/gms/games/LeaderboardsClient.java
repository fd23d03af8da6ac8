// Stand-in for Google Play Games' LeaderboardsClient. No player is signed in here, so no load
// succeeds: every task it hands out never calls its success listeners.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;

public class LeaderboardsClient {

    public interface LeaderboardScores {
        Iterable<LeaderboardScore> getScores();
    }

    public Task<AnnotatedData<LeaderboardScores>> loadTopScores(String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        return new Task<>();
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int span, int leaderboardCollection) {
        return new Task<>();
    }

    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int span, int leaderboardCollection, int maxResults, boolean forceReload) {
        return new Task<>();
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return new Task<>();
    }

    /**
     * Drops the score; the library submits it for the signed-in player.
     */
    public void submitScore(String leaderboardId, long score) {
    }
}
