// Stand-in for the Audience Network ad SDK (com.facebook.ads), which no registry the build uses
// serves. No network: loadAd() reports the ad loaded, show() reports it shown, for a rewarded video
// the reward, then closed, each on the main thread as the SDK does. Only what the app calls is here.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** A full-screen ad: loaded once loadAd() has been answered, used up by show(). */
abstract class FullScreenAd implements Ad {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String placementId;
    private boolean loaded;
    private boolean destroyed;

    FullScreenAd(String placementId) {
        this.placementId = placementId;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    public void loadAd() {
        mainHandler.post(() -> {
            if (!destroyed) {
                loaded = true;
                onLoaded();
            }
        });
    }

    @Override
    public boolean isAdLoaded() {
        return loaded;
    }

    /** False when no ad is loaded; otherwise the ad is shown and then closed. */
    public boolean show() {
        if (!loaded || destroyed) return false;
        loaded = false;
        mainHandler.post(() -> {
            if (!destroyed) onShown();
        });
        return true;
    }

    @Override
    public void destroy() {
        destroyed = true;
        loaded = false;
    }

    abstract void onLoaded();

    abstract void onShown();
}
