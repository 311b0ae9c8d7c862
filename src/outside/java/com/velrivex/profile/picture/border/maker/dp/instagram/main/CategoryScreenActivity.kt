package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Handler
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.AdManager
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.FilterAdapter
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.FrameAdapter
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.billing.BillingHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.callback.RewardedCallback
import com.velrivex.profile.picture.border.maker.dp.instagram.database.FrameTable
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.FilterItem
import com.velrivex.profile.picture.border.maker.dp.instagram.helper.AppHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.imaging.BitmapBlender
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import com.velrivex.profile.picture.border.maker.dp.instagram.ui.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.util.AppConstants
import com.velrivex.profile.picture.border.maker.dp.instagram.util.FrameSelection
import com.velrivex.profile.picture.border.maker.dp.instagram.view.CustomProgressBar
import com.google.android.material.snackbar.Snackbar
import com.reactiveandroid.query.Select

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope

class CategoryScreenActivity : BaseActivity(), FrameAdapter.ItemClickListener, BaseActivity.BillingListener, CoroutineScope, BillingHelper.PurchaseListener {
    
    var frameAdapter: FrameAdapter? = null
    var appHelper: AppHelper? = null

    var filterAdapter: FilterAdapter? = null
    private var filterAdapter2: AppHelper? = null
    private var currentBorder: ModelBorders? = null
    private var selectedIndex = 0
    private var lastSelectedIndex = 0
    private var currentTab = 0
    private var animation: Animation? = null
    private var snackbar: Snackbar? = null
    private var currentImagePath: String? = null
    private var categoryName: String? = null
    private var scale: Float? = null
    private var touchPoint: PointF? = null
    private var frameIndex = 0
    private var bitmapBlender: BitmapBlender? = null
    private var isLoading = false
    private var cancelRequested = false
    private var borderWidth = 0
    private var rotation = 0f

    var sourceBitmap: Bitmap? = null
    var foregroundBitmap: Bitmap? = null
    private var canvas: Canvas? = null
    private var billingClient: BillingHelper? = null
    private var filterItems = ArrayList<FilterItem>()
    private var imageUri: Uri? = null
    private var billingReady = true
    var borderList = ArrayList<ModelBorders>()
    private val borders = ArrayList<ModelBorders>()

