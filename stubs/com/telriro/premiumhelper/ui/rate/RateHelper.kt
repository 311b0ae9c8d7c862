// Stand-in for the PremiumHelper SDK's rate helper (the SDK is served by no registry): only the
// rate mode PremiumSetup configures.
package com.telriro.premiumhelper.ui.rate

object RateHelper {
    enum class RateMode { VALIDATE_INTENT }
}
