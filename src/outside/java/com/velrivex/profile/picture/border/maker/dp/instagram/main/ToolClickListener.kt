/*
 * Handles a tool click in FavoriteEditActivity by setting tool to 4, then calling selectTool(4,
 * ...) with the button of the previous tool when that tool was 1, 2 or 3. The click timestamp
 * lives in AppConstants.lastTime rather than in this listener.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.os.SystemClock
import android.view.View
import app.core.AppConstants

class ToolClickListener(private val activity: FavoriteEditActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Ignore clicks that come within 600 ms of the previous one
        if (SystemClock.elapsedRealtime() - AppConstants.lastTime < 600) {
            return
        }
        AppConstants.lastTime = SystemClock.elapsedRealtime()

        activity.tool = 4

        // When previousTool is already 4 or any value other than 1 to 3, only tool changes.
        if (activity.previousTool != 4) {
            if (activity.previousTool == 1) {
                activity.selectTool(4, activity.binding.borderButton)
            } else if (activity.previousTool == 2) {
                activity.selectTool(4, activity.binding.filterButton)
            } else if (activity.previousTool == 3) {
                activity.selectTool(4, activity.binding.colorButton)
            }
        }

    }
}
