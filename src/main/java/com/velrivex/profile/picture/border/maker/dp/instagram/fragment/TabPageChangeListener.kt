/*
 * Keeps the category strip in step with pager swipes. On each selection it sets
 * host.hasUserScrolled once any page past index 0 is chosen. It also moves the TabSelector and the
 * strip highlight, and stores the position in ImageUtils so the position can be restored.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.fragment

import androidx.viewpager2.widget.ViewPager2
import app.core.ImageUtils

class TabPageChangeListener constructor(val host: StickerHomeFragment) :
    ViewPager2.OnPageChangeCallback() {

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)

        if (host.activity != null && (host.hasUserScrolled || position > 0)) {
            host.hasUserScrolled = true
        }
        if (host.tabSelector != null) {
            host.tabSelector!!.select(position)
        }
        host.categoryAdapter!!.setSelectedPosition(position)
        ImageUtils.selectedPosition = position
    }
}
