package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.os.AsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.AdManager

// Only AdTimeoutRunnable (type 1) starts it. It reads bannerAd and remoteConfig, which the
// activity does not have, and AdManager.prepareAd.
/**
 * The background step does no work. The banner load runs in onPostExecute on the main thread.
 */
internal class LoadBannerAd(var activity: CategoryScreenActivity) : AsyncTask<String, String, String>() {

    override fun onPostExecute(resultString: String) {
        super.onPostExecute(resultString)

        activity.bannerAd!!.loadAd(
            AdManager.prepareAd(
                activity,
                activity.remoteConfig!!.reactConfigs,
                0,
                activity.remoteConfig!!.facebookNative
            )
        )
    }

    override fun doInBackground(vararg params: String): String {
        return ""
    }

}
