// Stand-in for Google Analytics' CampaignTrackingReceiver (install-referrer tracking). No
// analytics service here: the broadcast handed on is dropped.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
