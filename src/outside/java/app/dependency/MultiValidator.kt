/*
 * Behaviour is selected by kind: isValid accepts any non-empty list, and check applies a per-kind
 * rule to strings, longs or doubles. The companion holds small helpers for strings, colours,
 * parcels and timing.
 */
package app.dependency

import android.graphics.Color
import android.net.Uri
import android.os.Parcel
import app.binder.ObjectWrapper
import app.config.validation.ValueProvider
import app.config.validation.ValueValidator
import app.perf.RequestMetricBuilder
import app.perflog.MetricLogger
import com.google.android.gms.internal.ads.xc_2
import com.google.android.gms.internal.measurement.m6_2
import com.google.firebase.perf.util.Timer
import com.yandex.mobile.ads.impl.dr0
import com.yandex.mobile.ads.impl.r80
import java.util.HashMap

class MultiValidator(@JvmField val kind: Int) :
    com.applovin.exoplayer2.e.l_2, r80.a_2<Any?>, ValueValidator, ValueProvider {
    override fun a(
        uri: Uri?,
        responseHeaders: Map<String?, List<String?>?>?
    ): Array<com.applovin.exoplayer2.e.h_2?>? {
        return com.applovin.exoplayer2.e.b0_2.a(this, uri, responseHeaders)
    }

    override fun createExtractors(): Array<com.applovin.exoplayer2.e.h_2?> {
        return com.applovin.exoplayer2.e.i.w_2.b()

    }

    override fun isValid(value: List<*>?): Boolean {
        return when (kind ) {
            // Every kind requires at least one element; a null list throws from the !! operator.
            10, 11 ->  value!!.size >= 1
            13, 15, 14 -> value!!.size >= 1
            17, 18, 19, 20, 21, 23-> value!!.size >= 1
            24 -> value!!.size >= 1
            else -> value!!.size >= 1
        }
    }

    override  fun check(value: Any?): Boolean {
        // Kinds 8, 9 and 26 need a non-empty String, and kinds 12, 16, 22 and 25 need a
        // non-negative Long.
        return when (kind ) {
            8, 9 ->  (value as String).length >= 1
            12, 16 -> value as Long >= 0
            22, 25 -> value as Long >= 0
            26 -> (value as String).length >= 1
            else -> {
                // Every other kind expects a Double between 0.0 and 1.0 inclusive, so 0.5 passes
                // and 1.5 fails; null or another type throws.
                val doubleValue = value as Double
                doubleValue >= 0.0 && doubleValue <= 1.0
            }
        }
    }

    override fun invoke(value: Any?) {
        (value as dr0.b_2).onRenderedFirstFrame()
    }

   companion object {
       @JvmStatic
       fun sizePlus(value: Int, first: Int, second: Int): Int {
           return m6_2.a(value) + first + second
       }

       @JvmStatic
       fun appendAndBuild(builder: StringBuilder, text: String, suffix: Char): String {
           // The append happens in place, so the caller's builder keeps the added text after
           // return.
           builder.append(text)
           builder.append(suffix)
           return builder.toString()
       }

       @JvmStatic
       fun builderOf(prefix: String, suffix: String, value: Long): StringBuilder {
           // Builds prefix, value, suffix; for example "id=", "s" and 5 give id=5s.
           return StringBuilder(prefix).append(value).append(suffix)
       }

       @JvmStatic
       fun readWrapper(parcel: Parcel, reply: Parcel): ObjectWrapper? {
           val wrapper = ObjectWrapper.Stub.asInterface(parcel.readStrongBinder())
           xc_2.b(reply)
           return wrapper
       }

       @JvmStatic
       fun putRgbColor(red: Int, green: Int, blue: Int, map: HashMap<String, Int>, key: String) {
           // Overwrites any earlier colour under key; Color.rgb packs the channels into an opaque
           // ARGB int.
           map[key] = Color.rgb(red, green, blue)
       }

       @JvmStatic
       fun stopAndLog(timer: Timer, builder: RequestMetricBuilder, loggedBuilder: RequestMetricBuilder) {
           // The end time from timer.c() is set on builder, while loggedBuilder is the one that
           // gets logged.
           builder.setEndTime(timer.c())
           MetricLogger.log(loggedBuilder)
       }
}
}
