/*
 * Applies the filter at a position on one of two edit screens, chosen by type. Type 0 casts the
 * host to EditActivity and runs its LoadFilterTask. Any other type casts it to
 * FavoriteEditActivity and runs FavoriteFilterTask. Both use the filter's name lowercased in the
 * default locale, together with the screen's photo view.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity
import java.util.Locale

class FilterLoadRunnable(private val host: BaseActivity, private val position: Int, private val type: Int) :
    Runnable {

    override fun run() {
        when (type) {
            0 -> {
                val editActivity = host as EditActivity
                // position must be a valid index into filters, or this throws.
                val filterName = editActivity.filters[position].filterName.lowercase(Locale.getDefault())
                val binding = editActivity.binding
                val inImage = binding.photoView
                // This branch keeps no reference to the task it starts.
                editActivity.LoadFilterTask(filterName, inImage).execute()
            }

            else -> {
                val favoriteActivity = host as FavoriteEditActivity
                val filterName = favoriteActivity.filters[position].filterName.lowercase(Locale.getDefault())
                val binding = favoriteActivity.binding
                val inImage = binding.photoView
                val task = favoriteActivity.FavoriteFilterTask(
                    filterName,
                    inImage
                )
                task.execute()
                // Only this branch keeps the started task, in filterTask.
                favoriteActivity.filterTask = task
            }
        }
    }
}