    /**
     * Only actionSecond refreshes the lock and ad views and redraws the frame list. actionFirst
     * and a null intent are ignored.
     */
    private val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent?.run {
                if (action != AppConstants.actionFirst) {
                    if (intent.action == AppConstants.actionSecond) {
                        updateLockAndAdViews()
                        if (frameAdapter != null) {
                            frameAdapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    // type 0 handles the ad timeout, type 1 retries the banner ad
    private val interstitialHandler = Handler()
    private val hideRunnable: Runnable = AdLoadFailedRunnable(0, this)
    private val handler = Handler()
    private val refreshRunnable: Runnable = AdLoadFailedRunnable(1, this)

    /**
     * Marks billing as ready and hides the lock overlay. The frame list is then redrawn so its
     * items reflect the restored purchases.
     */
    override fun onPurchasesRestored() {
        billingReady = true
        if (!isURCallAPI) {
            callBillingUpdateAPI()
        }
        if (parentView != null) {
            parentView!!.visibility = View.GONE
            findViewById<View>(R.id.lockimgid).visibility = View.GONE
        }
        try {
            if (frameAdapter != null) {
                frameAdapter!!.notifyDataSetChanged()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the add-image tooltip only once. The flag is stored after the fade-in starts, so every
     * later call hides the tooltip and returns.
     */
    fun showPhotoTooltip() {
        val homescreenShown = getPrefs().isShown("PHOTO_TOOLTIP")
        if (homescreenShown) {
            val toolTipRelView = findViewById<RelativeLayout>(R.id.tooltip_addimage)
            toolTipRelView.visibility = View.GONE
            return
        } else {
            val toolTipRelView = findViewById<RelativeLayout>(R.id.tooltip_addimage)
            fadeInView(toolTipRelView, 1000)
        }
        try {
            getPrefs().setShown("PHOTO_TOOLTIP", true)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Creates the BitmapBlender off the main thread. A failure is only logged and leaves
     * bitmapBlender null.
     */
    inner class PrepareTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {}
        override fun doInBackground(vararg arg: Void?): Void? {
            try {
                bitmapBlender = BitmapBlender(getActivity())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
        override fun onPostExecute(result: Void?) {}
    }

    /**
     * Without billing the banner is hidden and its container is removed from parentView.
     */
    override fun onBillingNotAvailable() {
        billingReady = false
        if (bannerAd != null) {
            bannerAd!!.visibility = View.GONE
        }
        if (parentView != null) {
            val adView = findViewById<RelativeLayout>(R.id.adViewContainer)
            parentView!!.removeView(adView)
        }

    }

    companion object {
        /**
         * Static reference used by the companion helpers to reach the current screen's
         * preferences.
         */
        private var instance: CategoryScreenActivity? = null
        /**
         * Returns 0 when no screen instance exists or the adKey count is 1 or 2, and 1 for any
         * other count.
         */
        fun isURAdAlready() : Int {
            val result: Int = if (instance != null)  {
                if (instance!!.getPrefs().getCount(AppConstants.adKey) == 1
                    || instance!!.getPrefs().getCount(AppConstants.adKey) == 2) {
                    0
                } else {
                    1
                }
            } else {
                0
            }
            return result
        }
        fun instanceCategoryScreen() : CategoryScreenActivity? {
            return instance
        }

        private fun cancelTimeout(activity: CategoryScreenActivity) {
            try {
                if (null != activity.interstitialHandler && activity.hideRunnable != null) {
                    activity.interstitialHandler.removeCallbacks(activity.hideRunnable)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Picks the ad path from the stored adKey count. With 0 or 2 a loaded interstitial is
         * shown at once. When none is loaded, count 2 goes straight to showInterstitialAd and
         * count 0 waits on a 3 s timeout. Any other count goes to showInterstitialAd. Every branch
         * of the try returns, so the share screen at the end is reached only after an exception
         * when the count is neither 1 nor 2.
         */
        private fun showAdThenApply(activity: CategoryScreenActivity, itemId: String?, path: String?) {
            if (!activity.getActivity().isFinishing) {
                activity.progressDialog!!.show()
            }
            val adKey = AppConstants.adKey
            var shouldShowAd: Boolean
            try {
                if (activity.getPrefs().getCount(adKey) == 0 || activity.getPrefs()
                        .getCount(adKey) == 2
                ) {
                    // Registered before the interstitial is shown so the ad's callback gets the
                    // item id and image path.
                    MyApplication.getInstance().getAdHelper().rewardedAdCallback =
                        RewardedCallback(
                            activity,
                            itemId,
                            path
                        )
                    shouldShowAd =
                        if (MyApplication.getInstance().getAdHelper().interstitialAd != null)
                            MyApplication.getInstance()
                                .getAdHelper().interstitialAd!!.isAdLoaded
                        else
                            false

                    if (shouldShowAd) {
                        MyApplication.getInstance().getAdHelper().showInterstitial()
                        if (activity.progressDialog != null) {
                            if (activity.progressDialog!!.isShowing) {
                                activity.progressDialog!!.dismiss()
                            }
                        }
                    } else {
                        // Cleared when no ad is loaded, so no callback stays registered for an ad
                        // that was never shown. A fresh load is started for the next attempt.
                        MyApplication.getInstance().getAdHelper().rewardedAdCallback = null
                        MyApplication.getInstance().getAdHelper().loadInterstitial()
                        if (activity.getPrefs().getCount(adKey) == 2) {
                            activity.showInterstitialAd(itemId, path)
                        } else {
                            // hideRunnable is type 0. After 3000 ms it dismisses the progress
                            // dialog and clears the callback unless cancelTimeout removes it
                            // first.
                            activity.interstitialHandler.postDelayed(activity.hideRunnable, 3000L)
                        }
                        return
                    }
                } else {
                    activity.showInterstitialAd(itemId, path)
                }
                return
            } catch (e: Exception) {
                e.printStackTrace()
                // The callback is dropped before the fallback so a later ad event cannot use this
                // item.
                MyApplication.getInstance().getAdHelper().rewardedAdCallback = null
                shouldShowAd =
                    if (activity.getPrefs().getCount(adKey) == 1 || activity.getPrefs()
                            .getCount(adKey) == 2
                    )
                        true
                    else
                        false

                if (shouldShowAd) {
                    activity.showInterstitialAd(itemId, path)
                    return
                }
            }
            // Reached only from the exception path, after which the image opens for sharing
            // without an ad.
            if (activity.progressDialog != null) {
                if (activity.progressDialog!!.isShowing) {
                    activity.progressDialog!!.dismiss()
                }
            }
            activity.openImageShare(path)
        }

        /**
         * The foreground bitmap gets the source's width and height in ARGB_8888, which is 4 bytes
         * per pixel. A 1080×1080 source therefore adds about 4.7 MB. The canvas draws into that
         * bitmap. If decodeFile returns null, sourceBitmap becomes null while the previous
         * foreground bitmap and canvas are kept.
         */
        private fun loadSourceBitmap(activity: CategoryScreenActivity, picturePath: String?) {
            try {
                activity.sourceBitmap =
                    BitmapFactory.decodeFile(picturePath)
                activity.sourceBitmap?.let {
                    val bitmap =
                        Bitmap.createBitmap(
                            it.width,
                            activity.sourceBitmap!!.height,
                            Bitmap.Config.ARGB_8888
                        )
                    val msg = "== Bitmap size : " + bitmap.width + "  : " + bitmap.height
                    Log.d("===PROPIC - ", "--> : $msg")
                    activity.foregroundBitmap = bitmap
                    activity.canvas = activity.foregroundBitmap?.let {
                        Canvas(activity.foregroundBitmap!!)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun getFrameHelper(activity: CategoryScreenActivity): FilterAdapter? {
            return activity.filterAdapter
        }

        private fun getFilterItems(activity: CategoryScreenActivity): ArrayList<FilterItem>? {
            return activity.filterItems
        }

        private fun cancelRetry(activity: CategoryScreenActivity) {
            try {
                if (null != activity.handler && activity.refreshRunnable != null) {
                    activity.handler.removeCallbacks(activity.refreshRunnable)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Animates the foreground view only when the stored rotation is above 0 and the target
         * lies in the requested direction. For example, from 90 with isToRight and target 180, it
         * animates 90 → 180. From 0, no animation runs and only the stored value changes. The
         * stored rotation is always updated to the target.
         */
        private fun animateRotation(
            activity: CategoryScreenActivity,
            isToRight: Boolean,
            rotation: Int
        ) {
            if (isToRight && activity.rotation > 0 && activity.rotation < rotation) {
                val rotationAnim = AnimatorSet()
                val fbRight = ObjectAnimator.ofFloat(
                    activity.findViewById<View>(R.id.imageViewProfileForground),
                    "rotation",
                    activity.rotation,
                    rotation.toFloat()
                )
                rotationAnim.playTogether(fbRight)
                rotationAnim.start()
            } else if (!isToRight && activity.rotation > 0 && activity.rotation > rotation) {
                val rotationAnim = AnimatorSet()
                val fbRight = ObjectAnimator.ofFloat(
                    activity.findViewById<View>(R.id.imageViewProfileForground),
                    "rotation",
                    activity.rotation,
                    rotation.toFloat()
                )
                rotationAnim.playTogether(fbRight)
                rotationAnim.start()
            }
            activity.rotation = rotation.toFloat()
        }

        /**
         * Builds an android.resource URI pointing at the drawable folder of the package named by
         * str.
         */
        private fun getImageUri(str: String) : Uri{
            return Uri.parse("android.resource://$str/drawable/")
        }
    }

    private fun setupFrameList(index: Int) {
        try {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
            // Each side is padded by half the screen width minus 32 dp, so the first and last
            // items can scroll toward the middle. At 1080 px and density 3 this is 540 − 96 = 444
            // px per side.
            val scrnWidth = (displayMetrics.widthPixels / 2 - (32 * Resources.getSystem().displayMetrics.density).toInt())
            if (findViewById<View>(R.id.rvFrame) != null) {
                findViewById<RecyclerView>(R.id.rvFrame).setPadding(
                    (scrnWidth),
                    0,
                    (scrnWidth),
                    0
                )
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        appHelper = AppHelper()
        appHelper!!.attachToRecyclerView(findViewById(R.id.rvFrame))

        frameAdapter = FrameAdapter(
            this@CategoryScreenActivity,
            borderList,
            findViewById(R.id.rvFrame)
        )
        findViewById<RecyclerView>(R.id.rvFrame).layoutManager =
            LinearLayoutManager(this@CategoryScreenActivity, LinearLayoutManager.HORIZONTAL, false)
        (frameAdapter as FrameAdapter).setItemClick(this@CategoryScreenActivity)
        findViewById<RecyclerView>(R.id.rvFrame).adapter = frameAdapter
        // Scrolls only after the layout manager and adapter are set, since the layout manager is
        // read here.
        findViewById<RecyclerView>(R.id.rvFrame).layoutManager!!
            .scrollToPosition(index)
    }

    /**
     * The banner container is emptied first and then sized to 50 dp or 0. At density 2.75, 50 dp
     * is 137 px.
     */
    private fun setAdsVisible(adsVisible: Boolean) {
        findViewById<RelativeLayout>(R.id.lytAdsBanner).removeAllViews()
        val t1 = findViewById<RelativeLayout>(R.id.lytAdsBanner)
        val layoutParams = t1.layoutParams
        if (adsVisible) {
            bannerAd!!.visibility = View.VISIBLE
            layoutParams.height = (50 * Resources.getSystem().displayMetrics.density).toInt()
        } else {
            bannerAd!!.visibility = View.GONE
            layoutParams.height = (0 * Resources.getSystem().displayMetrics.density).toInt()
        }
    }

    fun findCachedView(id: Int): View {
        return this.findViewById(id) as View
    }

    private fun updateLockAndAdViews() {
        if (parentView != null) {
            val ad = findCachedView(R.id.adfrmLay)
            val proLay = findCachedView(R.id.proLayout)
            parentView!!.visibility = View.GONE
            setAdsVisible(true)
            proLay.visibility = View.VISIBLE
            if (ad != null) {
                ad.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the border at selectedIndex. When a FrameTable row exists for its id, the saved local
     * file is loaded, with the remote thumbnail as a placeholder. Otherwise the border is
     * downloaded, but only while a network connection is active. An empty borderList returns
     * before any index is read.
     */
    private fun loadSelectedFrame() {
        try {
            if (borderList.size <= 0) {
                return
            }
            if (borderList.isEmpty()) {
                return
            }
            try {
                val itemId = borderList[selectedIndex].id
                var frameTable: FrameTable? = null
                try {
                    frameTable = Select.from(FrameTable::class.java).where("frameId='$itemId'").fetchSingle()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (frameTable != null) {
                    findViewById<CustomProgressBar>(R.id.progress_loader).visibility =
                        View.VISIBLE
                    Glide.with(
                        this
                    ).load(frameTable.localeFilePath)
                        .thumbnail(
                            Glide.with(
                                this
                            ).load(borderList[selectedIndex].thumbImg)
                        )
                        .dontAnimate()
                        .listener(object : RequestListener<Drawable?> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable?>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                findViewById<CustomProgressBar>(R.id.progress_loader)
                                    .visibility = View.GONE
                                // Returning false lets Glide handle the failure on the target
                                // itself. The listener only hides the loader.
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable?>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                Handler().postDelayed({
                                }, 10)
                                findViewById<CustomProgressBar>(R.id.progress_loader)
                                    .visibility = View.GONE
                                return false
                            }
                        })
                        .into(findViewById<AppCompatImageView>(R.id.imageViewProfileForground))

                } else {
                    // Any failure while asking for connectivity counts as offline, so nothing is
                    // downloaded.
                    var isConnected: Boolean
                    try {
                        val connectivityManager = this.getSystemService(
                            Context.CONNECTIVITY_SERVICE
                        ) as ConnectivityManager
                        val activeNetInfo = connectivityManager.activeNetworkInfo

                        isConnected = activeNetInfo != null && activeNetInfo.isConnected
                    } catch (e: Exception) {
                        isConnected = false
                    }
                    if (isConnected && borderList[selectedIndex] != null) {
                        downloadBorderImage(borderList[selectedIndex], selectedIndex)
                    }
                }
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
            }
            // Runs after either branch, including while a download is still in progress. Because
            // frameIndex is set to selectedIndex just above, the selected border is always marked
            // saved here.
            FrameSelection.frameId = borderList[selectedIndex].id.toString()
            FrameSelection.frameIndex = selectedIndex
            if (FrameSelection.frameIndex == selectedIndex) {
                borderList[selectedIndex].saved = true
            }
            // Locked borders (isLocked == 1) still load and are recorded as selected. The lock
            // handling comes afterwards.
            if (borderList[selectedIndex].isLocked == 1) {
                onLockedFrameSelected()
            }
        } catch (npe: NullPointerException) {
            npe.printStackTrace()
            Glide.with(
                this@CategoryScreenActivity
            ).load(R.drawable.place_holder)
                .dontAnimate()
                .into(findViewById<AppCompatImageView>(R.id.imageViewProfileForground))
        }
    }

    /**
     * The background step does no work. The banner load runs in onPostExecute on the main thread.
     */
    private class LoadBannerAd(var activity: CategoryScreenActivity) : AsyncTask<String, String, String>() {

        override fun onPostExecute(resultString: String) {
            super.onPostExecute(resultString)

            activity.bannerAd!!.loadAd(
                AdManager.prepareAd(
                    activity,
                    activity.remoteConfig!!.reactConfigs,
                    0,
                    activity.remoteConfig!!.facebookNative
                )
            )
        }

        override fun doInBackground(vararg params: String): String {
            return ""
        }

    }

    /**
     * Type 0 is the interstitial timeout. It acts only while the activity is not finishing: it
     * dismisses the progress dialog, clears the rewarded callback, removes its own pending post,
     * and shows the watch-ad layout when both flags are set. Type 1 reloads the banner only while
     * adViewMeta is null.
     */
    internal inner class AdLoadFailedRunnable (
        var type : Int,
        var activity: CategoryScreenActivity
    ) : Runnable {
        override fun run() {
            if (type == 0) {
                if (this != null) {
                    try {
                        Log.d("@@@@@@@@@", "Timer")
                        if (activity != null && !activity.isFinishing && !activity.getActivity().isFinishing) {
                            if (activity.progressDialog != null && activity.progressDialog!!.isShowing) {
                                activity.progressDialog!!.dismiss()
                                MyApplication.getInstance().getAdHelper().rewardedAdCallback = null
                            }
                            MyApplication.getInstance().getAdHelper().rewardedAdCallback = null
                            cancelTimeout(activity)
                            if (activity.isWatchLayout && activity.isIncrementPrice) {
                                showWatchAdLayout()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                if (this != null) {
                    try {
                        if (activity.adViewMeta == null) {
                            activity.remoteConfig!!.initReactFacebookNativeAd()
                            LoadBannerAd(
                                activity
                            ).execute("")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    /**
     * Builds one filter item per border and shows the progress dialog for the duration.
     */
    private class CreateFrameItem internal constructor(var activity: CategoryScreenActivity) :
        CoroutineAsyncTask<Int?, ArrayList<FilterItem>?, ArrayList<FilterItem>?>() {

        override fun onPreExecute() {
            super.onPreExecute()
            if (!activity.getActivity().isFinishing) {
                activity.progressDialog!!.show()
            }
        }

        override fun doInBackground(vararg params: Int?): ArrayList<FilterItem>? {
            val filterItemArrayList = ArrayList<FilterItem>()
            params[0]?.run {
                // Starts at the index passed in. For example, 3 with 10 borders yields 7 items. A
                // null index yields an empty list.
                for (i in params[0]!!.toInt() until activity.borderList.size) {
                    val filterItem = FilterBuilder.getFilter(activity)
                    filterItem.setFrameImageId(activity.borderList[i].frameImageId)
                    filterItemArrayList.add(filterItem)
                }
            }
            return filterItemArrayList
        }

        override fun onPostExecute(result: ArrayList<FilterItem>?) {
            // The new FilterAdapter replaces the frame adapter on rvFrame.
            activity.filterAdapter = FilterAdapter(
                activity.filterItems!!, activity.getActivity(),
                activity.appHelper!!, (activity.findViewById<ImageView>(R.id.imgViewFrameMain)), activity.findViewById<ImageView>(R.id.imageViewProfilePickerBackground)
            )
            activity.findViewById<RecyclerView>(R.id.rvFrame).adapter = activity.filterAdapter
            if (!activity.getActivity().isFinishing) {
                activity.progressDialog!!.dismiss()
            }

        }

    }
}
