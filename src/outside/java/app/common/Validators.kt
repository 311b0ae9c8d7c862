/*
 * Groups small checks selected by mode: rebuilding a g_2 from a Bundle, a non-empty check for
 * lists, and range checks on Double, Long or String values. The companion adds extension helpers
 * that register and close the subscriptions of a SubscriptionHolder, plus a helper that appends
 * text and then logs it.
 */
package app.common

import android.os.Bundle
import app.config.validation.ValueProvider
import app.validation.ValueValidator
import com.applovin.exoplayer2.g_2
import com.applovin.exoplayer2.j.i_2
import com.applovin.mediation.adapters.GoogleAdManagerMediationAdapter
import com.yandex.div.core.c_2

class Validators(
    @JvmField val mode: Int
) : g_2.a_2<g_2>,
    ValueValidator,
    ValueProvider {

    override fun fromBundle_2(bundle: Bundle): g_2 {
        // Mode 1 restores the object through i_2.b, and every other mode uses the a_3 factory.
        return when (mode) {
            1 -> i_2.b(bundle)
            else -> com.applovin.exoplayer2.h.a.a_2.a_3.b(bundle)
        }
    }

    override fun isValid(list: List<*>): Boolean {
        // Returns true for any list with at least one element and false for an empty one.
        return list.size >= 1
    }

    override fun validate(value: Any?): Boolean {
        // Mode 22 accepts a Double from 0.0 to 1.0 inclusive, so 1.0 passes and 1.01 fails. The
        // listed modes accept a Long of 0 or more. All other modes need a non-empty String. A null
        // or wrongly typed value throws instead of returning false.
        return when (mode) {
            22 -> {
                val value = value as Double
                value >= 0.0 && value <= 1.0
            }
            4, 6, 7, 8, 12, 17, 18, 20, 26 -> {
                val value = value as Long
                value >= 0
            }
            else -> {
                val value = value as String

                when (mode) {
                    1 -> value.length >= 1
                    else -> value.length >= 1
                }
            }
        }
    }

    companion object {

        /**
         * Adds a subscription.
         *
         * @param subscription A new subscription.
         */
        @JvmStatic
        fun SubscriptionHolder.addSubscription(subscription: c_2) {
            // The check is by identity, so only the G1 instance itself is skipped, and a
            // subscription that is already in the list is appended again.
            if (subscription !== c_2.G1) {
                subscriptions.add(subscription)
            }
        }

        /**
         * Disposes of all subscriptions.
         */
        @JvmStatic
        fun SubscriptionHolder.disposeSubscriptions() {
            // If one close throws, the rest are left open and the list is not cleared.
            subscriptions.forEach {
                it.close()
            }
            subscriptions.clear()
        }

        // Appends the text to the builder and logs the builder's contents through the adapter
        @JvmStatic
        fun set(builder: StringBuilder, str: String, obj: GoogleAdManagerMediationAdapter) {
            // The builder is never reset, so its contents build up across calls: appending "a" and
            // then "b" logs "a" and then "ab".
            builder.append(str)
            obj.log(builder.toString())
        }

    }

}
