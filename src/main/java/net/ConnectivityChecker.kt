/*
 * Reports whether the device has a Wi-Fi or cellular connection, using the platform
 * ConnectivityManager. isNetworkAvailable picks its method by API level. From VERSION_CODES.M on,
 * it reads the transports of the active network; before that, it reads the legacy NetworkInfo type
 * and subtype. On both paths, other transports such as Ethernet give false.
 */
package net

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager

class ConnectivityChecker (
    @SuppressLint("StaticFieldLeak")
    val context: Context
) {

    /**
     * Looks the service up again on each call and caches nothing.
     */
    fun getConnectivityManager(): ConnectivityManager {
        return context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    fun isNetworkAvailable(): Boolean {
        val activeNetwork = ConnectivityChecker(context).getConnectivityManager().activeNetworkInfo

        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val networkCapabilities = ConnectivityChecker(context).getConnectivityManager().getNetworkCapabilities(ConnectivityChecker(context).getConnectivityManager().activeNetwork)
            // The ?. call followed by == true turns null capabilities, as when there is no active
            // network, into false.
            val isWifi = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
            val isCellular = networkCapabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true
            isWifi || isCellular
        } else {
            // Older releases only expose the legacy NetworkInfo type and subtype
            val isWifi = activeNetwork != null && activeNetwork.isConnected && activeNetwork.type == ConnectivityManager.TYPE_WIFI
            val isCellular = activeNetwork != null && activeNetwork.isConnected && activeNetwork.type == ConnectivityManager.TYPE_MOBILE
            // Connected mobile subtypes outside this list, such as GPRS or EDGE, give false here
            // but still count through isCellular.
            val isPreCellular = activeNetwork != null && activeNetwork.isConnected &&
                    when (activeNetwork.type) {
                        ConnectivityManager.TYPE_MOBILE -> when (activeNetwork.subtype) {
                            TelephonyManager.NETWORK_TYPE_UMTS,
                            TelephonyManager.NETWORK_TYPE_HSDPA,
                            TelephonyManager.NETWORK_TYPE_HSUPA,
                            TelephonyManager.NETWORK_TYPE_HSPA,
                            TelephonyManager.NETWORK_TYPE_EVDO_0,
                            TelephonyManager.NETWORK_TYPE_EVDO_A,
                            TelephonyManager.NETWORK_TYPE_EVDO_B,
                            TelephonyManager.NETWORK_TYPE_LTE,
                            TelephonyManager.NETWORK_TYPE_EHRPD,
                            TelephonyManager.NETWORK_TYPE_HSPAP -> true
                            else -> false
                        }
                        ConnectivityManager.TYPE_WIFI -> true
                        else -> false
                    }
            // A null or disconnected NetworkInfo makes all three flags false.
            isWifi || isCellular || isPreCellular
        }
    }
}
