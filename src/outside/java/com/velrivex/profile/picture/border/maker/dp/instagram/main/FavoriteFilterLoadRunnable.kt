/*
 * Starts the filter task for one position on the favourite edit screen, using the filter's name
 * lowercased in the default locale, and keeps the task in filterTask.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import java.util.Locale

class FavoriteFilterLoadRunnable(val activity: FavoriteEditActivity, private val position: Int) :
    Runnable {

    override fun run() {
        // position must be a valid index into filters, or this throws.
        val filterName = activity.filters[position].filterName.lowercase(Locale.getDefault())
        val binding = activity.binding
        val inImage = binding.photoView
        val task = activity.FavoriteFilterTask(filterName, inImage)
        task.execute()
        activity.filterTask = task
    }
}
