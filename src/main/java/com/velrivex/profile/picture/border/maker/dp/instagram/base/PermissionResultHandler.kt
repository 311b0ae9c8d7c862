/*
 * Two-argument permission result callback that takes the requester and a map from permission name
 * to granted flag, and holds a BaseActivity owner.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.base

import com.telriro.permissions.MultiplePermissionsRequester

class PermissionResultHandler constructor(private val owner: BaseActivity) :
    (MultiplePermissionsRequester, Map<String, Boolean>) -> Unit {
    override fun invoke(requester: MultiplePermissionsRequester, result: Map<String, Boolean>) {
    }
}
