/*
 * Adjusts an incoming notification before it is shown. The overridden h reads an optional "type"
 * key from the event's payload object and builds a callback that fills the builder with the
 * event's u value, the launcher bitmap and a small drawable icon. That callback goes through an
 * options object to d.d.b.c.a.c. The field u is shared state that h checks and sets, so the
 * display path runs only while u is still null. h returns true after its try block, including when
 * an Exception was caught and printed.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.utils

import android.graphics.BitmapFactory
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import d.e.c0
import d.e.f1
import d.e.i1
import g.i.b.m_2
import g.i.b.n_2
import java.util.Objects

class OneSignalNotificationListener : c0() {

    override fun h(notificationReceivedEvent: i1): Boolean {
        try {
            var packageName = packageName
            // The dot is escaped in the regex so that each literal '.' becomes '_', for example
            // a.b.c becomes a_b_c.
            packageName = packageName.replace("\\.".toRegex(), "_")
            packageName.toLowerCase()

            notificationReceivedEvent.a.a()

            var type: String? = null

            // The payload object can be null, so has() is called only after the null test; type
            // stays null when the key is absent.
            if (notificationReceivedEvent.a.f != null) {
                if (notificationReceivedEvent.a.f.has("type")) {
                    type = notificationReceivedEvent.a.f.getString("type")
                }
            }

            val notificationExtender = c0.a()

            val callback = object : n_2 {
                // The callback changes the builder it receives and returns that same instance.
                override fun a(builder: m_2): m_2 {
                    builder.j = notificationReceivedEvent.a!!.u
                    builder.g(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                    builder.v.icon = R.drawable.ic_noti_small
                    return builder
                }
            }
            notificationExtender.a = callback

            // Displays the notification only once; a second attempt yields no result and fails below
            val displayed: f1?
            if (u == null) {
                val currentSettings = y
                // When y and its b are both non-null, b is copied onto the extender; otherwise
                // extender.b is left as c0.a() created it.
                if (currentSettings != null) {
                    val nOpen = currentSettings.b
                    if (nOpen != null) {
                        notificationExtender.b = nOpen
                    }
                }
                // u is assigned before the call on 57, so any later call to h sees it as non-null
                // and takes the else branch.
                u = f1()
                val options = f()
                options.l = notificationExtender
                val result = u
                d.d.b.c.a.c(options)
                Objects.requireNonNull(result)
                displayed = u
            } else {
                displayed = null
            }
            displayed!!
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return true
    }

}
