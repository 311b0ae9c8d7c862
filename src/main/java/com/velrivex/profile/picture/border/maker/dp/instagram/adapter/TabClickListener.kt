/*
 * Handles a tap on a category tab. It clears isSelected on every tab, sets it on the tapped one,
 * smooth-scrolls the host's sticker ViewPager2 to that page and redraws all tabs.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.adapter

import android.view.View
import app.core.ImageUtils

class TabClickListener(
    val adapter: CategoryTabAdapter,
    val position: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        val size = adapter.tabs.size
        for (i in 0 until size) {
            adapter.tabs[i].isSelected = false
        }
        adapter.tabs[position].isSelected = true
        val itemClickListener = adapter.host
        val tabsBinding = itemClickListener.binding
        // The host's binding must be set before any tab is tapped, or the !! throws.
        val viewPager2 = tabsBinding!!.viewPagerStickerCategory
        viewPager2.setCurrentItem(position, true)
        // The selected tab is also stored in ImageUtils.selectedPosition, not only in the tab flags.
        ImageUtils.selectedPosition = position
        adapter.notifyDataSetChanged()
    }
}
