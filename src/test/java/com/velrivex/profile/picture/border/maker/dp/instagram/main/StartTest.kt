/*
 * Runs the launch path against ServerTest. The splash starts the intro while INTRO_SET is unset
 * and the home screen once it is set. Each test reads the started intent through nextScreen and
 * builds the next activity from that intent, so the path follows what a user would see. Back and
 * offline starts are checked on the splash alone.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.core.PreferenceStore
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The start: the launcher screen opens the intro on the first run and the home screen after it.
 */
@RunWith(RobolectricTestRunner::class)
class StartTest : ServerTest() {
    @Test
    fun firstRunGoesThroughTheIntroToHome() {
        assertTrue(app is MyApplication)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val intro = nextScreen()!!
        assertEquals(IntroActivity::class.java.name, intro.component!!.className)

        val activity = Robolectric.buildActivity(IntroActivity::class.java, intro).setup().get()
        // The intro sets INTRO_SET as it is created, before Start is tapped, so a later launch
        // skips it even if Start was never tapped.
        assertTrue(PreferenceStore(app).getBoolean("INTRO_SET"))
        activity.findViewById<View>(R.id.btnStart).performClick()
        val home = nextScreen()!!
        assertEquals(HomeScreenActivity::class.java.name, home.component!!.className)
        // The intro asks home for page 0.
        assertEquals(0, home.getIntExtra(HomeScreenActivity.MY_PICTURES_TYPE, -1))
        // The intro finishes itself so back from home does not return to it.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun laterRunsOpenHomeOnThePageAsked() {
        PreferenceStore(app).setFlag("INTRO_SET")
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val home = nextScreen()!!
        assertEquals(HomeScreenActivity::class.java.name, home.component!!.className)

        // The extra is added to the splash's intent before home is built, asking for page 1.
        home.putExtra(HomeScreenActivity.MY_PICTURES_TYPE, 1)
        val activity = Robolectric.buildActivity(HomeScreenActivity::class.java, home).setup().get()
        assertEquals(1, activity.getBinding().viewPager.currentItem)
        // The page asked for is also kept in the static currentTab.
        assertEquals(1, HomeScreenActivity.currentTab)
    }

    @Test
    fun backingOutOfTheSplashOpensNothing() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

        splash.onBackPressed()

        assertTrue(splash.isFinishing)
        // After back, the splash finishes without starting any screen.
        assertNull(nextScreen())
    }

    @Test
    fun offlineStartSaysSoAndGoesOnAfterAWhile() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // No active network for the splash to find.
        shadowOf(cm).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val message = activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(app.getString(R.string.no_internet), message.text.toString())
        // While the snackbar shows, nothing has been started yet.
        assertNull(shadowOf(app).nextStartedActivity)
        // After 1.5 s on the looper the splash goes on; with INTRO_SET unset, that is to the
        // intro.
        idle(1500)
        assertEquals(IntroActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
