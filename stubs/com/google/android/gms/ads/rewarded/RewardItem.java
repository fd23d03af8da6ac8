// Stand-in for the Google Mobile Ads reward item that a watched reward video hands on.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
}
