// Stand-in for the PremiumHelper SDK's permission requester (the SDK is served by no registry),
// with the obfuscated names BaseActivity calls. It asks Android for the permissions for real,
// through the activity's result registry, and reports to the handlers:
//   h - before asking, when Android wants a rationale shown; its runnable asks;
//   g - with every answer: true when every permission is granted;
//   i - after g, when a permission was denied; its runnable asks again;
//   f - instead of i, when a denied permission can no longer be asked for (permanently denied).
// A handler whose isValid is false is skipped (h skipped means asking at once). It must be made
// before the activity starts (BaseActivity makes it in a property initializer).
package com.telriro.permissions

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat

class MultiplePermissionsRequester(val c: AppCompatActivity, private val permissions: Array<String>) {

    interface b_2 {
        val isValid: Boolean
        fun proceed(onProceed: Runnable)
    }

    interface c_2 {
        fun onResult(allPermissionsGranted: Boolean)
    }

    interface d_2 {
        val isValid: Boolean
        fun proceed(proceed: Runnable)
    }

    var f: b_2? = null
    var g: c_2? = null
    var h: d_2? = null
    var i: b_2? = null

    private val launcher =
        c.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onAnswer(it) }

    /** Asks for the permissions. */
    fun e() {
        val rationale = h
        if (rationale != null && rationale.isValid &&
            permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(c, it) }
        ) {
            rationale.proceed(Runnable { launcher.launch(permissions) })
        } else {
            launcher.launch(permissions)
        }
    }

    private fun onAnswer(answer: Map<String, Boolean>) {
        val allGranted = permissions.all { answer[it] == true }
        g?.onResult(allGranted)
        if (!allGranted) {
            val permanentlyDenied = answer.any { (permission, granted) ->
                !granted && !ActivityCompat.shouldShowRequestPermissionRationale(c, permission)
            }
            val handler = if (permanentlyDenied) f else i
            if (handler != null && handler.isValid) {
                handler.proceed(Runnable { e() })
            }
        }
    }
}
