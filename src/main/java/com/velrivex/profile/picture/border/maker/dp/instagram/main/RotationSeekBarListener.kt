/*
 * Drives the frame's rotation from a seek bar. Each progress change updates the on-screen number
 * and asks the category screen to animate to that angle, passing whether the value rose or fell
 * since the previous callback.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.widget.SeekBar
import kotlin.jvm.internal.Ref

class RotationSeekBarListener(
    val activity: CategoryScreenActivity,
    val lastProgress: Ref.IntRef
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        activity.binding.rotationValue.text = progress.toString()
        // lastProgress is shared state held by the caller. For example, 90 to 120 passes true, 120
        // to 100 passes false, and an unchanged value also passes false.
        if (progress - lastProgress.element > 0) {
            // Progress above 360 updates the label but applies no rotation.
            if (progress >= 0 && progress <= 360) {
                CategoryScreenActivity.animateRotation(activity, true, progress)
            }
        } else {
            if (progress >= 0 && progress <= 360) {
                CategoryScreenActivity.animateRotation(activity, false, progress)
            }
        }
        // Stored for every value, including those outside 0..360, so the next change compares
        // against it.
        lastProgress.element = progress
    }

    override fun onStartTrackingTouch(p0: SeekBar?) {
    }

    override fun onStopTrackingTouch(p0: SeekBar?) {
    }
}
