/*
 * Keeps one banner ad loaded ahead of time so that adaptive anchored requests can be served from
 * memory instead of waiting for a fresh network load. Requests of a cacheable size type, when the
 * caching flag is on, go through the shared bannerResult flow: preloadNextBanner fills it from a
 * main-thread coroutine, and finishBanner clears it and starts the next preload. All other
 * requests go straight to loadBanner, which turns the AppLovin or AdMob listener callbacks into a
 * suspending result. If no matching preloaded result is ready, getBannerFromProvider cycles
 * through preload, wait and evaluate at most twice.
 */
package com.telriro.ads

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdkUtils
import com.bumptech.glide.manager.d_2
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.telriro.ads.admob.AdMobListener
import com.telriro.ads.applovin.AppLovinListener
import com.telriro.ads.applovin.AppLovinRevenueListener
import com.telriro.ads.config.PHAdSize
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.util.PHResult
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first

/**
 * The constructor adUnitId is used only for preloads, while direct loads use the adUnitId passed
 * to getBanner.
 */
internal class BannerViewCache(
    private val adsProvider: Configuration.AdsProvider,
    private val application: MyApplication,
    private val adUnitId: String
) {

    companion object {
        private val cacheableSizeTypes = listOf(PHAdSize.SizeType.ADAPTIVE_ANCHORED)
        /**
         * Sizes count as equal when they differ by less than 3, so widths 320 and 322 match but
         * 320 and 323 do not.
         */
        private fun checkWrap(targetValue: Int, value: Int) = abs(targetValue - value) < 3
        /**
         * Shared by every instance, so a new cache preloads at the width of the last cacheable
         * request; before any request it is 0.
         */
        private var cachedWidth = 0
        private val logPropertyDelegates = arrayOf(BannerViewCache::log)
    }
    private val log = id.TimberLoggerProperty(BannerViewCache::class.java.simpleName)

    /**
     * Failure containers built on timeout or error carry a null size, which isSizeSimilar never
     * treats as a match.
     */
    private data class AdResultContainer(val result: PHResult<View>, val size: PHAdSize?)
    /**
     * A null value means no result is pending; any non-null value wakes the suspended first { it
     * != null } waiters.
     */
    private val bannerResult = MutableStateFlow<AdResultContainer?>(null)
    /**
     * Limits each instance to one preload coroutine at a time; it is reset only after loadBanner
     * resumes.
     */
    private var isPreloading = false
    private var isFirstBanner = true

    init {
        val isCachingEnabled = PremiumHelper.getInstance().configuration.get(Configuration.BANNER_CACHE_ENABLED)
        if (isCachingEnabled) {
            preloadNextBanner(PHAdSize(PHAdSize.SizeType.ADAPTIVE_ANCHORED, cachedWidth))
        }
    }

    suspend fun getBanner(adUnitId: String, size: PHAdSize, callback: AdLoadCallback): PHResult<View> {
        return when {
            size.sizeType in cacheableSizeTypes &&
                PremiumHelper.getInstance().configuration.get(Configuration.BANNER_CACHE_ENABLED) -> {
                cachedWidth = size.width

                // Try to use preloaded banner if it is ready
                val container = bannerResult.value.takeIf { it?.size?.isSizeSimilar(size) == true } ?: run {
                    getLog().a("Preloaded result not found. waiting")
                    getBannerFromProvider(size)
                }

                finishBanner(container, callback, size)
            }
            else -> {
                getLog().a("getBanner()-> SizeType is not ADAPTIVE_ANCHORED or caching is  disabled")
                loadBanner(adUnitId, size, callback)
            }
        }
    }

    private suspend fun getBannerFromProvider(size: PHAdSize): AdResultContainer {
        var result: AdResultContainer? = null
        var trials = 0

        // Cleared so the wait below reacts to a new result and not a stale one.
        bannerResult.value = null

        while (result == null) {
            // Only a size mismatch returns null from evaluateBanner, so only a mismatch causes
            // another pass. Trace: trials goes 0→1, then 1→2, and the third check (2 >= 2) breaks
            // with trials at 3.
            if (trials++ >= 2) break

            // Load banner now and wait for result but max 10 seconds
            preloadNextBanner(size)
            // preloadNextBanner returns at once if a preload is already running, so this may wait
            // on that earlier load. A timeout stores a failure container, so the first call after
            // it returns immediately.
            waitForBanner(10_000)
            bannerResult.first { it != null }
            // Try to return result. If banner is not loaded, start again
            result = evaluateBanner(size)
        }

        // Reached only after both passes received a banner of the wrong size.
        if (result == null) {
            val exception = IOException("Failed to load banner with attempts: $trials")
            result = AdResultContainer(result = PHResult.Failure(exception), size = null)
        }

        return result
    }

    /**
     * Returns a failure container to stop the loop, null to retry, or the success container to
     * use.
     */
    private fun evaluateBanner(size: PHAdSize): AdResultContainer? {
        getLog().a("Wait is complete. Banner result is ready")
        val container = bannerResult.value
        val result = container?.result

        return when {
            container == null || result == null || result !is PHResult.Success -> {
                val exception = IOException("Can't load banner")
                AdResultContainer(result = PHResult.Failure(exception), size = null)
            }
            // If size is different from requested, warn and try to load new banner
            !container.size.isSizeSimilar(size) -> {
                getLog().c("Banner size differs from requested. Requested:[${size}] Received:[${container.size}]")

                // If it's first banner, show hint
                if (isFirstBanner) {
                    getLog().c("Please update 'ph_standard_banner_side_margin' attribute in SplashScreen theme")
                }

                // Discards the mismatched banner so the next pass waits for a fresh load.
                bannerResult.value = null
                return null
            }
            // If everything is OK, return banner
            else -> AdResultContainer(result = result, size = size)
        }
    }

    /**
     * The AppLovin or AdMob listener receives the continuation and resumes it when the load ends.
     * Exceptions thrown while the view is being set up resume it with a Failure instead.
     */
    private suspend fun loadBanner(adUnitId: String, size: PHAdSize, callback: AdLoadCallback): PHResult<View> {
        getLog().a("loadBanner()-> Loading banner with width: ${size.width}")

        val context = application
        return suspendCancellableCoroutine { continuation ->
            try {
                when (adsProvider) {
                    Configuration.AdsProvider.APPLOVIN -> {
                        // Medium rectangle and large banner both map to MREC with a 250dp height;
                        // every other type maps to BANNER with 50dp.
                        val adFormat = when (size.sizeType) {
                            PHAdSize.SizeType.MEDIUM_RECTANGLE, PHAdSize.SizeType.LARGE_BANNER -> MaxAdFormat.MREC
                            else -> MaxAdFormat.BANNER
                        }

                        val maxAdView = MaxAdView(adUnitId, adFormat, context)
                        maxAdView.setExtraParameter("allow_pause_auto_refresh_immediately", "true")
                        maxAdView.setRevenueListener(AppLovinRevenueListener)
                        val lp = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            when (size.sizeType) {
                                PHAdSize.SizeType.MEDIUM_RECTANGLE, PHAdSize.SizeType.LARGE_BANNER -> AppLovinSdkUtils.dpToPx(
                                    application,
                                    250
                                )
                                else -> AppLovinSdkUtils.dpToPx(application, 50)
                            }
                        )
                        maxAdView.layoutParams = lp
                        maxAdView.setListener(
                            AppLovinListener(
                                bannerCallback = callback,
                                continuation = continuation,
                                maxAdView = maxAdView,
                                context = context
                            )
                        )
                        maxAdView.id = ViewCompat.generateViewId()
                        maxAdView.loadAd()
                    }
                    else -> {
                        val adView = AdView(context)
                        // Uses the standard AdMob banner size when the requested size cannot be
                        // converted.
                        adView.adSize = size.asAdSize(context) ?: AdSize.BANNER
                        adView.layoutParams = FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            gravity = Gravity.CENTER
                        }
                        adView.adUnitId = adUnitId
                        adView.setOnPaidEventListener { logPaidImpression(adView, it) }
                        adView.adListener =
                            AdMobListener(
                                callback,
                                continuation,
                                context,
                                adView
                            )

                        adView.loadAd(AdRequest.Builder().build())
                    }
                }
            } catch (exception: Exception) {
                // Failed to load banner
                if (continuation.isActive) {
                    // Resuming a continuation that has already completed throws, so the listener
                    // may already have delivered the result.
                    continuation.resume(PHResult.Failure(exception))
                }
            }
        }
    }

    private fun preloadNextBanner(size: PHAdSize) {
        if (isPreloading) return // Already preloading
        isPreloading = true

        CoroutineScope(Dispatchers.Main).launch {
            // Try to load banner
            val result = loadBanner(adUnitId, size, object : AdLoadCallback() {
                override fun onAdFailedToLoad(error: AdLoadError) {
                    getLog().c("onAdFailedToLoad()-> called. Error: $error")
                }
            })
            getLog().a("preloadNextBanner()-> Banner load finished with success: ${d_2.d(result)} Error: ${d_2.b(result)}")
            // Save result
            bannerResult.value = AdResultContainer(result = result, size = size)
            isPreloading = false
        }
    }

    /**
     * Returns true if a result arrives in time. On timeout it stores a failure container with a
     * null size, which makes evaluateBanner report failure.
     */
    private suspend fun waitForBanner(timeout: Long): Boolean {
        return withTimeoutOrNull(timeout) {
            bannerResult.first { it != null }
            return@withTimeoutOrNull true
        }
            ?: run {
                // Timeout reached
                getLog().c("Can't load banner. Timeout reached")
                bannerResult.value = AdResultContainer(
                    result = PHResult.Failure(IOException("Can't load banner. Timeout reached"))
                , null)
                false
            }
    }

    private fun PHAdSize?.isSizeSimilar(size: PHAdSize): Boolean {
        if (this == null) return false

        return checkWrap(width, size.width) && checkWrap(height, size.height)
    }

    /**
     * The preloaded view was loaded with a placeholder callback, so its listener is replaced to
     * send later events to this caller. The cache is then emptied and a new preload starts for the
     * same size.
     */
    private fun finishBanner(container: AdResultContainer, callback: AdLoadCallback, size: PHAdSize): PHResult<View> {
        val result = container.result
        if (d_2.d(result)) {
            val view = d_2.c(result)!! as View
            // For any other provider the view keeps the listener it was loaded with.
            when (adsProvider) {
                Configuration.AdsProvider.ADMOB -> (view as AdView).adListener =
                    AdMobCallbackListener(callback)
                Configuration.AdsProvider.APPLOVIN -> (view as MaxAdView).setListener(
                    AppLovinCallbackListener(callback)
                )
            }
            callback.onAdLoaded()
        } else {
            val error = d_2.b(result)?.message ?: ""
            // Always uses code 1, with an empty message when the failure has none.
            callback.onAdFailedToLoad(AdLoadError(1, error, "", null))
        }
        bannerResult.value = null
        // Skipped if a preload is already running, in which case that load refills the cache when
        // it finishes.
        preloadNextBanner(size)
        isFirstBanner = false
        return result
    }

    private fun getLog(): id.TimberLogger {
        return log.getValue(this, logPropertyDelegates[0])
    }
}
