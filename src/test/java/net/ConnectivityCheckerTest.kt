/*
 * Drives ConnectivityChecker through Robolectric's ConnectivityManager shadow. One test gives the
 * active network Wi-Fi capabilities and expects the network to be available. The other clears the
 * active network info and expects it to be unavailable.
 */
package net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class ConnectivityCheckerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    @Test
    fun connectedWifiIsAvailable() {
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // The capabilities are attached to whatever cm.activeNetwork currently returns, so the
        // checker finds Wi-Fi on the active network.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)

        assertTrue(ConnectivityChecker(context).isNetworkAvailable())
    }

    @Test
    fun noActiveNetworkIsUnavailable() {
        // A null active network info is how the shadow models having no network at all.
        shadowOf(cm).setActiveNetworkInfo(null)

        assertFalse(ConnectivityChecker(context).isNetworkAvailable())
    }
}
