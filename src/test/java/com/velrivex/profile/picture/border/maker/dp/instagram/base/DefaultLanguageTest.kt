package com.velrivex.profile.picture.border.maker.dp.instagram.base

import app.core.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * On the first start the Application picks the app language: the device's when the app offers it,
 * else the first one it offers.
 */
@RunWith(RobolectricTestRunner::class)
class DefaultLanguageTest {
    private fun stored(key: String) = PreferenceStore(RuntimeEnvironment.getApplication()).getString(key)

    @Test
    @Config(qualifiers = "fr")
    fun aDeviceLanguageTheAppOffersIsTaken() {
        assertEquals("fr", stored("DEFAULT_LANGUAGE"))
        assertEquals("Français", stored("DEFAULT_LANGUAGE_NAME"))
    }

    @Test
    @Config(qualifiers = "ja")
    fun otherwiseTheFirstLanguageOffered() {
        assertEquals("en", stored("DEFAULT_LANGUAGE"))
        assertEquals("English", stored("DEFAULT_LANGUAGE_NAME"))
    }
}
