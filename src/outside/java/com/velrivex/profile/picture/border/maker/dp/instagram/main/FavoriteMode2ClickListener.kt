/*
 * Switches the favourite edit screen to mode 2 on click, using the same shared 600 ms debounce as
 * the other mode buttons. selectedMode is set on each accepted click. setFavoriteMode runs only
 * when leaving mode 1, 3 or 4, and it receives that mode's button.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.os.SystemClock
import android.view.View
import app.core.AppConstants

class FavoriteMode2ClickListener(val activity: FavoriteEditActivity) : View.OnClickListener {

    override fun onClick(p0: View?) {
        // Ignore clicks that follow the previous one within 600 ms.
        if (SystemClock.elapsedRealtime() - AppConstants.lastTime >= 600) {
            // Updating the shared stamp here also blocks the other debounced buttons for 600 ms.
            // For example, with lastTime at 2000 a click at 2400 is ignored and one at 2600 is
            // accepted.
            AppConstants.lastTime = SystemClock.elapsedRealtime()
            activity.selectedMode = 2
            if (activity.currentMode != 2) {
                // A current mode outside 1, 3 and 4 leaves the display unchanged, although
                // selectedMode is already 2.
                when (activity.currentMode) {
                    1 -> {
                        val binding = activity.binding
                        activity.setFavoriteMode(2, binding.modeOneButton)
                    }

                    3 -> {
                        val binding = activity.binding
                        activity.setFavoriteMode(2, binding.modeThreeButton)
                    }

                    4 -> {
                        val binding = activity.binding
                        activity.setFavoriteMode(2, binding.modeFourButton)
                    }

                    else -> {}
                }
            }
        }
    }
}
