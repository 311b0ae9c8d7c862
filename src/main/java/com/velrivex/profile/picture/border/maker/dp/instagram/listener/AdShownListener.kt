package com.velrivex.profile.picture.border.maker.dp.instagram.listener

import com.velrivex.profile.picture.border.maker.dp.instagram.ads.callback.VideoAdCallbacks
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.main.CategoryScreenActivity

/**
 * The rewarded video that unlocks the frame frameId: the frame unlocks when the video closes after
 * its reward; closing early leaves it locked.
 */
class AdShownListener(private val activity: CategoryScreenActivity, private val frameId: Int) : VideoAdCallbacks {
    private var isDidReward = false

    override fun onUserEarnedReward() {
        isDidReward = true
    }

    override fun onAdLoaded() {}

    override fun onAdOpened() {
        activity.hideLoading()
    }

    override fun onAdFailedToLoad() {
        activity.hideLoading()
    }

    override fun onAdClosed() {
        MyApplication.getInstance().facebookAds().rewardedCallback = null
        MyApplication.getInstance().facebookAds().loadRewardedAd()
        if (isDidReward) {
            activity.updateFrameLockState(frameId)
        }
    }
}
