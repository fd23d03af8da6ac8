/*
 * Receives Firebase Cloud Messaging messages and turns the body of a notification payload into a
 * local notification that opens UnBlockActivity. onMessageReceived logs the sender, and it passes
 * the body to showNotification only when a notification payload is present; messages without one
 * are just logged. showNotification builds the notification on the "Channel_1" channel, with the
 * default notification sound and auto-cancel.
 */
package com.ralrozo.an.unblockball;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
            showNotification(remoteMessage.getNotification().getBody());
        }
    }
    private void showNotification(String pMessage) {
        Intent i = new Intent(this, UnBlockActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the pending intent be used once; CLEAR_TOP brings an existing
        // UnBlockActivity to the top instead of stacking a new one above it.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , i , PendingIntent.FLAG_ONE_SHOT);

        Uri notificationSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder;
        notificationBuilder = new NotificationCompat.Builder(this, "Channel_1");
        notificationBuilder.setSmallIcon(R.drawable.notify_logo4_64x64);
        notificationBuilder.setContentTitle("UnBlockBall");
        notificationBuilder.setContentText(pMessage);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(notificationSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // From Oreo on, a notification is shown only on a channel that exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel("Channel_1", "UnBlockBall", NotificationManager.IMPORTANCE_DEFAULT));
        // The id is fixed at 0, so each new push replaces the previous one, and it also replaces
        // the reminder that JobSchedulerService posts with the same id.
        notificationManager.notify(0 , notificationBuilder.build());
    }
}
