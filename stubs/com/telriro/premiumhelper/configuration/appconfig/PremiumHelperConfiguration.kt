// Stand-in for the PremiumHelper SDK's configuration and its builder `a_2` (the SDK is served by
// no registry), with the obfuscated field names PremiumSetup sets. The configuration only keeps
// what it is given; arguments whose meaning the app does not show are kept under their position.
package com.telriro.premiumhelper.configuration.appconfig

import android.app.Activity
import android.os.Bundle
import com.telriro.premiumhelper.configuration.Configuration

class PremiumHelperConfiguration(
    val mainActivityClass: Class<out Activity>,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Any?,
    val startLikeProLayouts: IntArray,
    val arg6: Any?,
    val arg7: Any?,
    val relaunchLayouts: IntArray,
    val relaunchOneTimeLayouts: IntArray,
    val arg10: Boolean,
    val arg11: Boolean,
    val layoutsOptional: Boolean,
    val rateDialogStyle: kd.g_2?,
    val extras: Bundle,
    val params: Map<String, String>
) {

    class a_2(val flags: Int) {
        /** Parameter values by key, all stored as strings. */
        val a = HashMap<String, String>()
        var b: Any? = null
        var c = IntArray(0)
        var f = IntArray(0)
        var g = IntArray(0)
        var h: Class<out Activity>? = null
        var j = false
        var k = false
        var l: kd.g_2? = null
        val m = Bundle()

        fun <T : Any> a(param: Configuration.ConfigParam<T>, value: T) {
            a[param.a] = value.toString()
        }
    }
}
