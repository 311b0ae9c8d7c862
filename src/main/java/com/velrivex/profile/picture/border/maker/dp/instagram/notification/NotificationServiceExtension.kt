/*
 * Handles each incoming OneSignal remote notification. When the event carries a notification, a
 * mutable copy gets a NotificationIconExtender built from the context, and that copy completes the
 * event. When there is no notification, the event is completed with null. Any exception is printed
 * rather than thrown to the caller.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.notification

import android.content.Context

import androidx.core.app.NotificationManagerCompat

import com.onesignal.OSNotificationReceivedEvent
import com.onesignal.OneSignal

class NotificationServiceExtension : OneSignal.OSRemoteNotificationReceivedHandler {
    override fun remoteNotificationReceived(context: Context, receivedEvent: OSNotificationReceivedEvent?) {
        try {
            val notification = receivedEvent?.notification
            if (notification != null) {

                NotificationManagerCompat.from(context)

                notification.title
                val additionalData = notification.additionalData
                if (additionalData != null && additionalData.has("type")) {
                    val typeData = additionalData.getString("type")
                }
                val builder = notification.mutableCopy()
                builder.setExtender(NotificationIconExtender(context))
                receivedEvent?.complete(builder)
            } else {
                // The event is still completed here so that it is not left pending when no
                // notification is attached.
                receivedEvent?.complete(null)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
