/*
 * A RecyclerView scroll listener whose scroll and scroll-state callbacks both do nothing.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.fragment

import androidx.recyclerview.widget.RecyclerView

class RecyclerScrollListener : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    }
}
