/*
 * Adapts one target object to several callback interfaces. The bundle callbacks forward or
 * schedule event logging, c reports ad events to PremiumHelper's analytics, and get acts as a
 * provider whose kind selects the value it builds. Each method casts target to the type its path
 * expects, so a mismatched target fails with ClassCastException.
 */
package app.analytics.events

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import com.yandex.mobile.ads.impl.sp
import com.telriro.premiumhelper.PremiumHelper

import app.volley.cache.VolleyCacheFactory

import i7.i1_2
import i7.i2_2
import i7.i5_2
import i7.l5_2
import i7.p5_2

class AnalyticsLogger(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : v4.b_2, sd.a_2<Any?>, f5.n_2, e9.a_2, p5_2 {

    override fun b(bundle: Bundle?) {
        (target as y8.a_2).e("clx", "_ae", bundle)
    }

    override fun c(event: f5.g_2?) {
        val helper = PremiumHelper.a_2.a()
        val ad: f5.j_2 = target as f5.h_2
        val adUnitId: String = ad.adUnitId
        val responseInfo: f5.q_2? = ad.responseInfo
        // responseId is null when the ad has no response info, and the event is still reported.
        val responseId = responseInfo?.a()
        helper.h.l(adUnitId, event, responseId)
    }

    override fun get(): Any? {
        // Kind 0 returns the package name and throws if it is null. Kind 2 passes the value
        // through u8.a_2.e before returning it. Any other kind wraps the zb.b_2 obtained from a
        // VolleyCacheFactory in a new zb.a_2.
        when (kind) {
            0 -> {
                val packageName = ((target as com.yandex.div.core.j_2).d as Context).packageName
                    ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
                return packageName
            }
            2 -> {
                val providedValue: sp? = (target as com.yandex.div.core.i_2).a
                u8.a_2.e(providedValue)
                return providedValue
            }
            else -> {
                val recorder = (target as VolleyCacheFactory).get() as zb.b_2
                return zb.a_2(recorder)
            }
        }
    }

    override fun i(bundle: Bundle?, appId: String?) {
        val empty = TextUtils.isEmpty(appId)
        val host = target as l5_2
        // TextUtils.isEmpty treats both null and "" as empty. In that case the error is logged
        // only if host.l is set, and nothing is scheduled.
        if (empty) {
            val appHost: i2_2? = host.l
            if (appHost != null) {
                val logger: i1_2 = appHost.i
                i2_2.j(logger)
                logger.f.b("_err", "AppId not known when logging event")
            }
            return
        }
        host.c().m(i5_2(this, appId, bundle))
    }
}
