package com.velrivex.profile.picture.border.maker.dp.instagram.ads

import android.view.ViewGroup

/**
 * The app's ad wrapper, reached as MyApplication.adManager. Only the banner call its callers make
 * so far. A plain stand-in: no ad network is reachable, so a banner request leaves the container
 * as it is.
 */
class AdManager {
    fun loadBanner(container: ViewGroup, adUnitId: String) {}
}
