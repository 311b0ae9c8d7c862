package r3

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import cache.ReferenceCache
import net.ConnectivityChecker
import java.lang.ref.WeakReference

/**
 * CONNECTIVITY_ACTION receiver of cache.ReferenceCache.
 */
class a_2 : BroadcastReceiver() {
    var a: WeakReference<ReferenceCache>? = null

    override fun onReceive(context: Context, intent: Intent?) {
        a?.get()?.c(ConnectivityChecker(context).isNetworkAvailable())
    }
}
