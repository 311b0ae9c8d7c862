/*
 * Checks that PermissionDeniedCallback, invoked with a requester for READ_MEDIA_IMAGES, calls the
 * activity's permissionListener exactly once.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.base

import android.Manifest
import com.telriro.permissions.MultiplePermissionsRequester
import com.velrivex.profile.picture.border.maker.dp.instagram.main.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PermissionDeniedCallbackTest {

    @Test
    fun denialIsPassedToTheScreensListener() {
        // Only create() runs, so the activity is neither started nor resumed when the callback
        // fires.
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).create().get()
        var told = 0
        activity.permissionListener = object : BaseActivity.PermissionListener {
            override fun onPermissionsResult() {
                told++
            }
        }
        val requester = MultiplePermissionsRequester(activity, arrayOf(Manifest.permission.READ_MEDIA_IMAGES))

        PermissionDeniedCallback(activity)(requester)

        assertEquals(1, told)
    }
}
