/*
 * Contract for an object that owns a mutable list of c_2 subscriptions and can add to or clear it.
 */
package app.common

import com.yandex.div.core.c_2
import com.yandex.div.core.view2.o0_2

interface SubscriptionHolder : o0_2 {

    fun addSubscription(subscription: c_2)

    fun clearSubscriptions()

    /**
     * Returns list of all subscriptions.
     */
    val subscriptions: MutableList<c_2>

}
