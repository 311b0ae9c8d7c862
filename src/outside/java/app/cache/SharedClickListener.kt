/*
 * Forwards callbacks from several listener interfaces to helper calls, passing along two stored
 * objects, target and argument, cast to the types each callback needs. Only invoke reads mode. The
 * role an instance is used in decides what target and argument must hold, and a wrong type fails
 * with ClassCastException when that callback runs.
 */
package app.cache

import android.app.Activity
import android.content.Context
import androidx.preference.Preference
import app.deferred.DeferredProvider
import app.deferred.DeferredValue
import com.applovin.mediation.MaxDebuggerAdUnitDetailActivity
import com.yandex.mobile.ads.impl.kn
import com.yandex.mobile.ads.impl.r80
import com.yandex.mobile.ads.impl.wf1
import com.yandex.mobile.ads.impl.x8_2
import com.telriro.premiumhelper.ui.preferences.common.PremiumSupportPreference
import com.telriro.premiumhelper.ui.settings.SettingsApi
import com.telriro.premiumhelper.util.ContactSupport

class SharedClickListener(
    @JvmField val target: Any,
    @JvmField val mode: Int,
    @JvmField val argument: Any
) : DeferredProvider.Listener,
    com.applovin.exoplayer2.l.p_2.a_2<Any?>,
    com.applovin.impl.sdk.utils.b_2.a_2<Activity>,
    r80.a_2<Any?>,
    Preference.OnPreferenceClickListener {

    /**
     * Notifies target first and then argument with the same value, so both must be
     * DeferredProvider.Listener instances.
     */
    override fun onAvailable(value: DeferredValue) {
        (target as DeferredProvider.Listener).onAvailable(value)
        (argument as DeferredProvider.Listener).onAvailable(value)
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val context = target as Context
        val supportPreference = argument as PremiumSupportPreference
        val api: SettingsApi = com.telriro.premiumhelper.c_2.b()
        // R and S from the support preference are passed on as the primary and secondary
        // addresses.
        val email = supportPreference.R
        val secondaryEmail = supportPreference.S
        // Support is contacted only when target is an Activity. With any other Context nothing is
        // sent, yet the click is still reported as handled.
        val activity: Activity? = if (context is Activity) context else null
        activity?.let { ContactSupport.e(it, email, secondaryEmail) }
        return true
    }

    override fun onActivityCreated(activity: Activity) {
        // This cast rejects any other activity type before target, argument and the activity are
        // passed on.
        activity as MaxDebuggerAdUnitDetailActivity

        com.applovin.impl.mediation.debugger.ui.a.d_2.c(
            target as com.applovin.impl.mediation.debugger.b.a.a_2,
            argument as com.applovin.impl.sdk.o_2,
            activity
        )

    }

    override fun invoke(value: Any?) {
        // Each branch casts value before the call, so a wrong value type throws before anything is
        // forwarded. Mode 1 calls L and mode 2 calls H, which takes argument as a String. Every
        // other mode goes to kn.Z with x8_2 types.
        when (mode) {
            1 -> {
                value as com.applovin.exoplayer2.a.b_2
                com.applovin.exoplayer2.a.a_2.L(
                    target as com.applovin.exoplayer2.a.b_2.a_2,
                    argument as com.applovin.exoplayer2.m.o_2,
                    value
                )
            }
            2 -> {
                value as com.applovin.exoplayer2.a.b_2

                com.applovin.exoplayer2.a.a_2.H(
                    target as com.applovin.exoplayer2.a.b_2.a_2,
                    argument as String,
                    value
                )

            }
            else -> {
                value as x8_2

                kn.Z(
                    target as x8_2.a_2,
                    argument as wf1,
                    value
                )
            }
        }
    }

}
