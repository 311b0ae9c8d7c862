package cache

import android.content.Context
import java.lang.ref.WeakReference

/**
 * The first of the app's two connectivity observers. Screens register themselves in [references];
 * the first registrant installs the receiver [c], which reports every connectivity change here.
 */
class ReferenceCache private constructor(context: Context) {
    var a: WeakReference<Context>? = WeakReference(context.applicationContext)
    var references: MutableList<WeakReference<*>>? = ArrayList()
    var c: r3.a_2? = null
    var d = false
    var e: Boolean? = null
    var f = true

    /**
     * Records the new state and hands it to every registered listener.
     */
    fun c(state: Boolean) {
        e = state
        f = state
        d(state)
    }

    fun d(connected: Boolean) {
        references?.toList()?.forEach { (it.get() as? q3.a_2)?.b(connected) }
    }

    /**
     * Stops listening for connectivity changes; the next registrant installs the receiver again.
     */
    fun release() {
        val receiver = c
        if (d && receiver != null) {
            try {
                a?.get()?.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        c = null
        d = false
    }

    companion object {
        var instance: ReferenceCache? = null
            private set

        /** One observer per application context. */
        fun getInstance(context: Context): ReferenceCache {
            if (instance?.a?.get() !== context.applicationContext) instance = ReferenceCache(context)
            return instance!!
        }
    }
}
