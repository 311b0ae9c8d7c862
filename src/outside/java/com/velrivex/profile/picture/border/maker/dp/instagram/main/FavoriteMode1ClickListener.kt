/*
 * Switches the favourite edit screen to mode 1 on click. A 600 ms debounce, shared through
 * AppConstants.lastTime, drops rapid clicks. An accepted click always sets selectedMode, but
 * setFavoriteMode runs only when the current mode is 2, 3 or 4, and it receives the button of the
 * mode being left.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.os.SystemClock
import android.view.View
import app.core.AppConstants

class FavoriteMode1ClickListener(val activity: FavoriteEditActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        // Ignore clicks that follow the previous one within 600 ms.
        if (SystemClock.elapsedRealtime() - AppConstants.lastTime >= 600) {
            // lastTime is shared with other listeners, so a recent click on any debounced button
            // also blocks this one. For example, with lastTime at 1000 a click at 1500 is ignored
            // and one at 1600 is accepted.
            AppConstants.lastTime = SystemClock.elapsedRealtime()
            activity.selectedMode = 1
            if (activity.currentMode != 1) {
                // Any other current mode, such as 0, leaves the display unchanged even though
                // selectedMode is now 1.
                when (activity.currentMode) {
                    2 -> {
                        val binding = activity.binding
                        activity.setFavoriteMode(1, binding.modeTwoButton)
                    }

                    3 -> {
                        val binding = activity.binding
                        activity.setFavoriteMode(1, binding.modeThreeButton)
                    }

                    4 -> {
                        val binding = activity.binding
                        activity.setFavoriteMode(1, binding.modeFourButton)
                    }

                    else -> {}
                }
            }
        }
    }
}
