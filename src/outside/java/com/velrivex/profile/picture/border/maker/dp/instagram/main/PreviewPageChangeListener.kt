package com.velrivex.profile.picture.border.maker.dp.instagram.main

import androidx.viewpager.widget.ViewPager
import com.google.android.gms.internal.ads.ec0
import com.google.android.material.tabs.TabLayout

class PreviewPageChangeListener(val activity: PreviewActivity) : ViewPager.i_2 {

    override fun c(state: Int) {
    }

    override fun a(offset: Float, position: Int) {
    }

    // Keeps the tab row in step with the selected page.
    override fun b(position: Int) {
        val binding: ec0 = activity.binding
        // This cast throws ClassCastException if the binding's b is not a TabLayout.
        val tabLayout = binding.b as TabLayout
        tabLayout.selectTab(tabLayout.getTabAt(position), true)
    }
}
