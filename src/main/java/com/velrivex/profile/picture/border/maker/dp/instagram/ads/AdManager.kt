package com.velrivex.profile.picture.border.maker.dp.instagram.ads

import android.content.Context
import android.view.ViewGroup
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.velrivex.profile.picture.border.maker.dp.instagram.main.BackPressHandler

/**
 * The app's banners and its back/share interstitial (Audience Network), one for the whole app,
 * reached through MyApplication. The interstitial's events go to interstitialCallback as set when
 * they arrive.
 */
class AdManager(private val context: Context) {
    var interstitialAd: InterstitialAd? = null
    var interstitialCallback: com.velrivex.profile.picture.border.maker.dp.instagram.ads.callback.InterstitialAdListener? = null
    private var closeScreenAfterAd = false

    fun loadInterstitial() {
        if (interstitialAd == null) {
            interstitialAd = audienceInterstitial(context, { interstitialCallback }) {
                if (closeScreenAfterAd) {
                    closeScreenAfterAd = false
                    BackPressHandler.handleBackPress()
                }
                loadInterstitial()
            }
        }
        interstitialAd!!.loadAd()
    }

    fun showInterstitial() {
        interstitialAd?.show()
    }

    /**
     * Leaves the screen in front: after the interstitial when one is loaded, else at once.
     */
    fun show() {
        if (interstitialAd?.isAdLoaded == true) {
            closeScreenAfterAd = true
            showInterstitial()
        } else {
            BackPressHandler.handleBackPress()
        }
    }

    fun loadBanner(container: ViewGroup, placementId: String) {
        val adView = AdView(context, placementId, AdSize.BANNER_HEIGHT_50)
        container.removeAllViews()
        container.addView(adView)
        adView.loadAd()
    }

    fun destroyBanner(container: ViewGroup) {
        container.removeAllViews()
    }
}
