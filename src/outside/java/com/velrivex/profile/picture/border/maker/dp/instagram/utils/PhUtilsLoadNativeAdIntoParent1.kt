/*
 * Suspends while it asks the premium helper's ad manager for a native ad. When i_2.g accepts the
 * result, it goes on only if the result holds a NativeAd; otherwise it returns quietly. It then
 * inflates the native ad item layout and finds the NativeAdView inside it. Finally it launches a
 * coroutine that binds the ad and shows it in the given parent.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.utils

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.play.core.appupdate.zza
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.util.PHResult

import kb.l_2

import kotlinx.coroutines.launch

import d.i_2

internal suspend fun PhUtilsLoadNativeAdIntoParent1(parent: ViewGroup) {
    val ph = PremiumHelper.u.a()
    val adManager = ph.j
    val result = adManager.d(false, null)
    if (i_2.g(result)) {
        val ad = (result as? PHResult.b_2<*>)?.b as NativeAd? ?: return
        val frameLayout = LayoutInflater.from(parent.context)
            .inflate(R.layout.admob_native_ad_item, null) as FrameLayout
        val adLayout = frameLayout.findViewById<View>(R.id.unifiedNativeAdView) as NativeAdView
        // Bind the loaded ad to its views on the main thread
        zza.a(l_2.a).launch {
            PhUtilsLoadNativeAdIntoParent1Inner(parent, adLayout, ad, frameLayout)
        }
    }
}
