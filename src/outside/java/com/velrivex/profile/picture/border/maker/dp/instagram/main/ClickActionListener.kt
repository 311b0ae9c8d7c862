/*
 * A single click handler that serves two unrelated screens, picked by type. Type 0 expects a
 * SettingsActivity target and passes it a value read from the premium helper's configuration. Any
 * other type expects an ActivityHolder and triggers back navigation.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.view.View
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.util.PremiumHelperUtils
import ui.ActivityHolder

class ClickActionListener(val target: Any, private val type: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (type) {
            0 -> {
                val settings = target as SettingsActivity
                PremiumHelperUtils.n(settings, PremiumHelper.a_2.a().g.g(Configuration.A))
            }

            else -> {
                // The casts throw ClassCastException if target does not match the type. A null
                // activity or dispatcher makes the click do nothing.
                val holder = target as ActivityHolder
                val activity = holder.activity
                activity?.onBackPressedDispatcher?.onBackPressed()
            }
        }
    }
}
