/*
 * Runs the splash against ServerTest's server and checks what it stores: the raw categories
 * response, and extra settings kept as separate preferences. The response is written
 * asynchronously, so the test polls for it, then has MyApplication parse it and checks the parsed
 * category names.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import app.core.PreferenceStore
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : ServerTest() {
    @Test
    fun storesAndParsesTheServersCategoriesAndExtras() {
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val store = PreferenceStore(app)
        nextScreen()
        waitFor("the stored categories") { store.getString("RESPONSE_CATEGORIES_CONTENTS")!!.isNotEmpty() }

        // status 1 and scheduled 0 only, by sort ascending: Retired and Coming soon are left out
        MyApplication.getInstance().updateData()
        assertEquals(listOf("Neon", "Gold", "Floral", "Classic"), MyApplication.getInstance().getCategoryData()!!.data.map { it.name })
        assertEquals("feedback@example.com", store.getString("FEEDBACK_MAIL"))
        assertEquals("https://example.com/privacy", store.getString("PRIVACY_URL"))
        assertEquals("border.maker.demo", store.getString("INSTA_ID"))
        assertEquals(1, store.getInt("ADS_TYPE"))
        assertEquals("market://details?id=com.velrivex.profile.picture.border.maker.dp.instagram", store.getString("BITLY_LINK"))
        // The stored share message must equal the text of the parsed app-share entry.
        assertEquals(MyApplication.getInstance().getAppShare()!!.text, store.getString("SHARE_MESSAGE"))
    }
}
