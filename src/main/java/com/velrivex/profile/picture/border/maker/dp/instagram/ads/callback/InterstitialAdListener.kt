package com.velrivex.profile.picture.border.maker.dp.instagram.ads.callback

/**
 * What a screen hears of a full-screen ad it asked for, whichever network serves it.
 */
interface InterstitialAdListener {
    fun onAdLoaded()
    fun onAdClosed()
    fun onAdFailedToLoad()
    fun onAdOpened()
}
