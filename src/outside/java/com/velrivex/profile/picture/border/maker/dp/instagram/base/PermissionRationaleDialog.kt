/*
 * Rationale callback that shows a storage-permission explanation dialog every time it is invoked.
 * The dialog has a single OK button.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.base

import androidx.appcompat.app.AlertDialog
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.telriro.permissions.MultiplePermissionsRequester
import listener.RationalePositiveClickListener

class PermissionRationaleDialog : (MultiplePermissionsRequester, List<String>) -> Unit {
    /**
     * The list of permissions passed in is not used in the dialog text.
     */
    override fun invoke(requester: MultiplePermissionsRequester, result: List<String>) {
        val ctx = requester.c
        val dialogTitle = ctx.getString(R.string.need_permission)
        val dialogMessage = ctx.getString(R.string.storage_permisstion_msg)
        val dialogPositiveBtn = ctx.getString(android.R.string.ok)
        val builder = AlertDialog.Builder(ctx)
        builder.setTitle(dialogTitle)
        builder.setMessage(dialogMessage)
        // The requester goes to the OK listener, so the response to the button depends on that
        // listener.
        builder.setPositiveButton(dialogPositiveBtn,  RationalePositiveClickListener(requester))
        val dialog = builder.create()
        dialog.show()
    }
}
