/*
 * Groups unrelated small behaviours behind one integer kind. These cover value checks for strings,
 * longs, doubles and lists, a query for transport contexts that have events, and serialization of
 * a message into an exactly sized byte array. They also include delegating factory methods for
 * media extractors and for restoring from a bundle. The companion holds stateless helpers for
 * hashing, string building and map creation. In c and isValid, any unlisted kind falls to the else
 * branch.
 */
package app.analytics.events

import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle

import com.applovin.exoplayer2.ax
import com.applovin.exoplayer2.e.b0_2
import com.applovin.exoplayer2.e.i.ac_2
import com.google.android.gms.internal.ads.xv1
import com.google.protobuf.CodedOutputStream
import com.yandex.mobile.ads.impl.mf0
import com.yandex.mobile.ads.impl.n10

import java.io.IOException
import java.util.HashMap
import java.util.logging.Logger

class PrimitiveValidator(@JvmField val kind: Int) : s_2.a_2<Any?, Any?>,
    com.applovin.exoplayer2.g_2.a_2<com.applovin.exoplayer2.g_2>, com.applovin.exoplayer2.e.l_2, n10.a_2,
    q4.d_2<Any?, Any?>, cc.n_2<Any?>, cc.h_2<Any?> {

    companion object {
        @JvmStatic
        fun sumWithSize(value: Int, first: Int, second: Int, third: Int): Int {
            return xv1.b(value) + first + second + third
        }

        @JvmStatic
        fun hashStep(hash: Int, multiplier: Int, item: Any): Int {
            return (item.hashCode() + hash) * multiplier
        }

        @JvmStatic
        fun concat(prefix: String, suffix: df.f_2?): String {
            return StringBuilder(prefix).append(suffix).toString()
        }

        @JvmStatic
        fun singletonHashMap(key: String?, value: String?): HashMap<Any?, Any?> {
            val map = HashMap<Any?, Any?>()
            map[key] = value
            return map
        }
    }

    override fun a(first: Int, second: Int, third: Int, fourth: Int, fifth: Int): Boolean {
        return mf0.b(first, second, third, fourth, fifth)
    }

    override fun a(uri: Uri?, responseHeaders: Map<String, List<String>>?): Array<com.applovin.exoplayer2.e.h_2> {
        return b0_2.a(this, uri, responseHeaders)
    }

    override fun apply(model: Any?): Any? {
        when (kind) {
            // Kind 0 selects each transport context referenced by at least one event, once per
            // context because of distinct. It then hands the cursor, together with k_2(0), to
            // s_2.p.
            0 -> return s_2.p(
                (model as SQLiteDatabase)
                    .rawQuery(
                        "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id",
                        arrayOf<String>()
                    ),
                k_2(0)
            ) as List<*>
            else -> {
                val item = model as com.google.firebase.perf.v1.g_2
                try {
                    // The buffer is sized exactly to item.k(). A nonzero output.A() after writing
                    // is treated as a short write and throws. An IOException is rewrapped as a
                    // RuntimeException whose message comes from item.n("byte array").
                    val serializedSize = item.k()
                    val bytes = ByteArray(serializedSize)
                    val logger: Logger = CodedOutputStream.b
                    val output = CodedOutputStream.a_2(bytes, serializedSize)
                    item.c(output)
                    if (output.A() != 0) {
                        throw IllegalStateException("Did not write as much data as expected.")
                    }
                    return bytes
                } catch (error: IOException) {
                    throw RuntimeException(item.n("byte array"), error)
                }
            }
        }
    }

    /**
     * Casts value to the type its kind expects, so a wrong type throws ClassCastException. String
     * kinds require at least one character, and Long kinds require zero or more. Double kinds 16
     * and 25 require 0.0 to 1.0 inclusive: 0.5 passes, 1.01 fails, and NaN fails both comparisons.
     */
    override fun c(value: Any?): Boolean {
        when (kind) {
            10 -> {
                val text = value as String
                return text.length >= 1
            }
            11 -> {
                val text = value as String
                return text.length >= 1
            }
            12 -> return (value as Long) >= 0L
            15 -> return (value as Long) >= 0L
            16 -> {
                val doubleValue = value as Double
                return doubleValue >= 0.0 && doubleValue <= 1.0
            }
            17 -> return (value as Long) >= 0L
            19 -> return (value as Long) >= 0L
            20 -> return (value as Long) >= 0L
            21 -> {
                val text = value as String
                return text.length >= 1
            }
            22 -> return (value as Long) >= 0L
            23 -> {
                val text = value as String
                return text.length >= 1
            }
            25 -> {
                val doubleValue = value as Double
                return doubleValue >= 0.0 && doubleValue <= 1.0
            }
            else -> {
                val text = value as String
                return text.length >= 1
            }
        }
    }

    override fun createExtractors(): Array<com.applovin.exoplayer2.e.h_2> {
        return ac_2.e()
    }

    override fun fromBundle_2(bundle: Bundle?): com.applovin.exoplayer2.g_2 {
        when (kind) {
            1 -> return ax.c(bundle)
            else -> return com.applovin.exoplayer2.o_2.b(bundle)
        }
    }

    /**
     * Every kind, listed or not, accepts a list only when it has at least one element, so an empty
     * list is rejected.
     */
    override fun isValid(list: List<Any?>): Boolean {
        when (kind) {
            13 -> return list.size >= 1
            14 -> return list.size >= 1
            18 -> return list.size >= 1
            24 -> return list.size >= 1
            26 -> return list.size >= 1
            27 -> return list.size >= 1
            else -> return list.size >= 1
        }
    }
}
