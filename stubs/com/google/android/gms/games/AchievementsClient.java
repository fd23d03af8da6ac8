// Stand-in for Google Play Games' AchievementsClient. No player is signed in here, so nothing is
// unlocked and the task it hands out never succeeds.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class AchievementsClient {

    public Task<Intent> getAchievementsIntent() {
        return new Task<>();
    }

    public void unlock(String achievementId) {
    }
}
