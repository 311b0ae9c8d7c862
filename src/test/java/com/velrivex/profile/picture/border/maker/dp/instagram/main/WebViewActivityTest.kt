/*
 * Tests the web page screen, opened with an intent carrying url and title extras. Online, the
 * WebView loads the url at once and the empty layout is gone. Offline, the empty layout shows and
 * nothing loads until a connectivity broadcast reports a network again. The WebView shadow's
 * lastLoadedUrl shows whether a load happened.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebViewActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh intent.
     */
    private val page = Intent(app, WebViewActivity::class.java)
        .putExtra("url", "https://example.com/privacy")
        .putExtra("title", "Privacy policy")

    @Test
    fun loadsTheGivenPageUnderItsTitle() {
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, page).setup().get()

        assertEquals("https://example.com/privacy", shadowOf(activity.findViewById<WebView>(R.id.webViewPrivacy)).lastLoadedUrl)
        assertEquals("Privacy policy", activity.findViewById<TextView>(R.id.textView_webView_title).text.toString())
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_empty_webView).visibility)
    }

    @Test
    fun offlineShowsTheEmptyLayoutAndLoadsOnceConnected() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The default network is kept so it can be restored later in the test.
        val network = cm.activeNetworkInfo
        shadowOf(cm).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(WebViewActivity::class.java, page).setup().get()
        // The broadcast makes the screen's connectivity receiver run; idling the looper lets it be
        // handled before the checks.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()

        val webView = activity.findViewById<WebView>(R.id.webViewPrivacy)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_empty_webView).visibility)
        // Null means no URL was ever loaded while offline.
        assertNull(shadowOf(webView).lastLoadedUrl)

        // The network is restored and announced the same way; the screen then hides the empty
        // layout and loads the page.
        shadowOf(cm).setActiveNetworkInfo(network)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(View.GONE, activity.findViewById<View>(R.id.layout_empty_webView).visibility)
        assertEquals("https://example.com/privacy", shadowOf(webView).lastLoadedUrl)
    }
}
