/*
 * Ends the zoom tooltip once its animation finishes, then continues the save flow. With permission
 * granted it updates the save buttons. Otherwise it starts the permission-gated image picker. It
 * also touches the shared AppConstants.lastTime stamp used by the debounced buttons.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.os.SystemClock
import android.view.View
import android.view.animation.Animation
import app.core.AppConstants

class ZoomTooltipPreviewListener(val activity: CategoryScreenActivity) : Animation.AnimationListener {

    override fun onAnimationEnd(animation: Animation) {
        // Only acts while the tooltip is visible. After it is hidden here, later animation ends
        // are ignored.
        if (activity.binding.zoomTooltip.visibility == View.VISIBLE) {
            activity.binding.zoomTooltip.clearAnimation()
            activity.binding.zoomTooltip.visibility = View.GONE
            activity.storeUserData.setFlag("ZOOM_TOOLTIP")
            if (activity.isPermissionGranted) {
                // This only refreshes the shared 600 ms timestamp; updateSaveButtons runs whether or
                // not 600 ms have passed.
                if (SystemClock.elapsedRealtime() - AppConstants.lastTime >= 600) {
                    AppConstants.lastTime = SystemClock.elapsedRealtime()
                }
                activity.updateSaveButtons()
            } else {
                // Without permission the save buttons are left as they are, and the picker path is
                // taken instead.
                activity.openImagePickerWithPermission(activity)
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }
}
