package com.imagefilters.data.list

import android.content.Context
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.FilterItem

/**
 * The editor's filters, in list order: first "None", which leaves the photo as it is, then the
 * overlays, each drawn from the drawable of its lower-case name. Paid (1) ones need premium.
 */
object FilterListProvider {
    @JvmStatic
    fun getFilterList(context: Context): ArrayList<FilterItem> = arrayListOf(
        FilterItem(context.getString(R.string.label_none), 0),
        FilterItem("Heart", 0),
        FilterItem("Sparkle", 1),
        FilterItem("Star", 0),
        FilterItem("Bokeh", 0),
        FilterItem("Snow", 0),
        FilterItem("Glow", 1)
    )
}
