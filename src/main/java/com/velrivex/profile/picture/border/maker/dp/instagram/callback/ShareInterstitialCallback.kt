package com.velrivex.profile.picture.border.maker.dp.instagram.callback

import com.velrivex.profile.picture.border.maker.dp.instagram.ads.callback.InterstitialAdListener
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.main.CategoryScreenActivity

/**
 * The interstitial shown before the saved picture is shared: once it is closed, or fails, the
 * loading dialog goes and the share screen opens with the picture at path.
 */
class ShareInterstitialCallback(private val activity: CategoryScreenActivity, val itemId: String?, private val path: String?) :
    InterstitialAdListener {

    override fun onAdLoaded() {}

    override fun onAdOpened() {}

    override fun onAdClosed() {
        openShare()
    }

    override fun onAdFailedToLoad() {
        openShare()
    }

    private fun openShare() {
        MyApplication.getInstance().getAdHelper().interstitialCallback = null
        activity.hideLoading()
        activity.openImageShare(path)
    }
}
