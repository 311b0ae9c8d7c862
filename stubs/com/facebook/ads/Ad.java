// Stand-in for the Audience Network ad SDK (com.facebook.ads), which no registry the build uses
// serves. No network: loadAd() reports the ad loaded, show() reports it shown, for a rewarded video
// the reward, then closed, each on the main thread as the SDK does. Only what the app calls is here.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    boolean isAdLoaded();

    void destroy();
}
