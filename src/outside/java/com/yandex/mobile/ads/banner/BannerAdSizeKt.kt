/*
 * Resolves a sticky banner size for a given width from the ad configuration.
 */
package com.yandex.mobile.ads.banner

import android.content.Context
import com.yandex.mobile.ads.impl.AdaptiveSize
import com.yandex.mobile.ads.impl.BannerSizeCalculator
import com.yandex.mobile.ads.impl.ConfigProvider

fun Context.resolveStickyAdSize(width: Int): AdSize {
    val sizeInfo = ConfigProvider.getInstance().getAdConfiguration(this)?.sizeInfo
    val adaptiveSize = AdaptiveSize.AdaptiveSizeFactory.create(sizeInfo)

    // When the factory returns null, the stock sticky size is used; otherwise the width is kept
    // and only the height is computed.
    return if (adaptiveSize == null) {
        AdSize.stickySize(width)
    } else {
        val height = BannerSizeCalculator.calculate(adaptiveSize).getHeight(this, width)
        AdSize(width, height, 4)
    }
}
