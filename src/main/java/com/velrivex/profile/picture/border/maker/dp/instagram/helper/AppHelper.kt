package com.velrivex.profile.picture.border.maker.dp.instagram.helper

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal list's items to its middle and brings a chosen item there.
 */
class AppHelper : LinearSnapHelper() {
    private var recyclerView: RecyclerView? = null

    override fun attachToRecyclerView(recyclerView: RecyclerView?) {
        super.attachToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    fun setSelection(position: Int, smooth: Boolean) {
        val list = recyclerView ?: return
        if (smooth) list.smoothScrollToPosition(position) else list.scrollToPosition(position)
    }
}
