package tracker

import android.content.Context
import java.lang.ref.WeakReference

/**
 * The second of the app's two connectivity observers, set up once by [init] from the Application.
 * Registered screens are told of each change through [b].
 */
class ReferenceTracker private constructor(context: Context) {
    val a: WeakReference<Context> = WeakReference(context.applicationContext)
    var references: MutableList<WeakReference<*>?>? = ArrayList()
    var c: t3.d_2? = null
    var d = false
    var e = true

    fun b(connected: Boolean) {
        e = connected
        references?.toList()?.forEach { (it?.get() as? t3.b_2)?.b(connected) }
    }

    /**
     * Stops listening for connectivity changes; the next registrant installs the receiver again.
     */
    fun release() {
        val receiver = c
        if (d && receiver != null) {
            try {
                a.get()?.unregisterReceiver(receiver)
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
        }
        c = null
        d = false
    }

    companion object {
        var instance: ReferenceTracker? = null
            private set

        /** One observer per application context. */
        fun init(context: Context) {
            if (instance?.a?.get() !== context.applicationContext) instance = ReferenceTracker(context)
        }
    }
}
