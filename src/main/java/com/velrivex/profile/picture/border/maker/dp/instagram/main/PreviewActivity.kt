/*
 * Shows the captured picture in two preview pages below a tab strip. onCreate adds the two tabs
 * and sets a FragmentPagerAdapter. It then links the tabs and the pager in both directions through
 * a page-change listener and a tab-selected listener, each given this activity. The tab order must
 * match getItem: position 0 is the Instagram page, and every other position is the Facebook page.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.fragment.FacebookTabFragment
import com.velrivex.profile.picture.border.maker.dp.instagram.fragment.InstaTabFragment
import databinding.ActivityPreviewBinding

/**
 * The picture the editor captured (ImageUtils.bitmap), as it would stand as a profile picture: one
 * page per mock-up, the tabs and the pages in the same order.
 */
class PreviewActivity : BaseActivity() {
    /**
     * Public so that the listeners given this activity can reach the pager and the tabs.
     */
    lateinit var binding: ActivityPreviewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.preview_tab_instagram))
        binding.tabLayout.addTab(binding.tabLayout.newTab().setText(R.string.preview_tab_facebook))
        binding.pager.adapter = PreviewPagerAdapter(supportFragmentManager)
        binding.pager.addOnPageChangeListener(PreviewPageChangeListener(this))
        binding.tabLayout.addOnTabSelectedListener(PreviewTabListener(this))
    }

    class PreviewPagerAdapter(manager: FragmentManager) :
        FragmentPagerAdapter(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int = 2

        override fun getItem(position: Int): Fragment = if (position == 0) InstaTabFragment() else FacebookTabFragment()
    }
}
