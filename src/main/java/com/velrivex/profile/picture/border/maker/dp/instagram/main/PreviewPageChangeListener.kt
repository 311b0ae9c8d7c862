/*
 * Mirrors page changes from the preview screen's pager onto its tab row, so swiping to a page
 * selects the tab at the same index. Scroll and scroll-state callbacks are left empty, so only the
 * final selection matters.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import androidx.viewpager.widget.ViewPager
import databinding.ActivityPreviewBinding

class PreviewPageChangeListener(val activity: PreviewActivity) : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(position: Int, offset: Float, offsetPixels: Int) {
    }

    // Keeps the tab row in step with the selected page.
    override fun onPageSelected(position: Int) {
        val binding: ActivityPreviewBinding = activity.binding
        val tabLayout = binding.tabLayout
        tabLayout.selectTab(tabLayout.getTabAt(position), true)
    }
}
