// Stand-in for the PremiumHelper SDK's configuration parameters (the SDK is served by no
// registry), under the obfuscated names PremiumSetup uses. Each parameter's `a` is its key in the
// string map of PremiumHelperConfiguration; a parameter whose use the app does not show is keyed
// by its own name.
package com.telriro.premiumhelper.configuration

object Configuration {

    class ConfigParam<T>(@JvmField val a: String)

    enum class RateDialogType { STARS, THUMBSUP }

    enum class CappingType { SESSION }

    @JvmField val m = ConfigParam<String>("main_sku")
    @JvmField val n = ConfigParam<String>("onetime_sku")
    @JvmField val o = ConfigParam<String>("onetime_strikethrough_sku")
    @JvmField val p = ConfigParam<String>("ad_unit_banner")
    @JvmField val q = ConfigParam<String>("ad_unit_interstitial")
    @JvmField val r = ConfigParam<String>("ad_unit_native")
    @JvmField val s = ConfigParam<String>("ad_unit_rewarded")
    @JvmField val t = ConfigParam<String>("ad_unit_exit_banner")
    @JvmField val u = ConfigParam<String>("ad_unit_exit_native")
    @JvmField val x = ConfigParam<Long>("x")
    @JvmField val y = ConfigParam<String>("rate_mode")
    @JvmField val A = ConfigParam<String>("terms_url")
    @JvmField val B = ConfigParam<String>("privacy_url")
    @JvmField val E = ConfigParam<Boolean>("E")
    @JvmField val F = ConfigParam<Long>("F")
    @JvmField val G = ConfigParam<CappingType>("G")
    @JvmField val I = ConfigParam<Long>("I")
    @JvmField val K = ConfigParam<CappingType>("K")
    @JvmField val X = ConfigParam<Boolean>("X")
    @JvmField val a0 = ConfigParam<String>("ads_provider")
    @JvmField val c0 = ConfigParam<String>("ad_unit_applovin_mrec")
    @JvmField val n0 = ConfigParam<String>("rate_dialog_type")
    @JvmField val o0 = ConfigParam<String>("support_email")
    @JvmField val p0 = ConfigParam<String>("support_email_vip")
}
