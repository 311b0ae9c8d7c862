/*
 * Application subclass that picks and applies the UI language before any component starts, then in
 * onCreate wires up reference caches, per-process WebView directories, analytics, the
 * ReActiveAndroid database and premium setup. It also holds process-wide state: the companion
 * exposes the instance set in onCreate, the premium check and a GC helper. Instance members cache
 * parsed category JSON, the extras DataBean, saved pictures for the viewer and lazily built ad
 * wrappers. attachBaseContext, onCreate and onLowMemory each return early when
 * PremiumHelperUtils.k(this) is false.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.base

import android.app.ActivityManager
import android.content.Context
import android.os.Build
import android.os.Process
import android.os.StrictMode
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import cache.ReferenceCache
import com.example.whatsappstatus.pojo.ModelSaved
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.AdManager
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.FacebookAds
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.GoogleAds
import com.velrivex.profile.picture.border.maker.dp.instagram.database.FavouriteTable
import com.velrivex.profile.picture.border.maker.dp.instagram.database.FrameTable
import com.velrivex.profile.picture.border.maker.dp.instagram.database.TemplateTable
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.CategoryBeanData
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.DataBean
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.LanguageItem
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.GsonBuilder
import com.reactiveandroid.ReActiveAndroid
import com.reactiveandroid.ReActiveConfig
import com.reactiveandroid.internal.database.DatabaseConfig
import com.telriro.premiumhelper.util.PremiumHelperUtils
import db.AppDatabase
import tracker.ReferenceTracker
import app.core.AppConstants
import app.core.LocaleHelper
import app.core.PremiumSetup
import app.core.PreferenceStore
import java.io.File
import java.util.Locale

class MyApplication : MultiDexApplication() {
    /**
     * First assigned in attachBaseContext from the base context, then replaced in onCreate; being
     * lateinit, reading it before either runs throws.
     */
    lateinit var storeUserData: PreferenceStore
    var analytics: FirebaseAnalytics? = null
    var currentActivity: AppCompatActivity? = null
    override fun attachBaseContext(base: Context?) {
        if (!PremiumHelperUtils.k(this)) return
        if (base != null) {
            val langauges = LanguageItem().getLangauges(base)
            storeUserData = PreferenceStore(base)
            storeUserData.setInt(1, "AD_STATUS")
            // The !! requires a non-null result for this key; a language is chosen only while the
            // stored code is empty.
            val language_code = storeUserData.getString("DEFAULT_LANGUAGE")!!
            // Example: a device language "FR " becomes "fr"; if any item's languageCode equals
            // "fr" ignoring case, "fr" and that item's name are stored, otherwise the first item's
            // code and name are stored.
            if (language_code.isEmpty()) {
                val current_device_language = Locale.getDefault().language
                val current_local_code = current_device_language
                    .lowercase(Locale.getDefault())
                    .trim()
                var IS_LANGUAGE_CODE_MATCHED = false
                // The scan does not stop at a match; duplicate codes just set the flag again.
                for (ij in langauges.indices) {
                    if (langauges[ij].languageCode.equals(
                            current_local_code,
                            ignoreCase = true
                        )
                    ) IS_LANGUAGE_CODE_MATCHED = true
                }
                if (IS_LANGUAGE_CODE_MATCHED) {
                    storeUserData.setString(
                        "DEFAULT_LANGUAGE", Locale.getDefault().language.lowercase(
                            Locale.getDefault()
                        ).trim()
                    )
                    // The display name is looked up by the stored code; with duplicate codes the
                    // last matching item's name wins.
                    for (ij in langauges.indices) {
                        if (storeUserData.getString("DEFAULT_LANGUAGE")!!
                                .equals(langauges[ij].languageCode, ignoreCase = true)
                        ) storeUserData.setString(
                            "DEFAULT_LANGUAGE_NAME",
                            langauges[ij].languageName
                        )
                    }
                } else {
                    // Requires getLangauges to return at least one item, or index 0 throws.
                    storeUserData.setString("DEFAULT_LANGUAGE", langauges[0].languageCode)
                    storeUserData.setString("DEFAULT_LANGUAGE_NAME", langauges[0].languageName)
                }
            }
            // The locale is applied to base before base goes to super, and MultiDex.install
            // follows super, the order the multidex library expects.
            LocaleHelper.setLocale(base, storeUserData.getString("DEFAULT_LANGUAGE"))
            super.attachBaseContext(base)
            MultiDex.install(base)
        } else super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        if (!PremiumHelperUtils.k(this)) return
        // Set before anything else so that the analytics call below, isPremiumUser and getInstance
        // can read it.
        instance = this
        val builder = StrictMode.VmPolicy.Builder()
        StrictMode.setVmPolicy(builder.build())
        builder.detectFileUriExposure()
        ReferenceCache.getInstance(this)
        ReferenceTracker.init(this)
        storeUserData = PreferenceStore(this)

        // WebView data directory fix for Android 9+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                val processName: String? = run {
                    val actMag = this.getSystemService(ACTIVITY_SERVICE) as ActivityManager
                    val mypid = Process.myPid()
                    actMag.runningAppProcesses.find { it.pid == mypid }?.processName
                }
                // Since Android 9, WebView will not share one data directory between processes, so
                // each secondary process (name differs from the package) gets its own suffix. If
                // no running process has this pid, processName is null, the !! throws and the
                // catch logs it.
                if (packageName != processName) {
                    WebView.setDataDirectorySuffix(processName!!)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Firebase Analytics setup
        try {
            analytics = FirebaseAnalytics.getInstance(instance.applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Database setup
        try {
            // Registers schema upgrades 1 to 2 and 2 to 3 for the three tables; an init failure is
            // only logged, so the app keeps running without an initialised database.
            val mg1 = Migration1To2(1, 2)
            val mg2 = Migration2To3(2, 3)
            val databaseConfig = DatabaseConfig.Builder(AppDatabase::class.java)
                .addModelClasses(TemplateTable::class.java, FrameTable::class.java, FavouriteTable::class.java)
                .addMigrations(mg1, mg2)
                .build()
            ReActiveAndroid.init(ReActiveConfig.Builder(this).addDatabaseConfigs(databaseConfig).build())
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Premium helper setup
        PremiumSetup.configurePremiumHelper(this)
    }

    val tempFiles: ArrayList<File> = ArrayList()
    override fun onLowMemory() {
        super.onLowMemory()
        if (!PremiumHelperUtils.k(this)) return
        // Needs ReferenceCache and ReferenceTracker to have been set up, as onCreate does;
        // otherwise this throws IllegalStateException.
        val instance = ReferenceCache.instance
            ?: throw IllegalStateException("Error in getting instance")
        val releaseList = instance.references
        if (releaseList != null) {
            // Each reference is cleared and removed through the iterator, which avoids a
            // ConcurrentModificationException, then release() is called on the cache.
            val iterator = releaseList.iterator()
            while (iterator.hasNext()) {
                val ref = iterator.next()
                ref.clear()
                iterator.remove()
            }
            instance.release()
        }
        if (ReferenceTracker.instance == null) throw IllegalStateException(
            "call init(Context) " +
                    "in your application class before calling getInstance()"
        )
        val tracker = ReferenceTracker.instance!!
        val releaseList1 = tracker.references
        if (releaseList1 != null) {
            val iter = releaseList1.iterator()
            while (iter.hasNext()) {
                val ref = iter.next()
                // Tracker entries may be null, hence the safe call; the same clear, remove,
                // release sequence follows.
                ref?.clear()
                iter.remove()
            }
            tracker.release()
        }
    }

    /**
     * isPremiumUser and getInstance read the lateinit instance, so they throw until onCreate has
     * assigned it.
     */
    companion object {
        /**
         * Premium, or the remove-ads purchase stored: the editor unlocks frames, filters and ads for either.
         */
        val isPremiumUser: Boolean
            get() = com.telriro.premiumhelper.c.c() || instance.storeUserData.getBoolean(AppConstants.REMOVE_ADS)

        /**
         * Runs pending finalizers, then asks for collection twice; both gc calls are only requests
         * to the runtime, and any exception is logged.
         */
        fun forceGc() {
            try {
                System.runFinalization()
                Runtime.getRuntime().gc()
                System.gc()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * The application instance, set in [onCreate].
         */
        lateinit var instance: MyApplication
            /**
             * Only this class can assign it. getInstance below needs its JvmName because Kotlin
             * already generates getInstance() as this property's getter, and the two would clash
             * on the JVM.
             */
            private set

        @JvmName("instanceOf")
        fun getInstance(): MyApplication = instance
    }

    init {
        // Runs when the application object is constructed, before attachBaseContext; if the
        // library cannot be loaded, UnsatisfiedLinkError stops the app from starting.
        System.loadLibrary("native-lib")
    }

    fun getCategoryData(): CategoryBeanData? {
        // Parses the stored categories JSON only while the field is null; when nothing is stored
        // Gson returns null, the field stays null and the next call tries again.
        if (categoryData == null) categoryData =
            GsonBuilder().serializeNulls().disableHtmlEscaping().setLenient()
                .setPrettyPrinting().serializeSpecialFloatingPointValues().create().fromJson(
                    storeUserData.getString("RESPONSE_CATEGORIES_CONTENTS"),
                    CategoryBeanData::class.java
                )
        return categoryData
    }

    /**
     * JvmField makes this a plain public field for Java callers, which bypasses the lazy parse in
     * getCategoryData.
     */
    @JvmField
    var categoryData: CategoryBeanData? = null

    /**
     * The extras, rates, updates and app-share modules as SplashActivity last parsed them.
     */
    var extraContents: DataBean? = null

    fun getDataBean(): DataBean? = extraContents

    /**
     * Null when extraContents, its data or its appshare is null.
     */
    fun getAppShare(): DataBean.Data.Appshare? = getDataBean()?.data?.appshare

    /**
     * Drops the cached categories so that the next [getCategoryData] reads the response stored
     * last.
     */
    fun updateData() {
        categoryData = null
        getCategoryData()
    }

    /**
     * The saved pictures that My collection hands to the full-screen viewer.
     */
    val imageList: ArrayList<ModelSaved> = ArrayList()

    /**
     * The ad wrappers, made on first use: the banners and the back/share interstitial are one
     * AdManager; the AdMob ads are one GoogleAds, which the editor asks for where the stored ad
     * choice is not Audience Network.
     */
    val adManager: AdManager by lazy { AdManager(this) }
    /**
     * Each lazy delegate builds its wrapper once, on first access, with synchronized
     * initialisation by default; the accessors below always return those same instances.
     */
    private val fbAds: FacebookAds by lazy { FacebookAds(this) }
    private val admobAds: GoogleAds by lazy { GoogleAds(this) }

    fun getAdHelper(): AdManager = adManager

    fun facebookAds(): FacebookAds = fbAds

    fun googleAds(): GoogleAds = admobAds
}
