package com.velrivex.profile.picture.border.maker.dp.instagram.datamodel

import android.graphics.Bitmap

/**
 * One entry of the editor's filter list: its name (also the name of its overlay drawable, in
 * lower case) and whether it is paid (1) or free (0). bitmap is its preview once one is made.
 */
class FilterItem(val filterName: String, private val paid: Int) {
    var bitmap: Bitmap? = null

    fun isPaid(): Int = paid
}
