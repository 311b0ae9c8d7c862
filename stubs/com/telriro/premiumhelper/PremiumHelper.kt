// Stand-in for the PremiumHelper SDK's entry class (the SDK is served by no registry): it keeps
// the configuration PremiumSetup gives it and answers the premium query. It shows no ads and sells
// nothing, so nothing in the app ever makes the user premium; only a test's own code sets
// [testPremium].
package com.telriro.premiumhelper

import android.app.Application
import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration

class PremiumHelper(val application: Application, val configuration: PremiumHelperConfiguration) {

    /** Whether the user has premium: the one premium flag, also behind c.c() and c_2.c(). */
    val isPremium: Boolean
        get() = testPremium

    /** Set by [g]: the next return to the app shows no app-start ad. */
    var ignoreNextAppStart = false
        private set

    /** Called before the app hands the user to another app (sharing). */
    fun g() {
        ignoreNextAppStart = true
    }

    companion object z {
        /** The one instance, made and stored by PremiumSetup. */
        @Volatile
        var B: PremiumHelper? = null

        /** The premium state. The app never assigns it: only tests do. */
        @Volatile
        var testPremium = false

        /** Starts the instance PremiumSetup made; the stand-in has nothing to start. */
        fun e(premiumHelper: PremiumHelper) {
        }

        fun getInstance(): PremiumHelper =
            B ?: throw IllegalStateException("PremiumHelper is not configured")
    }

    /** getInstance() under the name BaseActivity calls it by. */
    object a_2 {
        fun a(): PremiumHelper = getInstance()
    }
}
