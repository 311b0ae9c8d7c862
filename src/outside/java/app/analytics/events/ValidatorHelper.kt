/*
 * Supplies small checks and adapters, and the num given at construction chooses how isValid and
 * matchesFilter behave. apply reports whether a Cursor has rows. parseJson hands the reader to
 * JsonValues.parse, and invoke forwards both of its arguments to a static method. The companion
 * adds integer, string and encoded-size helpers.
 */
package app.analytics.events

import android.database.Cursor
import android.util.JsonReader
import app.config.validation.ValueProvider
import app.config.validation.ValueValidator
import com.velrivex.profile.picture.border.maker.dp.instagram.main.HomeScreenActivity
import com.google.android.material.tabs.TabLayout
import com.google.protobuf.CodedOutputStream
import deferred.DeferredSource
import deferred.DeferredValue
import json.JsonValues

class ValidatorHelper(val num: Int) :
    EventDatabase.CursorMapper,
    DeferredSource.Listener,
    com.applovin.exoplayer2.l.p_2.b_2,
    com.google.android.material.tabs.e_2.b_2,
    JsonValues.ValueReader,
    ValueValidator,
    ValueProvider {
    override fun onEvent(value: DeferredValue?) {
    }

    override fun parseJson(o: JsonReader): Any? {
        return JsonValues.parse(o)
    }

    override fun d(tab: TabLayout.g_2?) {
        HomeScreenActivity.currentTab
    }

    override fun apply(v: Any?): Boolean {
        // Only the row count is used, so the cursor's position is not moved; an empty cursor gives
        // false.
        return (v as Cursor).count > 0
    }

    override fun invoke(p0: Any?, p1: com.applovin.exoplayer2.l.m_2?) {
        com.applovin.exoplayer2.a.a_2.s(p0 as com.applovin.exoplayer2.a.b_2, p1)
    }

    /**
     * Every num, listed or not, accepts exactly the lists with at least one element.
     */
    override fun isValid(o: MutableList<out Any?>): Boolean = when (num) {
        13 -> o.size >= 1
        17 -> o.size >= 1
        22 -> o.size >= 1
        23 -> o.size >= 1
        26 -> o.size >= 1
        27 -> o.size >= 1
        28 -> o.size >= 1
        else -> o.size >= 1
    }

    /**
     * Kinds 10, 15, 18, 19 and 21 accept a Long of zero or more. Kind 12 needs a Double above 0.0.
     * Kinds 14, 16 and 24 accept a Double from 0.0 to 1.0 inclusive, so 1.0 passes and 1.01 fails.
     * Kinds 11, 20 and all others need a non-empty String. A value of another type throws
     * ClassCastException.
     */
    override fun matchesFilter(value: Any): Boolean = when (num) {
        10 -> (value as Long) >= 0L
        11 -> (value as String).length >= 1
        12 -> (value as Double) > 0.0
        14 -> {
            val doubleValue = value as Double
            doubleValue >= 0.0 && doubleValue <= 1.0
        }

        15 -> (value as Long) >= 0L
        16 -> {
            val doubleValue = value as Double
            doubleValue >= 0.0 && doubleValue <= 1.0
        }

        18 -> (value as Long) >= 0L
        19 -> (value as Long) >= 0L
        20 -> (value as String).length >= 1
        21 -> (value as Long) >= 0L
        24 -> {
            val doubleValue = value as Double
            doubleValue >= 0.0 && doubleValue <= 1.0
        }

        else -> (value as String).length >= 1
    }

    companion object {
        @JvmStatic
        fun divideAndAdd(value: Int, subtrahend: Int, divisor: Int, addend: Int): Int {
            // Integer division truncates toward zero: divideAndAdd(10, 3, 2, 1) is 7 / 2 + 1 = 4,
            // and a divisor of 0 throws ArithmeticException.
            return (value - subtrahend) / divisor + addend
        }

        @JvmStatic
        fun concat4(s: String?, s1: String?, s2: String?, s3: String?): String {
            // Null arguments are written as the text null.
            return s + s1 + s2 + s3
        }

        @JvmStatic
        fun builderOf(s: String?): StringBuilder {
            // A null s is appended as the text null.
            return StringBuilder().append(s)
        }

        @JvmStatic
        fun encodedSizePlus(value: Int, size1: Int, size2: Int, size3: Int): Int {
            // Adds the three sizes to the result of CodedOutputStream.x for value.
            return CodedOutputStream.x(value) + size1 + size2 + size3
        }
    }
}
