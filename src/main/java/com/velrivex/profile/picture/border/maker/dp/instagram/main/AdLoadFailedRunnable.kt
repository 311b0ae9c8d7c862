/*
 * Runs on a CategoryScreenActivity after an ad is not ready. Mode 0 handles the interstitial case
 * and mode 1 the rewarded case. In both modes the stored REWARDED_AD_PLACEMENT value picks the
 * provider: 0 means the Facebook ad object from MyApplication, and any other value means the
 * Google one. An ad that is not loaded has its callback cleared and a fresh load requested. Mode 0
 * then dismisses the progress dialog and goes straight to sharing the current border. Mode 1 hides
 * the loading state and shows a styled snackbar with the failed-to-load message.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.google.android.material.snackbar.Snackbar
import app.core.AppConstants

/**
 * owner must be a CategoryScreenActivity for both modes, or the cast throws ClassCastException.
 * Any mode other than 0 or 1 throws NullPointerException.
 */
class AdLoadFailedRunnable(private val mode:Int, private val owner:Any):Runnable {
    override fun run() {
        when(mode){
            0->{
                (owner as CategoryScreenActivity).run {
                    if (storeUserData.getInt(AppConstants.REWARDED_AD_PLACEMENT) == 0) {
                        var isInterstitialLoaded = false
                        val facebookInterstitial = MyApplication.getInstance().facebookAds().interstitialAd
                        if (facebookInterstitial != null) {
                            isInterstitialLoaded = facebookInterstitial.isAdLoaded
                        }
                        // In mode 0 everything below runs only when the interstitial is not
                        // loaded. A loaded interstitial leaves this runnable with nothing to do.
                        if (!isInterstitialLoaded) {
                            MyApplication.getInstance().facebookAds().interstitialCallback = null
                            MyApplication.getInstance().facebookAds().loadInterstitialAd()
                            // The progress dialog is dismissed before sharing starts. The null
                            // check keeps the !! operators from throwing when no dialog was ever
                            // created.
                            if (progressDialog != null && progressDialog!!.isShowing) {
                                progressDialog!!.dismiss()
                            }
                            // currentBorder and its fileName must be non-null here, or the !!
                            // operators throw before sharing starts.
                            openImageShare(currentBorder!!.fileName!!)
                        }
                    } else {
                        var isInterstitialLoaded = false
                        val googleInterstitial = MyApplication.getInstance().googleAds().googleInterstitialAd
                        if (googleInterstitial != null) {
                            isInterstitialLoaded = googleInterstitial.isLoaded()
                        }
                        if (!isInterstitialLoaded) {
                            MyApplication.getInstance().googleAds().googleInterstitialCallback = null
                            MyApplication.getInstance().googleAds().loadInterstitialAd()
                            if (progressDialog != null && progressDialog!!.isShowing) {
                                progressDialog!!.dismiss()
                            }
                            openImageShare(currentBorder!!.fileName!!)
                        }
                    }
                }
            }
            1->{
                (owner as CategoryScreenActivity).run {
                    if (storeUserData.getInt(AppConstants.REWARDED_AD_PLACEMENT) == 0) {
                        // The && short-circuits, so the !! is reached only when rewardedVideoAd is
                        // non-null. A null ad counts as not loaded and triggers a reload.
                        val isRewardedLoaded =
                            MyApplication.getInstance().facebookAds()
                                .rewardedVideoAd!=null && MyApplication.getInstance().facebookAds().rewardedVideoAd!!.isAdLoaded
                        if (!isRewardedLoaded) {
                            MyApplication.getInstance().facebookAds().rewardedCallback = null
                            MyApplication.getInstance().facebookAds().loadRewardedAd()
                        }
                    } else {
                        val isRewardedLoaded: Boolean = MyApplication.getInstance().googleAds().googleRewardedAd != null && MyApplication.getInstance().googleAds().googleRewardedAd!!.isLoaded()
                        if (!isRewardedLoaded) {
                            MyApplication.getInstance().googleAds().googleRewardedCallback = null
                            MyApplication.getInstance().googleAds().loadRewardedAd()
                        }
                    }
                    // Unlike mode 0, this part runs whether or not the ad was reloaded, so mode 1
                    // always clears the loading state and tries to show the message.
                    hideLoading()
                    // currentActivity must return a CategoryScreenActivity or this cast throws,
                    // and that happens outside the try below.
                    val rootLayout = (currentActivity() as CategoryScreenActivity)
                        .findViewById<ConstraintLayout>(R.id.rootConstrain_category)
                    val content: String = getString(R.string.failed_to_load_video_ad)
                    try {
                        val snackbar = Snackbar.make(rootLayout, content, Snackbar.LENGTH_SHORT)
                        // Both casts expect the Material snackbar layout to hold these ids as
                        // TextViews. If either cast fails, the exception is caught and printed,
                        // and no snackbar appears.
                        val textView = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
                        val actionView = snackbar.view.findViewById<View>(R.id.snackbar_action) as TextView
                        val typeface = ResourcesCompat.getFont(snackbar.context, R.font.nunito_bold)
                        actionView.setTextColor(Color.YELLOW)
                        textView.typeface = typeface
                        actionView.typeface = typeface
                        // Keeps the action text in its own case instead of forcing capitals.
                        actionView.setAllCaps(false)
                        snackbar.show()
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
            }
            else->throw NullPointerException()
        }
    }

}
