package com.velrivex.profile.picture.border.maker.dp.instagram.fragment

import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the saved page's app bar elevation follow the grid's scroll offset.
 */
class ScrollListener(private val fragment: SavedFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        fragment.updateAppBarElevation()
    }
}
