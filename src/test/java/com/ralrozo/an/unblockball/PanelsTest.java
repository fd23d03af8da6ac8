/*
 * Drives the title screen's panels and dialogs through taps in the 320 by 480 layout: the leave
 * dialog, the invite panel, the rate dialog and its feedback mail, the reward video, the terms
 * overlay and the quest unlock. Most of the game's state is static on its classes, so every test
 * begins again through Play.start. Results are read from those static flags, from the lives
 * counter, and from the intents that the shadow activity records as started.
 */
package com.ralrozo.an.unblockball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.RelativeLayout;

import app.levelselect.CategoryScreen;
import app.levelselect.LevelScreen;
import app.levelselect.LivesCounter;
import app.levelselect.MainView;

import com.ralrozo.an.adlibrary2.IGT_Ad_RewardVideoAdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanelsTest {

    private UnBlockActivity activity;

    /** Starts the game on its title screen with every panel closed, whatever an earlier test left open. */
    @Before
    public void startOnTheTitleScreen() {
        activity = Play.start();
    }

    private static void tap(float x, float y) {
        Play.tap(x, y);
        // Sixty frames at 33 ms each come close to two seconds of game time after every tap, for a
        // panel that opens or closes to finish moving.
        Play.frames(60);
    }

    @Test
    public void leaveDialogYesFinishesTheActivity() {
        activity.onBackPressed();
        Play.frames(60);
        // Back on the title screen opens the leave dialog, and the tap at (79, 280) is its yes
        // button, which must finish the activity.
        tap(79, 280);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leaveDialogNoKeepsTheApp() {
        activity.onBackPressed();
        Play.frames(60);
        tap(243, 280);
        assertFalse(QuitConfirmView.showing);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void inviteByEmailOpensTheShareChooserAndAddsItsLivesOnce() {
        // The tap at the top right opens the panel flagged by MainView.exitRequested, from which
        // the invite is sent.
        tap(286, 32);
        assertTrue(MainView.exitRequested);
        int lives = LivesCounter.getLives();
        // Tapped at (219, 214), the invite button starts a chooser that wraps a send intent.
        tap(219, 214);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The button is tapped twice and the lives are compared only afterwards. They must have
        // risen by 2 in all, so the reward is given once however often the invite is sent.
        tap(219, 214);
        assertEquals(lives + 2, LivesCounter.getLives());
    }

    /** Back closes the panel that is open, as its X does, and the screen under it stays. */
    @Test
    public void backClosesTheOpenPanelFirst() {
        tap(286, 32);
        assertTrue(MainView.exitRequested);
        activity.onBackPressed();
        Play.frames(60);
        assertFalse(MainView.exitRequested);
        assertFalse(QuitConfirmView.showing);

        tap(160, 160);
        // The same tap that selects the second pack in PackUnlockTest opens its unlock panel here,
        // and back must shut only that panel, staying in mode 1.
        tap(160, 230);
        assertTrue(CategoryScreen.showUnlockPanel);
        activity.onBackPressed();
        Play.frames(60);
        assertFalse(CategoryScreen.showUnlockPanel);
        assertEquals(1, MainView.getCurrentMode());

        // These two taps open the overlay. The first back closes only the overlay and leaves input
        // locked; a second back is needed to free input, and the main view is still in mode 1.
        tap(170, 20);
        tap(158, 366);
        assertTrue(GameView.showOverlay);
        activity.onBackPressed();
        Play.frames(60);
        assertFalse(GameView.showOverlay);
        assertTrue(MainView.inputLocked);
        activity.onBackPressed();
        Play.frames(60);
        assertFalse(MainView.inputLocked);
        assertEquals(1, MainView.getCurrentMode());
    }

    @Test
    public void rewardVideoAddsTheRewardAmount() {
        tap(160, 160);
        tap(170, 20);
        tap(158, 366);
        assertTrue(GameView.showOverlay);
        int lives = LivesCounter.getLives();
        tap(215, 240);
        // The expected rise is the REWARD_AMOUNT constant, so the test holds whatever that amount
        // is.
        assertEquals(lives + IGT_Ad_RewardVideoAdManager.REWARD_AMOUNT, LivesCounter.getLives());
    }

    /** The rate dialog as a won level opens it on the result screen. */
    private static void openRateDialog() {
        // Enters the pack list and then a level list, then sets by hand the state that a win
        // leaves: the alert forced on, the level screen busy in screen mode 1, and the main view
        // in mode 4.
        tap(160, 160);
        tap(160, 130);
        RateItDialog.showRateAlertNow();
        LevelScreen.busy = true;
        LevelScreen.setScreenMode(1);
        MainView.setMode(4);
        Play.frames(60);
    }

    @Test
    public void twoStarRatingOpensTheFeedbackMail() throws Exception {
        openRateDialog();
        // The tap at x 130 on the row at y 247 gives the rating 2 checked below;
        // rateFiveStarsThenRateNow taps x 220 on the same row.
        tap(130, 247);
        // Real time must pass here, because frames only moves the looper and the frame clock,
        // while System.currentTimeMillis advances with the wall clock alone.
        Thread.sleep(1100);
        Play.frames(60);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(SendEmailActivity.class.getName(), mail.getComponent().getClassName());
        assertEquals("2", mail.getStringExtra("stars"));
        assertFalse(RateItDialog.showRateAlert);
    }

    @Test
    public void fiveStarRatingThanksAndOpensTheStore() throws Exception {
        rateFiveStarsThenRateNow();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());
    }

    /** A device with no app for the store's link: the thanks panel's rate button closes it and the game goes on. */
    @Test
    public void rateNowWithoutAStoreAppClosesTheDialog() throws Exception {
        // checkActivities(true) makes starting an activity that nothing installed resolves throw,
        // as on a device with no store app; the dialog must still close and the activity keep
        // running.
        shadowOf(activity.getApplication()).checkActivities(true);
        rateFiveStarsThenRateNow();
        assertFalse(RateItDialog.showRateAlert);
        assertFalse(activity.isFinishing());
    }

    /** Five stars, then the thanks panel's rate button. */
    private void rateFiveStarsThenRateNow() throws Exception {
        RateItDialog.setRemoteRateValue(1);
        openRateDialog();
        tap(220, 247);
        Thread.sleep(1100);
        Play.frames(60);
        tap(160, 281);
    }

    @Test
    public void termsOverlayShowsOverTheGameUntilBack() {
        RelativeLayout layout = (RelativeLayout) activity.gameView.getParent();
        // Shown straight into the activity's layout with the close, accept and no drawables and a
        // null fourth argument. It adds one child next to the game view, and back takes it out
        // with no frames drawn in between.
        TermsAndConditionsOverlay.show(activity, R.drawable.btn_close, R.drawable.btn_iaccept, R.drawable.btn_no, null, layout);
        assertTrue(TermsAndConditionsOverlay.isShowing());
        assertEquals(2, layout.getChildCount());
        activity.onBackPressed();
        assertFalse(TermsAndConditionsOverlay.isShowing());
        assertEquals(1, layout.getChildCount());
    }

    @Test
    public void feedbackMailSendsThroughAnEmailChooser() {
        // Built with the stars extra that the rate dialog sends; setup runs the activity through
        // create, start and resume, so its views can be found and clicked.
        SendEmailActivity mail = Robolectric.buildActivity(SendEmailActivity.class,
                new Intent(activity, SendEmailActivity.class).putExtra("stars", "1")).setup().get();
        ((EditText) mail.findViewById(R.id.editTextMessage)).setText("too hard");
        mail.findViewById(R.id.buttonSend).performClick();
        // The started intent is the chooser, and the mail itself is its EXTRA_INTENT: it carries
        // the message/rfc822 type, a subject naming the star count, and the typed text as its
        // body.
        Intent send = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", send.getType());
        assertEquals("UnBlock Ball: Rated 1 Star", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("too hard", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void feedbackMailWithoutMessageSendsNothing() {
        SendEmailActivity mail = Robolectric.buildActivity(SendEmailActivity.class,
                new Intent(activity, SendEmailActivity.class).putExtra("stars", "3")).setup().get();
        mail.findViewById(R.id.buttonSend).performClick();
        // With the message field left empty, clicking send starts nothing, so the next started
        // activity is null.
        assertEquals(null, shadowOf(mail).getNextStartedActivity());
    }

    @Test
    public void aThreeStarWinUnlocksTheQuestWithoutSignIn() {
        tap(160, 160);
        tap(160, 130);
        tap(160, 195);
        // The current level is given three stars by hand and quest 0 is cleared. Both achievement
        // calls then run with no account signed in, and quest 0 must end up enabled.
        CategoryScreen.packs[CategoryScreen.getPackIndex()].hotspots[CategoryScreen.getLevelIndex()].stars = 3;
        CategoryScreen.setQuestAchieved(0, false);
        AchievementManager.unlockAchievements(activity);
        AchievementManager.submitLeaderboards(activity);
        assertTrue(CategoryScreen.quests[0].enabled);
    }
}
