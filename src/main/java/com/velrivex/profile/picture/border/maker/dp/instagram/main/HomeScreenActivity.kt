package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.fragment.SavedFragment
import com.velrivex.profile.picture.border.maker.dp.instagram.fragment.StickerHomeFragment
import databinding.ActivityHomeScreenBinding

/**
 * The home screen: the category strip in the app bar above a pager whose first page shows the
 * frames of each category and whose second page shows the saved pictures.
 */
class HomeScreenActivity : BaseActivity() {
    private lateinit var binding: ActivityHomeScreenBinding

    fun getBinding(): ActivityHomeScreenBinding = binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.viewPager.adapter = HomePagerAdapter(this)
        // The extra picks the page to open on: 0 for the frames, 1 for the saved pictures.
        currentTab = intent.getIntExtra(MY_PICTURES_TYPE, 0)
        binding.viewPager.setCurrentItem(currentTab, false)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentTab = position
            }
        })
    }

    class HomePagerAdapter(activity: HomeScreenActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int = 2

        override fun createFragment(position: Int): Fragment = if (position == 0) StickerHomeFragment() else SavedFragment()
    }

    companion object {
        const val MY_PICTURES_TYPE = "MY_PICTURES_TYPE"
        var currentTab = 0
    }
}
