// Stand-in for the maker's ad library (adlibrary2) IGT_Ad_RewardVideoAdManager. No ad network
// here: a cached video is ready at once, and showing it rewards the listener and closes.
package com.ralrozo.an.adlibrary2;

import com.google.android.gms.ads.rewarded.RewardItem;

public class IGT_Ad_RewardVideoAdManager {

    public interface VideoRewardListener {
        void rewardForVideoAd(RewardItem reward);
        void rewardedVideoAdClosed();
    }

    /** Lives one watched video gives. */
    public static final int REWARD_AMOUNT = 2;

    private static boolean videoReady;
    private static VideoRewardListener listener;

    public static void setVideoRewardListner(VideoRewardListener videoRewardListener) {
        listener = videoRewardListener;
    }

    public static void cacheRewardVideo() {
        videoReady = true;
    }

    public static boolean isRewardVideoAvailable() {
        return videoReady;
    }

    public static boolean getRewardVideoAdStatus() {
        return videoReady;
    }

    /** Seconds until a video is ready: one is cached on request here. */
    public static int getRemainingTime() {
        return 0;
    }

    public static void ShowRewardVideo() {
        if (!videoReady || listener == null) return;
        videoReady = false;
        listener.rewardForVideoAd(new RewardItem() {
            @Override
            public int getAmount() {
                return REWARD_AMOUNT;
            }
        });
        listener.rewardedVideoAdClosed();
    }
}
