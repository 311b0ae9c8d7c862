/*
 * Permission-denied callback that tells the owning BaseActivity's permissionListener, if one is
 * set, that the permission request has finished.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.base

import com.telriro.permissions.MultiplePermissionsRequester

class PermissionDeniedCallback constructor(private val owner: BaseActivity) :
    (MultiplePermissionsRequester) -> Unit {
    override fun invoke(requester: MultiplePermissionsRequester) {
        owner.permissionListener?.onPermissionsResult()
    }
}
