package com.velrivex.profile.picture.border.maker.dp.instagram.notification

import android.content.Context

import androidx.core.app.NotificationManagerCompat

import com.onesignal.OneSignal
import com.onesignal.a2_2
import com.onesignal.p1_2

/**
 * Called for each received remote notification; the event is passed on with a builder, or with
 * null when it has no notification.
 */
class NotificationServiceExtension : OneSignal.t_2 {
    override fun remoteNotificationReceived(context: Context, receivedEvent: a2_2?) {
        try {
            // A null event leaves notification null, so the else branch's safe call does nothing.
            val notification = receivedEvent?.d
            if (notification != null) {

                NotificationManagerCompat.from(context)

                notification.f()
                val additionalData = notification.i
                if (additionalData != null && additionalData.has("type")) {
                    val typeData = additionalData.getString("type")
                }
                val builder = p1_2(notification)
                builder.a = NotificationIconExtender(context)
                receivedEvent?.a(builder)
            } else {
                receivedEvent?.a(null)
            }
        } catch (e: Exception) {
            // Exceptions are only printed and not rethrown to the caller.
            e.printStackTrace()
        }
    }
}
