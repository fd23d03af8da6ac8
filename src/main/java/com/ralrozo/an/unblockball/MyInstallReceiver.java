/*
 * Broadcast receiver that records once, in the PREF_TRACK_INSTALL preferences, that an install
 * broadcast arrived, then hands the same intent to the Google Analytics CampaignTrackingReceiver.
 */
package com.ralrozo.an.unblockball;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class MyInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Remember that the install was tracked
        if(!context.getSharedPreferences("PREF_TRACK_INSTALL", 0).getBoolean("KEY_TRACK_INSTALL", false)) {
            SharedPreferences.Editor editor = context.getSharedPreferences("PREF_TRACK_INSTALL", 0).edit();
            editor.putBoolean("KEY_TRACK_INSTALL", true);
            editor.commit();
        }

        // The intent is forwarded on every broadcast, not only the first, so campaign data still
        // reaches Analytics.
        new CampaignTrackingReceiver().onReceive(context, intent);
    }
}
