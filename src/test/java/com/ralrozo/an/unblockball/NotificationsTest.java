/*
 * Checks the notifications the app posts: the reminder that the lives are refilled, a pushed
 * message, and the flag that the install receiver stores. The reminder tests play until a life is
 * spent, tell the activity manager what importance the app has, and then advance the main looper's
 * clock so that delayed work runs. The reminder must appear only when the app is reported as not
 * in front. Async tasks are set to run at once on the calling thread before the game starts, so
 * their work is done by the time the looper is advanced.
 */
package com.ralrozo.an.unblockball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.google.firebase.messaging.RemoteMessage;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Starts a level, spends a life on its retry, and lets the reminder's delay pass with the app at the given importance. */
    private static void retryAndWait(int importance) {
        // Runs every async task inline, so the work it hands off finishes within the taps rather
        // than on another thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Play.start();
        // title, first pack, first level, retry, yes
        for (int[] xy : new int[][] {{160, 160}, {160, 130}, {160, 195}, {160, 440}, {59, 300}}) {
            Play.tap(xy[0], xy[1]);
            Play.frames(60);
        }
        // Set only after the taps, so the level is played as a running app and this importance is
        // what holds while the hour passes.
        setImportance(importance);
        // An hour of looper time runs every delayed message due within it, the reminder included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
    }

    /** Gives the app the importance the system reports for it. */
    private static void setImportance(int importance) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), Process.myPid(), null);
        process.importance = importance;
        ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow activity manager now lists this single process, with this package name and
        // pid, as everything that is running.
        shadowOf(manager).setProcesses(Collections.singletonList(process));
    }

    @Test
    public void lifeReminderIsPostedWhileTheAppIsInTheBackground() {
        retryAndWait(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        Notification posted = shadowOf(notifications()).getNotification(0);
        assertEquals("UNBLOCK BALL : Lives refilled", shadowOf(posted).getContentTitle());
    }

    @Test
    public void lifeReminderIsNotPostedWhileTheAppIsInFront() {
        retryAndWait(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    /** A quit level spent its life when it started: the reminder comes once that life is back, not a refill later. */
    @Test
    public void lifeReminderComesWhenTheLivesAreFullAgainAfterAQuit() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        BoardTest.startLevel(0, 1);
        Play.drag(110, 295, 160, 295);
        Play.activity.onBackPressed();
        BoardTest.until(() -> ExitConfirmView.active, 120);
        Play.frames(30);
        Play.tap(59, 296);
        BoardTest.until(() -> app.levelselect.MainView.getCurrentMode() == 1, 300);
        setImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // Twenty-nine minutes pass with nothing posted and two more bring the reminder, so it
        // falls between 29 and 31 minutes after the quit, not a full refill period later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertEquals("UNBLOCK BALL : Lives refilled", shadowOf(shadowOf(notifications()).getNotification(0)).getContentTitle());
    }

    @Test
    public void pushMessagePostsItsBody() {
        // setupService creates the service and runs its onCreate, so the message arrives at a
        // service that is already set up.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The test expects the message's second string, New levels!, as the posted notification's
        // text, and the channel Channel_1 to have been created along the way.
        service.onMessageReceived(new RemoteMessage("sender", "New levels!"));
        assertEquals("New levels!", shadowOf(shadowOf(notifications()).getNotification(0)).getContentText());
        assertNotNull(notifications().getNotificationChannel("Channel_1"));
    }

    @Test
    public void installReceiverRemembersTheInstall() {
        Context context = RuntimeEnvironment.getApplication();
        // The receiver is called directly with the referrer broadcast's action. Afterwards the
        // PREF_TRACK_INSTALL preferences must hold true under KEY_TRACK_INSTALL, where false is
        // only the default for a missing key.
        new MyInstallReceiver().onReceive(context, new Intent("com.android.vending.INSTALL_REFERRER"));
        assertTrue(context.getSharedPreferences("PREF_TRACK_INSTALL", 0).getBoolean("KEY_TRACK_INSTALL", false));
    }
}
