/*
 * Builds the PremiumHelper configuration from string resources and fixed settings, validates it,
 * and creates the application's single PremiumHelper instance. The builder's map is filled step by
 * step: main SKU, screen layouts, rate dialog, ad unit ids, capping, and terms and privacy links.
 * The validation block then throws at the first missing requirement, so it must run after every
 * write above it. Creation is guarded by a double-checked lock on PremiumHelper.B, so repeated
 * calls reuse the first instance.
 */
package app.core

import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.main.HomeScreenActivity
import com.telriro.ads.config.AdManagerConfiguration
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.configuration.appconfig.PremiumHelperConfiguration
import com.telriro.premiumhelper.performance.StartupPerformanceTracker
import com.telriro.premiumhelper.ui.rate.RateHelper

object PremiumSetup {

    fun configurePremiumHelper(application: MyApplication) {
        // companion is used only as the lock object for the creation block at the end.
        val companion = PremiumHelper.z
        val builder = PremiumHelperConfiguration.a_2(0)
        // configMap is the builder's string map; most settings below are stored under each
        // Configuration parameter's a field, and the validation reads them back the same way.
        val configMap = builder.a

        // The validation below throws if builder.h is still null, so this assignment must stay
        // before it.
        builder.h = HomeScreenActivity::class.java
        val mainSkuParam = Configuration.m
        // This must resolve to a non-empty string, or the main-SKU check later throws.
        configMap.put(mainSkuParam.a, application.getString(R.string.ph_main_sku))

        // Each of these three layout arrays must be non-empty unless builder.k is set; otherwise
        // validation throws.
        builder.c = intArrayOf(R.layout.activity_start_like_pro_x_to_close)
        builder.f = intArrayOf(R.layout.activity_relaunch_premium)
        builder.g = intArrayOf(R.layout.activity_relaunch_premium_one_time)

        // Rate dialog
        val dialogType = Configuration.RateDialogType.STARS
        val dialogMode = RateHelper.RateMode.VALIDATE_INTENT
        val dialogStyle = kd.g_2(R.color.ph_cta_color, null, null, null, null, null)
        val supportEmail = application.getString(R.string.support_email)
        val supportEmailVip = application.getString(R.string.support_email_vip)
        val supportEmails: kd.h_2?
        if (dialogType != Configuration.RateDialogType.THUMBSUP) {
            if (supportEmail.isBlank() || supportEmailVip.isBlank()) {
                throw IllegalStateException("Support emails are mandatory when rate type is : " + dialogType.name)
            }
            supportEmails = kd.h_2(supportEmail, supportEmailVip)
        } else {
            supportEmails = null
        }
        val rateDialogTypeParam = Configuration.n0
        configMap.put(rateDialogTypeParam.a, dialogType.name)
        builder.l = dialogStyle
        configMap.put(Configuration.y.a, dialogMode.name)
        // The pair is written with builder.a rather than configMap.put, and it is null only for
        // THUMBSUP.
        if (supportEmails != null) {
            builder.a(Configuration.o0, supportEmails.a)
            builder.a(Configuration.p0, supportEmails.b)
        }
        // The number 3 is stored as the string "3", since the map holds strings.
        configMap.put(Configuration.x.a, 3.toString())

        // Ads
        val adManagerConfiguration = AdManagerConfiguration.Builder()
                .bannerAd(application.getString(R.string.ph_banner_ad_id))
                .interstitialAd(application.getString(R.string.ph_interstitial_ad_id))
                .rewardedAd(application.getString(R.string.ph_rewarded_ad_id))
                .nativeAd(application.getString(R.string.ph_native_ad_id))
                .exitBannerAd(application.getString(R.string.ph_exit_banner_ad_id))
                .exitNativeAd(application.getString(R.string.ph_exit_native_ad_id))
                .build()
        val bannerParam = Configuration.p
        // Absent ids become empty strings, which the ads check later treats the same as missing.
        configMap.put(bannerParam.a, adManagerConfiguration.banner ?: "")
        val interstitialParam = Configuration.q
        configMap.put(interstitialParam.a, adManagerConfiguration.interstitial)
        configMap.put(Configuration.r.a, adManagerConfiguration.native ?: "")
        configMap.put(Configuration.s.a, adManagerConfiguration.rewarded ?: "")
        configMap.put(Configuration.t.a, adManagerConfiguration.exit_banner ?: "")
        configMap.put(Configuration.u.a, adManagerConfiguration.exit_native ?: "")
        val testAdvertisingIds = adManagerConfiguration.testAdvertisingIds
        // Test ids go into builder.m as a string array rather than into the map, and only when the
        // configuration has any.
        if (testAdvertisingIds != null) {
            builder.m.putStringArray("test_advertising_ids", testAdvertisingIds.toTypedArray())
        }

        configMap.put(Configuration.E.a, false.toString())
        builder.a(Configuration.X, true)

        // Capping
        val cappingType = Configuration.CappingType.SESSION
        // 30 and 120 are passed as Long values, each followed by the SESSION capping type under
        // its own parameter.
        builder.a(Configuration.I, 30L)
        builder.a(Configuration.K, cappingType)
        builder.j = false
        builder.a(Configuration.F, 120L)
        builder.a(Configuration.G, cappingType)

        val termsParam = Configuration.A
        configMap.put(termsParam.a, application.getString(R.string.ph_terms_link))
        val privacyParam = Configuration.B
        configMap.put(privacyParam.a, application.getString(R.string.ph_privacy_policy_link))

        // Validate the configuration before building it
        if (builder.h == null) {
            // The checks run in order and stop at the first failure, each throwing
            // IllegalArgumentException that names the requirement.
            throw IllegalArgumentException("PremiumHelper: Please configure mainActivityClass.")
        }
        val layoutsOptional = builder.k
        if (!layoutsOptional && builder.c.isEmpty()) {
            throw IllegalArgumentException("PremiumHelper: Please configure layout for StartLikePro activity.")
        }
        if (!layoutsOptional && builder.f.isEmpty()) {
            throw IllegalArgumentException("PremiumHelper: Please configure layout for RelaunchPremium activity.")
        }
        if (!layoutsOptional && builder.g.isEmpty()) {
            throw IllegalArgumentException("PremiumHelper: Please configure layout for RelaunchOneTime activity.")
        }
        if (configMap[mainSkuParam.a].isNullOrEmpty()) {
            throw IllegalArgumentException("PremiumHelper: Please configure default name for main offer SKU.")
        }
        val oneTimeSkuParam = Configuration.n
        val oneTimeStrikethroughParam = Configuration.o
        val oneTimeSku = configMap[oneTimeSkuParam.a]
        val oneTimeStrikethrough = configMap[oneTimeStrikethroughParam.a]
        // The one-time SKU rules, traced: with neither key set, both reads are null and all checks
        // pass; a SKU without a strikethrough throws at the next check; either one present but
        // empty throws here.
        if (oneTimeSku?.isEmpty() == true || oneTimeStrikethrough?.isEmpty() == true) {
            throw IllegalArgumentException("PremiumHelper: ONE_TIME and ONETIME_OFFER_STRIKETHROUGH cannot be empty")
        }
        if (!oneTimeSku.isNullOrEmpty() && oneTimeStrikethrough.isNullOrEmpty()) {
            throw IllegalArgumentException("PremiumHelper: You must configure both ONE_TIME and ONETIME_OFFER_STRIKETHROUGH sku to show one-time relaunch view.")
        }
        if (!layoutsOptional && oneTimeSku != null && builder.g.isEmpty()) {
            throw IllegalArgumentException("PremiumHelper: You must configure relaunchOneTimeActivityLayout to show one-time relaunch view.")
        }
        // This passes when at least one of the banner and interstitial ids is non-empty.
        if (configMap[bannerParam.a].isNullOrEmpty() && configMap[interstitialParam.a].isNullOrEmpty()) {
            throw IllegalArgumentException("Please provide ads configuration.")
        }
        if (configMap[termsParam.a].isNullOrEmpty()) {
            throw IllegalArgumentException("PremiumHelper: You must configure Terms and Conditions url")
        }
        if (configMap[privacyParam.a].isNullOrEmpty()) {
            throw IllegalArgumentException("PremiumHelper: You must configure Privacy url")
        }
        if (configMap[rateDialogTypeParam.a].isNullOrEmpty()) {
            throw IllegalArgumentException("PremiumHelper: RateDialog is not configured")
        }
        // The extra unit-id check applies only when this map entry equals the literal compared
        // here.
        if (configMap[Configuration.a0.a] == "APPLOVIN") {
            if (configMap[Configuration.c0.a].isNullOrEmpty()) {
                throw IllegalArgumentException("PremiumHelper: AppLovin MREC unit ID is not defined")
            }
        }

        // Positional arguments: the fields set above are passed alongside fixed nulls and false.
        val premiumHelperConfiguration = PremiumHelperConfiguration(
                builder.h!!, null, null, builder.b, builder.c, null, null,
                builder.f, builder.g, false, builder.j, builder.k, builder.l, builder.m, builder.a
        )

        // Create the PremiumHelper instance only once
        if (PremiumHelper.B == null) {
            // The outer null check skips locking once an instance exists; the second check inside
            // the lock stops two threads that both passed it from creating two instances.
            synchronized(companion) {
                if (PremiumHelper.B == null) {
                    // The startup timestamp is recorded just before construction, and only if the
                    // tracker has data.
                    val startupData = StartupPerformanceTracker.a_2.a().g
                    if (startupData != null) {
                        startupData.phStartTimestamp = System.currentTimeMillis()
                    }
                    val premiumHelper = PremiumHelper(application, premiumHelperConfiguration)
                    // Later calls find B set and discard the configuration they built.
                    PremiumHelper.B = premiumHelper
                    PremiumHelper.e(premiumHelper)
                }
            }
        }
        // This runs on every call, whether or not an instance was created here.
        com.telriro.premiumhelper.c_2.b_2.a()
    }


}
