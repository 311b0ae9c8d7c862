/*
 * Callback for permanently denied storage permissions. When shouldShowDialog is true, it shows an
 * alert explaining that the permission is mandatory. The alert offers a settings button and a
 * later button. Both the strings and the AlertDialog come from requester.c.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.base

import androidx.appcompat.app.AlertDialog
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.telriro.permissions.MultiplePermissionsRequester
import listener.LaterClickListener
import listener.SettingsClickListener

class MandatoryPermissionDialog : (MultiplePermissionsRequester, Map<String, Boolean>, Boolean) -> Unit {

    override fun invoke(
        requester: MultiplePermissionsRequester,
        result: Map<String, Boolean>,
        shouldShowDialog: Boolean
    ) {
        // When the flag is false, nothing is shown and the result map is ignored.
        if (shouldShowDialog) {
            val ctx = requester.c
            val dialogTitle = ctx.getString(R.string.need_permission)
            val dialogMessage = ctx.getString(R.string.storage_permisstion_mandatory_msg)
            val dialogPositiveBtn = ctx.getString(R.string.go_to_settings)
            val dialogNegativeBtn = ctx.getString(R.string.later)
            val builder = AlertDialog.Builder(ctx)
            builder.setTitle(dialogTitle)
            builder.setMessage(dialogMessage)
            // SettingsClickListener receives the same object the dialog was built with; the later
            // button's listener receives nothing.
            builder.setPositiveButton(dialogPositiveBtn, SettingsClickListener(ctx))
            builder.setNegativeButton(dialogNegativeBtn, LaterClickListener())
            val dialog = builder.create()
            dialog.show()
        }
    }

}
