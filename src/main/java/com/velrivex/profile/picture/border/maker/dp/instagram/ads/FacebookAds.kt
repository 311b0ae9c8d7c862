/*
 * Puts the Audience Network interstitial and rewarded video behind the app's own callback
 * interfaces. Each ad object and its listener are made on the first load call and kept, and later
 * calls only reload them. The listeners read the callback fields when an event fires, so swapping
 * a callback redirects the events of an ad already in flight. AdManager uses the same
 * audienceInterstitial builder and adds a dismissal action to it.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.ads

import android.content.Context
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.RewardedVideoAd
import com.facebook.ads.RewardedVideoAdListener
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.callback.VideoAdCallbacks

/**
 * The app's Audience Network interstitial and rewarded video, one of each, reached through
 * MyApplication. Whoever asks sets the callback first; each ad's events go to the callback set then.
 */
class FacebookAds(private val context: Context) {
    var interstitialAd: InterstitialAd? = null
    var interstitialCallback: com.velrivex.profile.picture.border.maker.dp.instagram.ads.callback.InterstitialAdListener? = null
    var rewardedVideoAd: RewardedVideoAd? = null
    var rewardedCallback: VideoAdCallbacks? = null

    /**
     * No dismissal action is passed here, so closing this interstitial only reaches the callback.
     */
    fun loadInterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = audienceInterstitial(context, { interstitialCallback })
        }
        interstitialAd!!.loadAd()
    }

    fun loadRewardedAd() {
        if (rewardedVideoAd == null) {
            rewardedVideoAd = RewardedVideoAd(context, context.getString(R.string.facebook_rewarded_id))
            rewardedVideoAd!!.setAdListener(object : RewardedVideoAdListener {
                override fun onAdLoaded(ad: Ad) {
                    rewardedCallback?.onAdLoaded()
                }

                override fun onError(ad: Ad, adError: AdError) {
                    rewardedCallback?.onAdFailedToLoad()
                }

                // The end of the video is what gets reported as the earned reward.
                override fun onRewardedVideoCompleted() {
                    rewardedCallback?.onUserEarnedReward()
                }

                override fun onRewardedVideoClosed() {
                    rewardedCallback?.onAdClosed()
                }
            })
        }
        rewardedVideoAd!!.loadAd()
    }

    fun showRewardedAd() {
        // A show() call that returns true is reported as the opening. A false result, or no ad at
        // all, reports nothing.
        if (rewardedVideoAd?.show() == true) rewardedCallback?.onAdOpened()
    }
}

/**
 * An Audience Network interstitial whose events go to the app callback that [callback] gives when
 * each arrives; [onDismissed] runs after that callback has been told of the close.
 */
internal fun audienceInterstitial(
    context: Context,
    callback: () -> com.velrivex.profile.picture.border.maker.dp.instagram.ads.callback.InterstitialAdListener?,
    onDismissed: () -> Unit = {}
): InterstitialAd {
    val interstitialAd = InterstitialAd(context, context.getString(R.string.facebook_interstitial_id))
    interstitialAd.setAdListener(object : InterstitialAdListener {
        override fun onAdLoaded(ad: Ad) {
            callback()?.onAdLoaded()
        }

        override fun onError(ad: Ad, adError: AdError) {
            callback()?.onAdFailedToLoad()
        }

        override fun onInterstitialDisplayed(ad: Ad) {
            callback()?.onAdOpened()
        }

        // The app callback hears the close before onDismissed runs, so a reload or a screen exit
        // in onDismissed comes after the screen's own handling.
        override fun onInterstitialDismissed(ad: Ad) {
            callback()?.onAdClosed()
            onDismissed()
        }
    })
    return interstitialAd
}
