/*
 * Adds listeners to an AnalyticsHub under its lock and, in its other role, reads a variable from
 * an ExpressionResolverImpl.
 */
package app.analytics.bridge

import com.yandex.div.core.expression.ExpressionResolverImpl
import com.yandex.div.evaluable.d_2
import listeners.AnalyticsEvent
import listeners.AnalyticsListenerRegistry
import listeners.PlaceholderListener

class ResolverVariableAdapter(@JvmField val target: Any) : AnalyticsListenerRegistry, d_2 {
    override fun addListener(event: AnalyticsEvent) {
        with(target as AnalyticsHub) {
            synchronized(this) {
                // while only the placeholder is installed, keep the listener for the real one
                if (listener is PlaceholderListener) {
                    pending.add(event)
                }
                listener.addListener(event)
            }
        }
    }

    /**
     * Returns null, rather than throwing, when the variable is unknown.
     */
    override fun get(variableName: String): Any? =
        (target as ExpressionResolverImpl).b.c(variableName)?.b()
}
