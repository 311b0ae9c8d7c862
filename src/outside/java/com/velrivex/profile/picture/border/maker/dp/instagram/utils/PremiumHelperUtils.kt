/*
 * Shows PremiumHelper ads only to users who have not paid, and places banner and native ads into a
 * caller's container. The interstitial and banner paths check PremiumHelper.isPremium first; the
 * native path does not. showInterstitial also checks BillingHelperUtils and the connection. The
 * banner path runs on the main thread and gives the caller a loaded flag. The native path loads
 * and inflates on an IO coroutine, then binds the ad's assets and swaps it into the container on
 * main-thread coroutines. Both container paths clear the container before adding, so repeated
 * calls leave one ad.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.utils

import android.app.Activity
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import base.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.play.core.appupdate.d_2
import com.telriro.ads.config.PHAdSize
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.util.PHResult
import helpers.BillingHelperUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object PremiumHelperUtils {

    fun isPremium(): Boolean {
        return PremiumHelper.getInstance().isPremium
    }

    /**
     * adUnit is only written to the log and does not choose which ad is shown; callback goes
     * unchanged to showInterstitialAd. The activity must be a BaseActivity because the connection
     * check casts it, but that cast only runs once the user is neither premium nor subscribed.
     */
    fun showInterstitial(
        activity: Activity,
        adUnit: String = "",
        callback: FullScreenContentCallback? = null
    ) {
        // The && chain short-circuits left to right: a premium user skips the billing lookup, and
        // the cast and connection check come last.
        if (!isPremium() && !BillingHelperUtils.isSubscription(activity) && (activity as BaseActivity).isInternetConnected()) {
            Log.d("PremiumHelperUtils", "showInterstitial: $adUnit")
            PremiumHelper.getInstance().showInterstitialAd(activity, callback, false)
        }
    }

    // For Banner Ad
    fun loadBannerAdIntoParent(
        activity: Activity,
        parent: ViewGroup,
        onDone: ((loaded: Boolean) -> Unit)?
    ) {
        // When premium, no ad is requested, the parent is left untouched, and onDone still gets
        // true.
        if (isPremium()) {
            onDone?.invoke(true) // Consider premium as a successful outcome
            return
        }

        // Launches in a new main-thread scope, so the view changes and onDone below run on the UI
        // thread after this method has returned.
        CoroutineScope(Dispatchers.Main).launch {
            val premiumHelper = PremiumHelper.getInstance()
            val adSize: PHAdSize = PHAdSize.adaptiveAnchoredBanner(activity)
            val ad = premiumHelper.getBannerAd(adSize)
            (ad?.parent as ViewGroup?)?.removeView(ad)
            if (ad != null) {
                // Clearing the container first keeps the banner as its only child, so a repeated
                // call replaces it rather than stacking.
                parent.removeAllViews()
                parent.addView(ad)
                onDone?.invoke(true)
            } else {
                onDone?.invoke(false)
            }
        }
    }


    // For Native Ad
    fun loadNativeAdIntoParent(activity: Activity, parent: ViewGroup) {
        // The native load and the result check run on an IO coroutine, and no callback reports
        // success or failure to the caller.
        CoroutineScope(Dispatchers.IO).launch {
            val premiumHelper = PremiumHelper.getInstance()
            val result = premiumHelper.adManager.loadNative(false)
            if (d_2.f(result)) {
                // A result that is not a PHResult.Value gives null, and then nothing is shown.
                val ad = (result as? PHResult.Value<*>)?.value as NativeAd?
                if (ad != null) {
                    // Inflated with no root, so the layout root's own params are dropped; the
                    // MATCH_PARENT width and WRAP_CONTENT height passed to addView at the end take
                    // their place.
                    val adChild = LayoutInflater.from(parent.context)
                        .inflate(R.layout.admob_native_ad_item, null) as FrameLayout
                    val adView = adChild.findViewById<View>(R.id.unifiedNativeAdView) as NativeAdView
                    CoroutineScope(Dispatchers.Main).launch {
                        try {


                            // Each asset view is registered with the NativeAdView before
                            // setNativeAd is called further down. The Google Mobile Ads SDK needs
                            // this so the ad tracks clicks and impressions on these views.
                            adView.mediaView = adView.findViewById(R.id.ad_media)
                            adView.headlineView = adView.findViewById(R.id.ad_headline)
                            adView.bodyView = adView.findViewById(R.id.ad_body)
                            adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
                            adView.priceView = adView.findViewById(R.id.ad_price)
                            adView.starRatingView = adView.findViewById(R.id.ad_stars)
                            adView.storeView = adView.findViewById(R.id.ad_store)
                            adView.advertiserView = adView.findViewById(R.id.ad_advertiser)
                            adView.iconView = adView.findViewById(R.id.ad_app_icon)


                            (adView.headlineView as TextView).text = ad.headline

                            // Each optional asset follows the same rule: a null value hides its
                            // view with GONE; otherwise the view is made VISIBLE and filled. The
                            // body text is only set when the registered view is a TextView.
                            if (ad.body == null) adView.bodyView?.visibility =
                                View.GONE else {
                                adView.bodyView?.visibility =
                                    View.VISIBLE
                                if (adView.bodyView is TextView) (adView.bodyView as TextView).text =
                                    ad.body
                            }

                            if (ad.callToAction == null)
                                adView.callToActionView?.visibility =
                                    View.GONE else {
                                adView.callToActionView?.visibility = View.VISIBLE;
                                (adView.callToActionView as Button).text = ad.callToAction;
                            };


                            // The icon drawable is set as the ImageView's background, not as its
                            // image source.
                            if (ad.icon == null) {
                                (adView.iconView as ImageView).visibility = View.GONE
                            } else {
                                (adView.iconView as ImageView).background =
                                    ad.icon?.drawable
                                (adView.iconView as ImageView).visibility = View.VISIBLE
                            }
                            if (ad.price == null) adView.priceView?.visibility =
                                View.GONE else {
                                adView.priceView?.visibility = View.VISIBLE;
                                (adView.priceView as TextView).text = ad.price
                            }
                            if (ad.store == null) adView.storeView?.visibility =
                                View.GONE else {
                                adView.storeView?.visibility =
                                    View.VISIBLE
                                (adView.storeView as TextView).text = ad.store
                            }
                            if (ad.advertiser == null) adView.advertiserView?.visibility =
                                View.GONE else {
                                (adView.advertiserView as TextView).text = ad.advertiser
                                adView.advertiserView?.visibility = View.VISIBLE
                            }
                            // setNativeAd comes after all assets are filled, so the views already
                            // hold the ad's content when the ad is attached.
                            adView.setNativeAd(ad)

                            val vc = ad.mediaContent?.videoController
                            if (vc != null && vc.hasVideoContent()) {
                                vc.videoLifecycleCallbacks = object :
                                    VideoController.VideoLifecycleCallbacks() {}
                            }
                            // The attach runs as a separate main-thread task, queued after this
                            // binding block finishes.
                            CoroutineScope(Dispatchers.Main).launch {
                                parent.removeAllViews() // Remove any existing views
                                parent.addView(
                                    adChild, FrameLayout.LayoutParams(
                                        FrameLayout.LayoutParams.MATCH_PARENT,
                                        FrameLayout.LayoutParams.WRAP_CONTENT
                                    )
                                )
                            }
                        } catch (e: Exception) {
                            // An exception thrown while binding is only printed, and the container
                            // then keeps whatever it showed before.
                            e.printStackTrace()
                        }
                    }
                }
            }

        }
    }


}
