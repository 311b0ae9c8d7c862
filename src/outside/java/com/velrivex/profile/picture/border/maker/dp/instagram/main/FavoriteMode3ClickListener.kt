/*
 * Switches the favourite edit screen to mode 3 on click, under the 600 ms debounce it shares with
 * the other mode buttons. Each accepted click sets selectedMode. setFavoriteMode is called only
 * when leaving mode 1, 2 or 4, and it receives the button for that mode.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.os.SystemClock
import android.view.View
import app.core.AppConstants

class FavoriteMode3ClickListener(val activity: FavoriteEditActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        // Ignore clicks that follow the previous one within 600 ms.
        if (SystemClock.elapsedRealtime() - AppConstants.lastTime >= 600) {
            // The stamp lives in AppConstants, so a click on another debounced button within 600
            // ms also blocks this one. For example, with lastTime at 5000 a click at 5300 is
            // ignored.
            AppConstants.lastTime = SystemClock.elapsedRealtime()
            activity.selectedMode = 3
            if (activity.currentMode != 3) {
                // A current mode outside 1, 2 and 4 changes nothing on screen, although
                // selectedMode has been set to 3.
                when (activity.currentMode) {
                    1 -> {
                        val binding = activity.binding
                        activity.setFavoriteMode(3, binding.modeOneButton)
                    }

                    2 -> {
                        val binding = activity.binding
                        activity.setFavoriteMode(3, binding.modeTwoButton)
                    }

                    4 -> {
                        val binding = activity.binding
                        activity.setFavoriteMode(3, binding.modeFourButton)
                    }

                    else -> {}
                }
            }
        }
    }
}
