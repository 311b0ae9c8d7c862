package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.os.Looper
import app.core.PreferenceStore
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import contentserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        ContentServer.start(app)
    }

    @After
    fun stopServer() {
        ContentServer.stop()
    }

    @Test
    fun storesAndParsesTheServersCategoriesAndExtras() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val store = PreferenceStore(app)
        val deadline = System.currentTimeMillis() + 10_000
        var next = shadowOf(app).nextStartedActivity
        while ((next == null || store.getString("RESPONSE_CATEGORIES_CONTENTS")!!.isEmpty()) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            next = next ?: shadowOf(app).nextStartedActivity
            Thread.sleep(20)
        }

        // status 1 and scheduled 0 only, by sort ascending: Retired and Coming soon are left out
        MyApplication.getInstance().updateData()
        assertEquals(listOf("Neon", "Gold", "Floral", "Classic"), MyApplication.getInstance().getCategoryData()!!.data.map { it.name })
        assertEquals("feedback@example.com", store.getString("FEEDBACK_MAIL"))
        assertEquals("https://example.com/privacy", store.getString("PRIVACY_URL"))
        assertEquals("border.maker.demo", store.getString("INSTA_ID"))
        assertEquals(1, store.getInt("ADS_TYPE"))
        assertEquals("market://details?id=com.velrivex.profile.picture.border.maker.dp.instagram", store.getString("BITLY_LINK"))
        assertEquals(MyApplication.getInstance().getAppShare()!!.text, store.getString("SHARE_MESSAGE"))
    }
}
