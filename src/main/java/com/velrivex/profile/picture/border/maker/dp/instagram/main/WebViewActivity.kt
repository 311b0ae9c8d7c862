/*
 * Shows the page named by the "url" extra in a WebView, under a toolbar titled by the "title"
 * extra. onCreate checks connectivity once: when connected, setupWebView loads the page, and
 * otherwise an empty-state layout with a retry button is shown. The retry button and
 * onConnectionChanged repeat this check and load, and each path hides the empty layout and the
 * progress bar after loading.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar

import app.core.AppConstants
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.R

class WebViewActivity : BaseActivity() {
    companion object {
        const val defaultValue = 0
    }

    /**
     * Set once in onCreate, and loaded again by every setupWebView call.
     */
    private var url: String = ""

    @SuppressLint("NewApi", "SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        // extras!! throws when the activity starts with no extras, while a missing key falls back
        // to the default instead of null.
        url = intent.extras!!.getString("url", "")

        setSupportActionBar(findViewById<Toolbar>(R.id.toolBarWebView))

        findViewById<AppCompatTextView>(R.id.textView_webView_title).text = intent.extras!!.getString("title","")

        // Retry does nothing while offline, so the empty layout stays visible.
        findViewById<AppCompatButton>(R.id.button_retry_webView).setOnClickListener {
            if (isConnected(this)) {
                setupWebView()
                findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
            }
        }

        findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE

        // Uses the same test as isConnected: connected only when an active network exists and
        // reports connected, and any exception counts as offline.
        val context: Context = activity
        var connected: Boolean
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connected = if (connectivityManager.activeNetworkInfo != null) {
                val activeNetwork: NetworkInfo = connectivityManager.activeNetworkInfo!!
                activeNetwork.isConnected
            } else {
                false
            }
        } catch (e: Exception) {
            connected = false
        }

        if (connected) {
            setupWebView()
            findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
            findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.VISIBLE
        }

    }

    /**
     * Each call enables JavaScript, starts loading url and installs a new progress client, so
     * repeated calls reload the page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        findViewById<WebView>(R.id.webViewPrivacy).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webViewPrivacy).loadUrl(url)

        findViewById<WebView>(R.id.webViewPrivacy).webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)

                // Progress runs from 0 to 100, and the bar shows only from 6 to 84. For example,
                // 50 shows it, while 3 or 90 hides it.
                if (newProgress in 6..84)
                    findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.VISIBLE
                else
                    findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
            }
        }
    }

    /**
     * Returns true without adding any items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean = true

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            // Ignore repeated taps within 600 ms
            val elapsedRealtime = SystemClock.elapsedRealtime()
            // The last-click time is kept in AppConstants, so any other writer of that field also
            // delays this back press.
            if (elapsedRealtime - AppConstants.lastTime >= 600L) {
                // For example, with lastTime at 1000, a tap at 1400 is ignored (400 < 600), while
                // a tap at 1700 goes back and stores 1700.
                AppConstants.lastTime = SystemClock.elapsedRealtime()
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Returns true only for an active, connected network, and logs any exception and returns
     * false.
     */
    private fun isConnected(context: Context): Boolean {
        var isConnected = false
        try {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetwork = connectivityManager.activeNetworkInfo

            if (activeNetwork != null) {
                if (activeNetwork.isConnected) {
                    isConnected = true

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return isConnected
    }

    /**
     * Overrides the BaseActivity callback with the new connectivity state. The null checks skip
     * all view work when the empty layout is not found.
     */
    override fun onConnectionChanged(connected: Boolean) {
        if (connected) {
            if (findViewById<LinearLayout>(R.id.layout_empty_webView) != null) {
                setupWebView()
                findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.GONE
                findViewById<ProgressBar>(R.id.progressBarPrivacy).visibility = View.GONE
            }
        } else {
            if (findViewById<LinearLayout>(R.id.layout_empty_webView) != null) {
                findViewById<LinearLayout>(R.id.layout_empty_webView).visibility = View.VISIBLE
            }
        }
    }
}
