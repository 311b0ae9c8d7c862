/*
 * Adapts one stored callback object to several callback interfaces, casting it to whatever type
 * each method needs. Only then looks at mode; the other methods ignore it. Which interface a given
 * instance is used through decides what callback must hold, and a mismatch fails with
 * ClassCastException when that method runs.
 */
package app.cache

import androidx.activity.result.ActivityResultCallback
import androidx.preference.Preference
import app.remote.ActivateContinuation
import app.remote.RemoteSettings
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.remoteconfig.internal.a_2
import com.telriro.premiumhelper.ui.settings.SettingsFragment
import com.telriro.premiumhelper.ui.settings.delete_account.PhDeleteAccountActivity

class ForwardingCallback(
    @JvmField val callback: Any,
    @JvmField val mode: Int
) : InstanceFactory,
    com.yandex.div.internal.widget.tabs.b_2.f_2,
    Preference.OnPreferenceClickListener,
    ActivityResultCallback<Any?>,
    SuccessContinuation<Any?, Any?> {

    override fun onActivityResult(result: Any?) {
        // A null result is allowed and simply skips the call, while a non-Int result throws here.
        val resultCode = result as Int?

        @Suppress("UNCHECKED_CAST")
        val doOnDelete = callback as () -> Unit

        // 1347566 is the result code that triggers doOnDelete
        if (resultCode != null && resultCode == 1347566) {
            doOnDelete()
        }
    }

    /**
     * Returns the stored object itself, so every call yields the same instance.
     */
    override fun create(context: FactoryContext): Any {
        return callback
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        val fragment = callback as SettingsFragment
        // Acts only when both g0_3 and its D are non-null, handing D to h0's b; otherwise nothing
        // happens.
        fragment.g0_3?.let { config ->
            config.D?.let {
                val deleteAccount: PhDeleteAccountActivity.b_2 = fragment.h0
                deleteAccount.b(it)
            }
        }
        // Always reports the click as handled, even when nothing was done.
        return true
    }

    @Suppress("UNCHECKED_CAST")
    override fun a(): List<Any?> {
        // Returns the stored list instance itself, not a copy, so changes made by callers show up
        // in callback.
        return callback as ArrayList<Any?>
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(result: Any?): Task<Any?> {
        // Mode 4 loads the fetched and active stores together, waits until both finish (whether
        // they succeed or fail) and then runs ActivateContinuation on the settings executor. Any
        // other mode returns an already completed task holding callback.
        return when (mode) {
            4 -> {
                val settings = callback as RemoteSettings
                val fetchedTask = settings.fetchedStore.load()
                val activeTask = settings.activeStore.load()
                return Tasks.whenAllComplete(fetchedTask, activeTask).continueWithTask(
                    settings.executor,
                    ActivateContinuation(settings, fetchedTask, activeTask)
                ) as Task<Any?>

            }
            else -> {
                return Tasks.forResult<Any?>(callback as a_2.a_3?)
            }
        }
    }

}
