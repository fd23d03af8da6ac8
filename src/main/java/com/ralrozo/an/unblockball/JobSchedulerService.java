/*
 * Runs as a Firebase JobDispatcher job that posts a reminder notification, but only while the app
 * is not in the foreground. onStartJob checks the foreground state, then starts a ShowReminderTask
 * whose doInBackground builds and posts the notification off the main thread. The task's
 * onPostExecute override calls jobFinished, so the dispatcher learns when the work has ended. The
 * job tag picks the text: "life_notification" gives the lives-refilled message, and any other tag
 * gives the come-back message. The shared static channel id ties the builder to the channel that
 * is created on Oreo and later.
 */
package com.ralrozo.an.unblockball;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class JobSchedulerService extends JobService {
  ShowReminderTask reminderTask;
  /**
   * Used both by the builder and by the channel created on Oreo and later, so the two always name
   * the same channel.
   */
  static String channelId = "UnblockBall_Channel_01";

  @SuppressLint("StaticFieldLeak")
  @Override
  public boolean onStartJob(final JobParameters jobParameters) {
    // Returning false tells the dispatcher that no work is pending, so no notification is posted
    // while the player is in the app.
    if (isAppForeground(this)) return false;
    // The anonymous subclass reports completion with needsReschedule false, so the job is not
    // retried after the notification is posted.
    reminderTask = new ShowReminderTask(this, jobParameters) { @Override protected void onPostExecute(Void result) { jobFinished(jobParameters, false); } };
    reminderTask.execute();

    // The task is still running: jobFinished reports its end.
    return true;
  }
  /**
   * Returning false asks the dispatcher not to reschedule a job that was stopped early.
   */
  @Override public boolean onStopJob(JobParameters jobParameters) { return false; }

  /**
   * Checks whether the app is in the foreground,
   * so that no notification is shown while it is
   */
  private static boolean isAppForeground(Context context) {
    String mypackage = context.getPackageName();
    ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
    // A match needs both a process named after this package and IMPORTANCE_FOREGROUND; any other
    // importance level counts as not foreground.
    for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
      if (mypackage.equalsIgnoreCase(info.processName) && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
        return true;
      }
    }
    return false;
  }

  /**
   * Static nested task that keeps the context and job parameters it is given; the tag in the job
   * parameters selects the message text.
   */
  public static class ShowReminderTask extends AsyncTask<Void,Void,Void>{
    Context context;
    JobParameters jobParameters;

    public ShowReminderTask(Context context, JobParameters jobParameters){
      this.context = context;
      this.jobParameters = jobParameters;
    }

    @Override @SuppressWarnings("deprecation")
    protected Void doInBackground(Void... voids) {
      NotificationManager notificationManager;
      notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);

      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
      builder.setTicker("UnBlockBall");
      // -1 is DEFAULT_ALL, which turns on the default sound, vibration and lights.
      builder.setDefaults(-1);

      // large icon only below Lollipop
      if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon));

      Intent intent = new Intent(context, UnBlockActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 , intent , 0);

      // If API is oreo or above
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        int importance = NotificationManager.IMPORTANCE_HIGH;
        // NotificationManager updates rather than duplicates a channel re-created with the same
        // id, so this can run on every reminder.
        NotificationChannel mChannel = new NotificationChannel(channelId, "UnblockBall", importance);
        mChannel.setDescription("Game Notification");
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        mChannel.enableVibration(false);
        notificationManager.createNotificationChannel(mChannel);
      }

      // lives were refilled
      if (jobParameters.getTag().equalsIgnoreCase("life_notification")){
        builder.setContentTitle("UNBLOCK BALL : Lives refilled");
        builder.setContentText("Got all lives back, Play now!");
      }else{
        // we havent seen you for a while
        builder.setContentTitle("UNBLOCK BALL : New levels are waiting!");
        builder.setContentText("We haven't seen you for a while...");
      }

      builder.setContentIntent(pendingIntent);
      builder.setLights(Color.WHITE,1000,2000);
      builder.setAutoCancel(true);
      builder.setPriority(NotificationCompat.PRIORITY_HIGH);
      builder.setSmallIcon(R.drawable.notify_logo4_64x64);
      Notification notif = builder.build();
      // The flag is set on the built Notification, because it is a field of the result and not a
      // builder option.
      notif.flags |= Notification.FLAG_SHOW_LIGHTS;
      // The id is fixed at 0, so a new reminder replaces any earlier one still shown, and it also
      // replaces the push notification posted with the same id by MyFirebaseMessagingService.
      notificationManager.notify(0 , notif);
      return null;
    }
  }
}
