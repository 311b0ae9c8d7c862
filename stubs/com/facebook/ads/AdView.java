// Stand-in for the Audience Network ad SDK (com.facebook.ads), which no registry the build uses
// serves. No network: loadAd() reports the ad loaded, show() reports it shown, for a rewarded video
// the reward, then closed, each on the main thread as the SDK does. Only what the app calls is here.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** A banner: an empty view that counts as loaded once loadAd() has been answered. */
public class AdView extends FrameLayout implements Ad {
    private final String placementId;
    private boolean loaded;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
        post(() -> loaded = true);
    }

    @Override
    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void destroy() {
        loaded = false;
        removeAllViews();
    }
}
