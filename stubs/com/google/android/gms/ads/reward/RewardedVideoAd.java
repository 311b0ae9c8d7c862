// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry the build
// uses serves. No network: loadAd() reports the ad loaded, show() reports it opened, for a rewarded
// video the reward, then closed, each on the main thread. Only what the app calls is here.
// A test's own call (setNoFillForTest) makes the rewarded video fail to load instead.
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private static boolean noFillForTest;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private RewardedVideoAdListener rewardedVideoAdListener;

    public RewardedVideoAd(Context context) {
    }

    public RewardedVideoAdListener getRewardedVideoAdListener() {
        return rewardedVideoAdListener;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.rewardedVideoAdListener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        mainHandler.post(() -> {
            if (noFillForTest) {
                if (rewardedVideoAdListener != null) rewardedVideoAdListener.onRewardedVideoAdFailedToLoad(3); // no fill
                return;
            }
            loaded = true;
            if (rewardedVideoAdListener != null) rewardedVideoAdListener.onRewardedVideoAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        mainHandler.post(() -> {
            if (rewardedVideoAdListener != null) {
                rewardedVideoAdListener.onRewardedVideoAdOpened();
                rewardedVideoAdListener.onRewarded();
                rewardedVideoAdListener.onRewardedVideoAdClosed();
            }
        });
    }

    /** For tests only: from now on every load fails with no ad to show (false: they load again). */
    public static void setNoFillForTest(boolean noFill) {
        noFillForTest = noFill;
    }
}
