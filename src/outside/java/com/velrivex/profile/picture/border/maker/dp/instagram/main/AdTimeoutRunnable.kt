/*
 * A Runnable whose type picks its job for a CategoryScreenActivity: type 0 ends the wait for an
 * interstitial ad by dismissing the progress dialog, clearing the ad helper's interstitial
 * callback and cancelling the timeout, and any other value starts a banner load when the activity
 * has no native ad view yet. Each branch catches any exception and only prints its stack trace, so
 * a failure stops that branch at the failing step without reaching the caller.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.util.Log
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication

// Nothing starts it. It calls cancelTimeout and showWatchAdLayout, which are not in scope here,
// and it reads members the activity does not have (isWatchLayout, isIncrementPrice, adViewMeta,
// remoteConfig).

internal class AdTimeoutRunnable (
    var type : Int,
    var activity: CategoryScreenActivity
) : Runnable {
    override fun run() {
        if (type == 0) {
            if (this != null) {
                try {
                    Log.d("@@@@@@@@@", "Timer")
                    // If either the activity or the one getActivity() returns is finishing, this
                    // branch does nothing.
                    if (activity != null && !activity.isFinishing && !activity.getActivity().isFinishing) {
                        if (activity.progressDialog != null && activity.progressDialog!!.isShowing) {
                            activity.progressDialog!!.dismiss()
                            MyApplication.getInstance().getAdHelper().interstitialCallback = null
                        }
                        // The callback is cleared on both paths, whether or not a dialog was
                        // showing.
                        MyApplication.getInstance().getAdHelper().interstitialCallback = null
                        cancelTimeout(activity)
                        if (activity.isWatchLayout && activity.isIncrementPrice) {
                            showWatchAdLayout()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            if (this != null) {
                try {
                    // A banner load starts only while adViewMeta is still null, so running this
                    // again once a native ad view exists does nothing.
                    if (activity.adViewMeta == null) {
                        activity.remoteConfig!!.initReactFacebookNativeAd()
                        LoadBannerAd(
                            activity
                        ).execute("")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
    }
}
