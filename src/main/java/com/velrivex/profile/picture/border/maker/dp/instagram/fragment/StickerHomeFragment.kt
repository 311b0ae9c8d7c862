/*
 * Builds a tabbed sticker browser. A horizontal category strip goes in the host activity's
 * rvCategory list, and a ViewPager2 of TabContentFragment pages goes in this fragment.
 * onViewCreated fills the tabs list, which is shared with CategoryTabAdapter, and the pager's
 * fragment list in the same order: New, then Popular, then each category. Index i therefore means
 * the same tab in both. It restores ImageUtils.selectedPosition and attaches
 * TabPageChangeListener, which keeps the strip and the stored position in step with swipes. A
 * receiver registered here and unregistered in onDestroyView refreshes the strip on
 * "LANGUAGE_CHANGE".
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.CategoryTabAdapter
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseFragment
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.main.HomeScreenActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.tabModel
import databinding.FragmentStickerHomeBinding
import app.core.ImageUtils
import selection.TabSelector

class StickerHomeFragment : BaseFragment() {
    /**
     * This is the same list object handed to categoryAdapter, so tabs added after that assignment
     * show up in the strip.
     */
    val tabs: ArrayList<tabModel> = ArrayList()
    var pagerAdapter: TabPagerAdapter? = null
    /**
     * This counts the categories only. The pager holds tabCount + 2 pages.
     */
    var tabCount = 0
    var categoryAdapter: CategoryTabAdapter? = null
    var tabSelector: TabSelector? = null

    var binding: FragmentStickerHomeBinding? = null
    /**
     * TabPageChangeListener sets this once a page past index 0 is selected, and it stays true
     * after that.
     */
    var hasUserScrolled: Boolean = false
    val languageReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (
                null != intent &&
                intent.action == "LANGUAGE_CHANGE"
            ) {
                // Language changed - refresh the tab titles
                if (categoryAdapter != null) {
                    // This rebinds every strip row.
                    categoryAdapter!!.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This pairs with the registration in onViewCreated. Each view creation registers once, so
        // each view destruction must unregister once.
        requireContext().unregisterReceiver(languageReceiver)
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val intentFilter = IntentFilter()
        intentFilter.addAction("LANGUAGE_CHANGE")
        // RECEIVER_NOT_EXPORTED means only broadcasts sent from this app are delivered.
        ContextCompat.registerReceiver(requireContext(), languageReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)

        (activity as HomeScreenActivity).getBinding().rvCategory.setHasFixedSize(true)

        try {
            // The fragment can outlive its view, so clearing stops a recreated view from appending
            // the tabs a second time.
            tabs.clear()

            // Without category data, the whole setup is skipped, leaving no tabs and no page
            // listener.
            if (MyApplication.getInstance().getCategoryData() != null) {
                if (MyApplication.getInstance().categoryData!!.data != null) {
                    tabCount = MyApplication.getInstance().categoryData!!.data.size
                    // The adapter is built on the activity, so pages use the activity's fragment
                    // manager and lifecycle.
                    pagerAdapter = TabPagerAdapter(requireActivity())
                    // fragments is lateinit and must be assigned before addTab or getItemCount
                    // runs.
                    pagerAdapter!!.fragments = ArrayList()
                    tabSelector = TabSelector()
                    tabSelector!!.recyclerView = (activity as HomeScreenActivity).getBinding().rvCategory

                    categoryAdapter = CategoryTabAdapter()
                    categoryAdapter!!.tabs = tabs
                    categoryAdapter!!.context = activity
                    categoryAdapter!!.host = this@StickerHomeFragment

                    val tabLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                    (activity as HomeScreenActivity).getBinding().rvCategory.setLayoutManager(tabLayoutManager)
                    (activity as HomeScreenActivity).getBinding().rvCategory.setAdapter(categoryAdapter)
                    (activity as HomeScreenActivity).getBinding().rvCategory.itemAnimator!!.removeDuration = 0L

                    binding!!.viewPagerStickerCategory.setAdapter(pagerAdapter)
                    // One page on each side of the current page is kept created.
                    binding!!.viewPagerStickerCategory.setOffscreenPageLimit(1)

                    // New tab
                    val newTab = tabModel()
                    // The fixed id 200 is passed to the page as HeaderId.
                    newTab.tabId = 200
                    newTab.tabName = MyApplication.getInstance().currentActivity!!.getString(R.string.new_tab_title)
                    tabs.add(newTab)
                    pagerAdapter!!.addTab(
                        MyApplication.getInstance().currentActivity!!.getString(R.string.new_tab_title),
                        200
                    )

                    // Popular tab
                    val popularTab = tabModel()
                    // Popular uses id 0 as its HeaderId.
                    popularTab.tabId = 0
                    popularTab.tabName = MyApplication.getInstance().currentActivity!!.getString(R.string.popular_tab_title)
                    tabs.add(popularTab)
                    pagerAdapter!!.addTab(
                        MyApplication.getInstance().currentActivity!!.getString(R.string.popular_tab_title),
                        0
                    )


                    // Category tabs
                    for (i in 0..<tabCount) {
                        // Category i lands at position i + 2. For example, with three categories,
                        // positions 2 to 4 are categories and 0 and 1 are New and Popular.
                        val tab = tabModel()
                        tab.tabId = MyApplication.getInstance().categoryData!!.data[i].id
                        tab.tabName = MyApplication.getInstance().categoryData!!.data[i].name
                        tabs.add(tab)
                        pagerAdapter!!.addTab(tab.tabName, tab.tabId)
                    }
                }

                // -1 means no saved selection, so the first tab (New) is highlighted.
                if (ImageUtils.selectedPosition == -1) {
                    categoryAdapter!!.setSelectedPosition(0)
                } else {
                    if (tabSelector != null) {
                        // The saved index is applied to the selector, the strip highlight and the
                        // pager in turn. The pager scrolls to it smoothly.
                        tabSelector!!.select(ImageUtils.selectedPosition)
                    }
                    categoryAdapter!!.setSelectedPosition(
                        ImageUtils.selectedPosition
                    )
                    binding!!.viewPagerStickerCategory.setCurrentItem(
                        ImageUtils.selectedPosition,
                        true
                    )
                }

                // The listener is attached after the restore. Each new view gets a fresh listener
                // on its own ViewPager2.
                binding!!.viewPagerStickerCategory.registerOnPageChangeCallback(
                    TabPageChangeListener(this)
                )
            }
        } catch (e: Exception) {
            // An exception here stops setup partway and is only logged.
            e.printStackTrace()
        }

        checkActivityState()

    }

    /**
     * Dereferences binding only while the activity exists and is not destroyed. A null binding
     * raises NullPointerException, which is caught and logged.
     */
    fun checkActivityState() {
        try {
            val activity = this.activity
            if (activity != null) {
                if (!activity.isDestroyed) {
                    binding!!
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate: View = inflater.inflate(R.layout.fragment_sticker_home, container, false)
        // Only the ViewPager2 is required, and the root is cast to ConstraintLayout for the
        // binding.
        val viewPager = inflate.findViewById<ViewPager2>(R.id.viewPagerStickerCategory)
        if (viewPager == null) {
            throw NullPointerException("Missing required view with ID: ".plus(inflate.getResources().getResourceName(R.id.viewPagerStickerCategory)))
        } else {
            binding = FragmentStickerHomeBinding(inflate as ConstraintLayout, viewPager)
            return inflate
        }
    }

    /**
     * Pages are built ahead of time and kept in fragments. createFragment returns the stored
     * instance for a position instead of making a new one.
     */
    inner class TabPagerAdapter(fragmentActivity: FragmentActivity) :
        FragmentStateAdapter(fragmentActivity) {
        lateinit var fragments: ArrayList<Fragment>

        /**
         * Creates a page and stores the title and id as arguments under "HeaderName" and
         * "HeaderId". The list order sets the page position.
         */
        fun addTab(headerName: String, headerId: Int) {
            val fragment = TabContentFragment()
            val bundle = Bundle()
            bundle.putString("HeaderName", headerName)
            bundle.putInt("HeaderId", headerId)
            fragment.setArguments(bundle)

            fragments.add(fragment)
        }

        override fun getItemCount(): Int {
            // The page count equals the number of addTab calls made so far.
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position] // Return the fragment for the given tab position
        }
    }
}
