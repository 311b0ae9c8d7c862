package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.content.Intent
import android.view.View
import android.view.animation.Animation

class ZoomTooltipAnimationListener(val activity: EditActivity) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        // The visibility check makes this act once; afterwards the tooltip is GONE, so another end
        // callback does nothing.
        if (activity.binding.zoomTooltip.visibility == View.VISIBLE) {
            activity.binding.zoomTooltip.clearAnimation()
            activity.binding.zoomTooltip.visibility = View.GONE
            // The "ZOOM_TOOLTIP" flag is saved before PreviewActivity starts.
            activity.preferenceStore().setFlag("ZOOM_TOOLTIP")
            activity.onTooltipDismissed()
            activity.startActivity(Intent(activity, PreviewActivity::class.java))
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
