/*
 * Keeps the preview pager in step with the tab bar: selecting a tab moves binding.pager to that
 * tab's position, while unselect and reselect do nothing.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import com.google.android.material.tabs.TabLayout

class PreviewTabListener(private val activity: PreviewActivity) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        activity.binding.pager.currentItem = tab.position
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {

    }

    override fun onTabReselected(tab: TabLayout.Tab) {

    }
}
