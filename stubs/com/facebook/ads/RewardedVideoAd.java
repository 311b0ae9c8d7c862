// Stand-in for the Audience Network ad SDK (com.facebook.ads), which no registry the build uses
// serves. No network: loadAd() reports the ad loaded, show() reports it shown, for a rewarded video
// the reward, then closed, each on the main thread as the SDK does. Only what the app calls is here.
package com.facebook.ads;

import android.content.Context;

public class RewardedVideoAd extends FullScreenAd {
    private RewardedVideoAdListener listener;

    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    void onLoaded() {
        if (listener != null) listener.onAdLoaded(this);
    }

    @Override
    void onShown() {
        if (listener != null) {
            listener.onRewardedVideoCompleted();
            listener.onRewardedVideoClosed();
        }
    }
}
