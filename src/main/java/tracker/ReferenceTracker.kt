package tracker

import android.content.Context
import java.lang.ref.WeakReference

/**
 * The second of the app's two connectivity observers, set up once by [init] from the Application.
 * Registered screens are told of each change through [report].
 */
class ReferenceTracker private constructor(context: Context) {
    val contextRef: WeakReference<Context> = WeakReference(context.applicationContext)
    var references: MutableList<WeakReference<*>?>? = ArrayList()
    var receiver: ReferenceTrackerReceiver? = null
    var receiverRegistered = false
    var connected = true

    fun report(connected: Boolean) {
        this.connected = connected
        references?.toList()?.forEach { (it?.get() as? ReferenceTrackerListener)?.onConnectivityChanged(connected) }
    }

    /**
     * Stops listening for connectivity changes; the next registrant installs the receiver again.
     */
    fun release() {
        val receiver = receiver
        if (receiverRegistered && receiver != null) {
            try {
                contextRef.get()?.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        this.receiver = null
        receiverRegistered = false
    }

    companion object {
        var instance: ReferenceTracker? = null
            private set

        /** One observer per application context. */
        fun init(context: Context) {
            if (instance?.contextRef?.get() !== context.applicationContext) instance = ReferenceTracker(context)
        }
    }
}
