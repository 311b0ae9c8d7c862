/*
 * Bundles several unrelated deferred actions into one Runnable, selected by type. Target and
 * argument are cast to whatever each branch needs. Type 0 applies a frame's locale file path to
 * the edit screen and replays the frame animation. Types 1 to 3 forward to ad library helpers. Any
 * other type passes an Intent to IntentHandler.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.content.Intent
import com.velrivex.profile.picture.border.maker.dp.instagram.database.FrameTable
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.impl.e40
import com.yandex.mobile.ads.impl.h01
import com.yandex.mobile.ads.impl.vt0
import com.yandex.mobile.ads.video.playback.model.VideoAd
import handlers.IntentHandler
import java.util.HashSet
import kotlin.jvm.internal.Ref

// Runs one of several unrelated tasks on its target, chosen by type.
class DispatchRunnable(val target: Any, private val type: Int, val argument: Any): Runnable {

    override fun run() {
        when (type) {
            0 -> {
                // The argument is a Ref.ObjectRef holding a FrameTable. It is read when run()
                // executes, not when the runnable is built, so a later change to the ref is what
                // gets used.
                val frame = (argument as Ref.ObjectRef<*>).element as FrameTable
                val localeFilePath = frame.localeFilePath
                val activity = target as EditActivity
                EditActivity.setLocalePath(activity, localeFilePath)
                val binding = activity.binding
                activity.rotateWithZoomInAnimation(binding.frameImage)
            }

            1 -> e40.h(target as HashSet<*>, argument as VideoAd)
            2 -> h01.d(target as h01, argument as h01.a_2)
            3 -> vt0.f(target as vt0, argument as ImpressionData)
            else -> {
                val intent = argument as Intent
                // This cast only checks the target's type. The handle call goes through the
                // IntentHandler class itself, not through this target.
                target as IntentHandler
                IntentHandler.handle(intent)
            }
        }
    }
}
