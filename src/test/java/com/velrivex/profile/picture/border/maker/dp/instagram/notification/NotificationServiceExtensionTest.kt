package com.velrivex.profile.picture.border.maker.dp.instagram.notification

import android.app.NotificationManager
import android.content.Context
import com.onesignal.OSNotification
import com.onesignal.OneSignal
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationServiceExtensionTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun pushIsShownWithTheAppIcons() {
        OneSignal.notificationReceived(app, OSNotification(7, "New frames", "Twenty new borders", JSONObject("{\"type\":\"new\"}")))

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).getNotification(7)
        assertEquals(R.drawable.ic_noti_small, shown.smallIcon.resId)
        assertNotNull(shown.getLargeIcon())
        assertEquals("New frames", shadowOf(shown).contentTitle)
    }
}
