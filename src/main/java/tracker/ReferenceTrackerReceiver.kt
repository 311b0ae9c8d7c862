/*
 * Passes each broadcast on to its tracker as a fresh availability check.
 */
package tracker

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import net.ConnectivityChecker
import java.lang.ref.WeakReference

/**
 * CONNECTIVITY_ACTION receiver of tracker.ReferenceTracker.
 */
class ReferenceTrackerReceiver : BroadcastReceiver() {
    /**
     * Weak, so the tracker can still be collected; broadcasts do nothing while the reference is
     * unset or cleared.
     */
    var observer: WeakReference<ReferenceTracker>? = null

    override fun onReceive(context: Context, intent: Intent?) {
        observer?.get()?.report(ConnectivityChecker(context).isNetworkAvailable())
    }
}
