package com.velrivex.profile.picture.border.maker.dp.instagram.ads.callback

/**
 * What a screen hears of a rewarded video it asked for; the reward comes before the close.
 */
interface VideoAdCallbacks {
    fun onUserEarnedReward()
    fun onAdLoaded()
    fun onAdFailedToLoad()
    fun onAdClosed()
    fun onAdOpened()
}
