/*
 * Wraps a UiAction as a function taking a Context that runs the action, printing and swallowing
 * any Exception it throws.
 */
package app.ui

import android.content.Context
import app.actions.UiAction

class UiThreadRunner(
    @JvmField val action: UiAction
) : (Context) -> Unit {

    override fun invoke(context: Context) {
        with(action) {
            try {
                invoke()
            } catch (e: Exception){
                e.printStackTrace()
            }
        }
    }

}
