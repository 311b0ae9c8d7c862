package t3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import net.ConnectivityChecker
import tracker.ReferenceTracker
import java.lang.ref.WeakReference

/**
 * CONNECTIVITY_ACTION receiver of tracker.ReferenceTracker.
 */
class d_2 : BroadcastReceiver() {
    var a: WeakReference<ReferenceTracker>? = null

    override fun onReceive(context: Context, intent: Intent?) {
        a?.get()?.b(ConnectivityChecker(context).isNetworkAvailable())
    }
}
