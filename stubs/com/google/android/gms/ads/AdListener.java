// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), which no registry the build
// uses serves. No network: loadAd() reports the ad loaded, show() reports it opened, for a rewarded
// video the reward, then closed, each on the main thread. Only what the app calls is here.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
