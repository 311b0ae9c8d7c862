/*
 * Puts the Google Mobile Ads interstitial and rewarded video behind the same callback interfaces
 * the Audience Network wrapper uses, so a screen's callbacks work with either network. Each ad
 * object and its listener are made on the first load call and kept. Every load call then sends a
 * fresh AdRequest on that object. The listeners forward to whatever callback is set when an event
 * arrives, and to nothing when it is null.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.ads

import android.content.Context
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.callback.InterstitialAdListener
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.callback.VideoAdCallbacks

/**
 * The app's AdMob interstitial and rewarded video, reached through MyApplication (googleAds(), and
 * googleAds() where the editor falls back from Audience Network); the events of each go to the
 * callback set when they arrive.
 */
class GoogleAds(private val context: Context) {
    var googleInterstitialAd: InterstitialAd? = null
    var googleInterstitialCallback: InterstitialAdListener? = null
    var googleRewardedAd: RewardedVideoAd? = null
    var googleRewardedCallback: VideoAdCallbacks? = null

    fun loadInterstitialAd() {
        if (googleInterstitialAd == null) {
            googleInterstitialAd = InterstitialAd(context)
            googleInterstitialAd!!.adUnitId = context.getString(R.string.admob_interstitial_id)
            googleInterstitialAd!!.adListener = object : AdListener() {
                override fun onAdLoaded() {
                    googleInterstitialCallback?.onAdLoaded()
                }

                // The error code is dropped, so the app callback learns only that loading failed.
                override fun onAdFailedToLoad(errorCode: Int) {
                    googleInterstitialCallback?.onAdFailedToLoad()
                }

                override fun onAdOpened() {
                    googleInterstitialCallback?.onAdOpened()
                }

                override fun onAdClosed() {
                    googleInterstitialCallback?.onAdClosed()
                }
            }
        }
        // loadAd runs on every call, the first included; show below loads nothing itself.
        googleInterstitialAd!!.loadAd(AdRequest.Builder().build())
    }

    /**
     * Does nothing if loadInterstitialAd has never run.
     */
    fun showInterstitialAd() {
        googleInterstitialAd?.show()
    }

    fun loadRewardedAd() {
        if (googleRewardedAd == null) {
            googleRewardedAd = RewardedVideoAd(context)
            googleRewardedAd!!.rewardedVideoAdListener = object : RewardedVideoAdListener {
                override fun onRewardedVideoAdLoaded() {
                    googleRewardedCallback?.onAdLoaded()
                }

                override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                    googleRewardedCallback?.onAdFailedToLoad()
                }

                override fun onRewardedVideoAdOpened() {
                    googleRewardedCallback?.onAdOpened()
                }

                // Forwarded as onUserEarnedReward. Unlike the Audience Network wrapper, onAdOpened
                // here comes from the SDK's own opened event.
                override fun onRewarded() {
                    googleRewardedCallback?.onUserEarnedReward()
                }

                override fun onRewardedVideoAdClosed() {
                    googleRewardedCallback?.onAdClosed()
                }
            }
        }
        // The unit id is passed with each load here, while the interstitial gets its id once, when
        // it is built.
        googleRewardedAd!!.loadAd(context.getString(R.string.admob_rewarded_id), AdRequest.Builder().build())
    }

    fun showRewardedAd() {
        googleRewardedAd?.show()
    }
}
