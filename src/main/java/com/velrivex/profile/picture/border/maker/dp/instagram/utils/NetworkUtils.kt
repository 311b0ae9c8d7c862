package com.velrivex.profile.picture.border.maker.dp.instagram.utils

import android.app.Activity
import android.content.Context
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import net.ConnectivityChecker

/**
 * Connectivity checks and the app-wide state the screens share while it runs.
 */
object NetworkUtils {
    var isSplashOpened = false

    /**
     * Clears the state kept from an earlier run of the screens; the splash calls it at each start.
     */
    fun reset() {
        isSplashOpened = false
    }

    fun isNetworkAvailable(context: Context): Boolean = ConnectivityChecker(context).isNetworkAvailable()

    fun isNetworkAvailable(): Boolean = isNetworkAvailable(MyApplication.instance)

    fun isConnected(activity: Activity?): Boolean = activity != null && isNetworkAvailable(activity)
}
