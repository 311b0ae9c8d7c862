// Stand-in for the OneSignal push SDK 4.x (no push server reaches this build, and the app's
// handler is written against the SDK's obfuscated names): OneSignal.t_2 is the remote-notification
// handler, a2_2 the received event, p1_2 the mutable copy of a notification. As in the SDK, a push
// handed to notificationReceived goes to the service extension that the manifest names under the
// meta-data key com.onesignal.NotificationServiceExtension; what the extension completes the event
// with is shown, and completing with null shows nothing.
package com.onesignal

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import org.json.JSONObject

object OneSignal {
    interface t_2 {
        fun remoteNotificationReceived(context: Context, receivedEvent: a2_2?)
    }

    fun notificationReceived(context: Context, notification: OSNotification) {
        val event = a2_2(context, notification)
        val extension = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.getString("com.onesignal.NotificationServiceExtension")
        if (extension == null) event.a(p1_2(notification))
        else (Class.forName(extension).getDeclaredConstructor().newInstance() as t_2)
            .remoteNotificationReceived(context, event)
    }
}

/** A push: its id, title, text and additional data [i]; [f] answers the title. */
class OSNotification(val id: Int, val title: String, val body: String, val i: JSONObject?) {
    fun f(): String = title
}

/** The mutable copy of [notification]; [a] extends the notification when it is built. */
class p1_2(val notification: OSNotification) {
    var a: NotificationCompat.Extender? = null
}

/** A received push [d]; [a] completes it with the copy to show, or null to show nothing. */
class a2_2(private val context: Context, val d: OSNotification?) {
    fun a(notification: p1_2?) {
        if (notification == null) return
        val manager = NotificationManagerCompat.from(context)
        manager.createNotificationChannel(
            NotificationChannelCompat.Builder("push", NotificationManagerCompat.IMPORTANCE_DEFAULT)
                .setName("Push").build()
        )
        val builder = NotificationCompat.Builder(context, "push")
            .setContentTitle(notification.notification.title)
            .setContentText(notification.notification.body)
            .setSmallIcon(context.applicationInfo.icon)
        notification.a?.extend(builder)
        manager.notify(notification.notification.id, builder.build())
    }
}
