// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry the build
// uses serves. No network: loadAd() reports the ad loaded, show() reports it opened, for a rewarded
// video the reward, then closed, each on the main thread. Only what the app calls is here.
package com.google.android.gms.ads.reward;

public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoAdOpened();

    void onRewarded();

    void onRewardedVideoAdClosed();
}
