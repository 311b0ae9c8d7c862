// Stand-in for the PremiumHelper SDK's premium offer (the SDK is served by no registry), under the
// obfuscated name the app calls it by. The stand-in sells nothing: after the offer the user is
// still not premium.
package com.telriro.premiumhelper.ui.relaunch

import android.app.Activity

object RelaunchCoordinator {
    object a_2 {
        /** Offers premium to the user of [activity]; [source] names the screen that asks. */
        fun a(activity: Activity, source: String, theme: Int) {
        }
    }
}
