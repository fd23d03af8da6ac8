/*
 * Wraps two separate services behind one object built with the game's activity: ad display calls
 * go straight to the ad library's static Ad_Handler, and every Play Games call first looks up the
 * last signed-in Google account for that activity. The leaderboard and achievement screens are
 * fetched as intents asynchronously and started for result with REQUEST_GAMES_UI, so any result
 * comes back to that activity. Unlock and score submission are fire-and-forget: nothing waits for
 * or reports their outcome.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnSuccessListener;
import com.ralrozo.an.adlibrary2.Ad_Handler;

/**
 * Interstitial ads through the ad library, and Play Games leaderboards and achievements for the
 * signed-in player. With no player signed in the Play Games calls do nothing.
 */
public class AdManager {
    /**
     * Request code passed with both Play Games screens; the activity sees it again in its result
     * callback.
     */
    static final int REQUEST_GAMES_UI = 9004;

    Activity activity;

    public AdManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * The ad library fetches interstitials itself; with showNow set one is shown at once.
     */
    public void load(boolean showNow) {
        if (showNow) {
            show();
        }
    }

    public void show() {
        Ad_Handler.ad_ints_displayAd();
    }

    public boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this.activity) != null;
    }

    public void showLeaderboard() {
        // The account is looked up on every call rather than kept, so a sign-in or sign-out takes
        // effect at the next call.
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this.activity);
        if (account == null) {
            return;
        }
        Games.getLeaderboardsClient(this.activity, account).getAllLeaderboardsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, REQUEST_GAMES_UI);
                    }
                });
    }

    public void showAchievements() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this.activity);
        if (account == null) {
            return;
        }
        Games.getAchievementsClient(this.activity, account).getAchievementsIntent()
                .addOnSuccessListener(new OnSuccessListener<Intent>() {
                    @Override
                    public void onSuccess(Intent intent) {
                        activity.startActivityForResult(intent, REQUEST_GAMES_UI);
                    }
                });
    }

    /**
     * Unlocks the achievement. Every caller passes false and 100: a whole, not a stepwise, unlock.
     */
    public void showAchievement(String achievementId, boolean incremental, int percent) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this.activity);
        if (account == null) {
            return;
        }
        Games.getAchievementsClient(this.activity, account).unlock(achievementId);
    }

    public void submitScore(String leaderboardId, long score) {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this.activity);
        if (account == null) {
            return;
        }
        Games.getLeaderboardsClient(this.activity, account).submitScore(leaderboardId, score);
    }
}
