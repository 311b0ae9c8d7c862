/*
 * When the zoom tooltip's animation ends while the tooltip is still shown, this hides it, sets the
 * tooltip flag, saves the scaled bitmap and then opens the preview screen.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.content.Intent
import android.view.View
import android.view.animation.Animation

class ZoomTooltipAnimationListener(val activity: CategoryScreenActivity) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        // The visibility check makes this run once. An animation ending after the tooltip is
        // already gone does nothing.
        if (activity.binding.zoomTooltip.visibility == View.VISIBLE) {
            activity.binding.zoomTooltip.clearAnimation()
            activity.binding.zoomTooltip.visibility = View.GONE
            activity.storeUserData.setFlag("ZOOM_TOOLTIP")
            activity.saveScaledBitmap()
            activity.startActivity(Intent(activity, PreviewActivity::class.java))
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
