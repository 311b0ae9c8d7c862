package cache

import android.content.Context
import java.lang.ref.WeakReference

/**
 * The first of the app's two connectivity observers. Screens register themselves in [references];
 * the first registrant installs the [receiver], which reports every connectivity change here.
 */
class ReferenceCache private constructor(context: Context) {
    var contextRef: WeakReference<Context>? = WeakReference(context.applicationContext)
    var references: MutableList<WeakReference<*>>? = ArrayList()
    var receiver: ReferenceCacheReceiver? = null
    var receiverRegistered = false
    var lastState: Boolean? = null
    var connected = true

    /**
     * Records the new state and hands it to every registered listener.
     */
    fun report(state: Boolean) {
        lastState = state
        connected = state
        notifyListeners(state)
    }

    fun notifyListeners(connected: Boolean) {
        references?.toList()?.forEach { (it.get() as? ReferenceCacheListener)?.onConnectivityChanged(connected) }
    }

    /**
     * Stops listening for connectivity changes; the next registrant installs the receiver again.
     */
    fun release() {
        val receiver = receiver
        if (receiverRegistered && receiver != null) {
            try {
                contextRef?.get()?.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        this.receiver = null
        receiverRegistered = false
    }

    companion object {
        var instance: ReferenceCache? = null
            private set

        /** One observer per application context. */
        fun getInstance(context: Context): ReferenceCache {
            if (instance?.contextRef?.get() !== context.applicationContext) instance = ReferenceCache(context)
            return instance!!
        }
    }
}
