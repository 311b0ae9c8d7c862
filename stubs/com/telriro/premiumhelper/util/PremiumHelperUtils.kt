// Stand-in for the PremiumHelper SDK's utilities (the SDK is served by no registry): `k` tells
// whether this is the app's main process, the gate of MyApplication's start.
package com.telriro.premiumhelper.util

import android.app.Application
import android.content.Context
import android.os.Build
import java.io.File

object PremiumHelperUtils {

    /**
     * True in the app's main process. MyApplication calls it before its base context is attached,
     * so it uses no Context API: the process name comes from Application.getProcessName() (API 28+)
     * or /proc/self/cmdline, and the app's other processes are named "package:suffix".
     */
    fun k(context: Context): Boolean {
        val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            String(File("/proc/self/cmdline").readBytes()).substringBefore('\u0000')
        }
        return !processName.contains(':')
    }
}
