// Stand-in for the maker's ad library (adlibrary2) Ad_Handler. No ad network here: the banner is
// only a shown/hidden state, and an interstitial asked for closes at once through the registered
// listener.
package com.ralrozo.an.adlibrary2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Ad_Handler {

    public static boolean bannerShown;
    /** Set for an ad-free player: no banner shows again. */
    public static boolean adsHidden;
    private static IGT_Ad_IntsDataHelper.IGT_IntsAdListener intsAdListener;

    public static void ad_ints_skip_setIgtAdListener(IGT_Ad_IntsDataHelper.IGT_IntsAdListener listener) {
        intsAdListener = listener;
    }

    public static void ad_ints_displayAd() {
        if (intsAdListener != null) {
            intsAdListener.IntsAdClosed();
        }
    }

    public static void ad_ints_skip_butClicked(boolean skipped) {
        if (intsAdListener != null) {
            intsAdListener.IntsStartUpAdSkiped();
        }
    }

    public static void ad_ban_showAdView() {
        bannerShown = !adsHidden;
    }

    public static void ad_ban_hideAdView() {
        bannerShown = false;
    }

    public static void ad_all_InApp_Hide() {
        adsHidden = true;
        bannerShown = false;
    }

    public static boolean hasInternetConn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
