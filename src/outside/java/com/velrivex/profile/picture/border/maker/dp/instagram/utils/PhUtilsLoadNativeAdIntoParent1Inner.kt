/*
 * Fills a NativeAdView from a loaded NativeAd, then passes the parent and the frame holding the ad
 * view to AdmobUtilsShowNativeAd2 in a launched coroutine. First every asset view is looked up by
 * id and registered on the ad view. Next each optional asset is shown and filled, or hidden,
 * depending on whether the ad supplies it. Then the ad is attached with setNativeAd, and only
 * after that are any video callbacks set. If binding throws, the exception is printed and the
 * display step is never launched.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.utils

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.play.core.appupdate.zza
import com.prinoro.caro.adnetworks.AdmobUtilsShowNativeAd2

import kb.l_2

import kotlinx.coroutines.launch

internal fun PhUtilsLoadNativeAdIntoParent1Inner(
    parent: ViewGroup,
    adLayout: NativeAdView,
    ad: NativeAd,
    frameLayout: FrameLayout,
) {
    try {
        adLayout.mediaView = adLayout.findViewById<MediaView>(R.id.ad_media)
        adLayout.headlineView = adLayout.findViewById(R.id.ad_headline)
        adLayout.bodyView = adLayout.findViewById(R.id.ad_body)
        adLayout.callToActionView = adLayout.findViewById(R.id.ad_call_to_action)
        adLayout.priceView = adLayout.findViewById(R.id.ad_price)
        adLayout.starRatingView = adLayout.findViewById(R.id.ad_stars)
        adLayout.storeView = adLayout.findViewById(R.id.ad_store)
        adLayout.advertiserView = adLayout.findViewById(R.id.ad_advertiser)
        adLayout.iconView = adLayout.findViewById(R.id.ad_app_icon)
        (adLayout.headlineView as TextView).text = ad.headline
        // Each optional asset follows the same pattern: it is hidden with GONE when the ad gives
        // null, and otherwise made VISIBLE and filled. This way a reused view does not keep the
        // visibility left by an earlier ad.
        if (ad.body == null) {
            adLayout.bodyView?.visibility = View.GONE
        } else {
            adLayout.bodyView?.visibility = View.VISIBLE
            if (adLayout.bodyView is TextView) {
                (adLayout.bodyView as TextView).text = ad.body
            }
        }
        if (ad.callToAction == null) {
            adLayout.callToActionView?.visibility = View.GONE
        } else {
            adLayout.callToActionView?.visibility = View.VISIBLE
            (adLayout.callToActionView as Button).text = ad.callToAction
        }
        if (ad.icon == null) {
            (adLayout.iconView as ImageView).visibility = View.GONE
        } else {
            (adLayout.iconView as ImageView).background = ad.icon?.drawable
            (adLayout.iconView as ImageView).visibility = View.VISIBLE
        }
        if (ad.price == null) {
            adLayout.priceView?.visibility = View.GONE
        } else {
            adLayout.priceView?.visibility = View.VISIBLE
            (adLayout.priceView as TextView).text = ad.price
        }
        if (ad.store == null) {
            adLayout.storeView?.visibility = View.GONE
        } else {
            adLayout.storeView?.visibility = View.VISIBLE
            (adLayout.storeView as TextView).text = ad.store
        }
        if (ad.advertiser == null) {
            adLayout.advertiserView?.visibility = View.GONE
        } else {
            (adLayout.advertiserView as TextView).text = ad.advertiser
            adLayout.advertiserView?.visibility = View.VISIBLE
        }
        // Called after all asset views are registered and filled, so the ad is attached to views
        // that already show its content.
        adLayout.setNativeAd(ad)
        val mediaContent = ad.mediaContent
        val vc = mediaContent?.videoController
        // Video lifecycle callbacks are set only when the media content reports video. Image-only
        // ads skip this step.
        if (vc != null && vc.hasVideoContent()) {
            vc.videoLifecycleCallbacks = n9.a_2()
        }

        // Reached only when every lookup and cast above succeeded; any throw jumps to the catch,
        // and nothing is shown.
        zza.a(l_2.a).launch {
            AdmobUtilsShowNativeAd2(parent, frameLayout)
        }

    } catch (e: Exception) {
        e.printStackTrace()
    }
}
