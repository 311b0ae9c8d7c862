/*
 * Runs a deferred step for CategoryScreenActivity.ImageLoadTask on its activity. Modes 0 and 2
 * show the second zoom tooltip. Mode 1 passes the first filter's lowercased name and index 0 to
 * FilterApplyTask for the large-scale image view.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

class FilterPreviewRunnable(private val mode:Int, private val owner:Any) : Runnable{
    override fun run() {
      when(mode){
          0->{
              (owner as CategoryScreenActivity.ImageLoadTask).activity.showZoomTooltip2()
          }
          1->{
              (owner as CategoryScreenActivity.ImageLoadTask).activity.run {
                  // filterItems must not be empty, or index 0 throws.
                  val lowerCase = filterItems[0].filterName.lowercase()
                  val imageViewLargeScale: SubsamplingScaleImageView =
                      findViewById(R.id.imageViewLargeScale)
                  FilterApplyTask(lowerCase, 0, imageViewLargeScale).execute()

              }
          }
          2->{
              (owner as CategoryScreenActivity.ImageLoadTask).activity.showZoomTooltip2()
          }
          else->throw NullPointerException()
      }
    }

}
