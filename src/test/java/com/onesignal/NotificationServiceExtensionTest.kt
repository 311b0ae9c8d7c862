/*
 * Feeds a received push through OneSignal's remote notification handler and checks the
 * notification that reaches the NotificationManager. It expects the small icon ic_noti_small, a
 * large icon, and the push's title.
 */
package com.onesignal

import android.app.NotificationManager
import android.content.Context
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** In this package to hand the SDK a received push as its notification worker does. */
@RunWith(RobolectricTestRunner::class)
class NotificationServiceExtensionTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun pushIsShownWithTheAppIcons() {
        OneSignal.initWithContext(app)
        OSNotificationController.setupNotificationServiceExtension(app)
        val push = JSONObject().put("title", "New frames").put("alert", "Twenty new borders")
            .put("custom", JSONObject().put("i", "push-7").put("a", JSONObject().put("type", "new")).toString())
        // The 7 here is the id the shown notification is looked up by in the checks below.
        val notification = OSNotification(null, push, 7)
        val event = OSNotificationReceivedEvent(OSNotificationController(app, notification, push, false, true, 0L), notification)
        // Runs the handler on its own thread and joins it, so the handler has finished before the
        // NotificationManager is read.
        thread { OneSignal.remoteNotificationReceivedHandler.remoteNotificationReceived(app, event) }.join()

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).getNotification(7)
        assertEquals(R.drawable.ic_noti_small, shown.smallIcon.resId)
        assertNotNull(shown.getLargeIcon())
        assertEquals("New frames", shadowOf(shown).contentTitle)
    }
}
