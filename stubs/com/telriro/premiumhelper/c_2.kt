// Stand-in for the PremiumHelper SDK's static helpers, under the obfuscated name the app calls:
// the premium query and the hook PremiumSetup runs after each configuration.
package com.telriro.premiumhelper

object c_2 {
    /** Whether the user has premium (PremiumHelper's one flag). */
    fun c(): Boolean = PremiumHelper.testPremium

    object b_2 {
        /** Runs after every PremiumSetup call; the stand-in has nothing to do then. */
        fun a() {
        }
    }
}
