/*
 * Applies the filter at the given index of the activity's filterItems to the large-scale image
 * view, on behalf of CategoryScreenActivity.FilterListListener. It passes the lowercased filter
 * name and the index to FilterApplyTask. Modes 0 and 1 do the same thing, and any other mode
 * throws NullPointerException.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

class FilterScaleRunnable(private val mode:Int, private val index:Int, private val owner:Any) : Runnable {
    override fun run() {
      when(mode){
          0->{
              (owner as CategoryScreenActivity.FilterListListener).activity.run {
                  // index must lie within filterItems, or the lookup throws before any task
                  // starts.
                  val lowerCase = filterItems[index].filterName.lowercase()
                  val imageViewLargeScale = findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale)
                  FilterApplyTask(lowerCase, index, imageViewLargeScale).execute()
              }
          }
          1->{
              (owner as CategoryScreenActivity.FilterListListener).activity.run {
                  val lowerCase = this.filterItems[index].filterName.lowercase()
                  val imageViewLargeScale = findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale)
                  FilterApplyTask(lowerCase, index, imageViewLargeScale).execute()
              }
          }
          else->throw NullPointerException()
      }
    }

}
