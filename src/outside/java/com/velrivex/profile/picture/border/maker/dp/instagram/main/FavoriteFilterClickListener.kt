/*
 * Handles a tap on a filter in the favourite edit screen. It marks the filter as changed and
 * highlights the tapped item. It then either posts a filter load onto the filter list or, for a
 * paid filter that fails the premium check, remembers the index and opens the premium offer.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.FilterAdapter
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.FilterItem
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.relaunch.RelaunchCoordinator

class FavoriteFilterClickListener(val activity: FavoriteEditActivity) :
    FilterAdapter.OnFilterClickListener {

    override fun onFilterClick(filter: FilterItem?, position: Int) {
        // Set before the position check, so even a negative position counts as a change.
        activity.filterChanged = true
        // Negative positions stop here, after filterChanged has been set.
        if (position < 0) return
        activity.filterAdapter?.select(position)
        // isPaid returns an Int, and only 1 is treated as paid.
        if (activity.filters[position].isPaid() == 1) {
            MyApplication.Companion.getInstance()
            if (com.telriro.premiumhelper.c_2.c()) {
                val binding = activity.binding
                // View.post runs the load on the UI thread after the current click handling
                // finishes.
                binding.filterList.post(FavoriteFilterLoadRunnable(activity, position))
            } else {
                // Remember the paid filter and show the premium offer.
                activity.pendingIndex = position
                PremiumHelper.a_2.a()
                RelaunchCoordinator.a_2.a(activity, "FavoriteEditActivity", -1)
            }
        } else {
            val binding = activity.binding
            // Free filters use FilterLoadRunnable with type 1, which takes the
            // FavoriteEditActivity branch and does the same work as FavoriteFilterLoadRunnable.
            binding.filterList.post(FilterLoadRunnable(activity, position, 1))
        }
    }
}
