/*
 * Copies the photo view's scale and centre into the favourite edit screen whenever the user zooms
 * or pans, so the activity always holds the view's latest state.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.graphics.PointF
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView

class FavoriteScaleStateListener(val activity: FavoriteEditActivity) :
    SubsamplingScaleImageView.OnStateChangedListener {

    override fun onScaleChanged(p0: Float, p1: Int) {
        activity.scale = p0
        val binding = activity.binding
        // Reapplied on every scale change, not only the first one.
        binding.photoView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
    }

    override fun onCenterChanged(p0: PointF?, p1: Int) {
        activity.center = p0
    }
}
