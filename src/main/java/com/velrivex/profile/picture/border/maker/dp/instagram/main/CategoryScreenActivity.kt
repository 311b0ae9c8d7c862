package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter;
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.Downsampler
import com.bumptech.glide.load.resource.gif.GifOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.R.anim
import com.velrivex.profile.picture.border.maker.dp.instagram.R.id
import com.velrivex.profile.picture.border.maker.dp.instagram.R.string
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.FilterAdapter
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.BorderListAdapter
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.AdManager;
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.callback.InterstitialAdListener
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.callback.VideoAdCallbacks
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.billing.BillingHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.callback.ShareInterstitialCallback
import com.velrivex.profile.picture.border.maker.dp.instagram.database.FrameTable
import com.velrivex.profile.picture.border.maker.dp.instagram.database.TemplateTable
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.FilterItem
import com.velrivex.profile.picture.border.maker.dp.instagram.helper.AppHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.iab.TransactionDetails
import com.velrivex.profile.picture.border.maker.dp.instagram.imaging.BitmapBlender
import com.velrivex.profile.picture.border.maker.dp.instagram.listener.RetryClickListener
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import com.velrivex.profile.picture.border.maker.dp.instagram.retrofit.RetrofitHelper
import app.core.AppConstants
import app.core.ImageUtils
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.NetworkUtils
import com.velrivex.profile.picture.border.maker.dp.instagram.view.CustomProgressBar
import app.core.ShowLayoutListener as FadeInListener
import app.core.HideLayoutListener as FadeOutListener
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.facebook.ads.AdView;
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.imagefilters.data.list.FilterListProvider
import com.reactiveandroid.query.Select
import com.skydoves.colorpickerview.ColorEnvelope
import com.skydoves.colorpickerview.ColorPickerView
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener
import databinding.ActivityCategoryScreenBinding

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException;
import java.util.ArrayList
import java.util.Locale
import java.util.Objects

import kotlin.jvm.internal.Ref;
import kotlinx.coroutines.Job;

/**
 * Screen with four footer tabs (border, filter and two seekbar panels) over a zoomable image.
 * Locked filters are opened with premium, or else a price dialog is offered.
 *
 * Screen where a frame is picked from borderList. The chosen frame is loaded into the foreground
 * view, and its lock state decides the overlay, footer icons and save buttons.
 *
 * Screen for picking a border category. Load results, rewarded ads and billing callbacks all
 * arrive here and decide whether the save or lock button is shown.
 */
class CategoryScreenActivity : BaseActivity(), BorderListAdapter.ItemClickListener, BaseActivity.BillingListener, BillingHelper.PurchaseListener {
    
    /**
     * Adapter over borderList, built in setupFrameList. The purchase receiver,
     * updateLockAndAdViews and onPurchasesRestored call notifyDataSetChanged on it so the rows are
     * rebound after the premium state changes.
     */
    var frameAdapter: BorderListAdapter? = null
    /**
     * Attached to rvFrame in setupFrameList; onItemClick calls setSelection(position, true) on it
     * for each tapped frame, using a safe call because it is null until then.
     */
    var frameSnapHelper: AppHelper? = null

    /**
     * Built in setupFilterList over filterItems. currentFilterAdapter and getFilterAdapter read
     * it, and both see null if setupFilterList failed before creating it.
     */
    var filterAdapter: FilterAdapter? = null
    /**
     * Attached to recyclerViewImageFilter; FilterListListener moves its selection to each tapped
     * position that is not negative.
     */
    private var filterSnapHelper: AppHelper? = null
    /**
     * Holds the zoomin animation started by showZoomTooltip; each call replaces it.
     */
    private var animation: Animation? = null
    /**
     * The indefinite no-internet snackbar. noInternetSnackHandler builds a new one for each
     * offline report, and toggleNoInternetSnackbar(true) dismisses whichever one is current.
     */
    private var snackbar: Snackbar? = null
    /**
     * Path of the picked photo, set in ImageLoadTask.doInBackground only when the path changes.
     * FilterImageLoadTask decodes this path again for every filter, so each filter starts from the
     * untouched photo and not from the last filtered result.
     */
    private var photoPath: String? = null
    /**
     * Position in filterItems of a paid filter that a non-premium user tapped.
     * updateLockAndAdViews re-applies it once the user is premium.
     * FilterImageLoadTask.onPreExecute puts it back to 0, which stops any further re-application
     * after a filter task has started.
     */
    private var paidFilterIndex = 0
    /**
     * Checked between chunks of downloadBorderImage's copy loop. onPreExecute and onPostExecute
     * both reset it to false, so a value left over from one download does not stop the next one.
     */
    private var cancelRequested = false
    /**
     * Frame position of the last tap in onItemClick, starting at the intent's SelectedIndex. A
     * finished download is shown only if this still equals the position that download was started
     * for, so a slow download cannot replace a frame tapped later.
     */
    private var currentFramePosition = 0
    /**
     * Degrees last passed to animateRotation and used as the start value of the next rotation
     * animation; starts at 0.
     */
    private var rotation = 0f

    /**
     * Decoded frame file set by loadSourceBitmap; the colour picker draws it, tinted, onto canvas.
     * It becomes null when a frame file cannot be decoded, and colour picks then draw nothing.
     */
    var sourceBitmap: Bitmap? = null
    /**
     * Blank ARGB_8888 bitmap the same size as sourceBitmap. canvas draws into it, and the colour
     * picker shows it in the foreground view. It keeps its previous value when a later frame file
     * fails to decode.
     */
    var foregroundBitmap: Bitmap? = null
    /**
     * Canvas wrapping foregroundBitmap, replaced together with it in loadSourceBitmap; the colour
     * picker draws only through this canvas.
     */
    private var canvas: Canvas? = null
    /**
     * file: URI of the picked photo's copy, set in onActivityResult. ImageLoadTask takes its last
     * path segment as the file name handed to copyBordersWithImage, and getSelectedImageUri
     * returns it.
     */
    private var imageUri: Uri? = null
    /**
     * borderList supplies the image and id for a position, and borders supplies the lock flag for
     * the same position.
     * It is filled by copyBorders and copyBordersWithImage, which take their items from borders.
     */
    var borderList = ArrayList<ModelBorders>()

    // Views the layout declares, found by id where the code reads them as properties
    private val toolbar_category: Toolbar get() = findViewById(R.id.toolbar_category)
    /**
     * This is declared as an extension on Toolbar, so findViewById here is the toolbar's own and
     * searches only the toolbar's children. The other getters search the whole activity and look
     * the view up again on every read.
     */
    private val Toolbar.tvtitle_category: TextView get() = findViewById(R.id.tvtitle_category)
    private val img_zoom_tootip: AppCompatImageView get() = findViewById(R.id.img_zoom_tootip)
    private val seekbarImgRotate: AppCompatSeekBar get() = findViewById(R.id.seekbarImgRotate)
    private val bannerad_layout: ConstraintLayout get() = findViewById(R.id.bannerad_layout)
    private val rootConstrain_category: ConstraintLayout get() = findViewById(R.id.rootConstrain_category)
    private val progress_loader: CustomProgressBar get() = findViewById(R.id.progress_loader)
    private val colorPickerView_New: ColorPickerView get() = findViewById(R.id.colorPickerView_New)
    private val imageViewProfileForground: AppCompatImageView get() = findViewById(R.id.imageViewProfileForground)
    private val footer_item_1: ConstraintLayout get() = findViewById(R.id.footer_item_1)
    private val footer_item_2: ConstraintLayout get() = findViewById(R.id.footer_item_2)
    private val footer_item_3: ConstraintLayout get() = findViewById(R.id.footer_item_3)
    private val footer_item_4: ConstraintLayout get() = findViewById(R.id.footer_item_4)
    private val FI_text_1: AppCompatTextView get() = findViewById(R.id.FI_text_1)
    private val FI_text_2: AppCompatTextView get() = findViewById(R.id.FI_text_2)
    private val FI_text_3: AppCompatTextView get() = findViewById(R.id.FI_text_3)
    private val FI_text_4: AppCompatTextView get() = findViewById(R.id.FI_text_4)
    private val FI_img_1: AppCompatImageView get() = findViewById(R.id.FI_img_1)
    private val FI_img_2: AppCompatImageView get() = findViewById(R.id.FI_img_2)
    private val FI_img_3: AppCompatImageView get() = findViewById(R.id.FI_img_3)
    private val FI_img_4: AppCompatImageView get() = findViewById(R.id.FI_img_4)

    /**
     * Registered in onCreate for actionPurchaseUpdate and actionRestoreRequest, and unregistered
     * in onDestroy. It acts only on an intent whose action differs from AppConstants.actionFirst
     * and equals AppConstants.actionSecond; it then redoes the premium-dependent views and rebinds
     * the frame list. A null intent or any other action is ignored.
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

    // AdLoadFailedRunnable mode 0 ends the interstitial wait, mode 1 the rewarded-ad wait
    private val hideRunnable: Runnable = AdLoadFailedRunnable(0, this)
    /**
     * Handler created while the activity is constructed, so it posts to that thread's looper.
     * showVideoAd posts fbRewardedRetry here for 6000 ms, and cancelRetry removes both
     * fbRewardedRetry and refreshRunnable from it.
     */
    @JvmField
    val handler = Handler()
    @JvmField
    val refreshRunnable: Runnable = AdLoadFailedRunnable(1, this)


    /**
     * Shows the add-image tooltip on the first call only. fadeInView fades it in and then straight
     * out again over 1000 ms. The PHOTO_TOOLTIP flag is written right after the fade-in starts, so
     * every later call finds it set and simply keeps the tooltip hidden.
     */
    fun showPhotoTooltip() {
        val homescreenShown = storeUserData.getBoolean("PHOTO_TOOLTIP")
        if (homescreenShown) {
            val toolTipRelView = findViewById<RelativeLayout>(R.id.tooltip_addimage)
            toolTipRelView.visibility = View.GONE
            return
        } else {
            val toolTipRelView = findViewById<RelativeLayout>(R.id.tooltip_addimage)
            fadeInView(toolTipRelView, 1000)
        }
        try {
            storeUserData.setFlag("PHOTO_TOOLTIP")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Creates the BitmapBlender off the main thread. A failure is only logged and leaves
     * blender null.
     */
    inner class PrepareTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {}
        override fun doInBackground(vararg arg: Void?): Void? {
            try {
                // FilterImageLoadTask reads blender when a named filter is applied. While blender
                // is null, because this task has not finished or its constructor threw, that task
                // returns the photo without blending.
                blender = BitmapBlender(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }
        override fun onPostExecute(result: Void?) {}
    }

    /**
     * Setting billingReady to false makes startPremiumBillingProcess skip every purchase until
     * onPurchasesRestored sets it to true again. The banner is hidden, and adViewContainer removed
     * from parentView, only when bannerAd and parentView exist.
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
        // Holds the running activity so code outside it can reach it; the lint warning about keeping
        // an activity in a static field is suppressed here.
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var instance: CategoryScreenActivity? = null
        /**
         * Returns 0 when the stored value under AppConstants.adKey is 1 or 2, and also when no
         * instance has been set; any other stored value gives 1. For example, a stored 0 returns 1
         * and a stored 2 returns 0.
         */
        fun isAudienceNetworkOnly() : Int {
            val result: Int = if (instance != null)  {
                if (instance!!.storeUserData.getInt(AppConstants.adKey) == 1
                    || instance!!.storeUserData.getInt(AppConstants.adKey) == 2) {
                    0
                } else {
                    1
                }
            } else {
                0
            }
            return result
        }
        /**
         * Returns the activity that onCreate last stored, or null before any onCreate has run.
         */
        fun instanceCategoryScreen() : CategoryScreenActivity? {
            return instance
        }

        /**
         * Removes both pending interstitial timeouts, hideRunnable and fbInterstitialTimeout, from
         * interstitialHandler. The interstitial callbacks and fbInterstitialTimeout call this
         * first, so once one of them has acted the other timeout no longer fires. Exceptions are
         * only logged.
         */
        private fun cancelTimeout(activity: CategoryScreenActivity) {
            try {
                if (null != activity.interstitialHandler && activity.hideRunnable != null) {
                    activity.interstitialHandler.removeCallbacks(activity.hideRunnable)
                    activity.interstitialHandler.removeCallbacks(activity.fbInterstitialTimeout)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Runs the share step behind an interstitial and picks the path by the stored adKey value.
         * With 0 or 2 it uses getAdHelper(): a loaded interstitial is shown at once; otherwise a
         * load is requested, after which 2 hands over to showInterstitialAd and 0 posts
         * hideRunnable for 3000 ms. Any other value goes straight to showInterstitialAd. For
         * example, adKey 2 with nothing loaded calls loadInterstitial and then
         * showInterstitialAd(itemId, path). progressDialog must be non-null, since it is shown
         * before any check.
         */
        fun showAdThenApply(activity: CategoryScreenActivity, itemId: String?, path: String?) {
            if (!activity.activity.isFinishing) {
                activity.progressDialog!!.show()
            }
            val adKey = AppConstants.adKey
            var shouldShowAd: Boolean
            try {
                if (activity.storeUserData.getInt(adKey) == 0 || activity.storeUserData
                        .getInt(adKey) == 2
                ) {
                    // The share callback is installed before the loaded check, so it is already in
                    // place if showInterstitial runs on the next lines.
                    MyApplication.getInstance().getAdHelper().interstitialCallback =
                        ShareInterstitialCallback(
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
                        // The callback installed above is dropped before the reload, so this
                        // request continues only through the branch below.
                        MyApplication.getInstance().getAdHelper().interstitialCallback = null
                        MyApplication.getInstance().getAdHelper().loadInterstitial()
                        if (activity.storeUserData.getInt(adKey) == 2) {
                            activity.showInterstitialAd(itemId, path)
                        } else {
                            // hideRunnable is AdLoadFailedRunnable mode 0. After 3000 ms, when no
                            // interstitial has loaded, it closes the loading dialog and opens the share
                            // screen, unless cancelTimeout removes it first.
                            activity.interstitialHandler.postDelayed(activity.hideRunnable, 3000L)
                        }
                        return
                    }
                } else {
                    activity.showInterstitialAd(itemId, path)
                }
                // Every path inside the try ends here or at the earlier return. The code after the
                // catch therefore runs only when an exception occurred and adKey is neither 1 nor
                // 2.
                return
            } catch (e: Exception) {
                e.printStackTrace()
                MyApplication.getInstance().getAdHelper().interstitialCallback = null
                // After a failure the helper callback is cleared. Stored values 1 and 2 still go
                // through showInterstitialAd, which opens the share screen on its own failure
                // paths; any other value dismisses the dialog and opens the share screen directly.
                shouldShowAd =
                    if (activity.storeUserData.getInt(adKey) == 1 || activity.storeUserData
                            .getInt(adKey) == 2
                    )
                        true
                    else
                        false

                if (shouldShowAd) {
                    activity.showInterstitialAd(itemId, path)
                    return
                }
            }
            if (activity.progressDialog != null) {
                if (activity.progressDialog!!.isShowing) {
                    activity.progressDialog!!.dismiss()
                }
            }
            activity.openImageShare(path)
        }

        /**
         * Decodes the frame file into sourceBitmap, then gives foregroundBitmap a blank ARGB_8888
         * bitmap of the same size with canvas over it. A 1080 x 1080 frame, for example, allocates
         * 1080 x 1080 x 4 = 4,665,600 bytes for the blank bitmap. A file that cannot be decoded
         * makes sourceBitmap null and leaves foregroundBitmap and canvas as they were. Other
         * exceptions are only logged.
         */
        fun loadSourceBitmap(activity: CategoryScreenActivity, picturePath: String?) {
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
                    // foregroundBitmap was assigned just above, so this let always runs and canvas
                    // always matches the new bitmap.
                    activity.canvas = activity.foregroundBitmap?.let {
                        Canvas(activity.foregroundBitmap!!)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Backs currentFilterAdapter and returns null until setupFilterList has built the adapter.
         */
        private fun getFilterAdapter(activity: CategoryScreenActivity): FilterAdapter? {
            return activity.filterAdapter
        }

        private fun getFilterItems(activity: CategoryScreenActivity): ArrayList<FilterItem>? {
            return activity.filterItems
        }

        /**
         * Removes refreshRunnable and fbRewardedRetry from handler. Both rewarded load callbacks
         * and fbRewardedRetry itself call this, so the 6000 ms fallback from showVideoAd does not
         * run after a load callback has already handled the ad. Exceptions are only logged.
         */
        private fun cancelRetry(activity: CategoryScreenActivity) {
            try {
                if (null != activity.handler && activity.refreshRunnable != null) {
                    activity.handler.removeCallbacks(activity.refreshRunnable)
                    activity.handler.removeCallbacks(activity.fbRewardedRetry)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        /**
         * Animates the foreground view from the stored rotation when the target lies in the
         * requested direction. For example, from 90 with isToRight and target 180, it
         * animates 90 → 180, and from 0 with target 30 it animates 0 → 30. The
         * stored rotation is always updated to the target.
         */
        fun animateRotation(
            activity: CategoryScreenActivity,
            isToRight: Boolean,
            rotation: Int
        ) {
            if (isToRight && activity.rotation < rotation) {
                val rotationAnim = AnimatorSet()
                val rotationAnimator = ObjectAnimator.ofFloat(
                    activity.findViewById<View>(R.id.imageViewProfileForground),
                    "rotation",
                    activity.rotation,
                    rotation.toFloat()
                )
                rotationAnim.playTogether(rotationAnimator)
                rotationAnim.start()
            } else if (!isToRight && activity.rotation > rotation) {
                val rotationAnim = AnimatorSet()
                val rotationAnimator = ObjectAnimator.ofFloat(
                    activity.findViewById<View>(R.id.imageViewProfileForground),
                    "rotation",
                    activity.rotation,
                    rotation.toFloat()
                )
                rotationAnim.playTogether(rotationAnimator)
                rotationAnim.start()
            }
            // The target is stored even when neither branch animates. For example, a call from 90
            // with isToRight false and target 180 leaves the view where it was, while the next
            // call starts from 180.
            activity.rotation = rotation.toFloat()
        }

        private fun getImageUri(str: String) : Uri{
            return Uri.parse("android.resource://$str/drawable/")
        }
    }

    /**
     * Pads rvFrame on both sides by half the screen width less 32 dp, which leaves about 64 dp of
     * width in the middle of the list. With a 1080 px screen at density 3 that is 540 - 96 = 444
     * px per side. It then attaches the snap helper, builds the adapter over borderList, lays the
     * list out horizontally and scrolls to index.
     */
    private fun setupFrameList(index: Int) {
        try {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)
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

        frameSnapHelper = AppHelper()
        frameSnapHelper!!.attachToRecyclerView(findViewById(R.id.rvFrame))

        // The adapter gets borderList itself, not a copy. In onCreate the list is still empty at
        // this point; copyBorders fills that same list right afterwards, before the list is first
        // laid out.
        frameAdapter = BorderListAdapter(
            this@CategoryScreenActivity,
            borderList,
            findViewById(R.id.rvFrame)
        )
        findViewById<RecyclerView>(R.id.rvFrame).layoutManager =
            LinearLayoutManager(this@CategoryScreenActivity, LinearLayoutManager.HORIZONTAL, false)
        frameAdapter!!.setItemClick(this@CategoryScreenActivity)
        findViewById<RecyclerView>(R.id.rvFrame).adapter = frameAdapter
        // index is the selectedIndex from the intent, so the opening frame is scrolled into view.
        findViewById<RecyclerView>(R.id.rvFrame).layoutManager!!
            .scrollToPosition(index)
    }

    /**
     * Empties lytAdsBanner and sets its height to 50 dp when ads are visible, or to 0 otherwise.
     * At density 2.75, 50 dp is 137.5 and truncates to 137 px. bannerAd must be non-null, since
     * both branches dereference it.
     */
    private fun setBannerVisible(adsVisible: Boolean) {
        findViewById<RelativeLayout>(R.id.lytAdsBanner).removeAllViews()
        val bannerLayout = findViewById<RelativeLayout>(R.id.lytAdsBanner)
        val layoutParams = bannerLayout.layoutParams
        if (adsVisible) {
            bannerAd!!.visibility = View.VISIBLE
            layoutParams.height = (50 * Resources.getSystem().displayMetrics.density).toInt()
        } else {
            bannerAd!!.visibility = View.GONE
            layoutParams.height = (0 * Resources.getSystem().displayMetrics.density).toInt()
        }
    }

    /**
     * Looks the view up with findViewById on every call; nothing is cached. A missing id throws,
     * because the result is cast to a non-null View.
     */
    fun findCachedView(id: Int): View {
        return this.findViewById(id) as View
    }

    /**
     * Acts only when parentView exists: it hides parentView, restores the 50 dp banner, and shows
     * proLayout and adfrmLay.
     */
    private fun updateLegacyAdViews() {
        if (parentView != null) {
            val ad = findCachedView(R.id.adfrmLay)
            val proLay = findCachedView(R.id.proLayout)
            parentView!!.visibility = View.GONE
            setBannerVisible(true)
            proLay.visibility = View.VISIBLE
            if (ad != null) {
                ad.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Loads the frame at selectedIndex when the screen opens. A FrameTable row for the frame id
     * means the file is already on disk: it is shown with its thumbnail first, and
     * loadSourceBitmap reads the same file for colour tinting. Without a row, the frame is
     * downloaded, but only while a network is connected. Either way the frame becomes the
     * NetworkUtils selection and is marked saved, and a locked frame may bring up the watch-ad
     * panel.
     */
    private fun loadSelectedFrame() {
        try {
            // An empty list returns before the NetworkUtils selection is touched, so nothing is
            // loaded and nothing is marked.
            if (borderList.size <= 0) {
                return
            }
            if (borderList.isEmpty()) {
                return
            }
            try {
                // selectedIndex must be below borderList.size. An IndexOutOfBoundsException is not
                // a NullPointerException, so neither catch here takes it; it reaches onCreate's
                // catch, and the setup steps after loadSelectedFrame are skipped.
                val itemId = borderList[selectedIndex].id
                var frameTable: FrameTable? = null
                try {
                    // No matching row, or a query that throws, leaves frameTable null and sends
                    // this frame to the download branch.
                    frameTable = Select.from(FrameTable::class.java).where("frameId='$itemId'").fetchSingle()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (frameTable != null) {
                    findViewById<CustomProgressBar>(R.id.progress_loader).visibility =
                        View.VISIBLE
                    // The thumbnail request shows thumbImg while the local file loads. The
                    // progress loader stays visible until one of the listener methods hides it.
                    Glide.with(
                        this
                    ).load(frameTable.localeFilePath)
                        .thumbnail(
                            Glide.with(
                                this
                            ).load(borderList[selectedIndex].thumbImg)
                        )
                        .dontAnimate()
                        .listener(object : RequestListener<Drawable> {
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>,
                                isFirstResource: Boolean
                            ): Boolean {
                                findViewById<CustomProgressBar>(R.id.progress_loader)
                                    .visibility = View.GONE
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable,
                                model: Any,
                                target: Target<Drawable>?,
                                dataSource: DataSource,
                                isFirstResource: Boolean
                            ): Boolean {
                                // The block runs 10 ms later on the thread that created this
                                // Handler, which is the one delivering this callback. It then
                                // loads the drawable Glide already decoded into the same target
                                // again; both inner listeners return false, so Glide sets the
                                // drawable itself.
                                Handler().postDelayed({
                                    // The frame's file becomes the source the colour tint draws from.
                                    loadSourceBitmap(this@CategoryScreenActivity, frameTable.localeFilePath)
                                    runOnUiThread {
                                        Glide.with(this@CategoryScreenActivity).load(resource)
                                            .listener(object : RequestListener<Drawable> {
                                                override fun onLoadFailed(
                                                    e: GlideException?,
                                                    model: Any?,
                                                    target: Target<Drawable>,
                                                    isFirstResource: Boolean
                                                ): Boolean {
                                                    return false
                                                }

                                                override fun onResourceReady(
                                                    resource: Drawable,
                                                    model: Any,
                                                    target: Target<Drawable>,
                                                    dataSource: DataSource,
                                                    isFirstResource: Boolean
                                                ): Boolean {
                                                    return false
                                                }
                                            })
                                            .into(target!!)
                                    }
                                }, 10)
                                // Hidden straight away, before the 10 ms block has run.
                                findViewById<CustomProgressBar>(R.id.progress_loader)
                                    .visibility = View.GONE
                                return false
                            }
                        })
                        .into(findViewById<AppCompatImageView>(R.id.imageViewProfileForground))

                } else {
                    // Connectivity is checked directly here, and an exception counts as offline.
                    // When offline, nothing is loaded and the foreground view keeps what it
                    // showed.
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
                    // downloadBorderImage shows the loader itself, and it displays the file only
                    // while currentFramePosition still equals selectedIndex.
                    if (isConnected && borderList[selectedIndex] != null) {
                        downloadBorderImage(borderList[selectedIndex], selectedIndex)
                    }
                }
            } catch (npe: NullPointerException) {
                npe.printStackTrace()
            }
            // Runs after either branch, including while a download is still in progress. Because
            // NetworkUtils.selectedIndex is set to selectedIndex just above, the selected border is
            // always marked saved here.
            NetworkUtils.selectedBorderId = borderList[selectedIndex].id.toString()
            NetworkUtils.selectedIndex = selectedIndex
            if (NetworkUtils.selectedIndex == selectedIndex) {
                borderList[selectedIndex].saved = true
            }
            // onLockedFrameSelected shows the watch-ad panel only if img_lockedmain is already
            // visible, which refreshLockState decided earlier in onCreate.
            if (borderList[selectedIndex].isLocked == 1) {
                onLockedFrameSelected()
            }
        } catch (npe: NullPointerException) {
            npe.printStackTrace()
            // A NullPointerException anywhere above puts the placeholder drawable into the
            // foreground view instead of a frame.
            Glide.with(
                this@CategoryScreenActivity
            ).load(R.drawable.place_holder)
                .dontAnimate()
                .into(findViewById<AppCompatImageView>(R.id.imageViewProfileForground))
        }
    }


  /**
   * false waits 2000 ms, then builds a fresh indefinite snackbar on rootConstrain_category and
   * shows it if it is not already showing. true dismisses the current snackbar if it is showing,
   * and does nothing when no snackbar exists yet. setAdsVisible, the price dialog and the filter
   * list all report through here.
   */
  fun toggleNoInternetSnackbar(isConnected: Boolean) {
    if (!isConnected) {
      Handler().postDelayed({
        if (findViewById<ConstraintLayout>(R.id.rootConstrain_category) != null) {

          noInternetSnackHandler(this, findViewById<ConstraintLayout>(R.id.rootConstrain_category))

          if (!snackbar!!.isShown) {
            snackbar!!.show()
          }
        }
      }, 2000)
    } else {
      if (snackbar != null)
      {
        if (snackbar!!.isShown) {
          snackbar!!.dismiss()
        }
      }
    }
  }

  /**
   * Builds the indefinite snackbar with the no_internet text and a label_retry action handled by
   * RetryClickListener, then styles it. A failure is only logged.
   */
  private fun noInternetSnackHandler(context: Context, view: View) {
    try {
      snackbar = Snackbar.make(
          view,
          context.getString(R.string.no_internet),
          BaseTransientBottomBar.LENGTH_INDEFINITE)
      snackbar!!.setAction(context.getString(R.string.label_retry), RetryClickListener(this , this))
      customizeNoInternetSnack()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Restyles the snackbar's message and action through the Material snackbar_text and
   * snackbar_action ids: nunito_bold for both, a yellow action, and mixed case instead of all
   * caps. snackbar must already be set.
   */
  private fun customizeNoInternetSnack() {
    val snackbarView = snackbar!!.view
    val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
    val textViewAction = snackbarView.findViewById<TextView>(R.id.snackbar_action)
    val typeface2 = ResourcesCompat.getFont(snackbar!!.context,
        R.font.nunito_bold)
    textViewAction.setTextColor(Color.YELLOW)
    textView.typeface = typeface2
    textViewAction.typeface = typeface2
    textViewAction.isAllCaps = false
  }


  /**
   * Records a rewarded unlock for frameId and updates the screen to match. The saved TemplateTable
   * row, with lock 1, is what refreshLockState, resetPanels, onItemClick and onBitmapLoaded look
   * for before treating a locked frame as unlocked. The row is read back, and only if it is found
   * do the footer, save buttons, watch-ad panel, lock overlay and the list row's lock icon change.
   */
  fun updateFrameLockState(frameId: Int) {
    val templateTable = TemplateTable()
    templateTable.frameId = frameId
    templateTable.lock = 1
    try {
      val templateTable1 = TemplateTable()
      // The values are copied into a second instance, and only that one is saved; the first
      // instance just stages them. A failed save is logged and leaves no row, so the read-back
      // below finds nothing.
      templateTable1.itemId = templateTable.id.toInt()
      templateTable1.count = templateTable.count
      templateTable1.frameId = templateTable.frameId
      templateTable1.lock = templateTable.lock
      templateTable1.save()
    } catch (e: java.lang.Exception) {
      e.printStackTrace()
    }
    // Set whether or not the save worked.
    NetworkUtils.isRewarded = true
    var templateTable1: TemplateTable? = null
    try {
      templateTable1 = Select
          .from(TemplateTable::class.java)
          .where("frameId='$frameId'")
          .fetchSingle()
    } catch (e: java.lang.Exception) {
      e.printStackTrace()
    }
    // With a photo loaded, the full footer and the unlocked save button show; without one, the
    // footer stays restricted to the border tab and the lock button shows. The buttons are swapped
    // only when SAVE_BUTTON is 2.
    if (templateTable1 != null) {
      val largeImageView = findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale)
      if (largeImageView.hasImage()) {
        updateFooterIcons(false)
        if (storeUserData.getInt("SAVE_BUTTON") == 2) {
          fadeOutView(
              findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_lock),
              400
          )
          findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_lock).visibility =
              View.GONE

          NetworkUtils.showWithAnimation(
              findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_unlock),
              400
          )
          findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_unlock).visibility =
              View.VISIBLE
        }
      } else {
        updateFooterIcons(true)
        if (storeUserData.getInt("SAVE_BUTTON") == 2) {
          fadeOutView(
              findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_unlock),
              400
          )
          findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_unlock).visibility =
              View.GONE

          NetworkUtils.showWithAnimation(
              findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_lock),
              400
          )
          findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_lock).visibility =
              View.VISIBLE
        }
      }

      // hideWatchAdLayout animates only when the panel is visible. The row holder lookup below
      // returns null when that row is not laid out; the non-null cast then throws out of this
      // method, and showVideoAd's onAdClosed catches it.
      hideWatchAdLayout()

      // Clears both the main lock overlay and the lock icon on the list row at
      // NetworkUtils.selectedIndex.
      findViewById<RelativeLayout>(R.id.img_lockedmain).visibility = View.GONE
      (findViewById<RecyclerView>(R.id.rvFrame).findViewHolderForAdapterPosition(NetworkUtils.selectedIndex) as BorderListAdapter.BorderViewHolder).itemView.findViewById<AppCompatImageView>(R.id.img_locked_item).visibility =
          View.GONE
    }
  }

  /**
   * Downloads a frame's originalImg on a worker thread into filesDir/media, then records it in
   * FrameTable and shows it if it is still the current frame. The file name is the frame's name
   * plus an extension taken from the end of frameName, ignoring case. For example, name Gold with
   * frameName gold.JPG gives Gold.jpg, and an unrecognised ending such as .gif gives Gold.png.
   * doInBackground returns the absolute path, or an empty string for any missing field, empty body
   * or failure, and onPostExecute treats an empty result as nothing downloaded.
   */
  fun downloadBorderImage(mModelBorders: ModelBorders?, index: Int) {
    // Both are written on the worker thread and read in onPostExecute. They hold the file only
    // after a download reached the copy step.
    var frameFile: File? = null
    var fileName: String? = ""
    object : CoroutineAsyncTask<Void?, Void?, String?>() {
      /**
       * Runs before the worker starts: the loader appears and any leftover cancel flag is cleared.
       */
      override fun onPreExecute() {
        findViewById<CustomProgressBar>(R.id.progress_loader).visibility = View.VISIBLE
        cancelRequested = false
      }

      override fun doInBackground(vararg params: Void?): String {
        var mFile = ""
        try {
          if (mModelBorders == null) {
            return mFile
          }
          // A missing or empty originalImg returns the empty result before any network call.
          val imagePath = mModelBorders.originalImg
          if (imagePath == null || imagePath.isEmpty()) {
            return mFile
          }
          if (imagePath == "") {
            return mFile
          }
          var stream: BufferedInputStream?
          try {
            // execute() is the synchronous Retrofit call, so the worker thread blocks here until
            // the response arrives.
            val response = RetrofitHelper().getApiService().downloadImage(imagePath).execute()
            // A null body skips this block and ends at the final return with the empty result.
            if (response.body() != null && response.body()!!.byteStream() != null) {
              stream = BufferedInputStream(
                  response.body()!!.byteStream(), DEFAULT_BUFFER_SIZE)

              // A null frameName also ends with the empty result; both frameName and name must be
              // non-empty to build a file name.
              if (mModelBorders.frameName != null)
              {
                val filename = mModelBorders.frameName
                if (filename == null || filename.isEmpty()) {
                  return mFile
                }
                val url = mModelBorders.frameName
                var name = ""
                if (mModelBorders.name != null)
                {
                  name = mModelBorders.name!!
                }
                if (name.isEmpty() || url.isNullOrEmpty()) {
                  return mFile
                }
                fileName = if (url.endsWith("webp", true)) {
                  "$name.webp"
                } else if (url.endsWith("jpg", true)) {
                  "$name.jpg"
                } else if (url.endsWith("jpeg", true)) {
                  "$name.jpeg"
                } else {
                  "$name.png"
                }
                if (fileName.isNullOrEmpty()) {
                  return mFile
                }
                // The media folder is created on first use, and an existing file with the same
                // name is deleted so the download replaces it.
                val folder = File(
                    activity.filesDir.absolutePath,
                    "media"
                )
                folder.setReadable(true)
                if (!folder.exists()) {
                  folder.mkdirs()
                  folder.mkdir()
                }
                frameFile = File(folder, fileName)

                if (frameFile!!.exists()) {
                  frameFile!!.delete()
                }

                if (frameFile != null) {
                  if (imagePath.isEmpty()) {
                    return mFile
                  }
                  frameFile?.let {
                    val fout = FileOutputStream(it)
                    // DEFAULT_BUFFER_SIZE is 8192. A read may return fewer bytes, and only len
                    // bytes are written, so a 20,000-byte body goes out as 8192 + 8192 + 3616 when
                    // every read fills the buffer.
                    val buff = ByteArray(DEFAULT_BUFFER_SIZE)
                    var len: Int

                    // Cancellation is checked before each 8 KiB chunk is written; on cancel the
                    // streams are closed, the media file of that exact name is removed, and the
                    // flag is cleared for the next download.
                    while (stream.read(buff).also { length -> len = length } != -1) {
                      if (cancelRequested) {
                        // Download cancelled: drop the partly written file
                        fout.flush()
                        fout.close()
                        stream.close()
                        cancelRequested = true
                        val listFiles = folder.listFiles { _, name -> name == fileName }
                        val file: File? = if (listFiles != null && listFiles.isNotEmpty()) listFiles[0] else null
                        deleteRecursive(file!!)
                        cancelRequested = false
                        return mFile
                      } else {
                        fout.write(buff, 0, len)
                      }
                    }
                    // On the normal end, the output is flushed and both streams are closed before
                    // the path is returned.
                    fout.flush()
                    fout.close()
                    stream.close()
                  }
                }
                // A non-empty path is the success signal that onPostExecute looks for.
                return frameFile!!.absolutePath
              }

            }
          } catch (e: Exception) {
            e.printStackTrace()
            return mFile
          }
        } catch (e: Exception) {
          // On any other failure the partly written file is found again by its exact name and
          // removed.
          e.printStackTrace()
          cancelRequested = false
          if (!fileName.isNullOrEmpty()) {
            val folder = File(filesDir.absolutePath, "media")
            folder.setReadable(true)
            var file: File? = null
            if (folder.exists()) {
              val listFiles = folder.listFiles { _, name -> name == fileName }
              if (listFiles != null && listFiles.isNotEmpty()) {
                file = listFiles[0]
              }
            }
            deleteRecursive(file!!)
          }
        }
        return mFile
      }

      /**
       * Runs after the worker. An empty path only hides the loader. Otherwise a FrameTable row is
       * written with the frame's category, id, names, file path and lock flag, so later taps and
       * loadSelectedFrame use the local file instead of downloading again.
       */
      override fun onPostExecute(param: String?) {
        cancelRequested = false
        val toShow = param
        try {
          if (toShow.isNullOrEmpty()) {
            findViewById<CustomProgressBar>(R.id.progress_loader).visibility = View.GONE
            return
          }
          val borderTable = FrameTable()
          // A non-empty path can only come from a non-null model with a name and a file, so these
          // non-null assertions hold on the success path.
          borderTable.catId = mModelBorders!!.catId
          borderTable.frameId = mModelBorders.id
          borderTable.frameName = mModelBorders.name!!
          borderTable.fileName = fileName!!
          borderTable.localeFilePath = frameFile!!.absolutePath
          borderTable.lock = mModelBorders.isLocked
          try {
            // As in updateFrameLockState, the values go into a second instance, and that is the
            // one saved. A failed save is logged, and the frame is then downloaded again on its
            // next selection.
            val borderTable1 = FrameTable()
            borderTable1.itemId = borderTable.id.toInt()
            borderTable1.count = borderTable.count
            borderTable1.catId = borderTable.catId
            borderTable1.frameId = borderTable.frameId
            borderTable1.fileName = borderTable.fileName
            borderTable1.frameName = borderTable.frameName
            borderTable1.folderPath = borderTable.folderPath
            borderTable1.originalImg = borderTable.originalImg
            borderTable1.localeFilePath = borderTable.localeFilePath
            borderTable1.lock = borderTable.lock
            borderTable1.save()
          } catch (e: Exception) {
            e.printStackTrace()
          }
          // The file is loaded into the foreground view only while currentFramePosition still equals
          // the index this download was started for; otherwise it is just saved.
          if (currentFramePosition == index) {
            // Loaded at the original size with no transformation, bypassing the memory cache;
            // ImageLoadListener receives the result.
            Glide
                .with(this@CategoryScreenActivity)
                .load(frameFile!!.absolutePath)
                .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .skipMemoryCache(true)
                .dontTransform()
                .listener(ImageLoadListener(this@CategoryScreenActivity))
                .into(findViewById<AppCompatImageView>(R.id.imageViewProfileForground))
          }
        } catch (e: Exception) {
          e.printStackTrace()
          findViewById<CustomProgressBar>(R.id.progress_loader).visibility = View.GONE
        }
      }
    }.execute()
  }

    @JvmField
    var manager: Any? = null

    @JvmField
    var sideAdapter: Any? = null

    @JvmField
    var sideAdapter2: Any? = null

    /**
     * The ModelBorders most recently built by createBorderModel, copyBorders or
     * copyBordersWithImage; each of these overwrites it.
     */
    @JvmField
    var currentBorder: ModelBorders? = null

    //FOOTER
    @JvmField
    var lastSelectedIndex = 0

    /**
     * Footer tab whose panel is showing, from 1 to 4; it is 0 until resetPanels sets 1.
     * updateFooter sets it, each footer tap slides out this tab's panel, and selectedPosition
     * reads it.
     */
    @JvmField
    var currentTab = 0

    /**
     * Zoom of the large image. It is set from the view's scale changes and from setCurrentScale,
     * and set to 0 when a new photo starts loading. FilterImageLoadTask reapplies it together with
     * touchPoint, so a filtered image keeps the user's zoom.
     */
    @JvmField
    var scale: Float? = null

    /**
     * Centre of the large image, taken from its centre changes or from setCenterPoint. It is null
     * while a new photo loads, and then no saved centre is reapplied.
     */
    @JvmField
    var touchPoint: PointF? = null


    @JvmField
    var cache: HashMap<Any?, Any?>? = null


    /**
     * Frames from the intent's CategoryList, with any trailing load-more entry removed. Lock
     * checks index it by frame position, so it must stay in the same order as borderList; both
     * copy methods keep that order.
     */
    @JvmField
    var borders = ArrayList<ModelBorders>()

    /**
     * Builds the model that SaveImageTask saves: the rendered bitmap and its file name, with no
     * frame fields set. It also replaces currentBorder.
     */
    fun createBorderModel(bitmap: Bitmap, filename: String): ModelBorders {
        currentBorder = ModelBorders()
        currentBorder!!.imgBitmap = bitmap
        currentBorder!!.fileName = filename
        return currentBorder!!
    }


    /**
     * Called by ImageLoadTask once a photo is shown, so the next save press does save.
     */
    fun setItemSelected(select: Boolean) {
        isLoading = select
    }

    /**
     * Wires up the editor's controls. ButtonClickListener tells its views apart by the code passed
     * with it: codes 0 to 5 go with imageViewAdd, btnViewSave_unlock, img_back, img_prev,
     * btn_watch_unlock and btn_watch_all_unlock, in that order. The four footer tabs share one 600
     * ms debounce through AppConstants.lastTime, which the price dialog also uses, so a tap on any
     * of them silences taps on all of them for that time.
     */
    private fun bindListeners() {

        findViewById<View>(R.id.imageViewAdd).setOnClickListener(ButtonClickListener(0, this))
        findViewById<View>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_unlock)
            .setOnClickListener(ButtonClickListener(1, this))
        findViewById<View>(R.id.toolbar_category).findViewById<View>(R.id.img_back)
            .setOnClickListener(ButtonClickListener(2, this))
        findViewById<View>(R.id.toolbar_category).findViewById<View>(R.id.img_prev)
            .setOnClickListener(ButtonClickListener(3, this))

        // Returning false leaves the event to the scale view, so panning and zooming still work
        // while each touch tries to dismiss the zoom tooltip.
        findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).setOnTouchListener(object :
            View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                showZoomTooltip2()
                return false
            }
        })

        findViewById<View>(R.id.btn_watch_unlock).setOnClickListener(
            ButtonClickListener(
                4, this
            )
        )
        findViewById<View>(R.id.btn_watch_all_unlock).setOnClickListener(
            ButtonClickListener(
                5, this
            )
        )


        // Selecting a tab records it in lastSelectedIndex and slides out the current tab's panel,
        // passing the new tab to slideOutView. A tap on the tab already showing, or any tap while
        // currentTab is 0, slides nothing out. The other three tabs work the same way with their
        // own numbers.
        findViewById<View>(R.id.footer_item_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var inClickTime = false
                // Ignore taps that come within 600 ms of the previous one
                if (SystemClock.elapsedRealtime() - AppConstants.lastTime < 600) {
                    inClickTime = false
                } else {
                    AppConstants.lastTime = SystemClock.elapsedRealtime()
                    inClickTime = true
                }
                if (inClickTime) {
                    lastSelectedIndex = 1
                    if (currentTab != 1) {
                        if (currentTab == 2) {
                            slideOutView(findViewById(R.id.layout_filter), lastSelectedIndex)
                        } else if (currentTab == 3) {
                            slideOutView(findViewById(R.id.layout_seekbar), lastSelectedIndex)
                        } else if (currentTab == 4) {
                            slideOutView(findViewById(R.id.layout_colorseekbar), lastSelectedIndex)
                        }
                    }
                }
            }
        })

        findViewById<View>(R.id.footer_item_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var inClickTime = false
                // Ignore taps that come within 600 ms of the previous one
                if (SystemClock.elapsedRealtime() - AppConstants.lastTime < 600) {
                    inClickTime = false
                } else {
                    AppConstants.lastTime = SystemClock.elapsedRealtime()
                    inClickTime = true
                }
                if (inClickTime) {
                    lastSelectedIndex = 2
                    if (currentTab != 2) {
                        if (currentTab == 1) {
                            slideOutView(findViewById<View>(R.id.layout_border), lastSelectedIndex)
                        } else if (currentTab == 3) {
                            slideOutView(findViewById(R.id.layout_seekbar), lastSelectedIndex)
                        } else if (currentTab == 4) {
                            slideOutView(findViewById(R.id.layout_colorseekbar), lastSelectedIndex)
                        }
                    }
                }
            }
        })

        findViewById<View>(R.id.footer_item_3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var inClickTime = false
                // Ignore taps that come within 600 ms of the previous one
                if (SystemClock.elapsedRealtime() - AppConstants.lastTime < 600) {
                    inClickTime = false
                } else {
                    AppConstants.lastTime = SystemClock.elapsedRealtime()
                    inClickTime = true
                }
                if (inClickTime) {
                    lastSelectedIndex = 3
                    if (currentTab != 3) {
                        if (currentTab == 1) {
                            slideOutView(findViewById<View>(R.id.layout_border), lastSelectedIndex)
                        } else if (currentTab == 2) {
                            slideOutView(findViewById<View>(R.id.layout_filter), lastSelectedIndex)
                        } else if (currentTab == 4) {
                            slideOutView(findViewById(R.id.layout_colorseekbar), lastSelectedIndex)
                        }
                    }
                }
            }
        })

        findViewById<View>(R.id.footer_item_4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var inClickTime = false
                // Ignore taps that come within 600 ms of the previous one
                if (SystemClock.elapsedRealtime() - AppConstants.lastTime < 600) {
                    inClickTime = false
                } else {
                    AppConstants.lastTime = SystemClock.elapsedRealtime()
                    inClickTime = true
                }
                if (inClickTime) {
                    lastSelectedIndex = 4
                    if (currentTab != 4) {
                        if (currentTab == 1) {
                            slideOutView(findViewById<View>(R.id.layout_border), lastSelectedIndex)
                        } else if (currentTab == 2) {
                            slideOutView(findViewById<View>(R.id.layout_filter), lastSelectedIndex)
                        } else if (currentTab == 3) {
                            slideOutView(findViewById<View>(R.id.layout_seekbar), lastSelectedIndex)
                        }
                    }
                }
            }
        })

        // Scale and centre changes are stored so that filters and new photos can restore them.
        // After the first scale change, the minimum scale type becomes custom instead of the
        // centre-crop minimum set when a photo loads.
        findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).setOnStateChangedListener(
            object : SubsamplingScaleImageView.OnStateChangedListener {
                public override fun onScaleChanged(newScale: Float, origin: Int) {
                    scale = newScale
                    findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).setMinimumScaleType(
                        SubsamplingScaleImageView.SCALE_TYPE_CUSTOM
                    )
                }

                public override fun onCenterChanged(newCenter: PointF, origin: Int) {
                    touchPoint = newCenter
                }
            })
    }

    fun setCenterPoint(centerPoint: PointF?) {
        touchPoint = centerPoint
    }

    fun setCurrentScale(newScale: Float?) {
        scale = newScale
    }

    /**
     * Fills filterItems from FilterListProvider, attaches the snap helper and a horizontal
     * fixed-size layout, and gives the list a FilterAdapter with FilterListListener for taps.
     * PrepareTask then builds blender in the background. Any exception is logged and leaves the
     * remaining steps undone.
     */
    private fun setupFilterList() {
        try {
            filterItems.clear()
            filterItems.addAll(FilterListProvider.getFilterList(activity))
            filterSnapHelper = AppHelper()
            filterSnapHelper!!.attachToRecyclerView(findViewById<View>(R.id.recyclerViewImageFilter) as RecyclerView?)
            // Horizontal, not reversed.
            val llm = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            findViewById<RecyclerView>(R.id.recyclerViewImageFilter).setHasFixedSize(true)
            (findViewById<View>(R.id.recyclerViewImageFilter) as RecyclerView).layoutManager = llm
            filterAdapter = FilterAdapter(filterItems, storeUserData, activity)
            (findViewById<View>(R.id.recyclerViewImageFilter) as RecyclerView).adapter =
                filterAdapter

            filterAdapter!!.onItemClickListener = FilterListListener()
            PrepareTask().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    inner class FilterListListener : FilterAdapter.OnItemClickListener {
        val activity: CategoryScreenActivity
            get() = this@CategoryScreenActivity

        /**
         * Applies a tapped filter. A free filter, or a paid one for a premium user, is posted to
         * the filter list as a FilterScaleRunnable, with code 0 for the paid case and 1 for the
         * free one. For anyone else, a paid filter is remembered in paidFilterIndex; when online
         * with a billing client the premium price dialog opens, and when offline the no-internet
         * snackbar shows.
         */
        override fun onItemClick(position: Int) {
            // Set first, so even a paid filter that is not applied marks the picture as changed
            // for updateSaveButtons.
            isLoading = true
            if (findViewById<View?>(R.id.imageViewLargeScale) == null) return
            if (position >= 0 && filterSnapHelper != null) {
                filterSnapHelper!!.setSelection(position, true)
            }

            // isPaid() == 1 marks a paid filter; any other value is treated as free.
            if (filterItems[position].isPaid() == 1) {
                if (MyApplication.isPremiumUser) {
                    findViewById<RecyclerView>(R.id.recyclerViewImageFilter).post(
                        FilterScaleRunnable(
                            0,
                            position,
                            this
                        )
                    )
                } else {
                    paidFilterIndex = position
                    var isInternetAvailable = false
                    val context: Context? = activity
                    if (context != null) {
                        try {
                            val cm =
                                context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            isInternetAvailable =
                                cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
                        } catch (e: Exception) {
                            isInternetAvailable = false
                        }
                    }

                    if (isInternetAvailable) {
                        if (billingClient != null) {
                            try {
                                // The remove_ads price goes to the dialog as the real price, and
                                // the fake_price price as the struck-through one.
                                val skuDetail = billingClient!!.getSkuDetails("remove_ads")
                                val fake_price =
                                    billingClient!!.getSkuDetails("fake_price")
                                if (skuDetail != null && fake_price != null) {
                                    val originalPrice = skuDetail.price
                                    val price = fake_price.price
                                    // Offer the upgrade only when both prices are known
                                    if ((originalPrice != null && originalPrice.isNotEmpty())
                                        && (price != null && price.isNotEmpty())
                                    ) {
                                        showPriceDialog(price, originalPrice)
                                    }
                                }
                            } catch (exception: Exception) {
                                exception.printStackTrace()
                            }
                        }
                    } else {
                        toggleNoInternetSnackbar(false)
                        return
                    }
                }
            } else {
                findViewById<RecyclerView>(R.id.recyclerViewImageFilter).post(
                    FilterScaleRunnable(
                        1,
                        position,
                        this
                    )
                )
            }
        }
    }

    /**
     * A new photo, frame or filter sets this to true and openImageShare, once the picture is saved,
     * to false. When an image is present, updateSaveButtons saves only while this is true and
     * otherwise shows the alreadt_saved snackbar.
     */
    var isLoading = false

    /**
     * Starts true. onCreate replaces it with BillingHelper.isBillingAvailable,
     * onBillingNotAvailable clears it, and onPurchasesRestored sets it again.
     * startPremiumBillingProcess needs it to be true.
     */
    var billingReady = true


    /**
     * Created in onCreate only when billing is available. While it is null, the price dialog is
     * not offered, no purchase starts, and onActivityResult passes non-picker results straight to
     * super.
     */
    var billingClient: BillingHelper? = null

    /**
     * Shows the premium dialog with priceFake struck through and priceOriginal as the price. The
     * window background is made transparent so only the inflated layout shows. Every tap on the
     * go-premium button closes the dialog, even one dropped by the 600 ms debounce; an accepted
     * tap checks the network first and then either starts the remove_ads purchase or shows the
     * no-internet snackbar.
     */
    fun showPriceDialog(priceFake: String?, priceOriginal: String?) {
        val factory = LayoutInflater.from(this)
        val view: View = factory.inflate(R.layout.custom_primium_dialog, null)
        val dialog: androidx.appcompat.app.AlertDialog =
            androidx.appcompat.app.AlertDialog.Builder(this).create()
        dialog.setCancelable(true)
        dialog.setView(view)

        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val tvFakePrice = view.findViewById<AppCompatTextView>(R.id.tv_fakeprice_dailoag)
        val tvOrignalPrice = view.findViewById<AppCompatTextView>(R.id.tv_orignalprice_dailoag)
        tvFakePrice.text = priceFake
        // The old price is shown struck through
        tvFakePrice.paintFlags = tvFakePrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        tvOrignalPrice.text = priceOriginal

        val btnGoPremium =
            view.findViewById<RelativeLayout>(R.id.btn_goplus_dialog)
        btnGoPremium.setOnClickListener {
            // Ignore taps that come within 600 ms of the previous one
            if (SystemClock.elapsedRealtime() - AppConstants.lastTime >= 600) {
                AppConstants.lastTime = SystemClock.elapsedRealtime();
                // An exception while checking the network counts as offline.
                val isConnected = activity.let { context ->
                    // To check the connectivity status
                    try {
                        val connectivityManager =
                            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val activeNetwork: NetworkInfo? = connectivityManager.getActiveNetworkInfo()
                        activeNetwork?.isConnected == true
                    } catch (e: Exception) {
                        false
                    }
                } == true
                if (isConnected) {
                    // REMOVE_ADS_CLICK is flagged before the purchase starts. If removeAdsKey is
                    // already set, the premium views are refreshed at once.
                    storeUserData.setFlag("REMOVE_ADS_CLICK")
                    startPremiumBillingProcess("remove_ads")
                    if (storeUserData
                            .getBoolean(AppConstants.removeAdsKey)
                    ) updateLockAndAdViews()
                } else {
                    toggleNoInternetSnackbar(false)
                }
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Starts a purchase of SKUId with an empty bundle, but only when a billing client exists and
     * billingReady is true; otherwise nothing happens. Exceptions are only logged.
     */
    fun startPremiumBillingProcess(SKUId: String) {
        try {
            if (billingClient != null && billingReady) {
                val bundle = Bundle()
                billingClient!!.purchase(this, SKUId, null, bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens ImageShareActivity for path. isLoading is cleared first, so a second save with no new
     * photo, frame or filter shows the already-saved message instead of saving again. ZOOM_TOOLTIP
     * is flagged so the zoom tooltip no longer appears. FILE_URI carries the text "null", not a
     * null value.
     */
    fun openImageShare(path: String?) {
        isLoading = false
        try {
            storeUserData.setFlag(
                "ZOOM_TOOLTIP"
            )

            val shareIntent = Intent(
                this,
                ImageShareActivity::class.java
            )
            shareIntent.putExtra("FILE_URI", "null")
            shareIntent.putExtra("FILE_PATH", path)
            startActivity(shareIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Slides the watch-ad panel up, unless removeAdsKey is set or the panel is already visible.
     */
    fun showWatchAdLayout() {
        if (!storeUserData.getBoolean(AppConstants.removeAdsKey)) {
            if (!findViewById<ConstraintLayout>(R.id.layout_watchad).isVisible) {
                val slide_up = AnimationUtils.loadAnimation(
                    applicationContext,
                    R.anim.slide_up
                )
                findViewById<ConstraintLayout>(R.id.layout_watchad).startAnimation(slide_up)
                findViewById<ConstraintLayout>(R.id.layout_watchad).visibility =
                    View.VISIBLE
            }
        }
    }


    /**
     * Runs on save. Without a photo it asks for one, restricts the footer and swaps to the lock
     * button. With a photo it enables all tabs and swaps to the unlock button; then, when
     * borderList has frames and isLoading is true, it renders imageLayout to a bitmap and saves it
     * with SaveImageTask as Propic plus the current time in milliseconds, for example
     * Propic12345.jpg at 12345 ms. If nothing has changed since the last share, the already-saved
     * message shows instead.
     */
    fun updateSaveButtons() {
        if (!findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).hasImage()) {
            (activity as CategoryScreenActivity).findViewById<ConstraintLayout>(R.id.rootConstrain_category)
                .let {
                    ImageUtils.showMessage(
                        it,
                        getString(R.string.add_image)
                    )
                }
            updateFooterIcons(true)
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                .let {
                    fadeOutView(it, 400L)
                }
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility=View.GONE
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                .let {
                    NetworkUtils.showWithAnimation(it, 400L)
                }
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility=View.VISIBLE
        } else {
            updateFooterIcons(false)
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                .let {
                    fadeOutView(it, 400L)
                }
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility=View.GONE
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                .let {
                    NetworkUtils.showWithAnimation(it, 400L)
                }
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility=View.VISIBLE
            try {
                if (borderList.size != 0) {
                    if (isLoading) {
                        val bitmap: Bitmap? =
                            NetworkUtils.getBitmapFromView(findViewById<ConstraintLayout>(R.id.imageLayout))
                        val imageTitle: String =
                            "Propic" + System.currentTimeMillis().toString() + ".jpg";
                        val model: ModelBorders = createBorderModel(
                            bitmap!!,
                            imageTitle
                        )
                        SaveImageTask(this, model).execute()
                    } else {
                        (activity as CategoryScreenActivity).findViewById<ConstraintLayout>(
                            R.id.rootConstrain_category
                        )
                            .let {
                                ImageUtils.showMessage(
                                    it,
                                    getString(R.string.alreadt_saved)
                                )
                            }
                    }
                }
            } catch (exception: IndexOutOfBoundsException) {
                // Only index and out-of-memory errors are caught here; any other exception
                // propagates to the caller.
                exception.printStackTrace();
            } catch (exception: OutOfMemoryError) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * A new listener is installed before any show or load, so the callbacks below belong to this
     * call. If the rewarded ad is already there it is shown at once. Otherwise a load starts, and
     * fbRewardedRetry runs after 6000 ms unless a load callback cancels the retry first.
     */
    fun showVideoAd(frameId: Int) {
        try {
            MyApplication.getInstance().googleAds().googleRewardedCallback = object : VideoAdCallbacks {
                // Belongs to this listener only, so every showVideoAd call starts with no reward
                // earned.
                private var isDidReward: Boolean = false

                override fun onUserEarnedReward() {
                    try {
                        isDidReward = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Cancels the 6000 ms fallback before showing, so this request does not show the
                // ad a second time.
                override fun onAdLoaded() {
                    cancelRetry(this@CategoryScreenActivity)
                    MyApplication.getInstance().googleAds().showRewardedAd()
                    hideLoading()
                }

                // The listener is detached before the reload, so the reload's own callbacks do not
                // reach it. The user gets a short failed_to_load_video_ad snackbar, styled like
                // the others.
                override fun onAdFailedToLoad() {
                    cancelRetry(this@CategoryScreenActivity)
                    MyApplication.getInstance().googleAds().googleRewardedCallback = null
                    MyApplication.getInstance().googleAds().loadRewardedAd()
                    hideLoading()
                    val rootLayout = (activity as CategoryScreenActivity)
                        .findViewById<ConstraintLayout>(R.id.rootConstrain_category)
                    val message = getString(R.string.failed_to_load_video_ad)
                    try {
                        val snackbar: Snackbar = Snackbar.make(
                            rootLayout,
                            message,
                            Snackbar.LENGTH_SHORT
                        )
                        val snackbarText =
                            snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                        val snackbarAction =
                            snackbar.view.findViewById<TextView>(R.id.snackbar_action)
                        val face: Typeface? = ResourcesCompat.getFont(
                            snackbar.context,
                            R.font.nunito_bold
                        )
                        snackbarAction.setTextColor(Color.YELLOW)
                        snackbarText.typeface = face
                        snackbarAction.typeface = face
                        snackbarAction.isAllCaps = false
                        snackbar.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                // Detaches this listener and starts loading the next rewarded ad before checking
                // the reward.
                override fun onAdClosed() {
                    MyApplication.getInstance().googleAds().googleRewardedCallback = null
                    MyApplication.getInstance().googleAds().loadRewardedAd()
                    try {
                        // The frame frameId unlocks only if onUserEarnedReward fired before
                        // the ad closed. Closing early leaves it locked.
                        if (isDidReward) {
                            updateFrameLockState(frameId)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onAdOpened() {
                }
            }
            // A null ad counts as not loaded, because the comparison is with true.
            if (MyApplication.getInstance().googleAds().googleRewardedAd?.isLoaded == true) {
                MyApplication.getInstance()
                    .googleAds().showRewardedAd()
                hideLoading()
            } else {
                MyApplication.getInstance()
                    .googleAds().loadRewardedAd()
                // fbRewardedRetry later shows the ad and hides loading even if no load callback
                // arrives; a load callback that arrives first removes it through cancelRetry.
                handler.postDelayed(fbRewardedRetry, 6000)
            }
        } catch (ex: java.lang.Exception) {
            // Any setup failure detaches the listener and hides loading, so the user is not left
            // waiting.
            ex.printStackTrace()
            MyApplication.getInstance()
                .googleAds().googleRewardedCallback = null
            hideLoading()
        }
    }

    /**
     * Holds the 3000 ms interstitial timeouts: hideRunnable from showAdThenApply and
     * fbInterstitialTimeout from showInterstitialAd. cancelTimeout removes both.
     */
    val interstitialHandler: Handler = Handler();
    val fbInterstitialTimeout = Runnable {
        // Removing both timeouts first keeps hideRunnable from also opening the share screen once
        // this one has acted.
        cancelTimeout(this@CategoryScreenActivity)
        MyApplication.getInstance().googleAds()
            .showInterstitialAd()
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
    }

    /**
     * Posted by showVideoAd for 6000 ms. When it runs, it removes itself and refreshRunnable,
     * shows the rewarded ad and hides loading.
     */
    val fbRewardedRetry = Runnable {
        cancelRetry(this@CategoryScreenActivity)
        MyApplication.getInstance().googleAds()
            .showRewardedAd()
        hideLoading()
    }

    /**
     * Every path ends in openImageShare(imagePath): after the ad closes, when it fails to load, or
     * when setup throws. When the ad is shown, sharing waits for onAdClosed.
     */
    fun showInterstitialAd(itemId: String?, imagePath: String?) {
        try {
            MyApplication.getInstance().googleAds().googleInterstitialCallback = object :
                InterstitialAdListener {
                // A load that arrives before the 3000 ms timeout cancels that timeout and shows
                // the ad; sharing then waits for onAdClosed.
                override fun onAdLoaded() {
                    cancelTimeout(this@CategoryScreenActivity)
                    MyApplication.getInstance()
                        .googleAds().showInterstitialAd()
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                }

                override fun onAdClosed() {
                    // The listener is detached and the next interstitial requested before the
                    // share screen opens.
                    MyApplication.getInstance().googleAds().googleInterstitialCallback = null
                    MyApplication.getInstance().googleAds().loadInterstitialAd()
                    openImageShare(imagePath)
                }

                override fun onAdFailedToLoad() {
                    cancelTimeout(this@CategoryScreenActivity)
                    MyApplication.getInstance().googleAds().googleInterstitialCallback = null
                    MyApplication.getInstance().googleAds().loadInterstitialAd()
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    openImageShare(imagePath)
                }

                override fun onAdOpened() {
                }
            }
            // A null ad counts as not loaded.
            if (MyApplication.getInstance().googleAds().googleInterstitialAd?.isLoaded == true) {
                MyApplication.getInstance()
                    .googleAds().showInterstitialAd()
                if (progressDialog != null) {
                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                }
            } else {
                MyApplication.getInstance()
                    .googleAds().loadInterstitialAd()
                // After 3000 ms fbInterstitialTimeout shows the interstitial and dismisses the progress
                // dialog. The share screen still opens from onAdClosed.
                interstitialHandler.postDelayed(fbInterstitialTimeout, 3000)

            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            MyApplication.getInstance()
                .googleAds().googleInterstitialCallback = null
            if (progressDialog != null) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }
            openImageShare(imagePath)
        }
    }



    /**
     * Filled in setupFilterList. FilterAdapter gets this same list, and FilterListListener
     * positions and paidFilterIndex index into it.
     */
    var filterItems = ArrayList<FilterItem>()



    // Once unlocked, hides the banner and lock overlay and swaps the save buttons; otherwise loads the banner.
    fun updateLockAndAdViews() {
        // The premium branch first hides the banner, the lock overlay and the watch-ad panel. The
        // footer then follows whether a photo is loaded, and so do the save buttons, but those
        // change only when SAVE_BUTTON is 2, which ImageLoadTask writes after a photo is picked.
        if (MyApplication.isPremiumUser) {
            val adView = findViewById<ConstraintLayout>(id.bannerad_layout)
            adView.visibility = View.GONE

            findViewById<RelativeLayout>(id.img_lockedmain).visibility = View.GONE
            hideWatchAdLayout()

            if (!findViewById<SubsamplingScaleImageView>(id.imageViewLargeScale).hasImage()) {
                updateFooterIcons(true)

                if (storeUserData.getInt("SAVE_BUTTON") == 2) {
                    val viewUnlock =
                        findViewById<Toolbar>(id.toolbar_category).findViewById<RelativeLayout>(
                            id.btnViewSave_unlock,
                        )
                    // Each button fades only if it is in the opposite state, and its visibility is
                    // set afterwards in any case, so repeated calls leave it unchanged.
                    if (viewUnlock.visibility == View.VISIBLE) {
                        val fadeOut = AlphaAnimation(1f, 0f)
                        fadeOut.interpolator = AccelerateInterpolator()
                        fadeOut.duration = 400
                        fadeOut.setAnimationListener(FadeOutListener(viewUnlock))
                        viewUnlock.startAnimation(fadeOut)
                    }
                    findViewById<Toolbar>(id.toolbar_category).findViewById<RelativeLayout>(id.btnViewSave_unlock).visibility =
                        View.GONE

                    val viewLock =
                        findViewById<Toolbar>(id.toolbar_category).findViewById<RelativeLayout>(
                            id.btnViewSave_lock,
                        )
                    if (viewLock.visibility == View.GONE || viewLock.visibility == View.INVISIBLE) {
                        val fadeIn = AlphaAnimation(0f, 1f)
                        fadeIn.interpolator = AccelerateInterpolator()
                        fadeIn.duration = 400
                        fadeIn.setAnimationListener(FadeInListener(viewLock))
                        viewLock.startAnimation(fadeIn)
                    }
                    findViewById<Toolbar>(id.toolbar_category).findViewById<RelativeLayout>(id.btnViewSave_lock).visibility =
                        View.VISIBLE
                }
            } else {
                updateFooterIcons(false)
                if (storeUserData.getInt("SAVE_BUTTON") == 2) {
                    val viewLock =
                        findViewById<Toolbar>(id.toolbar_category).findViewById<RelativeLayout>(
                            id.btnViewSave_lock,
                        )
                    if (viewLock.visibility == View.VISIBLE) {
                        val fadeOut = AlphaAnimation(1f, 0f)
                        fadeOut.interpolator = AccelerateInterpolator()
                        fadeOut.duration = 400
                        fadeOut.setAnimationListener(FadeOutListener(viewLock))
                        viewLock.startAnimation(fadeOut)
                    }
                    findViewById<Toolbar>(id.toolbar_category).findViewById<RelativeLayout>(id.btnViewSave_lock).visibility =
                        View.GONE

                    val viewUnlock =
                        findViewById<Toolbar>(id.toolbar_category).findViewById<RelativeLayout>(
                            id.btnViewSave_unlock,
                        )
                    if (viewUnlock.visibility == View.GONE || viewUnlock.visibility == View.INVISIBLE) {
                        val fadeIn = AlphaAnimation(0f, 1f)
                        fadeIn.interpolator = AccelerateInterpolator()
                        fadeIn.duration = 400
                        fadeIn.setAnimationListener(FadeInListener(viewUnlock))
                        viewUnlock.startAnimation(fadeIn)
                    }
                    findViewById<Toolbar>(id.toolbar_category).findViewById<RelativeLayout>(id.btnViewSave_unlock).visibility =
                        View.VISIBLE
                }
            }
            // Both lists are rebound so their items reflect the premium state.
            frameAdapter?.notifyDataSetChanged()
            filterAdapter?.apply {
                notifyDataSetChanged()
                if (paidFilterIndex > 0) {
                    // Posting defers the filter task until after the queued adapter refresh. Index
                    // 0 is skipped, so it is never re-applied here. Any other paidFilterIndex must
                    // be below filterItems.size, or the lookup throws.
                    findViewById<RecyclerView>(id.recyclerViewImageFilter).post({
                        FilterImageLoadTask(
                            filterItems[paidFilterIndex].filterName.lowercase(Locale.getDefault()),
                            paidFilterIndex,
                            findViewById<SubsamplingScaleImageView>(id.imageViewLargeScale),
                        ).execute(*arrayOfNulls<Void>(0))
                    })
                }
            }
        } else {
            // Non-premium users get a banner loaded into bannerad_layout with the
            // facebook_banner_id string, and the container is shown.
            MyApplication.instance.adManager.loadBanner(
                findViewById<ConstraintLayout>(id.bannerad_layout),
                getString(string.facebook_banner_id),
            )
            findViewById<ConstraintLayout>(id.bannerad_layout).visibility = View.VISIBLE
        }
    }

    /**
     * Shows the zoom tooltip with the zoomin animation until ZOOM_TOOLTIP is flagged;
     * showZoomTooltip2 and openImageShare set that flag.
     */
    fun showZoomTooltip() {
        if (!storeUserData.getBoolean("ZOOM_TOOLTIP")) {
            val view = findViewById<AppCompatImageView>(id.img_zoom_tootip)
            view.visibility = View.VISIBLE
            animation = AnimationUtils.loadAnimation(this, anim.zoomin)
            animation!!.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    val view = findViewById<AppCompatImageView>(id.img_zoom_tootip)
                    view.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation) {
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            findViewById<AppCompatImageView>(id.img_zoom_tootip).startAnimation(animation)
        }
    }

    /**
     * Asks for any image type with ACTION_GET_CONTENT under request code 11, the code that
     * onActivityResult treats as a picked photo. Without permission, nothing happens.
     */
    override fun openImagePicker() {
        if (isPermissionGranted) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            startActivityForResult(intent, 11)
        }
    }

    // Rebuilds borderList from borders, attaching the picked image to every entry.
    fun copyBordersWithImage(uri: Uri, filename: String, filepath: String) {
        try {
            borderList.clear()
            if (borders.size > 0 && borders.isNotEmpty()) {
                for (i in borders.indices) {
                    currentBorder = ModelBorders()
                    currentBorder!!.setImgUri(uri)
                    currentBorder!!.setFileName(filename)
                    currentBorder!!.setFilePath(filepath)
                    currentBorder!!.setName(borders[i].getName())
                    currentBorder!!.setId(borders[i].getId())
                    // Every entry starts unsaved for the new photo; loadSelectedFrame is what
                    // marks a frame saved.
                    currentBorder!!.setSaved(false)
                    currentBorder!!.setThumbImg(borders[i].thumbImg)
                    currentBorder!!.setOriginalImg(borders[i].originalImg)
                    currentBorder!!.setActualImg(borders[i].actualImg)
                    currentBorder!!.setLocked(borders[i].isLocked)
                    currentBorder!!.setFrameName(borders[i].getFrameName())
                    currentBorder!!.setViewType(AppConstants.VIEW_TYPE_BORDER)
                    borderList.add(currentBorder!!)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    lateinit var mText: String


    /**
     * Handles a tap in the frame list. Only currentFramePosition and the NetworkUtils selection
     * follow the tap; selectedIndex keeps the intent's value, and refreshLockState and resetPanels
     * read that one. The frame is shown from its FrameTable file, or downloaded when online, and
     * then the lock state of borders[position] decides the overlay, footer, save buttons and
     * watch-ad panel. For example, a locked frame with no TemplateTable row, for a non-premium
     * user with a photo loaded, shows the overlay, restricts the footer to the border tab, shows
     * the lock button and slides up the watch-ad panel unless removeAdsKey is set.
     */
    override fun onItemClick(position: Int) {
        try {
            isLoading = true
            currentFramePosition = position

            findViewById<CustomProgressBar>(R.id.progress_loader).visibility = View.GONE
            frameSnapHelper?.setSelection(position, true)
            // A new frame starts with the rotation seekbar and its label at 0.
            findViewById<AppCompatSeekBar>(R.id.seekbarImgRotate).progress = 0
            findViewById<AppCompatTextView>(R.id.txt_value).text = "0"

            NetworkUtils.selectedIndex = position

            try {

                // With an empty borderList nothing is loaded, but the lock handling below still
                // runs on borders.
                if (borderList.isNotEmpty()) {
                    val item = borderList[position]
                    NetworkUtils.selectedBorderId = item.id.toString()
                    val frameId = item.id
                    // A downloaded frame is shown from its local file, otherwise it is downloaded when online
                    val frameTable: FrameTable? = try {
                        Select.from(FrameTable::class.java).where("frameId='" + frameId + "'")
                            .fetchSingle()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    if (frameTable != null) {
                        findViewById<CustomProgressBar>(R.id.progress_loader).visibility = View.VISIBLE
                        Glide.with(this)
                            .load(frameTable.localeFilePath)
                            .thumbnail(
                                Glide.with(this)
                                    .load(item.thumbImg)
                            )
                            .dontAnimate()
                            .listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    findViewById<CustomProgressBar>(R.id.progress_loader).visibility = View.GONE
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable,
                                    model: Any,
                                    target: Target<Drawable>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Same sequence as in loadSelectedFrame, except that the
                                    // foreground view also plays rotateWithZoomInAnimation, a 500
                                    // ms full turn from 0 to 360 degrees while it fades in.
                                    Handler().postDelayed({
                                        // The frame's file becomes the source the colour tint draws from.
                                        loadSourceBitmap(this@CategoryScreenActivity, frameTable.localeFilePath)
                                        runOnUiThread {
                                            Glide.with(this@CategoryScreenActivity).load(resource)
                                                .listener(object : RequestListener<Drawable> {
                                                    override fun onLoadFailed(
                                                        e: GlideException?,
                                                        model: Any?,
                                                        target: Target<Drawable>,
                                                        isFirstResource: Boolean
                                                    ): Boolean {
                                                        return false
                                                    }

                                                    override fun onResourceReady(
                                                        resource: Drawable,
                                                        model: Any,
                                                        target: Target<Drawable>,
                                                        dataSource: DataSource,
                                                        isFirstResource: Boolean
                                                    ): Boolean {
                                                        return false
                                                    }
                                                })
                                                .into(target)
                                        }
                                    }, 10)
                                    val imageView: AppCompatImageView =
                                        findViewById(R.id.imageViewProfileForground)
                                    rotateWithZoomInAnimation(imageView)
                                    findViewById<CustomProgressBar>(R.id.progress_loader).visibility = View.GONE
                                    return false
                                }

                            })
                            .into(findViewById<AppCompatImageView>(R.id.imageViewProfileForground))
                    } else {

                        // True for any connected active network, not only Wi-Fi. An exception
                        // while asking counts as offline.
                        val isConnected: Boolean = try {
                            val connMgr =
                                getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            if (connMgr.activeNetworkInfo != null) {
                                val networkInfo: NetworkInfo = connMgr.activeNetworkInfo!!
                                networkInfo.isConnected
                            } else {
                                false
                            }
                        } catch (e: Exception) {
                            false
                        }

                        // When offline, the previous frame stays on screen.
                        if (isConnected) {
                            downloadBorderImage(item,position)
                        }

                    }
                }

            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            // A locked frame stays locked unless its template is saved or the user is premium
            if (borders.isNotEmpty() && borders[position].isLocked == 1) {
                val id: Int = borders[position].id
                val template = try {
                    Select.from(TemplateTable::class.java)
                        .where("frameId='" + id + "'")
                        .fetchSingle()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }

                // A TemplateTable row, as written by updateFrameLockState, unlocks the frame, so
                // the watch-ad panel and the overlay go; the footer and buttons then depend only
                // on whether a photo is loaded.
                if (template != null) {
                    hideWatchAdLayout()
                    if (!(findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).hasImage())) {
                        updateFooterIcons(true)
                        findViewById<RelativeLayout>(R.id.img_lockedmain).visibility =
                            View.GONE
                        if (storeUserData.getInt("SAVE_BUTTON") == 2) {
                            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).let {
                                if (it.visibility == View.VISIBLE) {
                                    val fadeOut =
                                        AlphaAnimation(1f, 0f).apply {
                                            interpolator = AccelerateInterpolator()
                                            duration = 400
                                            setAnimationListener(FadeOutListener(it))
                                        }
                                    it.startAnimation(fadeOut)
                                }
                            }
                            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility =
                                View.GONE
                            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).let {
                                if (it.visibility == View.GONE || it.visibility == View.INVISIBLE) {
                                    val fadeIn =
                                        AlphaAnimation(0f, 1f).apply {
                                            interpolator = AccelerateInterpolator()
                                            duration = 400
                                            setAnimationListener(FadeInListener(it))
                                        }
                                    it.startAnimation(fadeIn)
                                }
                            }
                            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility =
                                View.VISIBLE
                        }
                        return

                    } else {
                        updateFooterIcons(false)
                        findViewById<RelativeLayout>(R.id.img_lockedmain).visibility =
                            View.GONE

                        if (storeUserData.getInt("SAVE_BUTTON") == 2) {
                            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).let {
                                if (it.visibility == View.VISIBLE) {
                                    val fadeOut =
                                        AlphaAnimation(1f, 0f).apply {
                                            interpolator = AccelerateInterpolator()
                                            duration = 400
                                            setAnimationListener(FadeOutListener(it))
                                        }
                                    it.startAnimation(fadeOut)
                                }
                            }
                            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility =
                                View.GONE
                            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).let {
                                if (it.visibility == View.GONE || it.visibility == View.INVISIBLE) {
                                    val fadeIn =
                                        AlphaAnimation(0f, 1f).apply {
                                            interpolator = AccelerateInterpolator()
                                            duration = 400
                                            setAnimationListener(FadeInListener(it))
                                        }
                                    it.startAnimation(fadeIn)
                                }
                            }
                            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility =
                                View.VISIBLE
                        }
                    }
                } else {
                    if (MyApplication.isPremiumUser) {
                        if (!(findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).hasImage())) {
                            updateFooterIcons(true)
                            findViewById<RelativeLayout>(R.id.img_lockedmain).visibility =
                                View.GONE
                            if (storeUserData.getInt("SAVE_BUTTON") == 2) {


                                findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).let {
                                    if (it.visibility == View.VISIBLE) {
                                        val fadeOut =
                                            AlphaAnimation(1f, 0f).apply {
                                                interpolator = AccelerateInterpolator()
                                                duration = 400
                                                setAnimationListener(FadeOutListener(it))
                                            }
                                        it.startAnimation(fadeOut)
                                    }
                                }
                                findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility =
                                    View.GONE
                                findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).let {
                                    if (it.visibility == View.GONE || it.visibility == View.INVISIBLE) {
                                        val fadeIn =
                                            AlphaAnimation(0f, 1f).apply {
                                                interpolator = AccelerateInterpolator()
                                                duration = 400
                                                setAnimationListener(FadeInListener(it))
                                            }
                                        it.startAnimation(fadeIn)
                                    }
                                }
                                findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility =
                                    View.VISIBLE

                            }
                            return
                        } else {
                            updateFooterIcons(false)
                            findViewById<RelativeLayout>(R.id.img_lockedmain).visibility =
                                View.GONE

                            if (storeUserData.getInt("SAVE_BUTTON") == 2) {
                                findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).let {
                                    if (it.visibility == View.VISIBLE) {
                                        val fadeOut =
                                            AlphaAnimation(1f, 0f).apply {
                                                interpolator = AccelerateInterpolator()
                                                duration = 400
                                                setAnimationListener(FadeOutListener(it))
                                            }
                                        it.startAnimation(fadeOut)
                                    }
                                }

                                findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility =
                                    View.GONE
                                findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).let {
                                    if (it.visibility == View.GONE || it.visibility == View.INVISIBLE) {
                                        val fadeIn =
                                            AlphaAnimation(0f, 1f).apply {
                                                interpolator = AccelerateInterpolator()
                                                duration = 400
                                                setAnimationListener(FadeInListener(it))
                                            }
                                        it.startAnimation(fadeIn)
                                    }
                                }

                                findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility =
                                    View.VISIBLE
                            }

                        }

                    } else {
                        // Locked and not unlocked: the overlay becomes visible, the footer is
                        // restricted, the lock button shows and the watch-ad panel is offered.
                        updateFooterIcons(true)
                        findViewById<RelativeLayout>(R.id.img_lockedmain).visibility =
                            View.VISIBLE

                        if (storeUserData.getInt("SAVE_BUTTON") == 2) {
                            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).let {
                                if (it.visibility == View.VISIBLE) {
                                    val fadeOut =
                                        AlphaAnimation(1f, 0f).apply {
                                            interpolator = AccelerateInterpolator()
                                            duration = 400
                                            setAnimationListener(FadeOutListener(it))
                                        }
                                    it.startAnimation(fadeOut)
                                }

                            }

                            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility =
                                View.GONE
                            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).let {
                                if (it.visibility == View.GONE || it.visibility == View.INVISIBLE) {
                                    val fadeIn =
                                        AlphaAnimation(0f, 1f).apply {
                                            interpolator = AccelerateInterpolator()
                                            duration = 400
                                            setAnimationListener(FadeInListener(it))
                                        }
                                    it.startAnimation(fadeIn)
                                }
                            }
                            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility =
                                View.VISIBLE
                        }
                        showWatchAdLayout()

                    }
                }


            } else {
                // Free frame: the overlay and the watch-ad panel are hidden, and the buttons
                // follow only whether a photo is loaded.
                hideWatchAdLayout()
                findViewById<RelativeLayout>(R.id.img_lockedmain).visibility =
                    View.GONE
                if (!(findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).hasImage())) {
                    updateFooterIcons(true)
                    if (storeUserData.getInt("SAVE_BUTTON") == 2) {


                        findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).let {
                            if (it.visibility == View.VISIBLE) {
                                val fadeOut =
                                    AlphaAnimation(1f, 0f).apply {
                                        interpolator = AccelerateInterpolator()
                                        duration = 400
                                        setAnimationListener(FadeOutListener(it))
                                    }
                                it.startAnimation(fadeOut)
                            }
                        }
                        findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility =
                            View.GONE
                        findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).let {
                            if (it.visibility == View.GONE || it.visibility == View.INVISIBLE) {
                                val fadeIn =
                                    AlphaAnimation(0f, 1f).apply {
                                        interpolator = AccelerateInterpolator()
                                        duration = 400
                                        setAnimationListener(FadeInListener(it))
                                    }
                                it.startAnimation(fadeIn)
                            }
                        }
                        findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility =
                            View.VISIBLE
                    }
                    return

                } else {
                    updateFooterIcons(false)

                    if (storeUserData.getInt("SAVE_BUTTON") == 2) {

                        findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).let {
                            if (it.visibility == View.VISIBLE) {
                                val fadeOut =
                                    AlphaAnimation(1f, 0f).apply {
                                        interpolator = AccelerateInterpolator()
                                        duration = 400
                                        setAnimationListener(FadeOutListener(it))
                                    }
                                it.startAnimation(fadeOut)
                            }
                        }
                        findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility =
                            View.GONE
                        findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).let {
                            if (it.visibility == View.GONE || it.visibility == View.INVISIBLE) {
                                val fadeIn =
                                    AlphaAnimation(0f, 1f).apply {
                                        interpolator = AccelerateInterpolator()
                                        duration = 400
                                        setAnimationListener(FadeInListener(it))
                                    }
                                it.startAnimation(fadeIn)
                            }
                        }
                        findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility =
                            View.VISIBLE
                    }
                }

            }


        } catch (e: NullPointerException) {
            e.printStackTrace()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }





    /**
     * Rebuilds borderList with one entry per borders entry, in the same order, so a position means
     * the same frame in both lists. Inside apply, each bare name refers to the new entry's own
     * property; the image, file and saved fields are not set here. Errors are logged and can leave
     * the list partly filled.
     */
    fun copyBorders() {
        try {
            borderList.clear()

            if (borders.isNotEmpty()) {
                for (i in borders.indices) {

                    currentBorder = ModelBorders().apply {
                        id = borders[i].id
                        name = borders[i].name
                        frameName = borders[i].frameName
                        thumbImg = borders[i].thumbImg
                        originalImg = borders[i].originalImg
                        actualImg = borders[i].actualImg
                        isLocked = borders[i].isLocked
                        viewType = AppConstants.VIEW_TYPE_BORDER
                        borderList.add(this)
                    }
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Tints the loaded frame with each picked colour. The first draw lays sourceBitmap onto canvas
     * through an OVERLAY colour filter of that colour. The second draws the untinted frame with
     * DST_ATOP, which keeps what is already on canvas only where the frame has alpha, so the tint
     * stays inside the frame's shape. foregroundBitmap, which canvas draws into, is then shown.
     * Before any frame is decoded both bitmaps are null and nothing changes.
     */
    fun setupColorPicker() {
        colorPickerView_New.setColorListener(object : ColorEnvelopeListener {
            override fun onColorSelected(colorSelection: ColorEnvelope, fromUser: Boolean) {

                try {

                    val colorFilter = PorterDuffColorFilter(colorSelection.color, PorterDuff.Mode.OVERLAY)

                    val paintRect = Paint()
                    paintRect.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)

                    // Tint the source bitmap with the picked colour onto the canvas
                    sourceBitmap?.let {
                        canvas?.drawBitmap(it, 0f, 0f, Paint().apply { this.colorFilter = colorFilter })
                        canvas?.drawBitmap(it, 0f, 0f, paintRect)
                    }

                    foregroundBitmap?.let {
                        imageViewProfileForground.setImageBitmap(it)
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

        // Registers the picker with this activity's lifecycle; onDestroy removes it again.
        colorPickerView_New.setLifecycleOwner(this@CategoryScreenActivity)

        // Once laid out, move the cursor to the picker's selected point
        colorPickerView_New.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first, so the cursor is placed only once, after the first layout.
                colorPickerView_New.viewTreeObserver.removeOnGlobalLayoutListener(this)
                colorPickerView_New.setSelectorPoint(
                    colorPickerView_New.selectedPoint.x,
                    colorPickerView_New.selectedPoint.y,
                )
            }
        }
        )
    }


    fun onStateUpdated() {

    }

    /**
     * true enables only the border tab and greys out the other three. false enables all four and
     * highlights the tab in lastSelectedIndex: 2 filter, 3 rotate, 4 colour, and any other value,
     * including 0 and 1, the border tab. Neither case changes currentTab or shows a panel;
     * updateFooter does that.
     */
    fun updateFooterIcons(isFirstSelection: Boolean) {
        if (isFirstSelection) {
            footer_item_1.isEnabled = true
            footer_item_2.isEnabled = false
            footer_item_3.isEnabled = false
            footer_item_4.isEnabled = false

            FI_text_1.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
            FI_text_2.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_disable))
            FI_text_3.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_disable))
            FI_text_4.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_disable))

            FI_img_1.setImageResource(R.drawable.ic_border_ac)
            FI_img_2.setImageResource(R.drawable.ic_filter_disable)
            FI_img_3.setImageResource(R.drawable.ic_rotate_disable)
            FI_img_4.setImageResource(R.drawable.ic_color_disable)
        } else {

            when (lastSelectedIndex) {
                2 -> { // Filter selected
                    footer_item_1.isEnabled = true
                    footer_item_2.isEnabled = true
                    footer_item_3.isEnabled = true
                    footer_item_4.isEnabled = true

                    FI_text_1.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_2.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
                    FI_text_3.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_4.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))

                    FI_img_1.setImageResource(R.drawable.ic_border)
                    FI_img_2.setImageResource(R.drawable.ic_filter_ac)
                    FI_img_3.setImageResource(R.drawable.ic_rotate)
                    FI_img_4.setImageResource(R.drawable.ic_color)
                }

                3 -> { // Rotate selected
                    footer_item_1.isEnabled = true
                    footer_item_2.isEnabled = true
                    footer_item_3.isEnabled = true
                    footer_item_4.isEnabled = true

                    FI_text_1.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_2.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_3.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
                    FI_text_4.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))

                    FI_img_1.setImageResource(R.drawable.ic_border)
                    FI_img_2.setImageResource(R.drawable.ic_filter)
                    FI_img_3.setImageResource(R.drawable.ic_rotate_ac)
                    FI_img_4.setImageResource(R.drawable.ic_color)
                }

                4 -> { // Color selected
                    footer_item_1.isEnabled = true
                    footer_item_2.isEnabled = true
                    footer_item_3.isEnabled = true
                    footer_item_4.isEnabled = true

                    FI_text_1.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_2.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_3.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_4.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))

                    FI_img_1.setImageResource(R.drawable.ic_border)
                    FI_img_2.setImageResource(R.drawable.ic_filter)
                    FI_img_3.setImageResource(R.drawable.ic_rotate)
                    FI_img_4.setImageResource(R.drawable.ic_color_ac)
                }

                else -> { // Border selected
                    footer_item_1.isEnabled = true
                    footer_item_2.isEnabled = true
                    footer_item_3.isEnabled = true
                    footer_item_4.isEnabled = true

                    FI_text_1.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
                    FI_text_2.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_3.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_4.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))

                    FI_img_1.setImageResource(R.drawable.ic_border_ac)
                    FI_img_2.setImageResource(R.drawable.ic_filter)
                    FI_img_3.setImageResource(R.drawable.ic_rotate)
                    FI_img_4.setImageResource(R.drawable.ic_color)
                }
            }
        }
    }


    /**
     * Position in borders of the frame whose lock state refreshLockState reflects.
     * Index into borders read by resetPanels; it must stay below borders.size whenever that method
     * runs.
     */
    @JvmField
    var selectedIndex = 0


    // When visibility is true only the border tab stays enabled and the other tabs are shown as disabled;
    // otherwise all tabs are enabled and the tab given by currentFooter is selected.
    fun updateFooter(visibility: Boolean, currentFooter: Int) {
        if (visibility) {
            (findCachedView(R.id.footer_item_1) as ConstraintLayout).isEnabled = true
            (findCachedView(R.id.footer_item_2) as ConstraintLayout).isEnabled = false
            (findCachedView(R.id.footer_item_3) as ConstraintLayout).isEnabled = false
            (findCachedView(R.id.footer_item_4) as ConstraintLayout).isEnabled = false
            (findCachedView(R.id.FI_text_1) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
            (findCachedView(R.id.FI_text_2) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_disable))
            (findCachedView(R.id.FI_text_3) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_disable))
            (findCachedView(R.id.FI_text_4) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_disable))
            (findCachedView(R.id.FI_img_1) as AppCompatImageView)
                    .setImageResource(R.drawable.ic_border_ac)
            (findCachedView(R.id.FI_img_2) as AppCompatImageView)
                    .setImageResource(R.drawable.ic_filter_disable)
            (findCachedView(R.id.FI_img_3) as AppCompatImageView)
                    .setImageResource(R.drawable.ic_rotate_disable)
            (findCachedView(R.id.FI_img_4) as AppCompatImageView)
                    .setImageResource(R.drawable.ic_color_disable)
        } else {
            (findCachedView(R.id.footer_item_1) as ConstraintLayout).isEnabled = true
            (findCachedView(R.id.footer_item_2) as ConstraintLayout).isEnabled = true
            (findCachedView(R.id.footer_item_3) as ConstraintLayout).isEnabled = true
            val footer4 = findCachedView(R.id.footer_item_4) as ConstraintLayout
            footer4.isEnabled = true
            // Only 1 to 4 set currentTab and slide up that tab's panel. Any other value leaves the
            // tabs enabled, with their colours and icons unchanged.
            when (currentFooter) {
                1 -> {
                    currentTab = currentFooter
                    (findCachedView(R.id.FI_text_1) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
                    (findCachedView(R.id.FI_text_2) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_3) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_4) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_img_1) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_border_ac)

                    (findCachedView(R.id.FI_img_2) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_filter)
                    (findCachedView(R.id.FI_img_3) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_rotate)
                    (findCachedView(R.id.FI_img_4) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_color)
                    val borderlayout = findCachedView(R.id.layout_border) as ConstraintLayout
                    // Each tab hands its own panel to showBottomButton: 1 border, 2 filter, 3
                    // seekbar, 4 colour seekbar.
                    this.showBottomButton(borderlayout)
                }
                2 -> {
                    currentTab = currentFooter
                    (findCachedView(R.id.FI_text_1) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_2) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
                    (findCachedView(R.id.FI_text_3) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_4) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_img_1) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_border)

                    (findCachedView(R.id.FI_img_2) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_filter_ac)
                    (findCachedView(R.id.FI_img_3) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_rotate)
                    (findCachedView(R.id.FI_img_4) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_color)
                    val filterLayout = (findCachedView(R.id.layout_filter) as ConstraintLayout)
                    this.showBottomButton(filterLayout)
                }
                3 -> {
                    currentTab = currentFooter
                    (findCachedView(R.id.FI_text_1) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_2) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_3) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
                    (findCachedView(R.id.FI_text_4) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_img_1) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_border)

                    (findCachedView(R.id.FI_img_2) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_filter)
                    (findCachedView(R.id.FI_img_3) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_rotate_ac)
                    (findCachedView(R.id.FI_img_4) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_color)
                    val seekbarlayout = findCachedView(R.id.layout_seekbar) as ConstraintLayout
                    this.showBottomButton(seekbarlayout)
                }
                4 -> {
                    currentTab = currentFooter
                    (findCachedView(R.id.FI_text_1) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_2) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_3) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_4) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
                    (findCachedView(R.id.FI_img_1) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_border)

                    (findCachedView(R.id.FI_img_2) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_filter)
                    (findCachedView(R.id.FI_img_3) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_rotate)
                    (findCachedView(R.id.FI_img_4) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_color_ac)
                    val colorlayout = findCachedView(R.id.layout_colorseekbar) as ConstraintLayout
                    this.showBottomButton(colorlayout)
                }
            }
        }
    }

    /**
     * Shows only the border panel, makes tab 1 current, and sets the footer icons from the frame
     * at selectedIndex. A locked frame gets the full footer when a TemplateTable row exists or the
     * user is premium, and the restricted footer otherwise; an unlocked frame gets the restricted
     * footer too. With no borders, the icons are left as they were.
     */
    fun resetPanels() {
        (findCachedView(R.id.layout_border) as ConstraintLayout).visibility = View.VISIBLE
        (findCachedView(R.id.layout_seekbar) as ConstraintLayout)
                .visibility = View.GONE
        (findCachedView(R.id.layout_filter) as ConstraintLayout)
                .visibility = View.GONE
        (findCachedView(R.id.layout_colorseekbar) as ConstraintLayout)
                .visibility = View.GONE
        lastSelectedIndex = 1
        currentTab = 1


        if (borders.size > 0 && !borders.isEmpty()) {
            // selectedIndex must be below borders.size; an out-of-range value throws out of this
            // method.
            if (borders[selectedIndex].isLocked == 1) {

                val frameId = borders[selectedIndex].id

                // A locked border counts as available when a template row exists for its frame id
                var table: TemplateTable?
                try {
                    table = Select.from(TemplateTable::class.java).where("frameId='$frameId'").fetchSingle()
                } catch (e: Exception) {
                    e.printStackTrace()
                    table = null
                }

                if (table != null) {
                    updateFooterIcons(false)
                } else if (MyApplication.isPremiumUser) {
                    updateFooterIcons(false)
                } else {
                    updateFooterIcons(true)
                }
            } else {
                updateFooterIcons(true)
            }
        }
    }



    // Shows or hides the locked overlay and the lock / unlock save buttons for the selected frame.
    fun refreshLockState() {
        try {
            // SAVE_BUTTON 2, written once a photo loads, selects the full update below. Any other
            // value hides both save buttons, restricts the footer and decides only the lock
            // overlay.
            if (storeUserData.getInt("SAVE_BUTTON") == 2) {

                if (borders != null && !borders!!.isEmpty()) {
                    // isLocked == 1 marks a frame that needs unlocking, and any other value is
                    // treated as free. selectedIndex must be a valid position in borders. An
                    // out-of-range index throws, the outer catch swallows it, and the views keep
                    // their previous state.
                    if (borders!!.get(
                            selectedIndex
                        )!!.isLocked == 1
                    ) {
                        //frame require upgrade
                        val frameId: Int = borders!!.get(
                            selectedIndex
                        )!!.id
                        val template: TemplateTable? = try {
                            Select.from(TemplateTable::class.java).where("frameId='" + frameId + "'")
                                .fetchSingle()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        // A TemplateTable row unlocks the frame. Without a photo, the footer stays
                        // restricted and the lock button shows; with one, the footer opens and the
                        // unlock button shows.
                        if (template != null) {
                            if (!(findCachedView(R.id.imageViewLargeScale) as SubsamplingScaleImageView).hasImage()) {
                                updateFooterIcons(true)
                                (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                                val unlockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                                if (unlockBtn.visibility == View.VISIBLE) {
                                    val fadeout: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)
                                    fadeout.setInterpolator(AccelerateInterpolator())
                                    fadeout.setDuration(400)
                                    fadeout.setAnimationListener(FadeOutListener(unlockBtn))
                                    unlockBtn.startAnimation(fadeout)
                                }
                                (findCachedView(R.id.toolbar_category) as Toolbar)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.GONE
                                val lockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                                if (lockBtn.visibility == View.GONE
                                    || lockBtn.visibility == View.INVISIBLE
                                ) {
                                    val fadein: AlphaAnimation = AlphaAnimation(0.0f, 1.0f)
                                    fadein.setInterpolator(AccelerateInterpolator())
                                    fadein.setDuration(400)
                                    fadein.setAnimationListener(FadeInListener(lockBtn))
                                    lockBtn.startAnimation(fadein)
                                }
                                (findCachedView(R.id.toolbar_category) as Toolbar)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.VISIBLE
                                return
                            }
                            updateFooterIcons(false)
                            (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                            val lockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                            if (lockBtn.visibility == View.VISIBLE) {
                                val fadeout: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)
                                fadeout.setInterpolator(AccelerateInterpolator())
                                fadeout.setDuration(400)
                                fadeout.setAnimationListener(FadeOutListener(lockBtn))
                                lockBtn.startAnimation(fadeout)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                            val unlockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                            if (unlockBtn.visibility == View.GONE || unlockBtn.visibility == View.INVISIBLE) {
                                val fadein: AlphaAnimation = AlphaAnimation(0.0f, 1.0f)
                                fadein.setInterpolator(AccelerateInterpolator())
                                fadein.setDuration(400)
                                fadein.setAnimationListener(FadeInListener(unlockBtn))
                                unlockBtn.startAnimation(fadein)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                            return
                        }
                        // Premium users get the unlocked state whether or not a photo is loaded.
                        if (MyApplication.isPremiumUser) {
                            updateFooterIcons(false)
                            (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                            val lockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                            if (lockBtn.visibility == View.VISIBLE) {
                                val fadeout: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)
                                fadeout.setInterpolator(AccelerateInterpolator())
                                fadeout.setDuration(400)
                                fadeout.setAnimationListener(FadeOutListener(lockBtn))
                                lockBtn.startAnimation(fadeout)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                            val unlockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                            if (unlockBtn.visibility == View.GONE || unlockBtn.visibility == View.INVISIBLE) {
                                val fadein: AlphaAnimation = AlphaAnimation(0.0f, 1.0f)
                                fadein.setInterpolator(AccelerateInterpolator())
                                fadein.setDuration(400)
                                fadein.setAnimationListener(FadeInListener(unlockBtn))
                                unlockBtn.startAnimation(fadein)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                            return
                        }
                        // Still locked: the overlay is visible, the footer restricted and the lock
                        // button shown.
                        updateFooterIcons(true)
                        (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.VISIBLE
                        val unlockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                        if (unlockBtn.visibility == View.VISIBLE) {
                            val fadeout: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)
                            fadeout.setInterpolator(AccelerateInterpolator())
                            fadeout.setDuration(400)
                            fadeout.setAnimationListener(FadeOutListener(unlockBtn))
                            unlockBtn.startAnimation(fadeout)
                        }
                        (findCachedView(R.id.toolbar_category) as Toolbar)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.GONE
                        val lockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                        if (lockBtn.visibility == View.GONE
                            || lockBtn.visibility == View.INVISIBLE
                        ) {
                            val fadein: AlphaAnimation = AlphaAnimation(0.0f, 1.0f)
                            fadein.setInterpolator(AccelerateInterpolator())
                            fadein.setDuration(400)
                            fadein.setAnimationListener(FadeInListener(lockBtn))
                            lockBtn.startAnimation(fadein)
                        }
                        (findCachedView(R.id.toolbar_category) as Toolbar)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.VISIBLE
                    } else {
                        (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                        if (!(findCachedView(R.id.imageViewLargeScale) as SubsamplingScaleImageView).hasImage()) {
                            updateFooterIcons(true)
                            val unlockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                            if (unlockBtn.visibility == View.VISIBLE) {
                                val fadeout: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)
                                fadeout.setInterpolator(AccelerateInterpolator())
                                fadeout.setDuration(400)
                                fadeout.setAnimationListener(FadeOutListener(unlockBtn))
                                unlockBtn.startAnimation(fadeout)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.GONE
                            val lockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                            if (lockBtn.visibility == View.GONE
                                || lockBtn.visibility == View.INVISIBLE
                            ) {
                                val fadein: AlphaAnimation = AlphaAnimation(0.0f, 1.0f)
                                fadein.setInterpolator(AccelerateInterpolator())
                                fadein.setDuration(400)
                                fadein.setAnimationListener(FadeInListener(lockBtn))
                                lockBtn.startAnimation(fadein)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.VISIBLE
                        } else {
                            updateFooterIcons(false)
                            val lockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                            if (lockBtn.visibility == View.VISIBLE) {
                                val fadeout: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)
                                fadeout.setInterpolator(AccelerateInterpolator())
                                fadeout.setDuration(400)
                                fadeout.setAnimationListener(FadeOutListener(lockBtn))
                                lockBtn.startAnimation(fadeout)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                            val unlockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                            if (unlockBtn.visibility == View.GONE || unlockBtn.visibility == View.INVISIBLE) {
                                val fadein: AlphaAnimation = AlphaAnimation(0.0f, 1.0f)
                                fadein.setInterpolator(AccelerateInterpolator())
                                fadein.setDuration(400)
                                fadein.setAnimationListener(FadeInListener(unlockBtn))
                                unlockBtn.startAnimation(fadein)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                        }
                    }
                }
            } else {
                updateFooterIcons(true)
                val unlockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                unlockBtn.visibility = View.GONE
                val lockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                lockBtn.visibility = View.GONE
                if (borders != null && borders!!.size > 0) {
                    if (borders!!.isEmpty()) {
                        (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                        return
                    }
                    if (borders!!.get(
                            selectedIndex
                        )!!.isLocked == 1
                    ) {
                        val frameId: Int = borders!!.get(
                            selectedIndex
                        )!!.id
                        val template: TemplateTable? = try {
                            Select.from(TemplateTable::class.java).where("frameId='" + frameId + "'")
                                .fetchSingle()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        // The overlay is visible only for a locked frame that has no TemplateTable
                        // row while the user is not premium.
                        if (template != null) {
                            (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                        } else if (MyApplication.isPremiumUser) {
                            (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                        } else {
                            (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.VISIBLE
                        }
                    } else {
                        (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                    }
                } else {
                    (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Taken from MyApplication in onCreate and returned by getAdHelper. ImageLoadTask asks it to
     * preload an interstitial after each photo.
     */
    private var adManager: AdManager? = null

    /**
     * value is treated as the connection state. It is stored in connected when it changes and then
     * passed on, so false shows the no-internet snackbar after 2000 ms and true dismisses it.
     */
    override fun setAdsVisible(value: Boolean) {
        if (connected != value) {
            connected = value
        }
        this.toggleNoInternetSnackbar(value)
    }


    /**
     * Sets up the screen in a fixed order inside one try, so any exception skips every later step.
     * instance is stored first for the companion helpers. The intent's frames go into borders, and
     * refreshLockState runs before the lists exist. The frame list is built on the still empty
     * borderList, which copyBorders then fills, and loadSelectedFrame runs after refreshLockState
     * so the lock overlay it checks has already been decided.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_screen)
        try {
            instance = this
            setSupportActionBar(toolbar_category)
            supportActionBar!!.setTitle("")
            // A fresh Job, cancelled again in onDestroy.
            job = Job()
            adManager = MyApplication.getInstance().adManager
            img_zoom_tootip.visibility = View.INVISIBLE
            val categoryId: Int
            val categoryName: String?
            if (getIntent().extras != null) {
                borders.clear()
                categoryId = getIntent().getIntExtra("CategoryId", 0)
                categoryName = getIntent().getStringExtra("CategoryName")
                selectedIndex = getIntent().getIntExtra("SelectedIndex", 0)
                // currentFramePosition starts out equal to the selected index from the intent.
                currentFramePosition = selectedIndex
                toolbar_category.tvtitle_category.setText(categoryName)
                // A missing or mistyped CategoryList throws here; like an empty list on the next
                // line, it ends the setup through the outer catch.
                borders = (getIntent().getSerializableExtra("CategoryList") as? ArrayList<ModelBorders>)!!
                if (borders.get(borders.size - 1).getViewType() == AppConstants.viewTypeLoadMore) {
                    borders.removeAt(borders.size - 1)
                }
            }
            refreshLockState()
            val intentFilter = IntentFilter()
            intentFilter.addAction(AppConstants.actionPurchaseUpdate)
            intentFilter.addAction(AppConstants.actionRestoreRequest)
            // RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app.
            ContextCompat.registerReceiver(this, actionReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
            try {
                // The billing client is created only when billing is available. An exception
                // leaves billingReady unchanged and the client null.
                billingReady = BillingHelper.isBillingAvailable(this@CategoryScreenActivity)
                if (billingReady) {
                    billingClient = BillingHelper(this@CategoryScreenActivity, "YOUR_PLAY_LICENSE_KEY", this@CategoryScreenActivity)
                    billingClient!!.initialize()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            updateLockAndAdViews()
            showPhotoTooltip()
            setupFrameList(selectedIndex)
            copyBorders()
            setupFilterList()
            resetPanels()
            bindListeners()
            // Runs after refreshLockState, so onLockedFrameSelected sees the overlay state already
            // decided for the opening frame.
            loadSelectedFrame()
            // The IntRef is shared with RotationSeekBarListener so the listener keeps the last
            // progress across callbacks. It starts at 0.
            val lastProgress = Ref.IntRef()
            lastProgress.element = 0
            seekbarImgRotate.setOnSeekBarChangeListener(RotationSeekBarListener(this@CategoryScreenActivity, lastProgress))
            setupColorPicker()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels job, releases the banner ads in bannerad_layout, unregisters the purchase receiver
     * and detaches the colour picker from the lifecycle. A banner cleanup failure is only logged,
     * and the unregistering still runs after it.
     */
    public override fun onDestroy() {
        super.onDestroy()
        job.cancel()
        if (MyApplication.getInstance().getAdHelper() != null) {
            // Destroys the banner ads held in the banner container
            val layout = bannerad_layout
            try {
                val childCount = layout.childCount
                for (i in 0 until childCount) {
                    // Only direct children that are com.facebook.ads.AdView are destroyed;
                    // destroyBanner then handles the container.
                    if (layout.getChildAt(i) is AdView) {
                        (layout.getChildAt(i) as AdView).destroy()
                    }
                }
                if (MyApplication.getInstance().getAdHelper() != null) {
                    MyApplication.getInstance().getAdHelper()!!.destroyBanner(layout)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        unregisterReceiver(actionReceiver)
        lifecycle.removeObserver(colorPickerView_New)
    }


    /**
     * Returns the live list, so callers see, and can change, the frames that the lock checks read.
     */
    fun getBorders(): ArrayList<ModelBorders> {
        return borders
    }

    /**
     * Shows a short styled snackbar for error codes 1, 2, 4, 5 and 6, mapped in that order to
     * billing_error_1 through billing_error_5; code 4, for example, shows billing_error_3. Any
     * other code shows nothing.
     */
    override fun onBillingError(errorCode: Int, error: Throwable?) {
        try {
            if (errorCode == 1) {
                try {
                    val snackbar = Snackbar.make(rootConstrain_category, getString(R.string.billing_error_1), Snackbar.LENGTH_SHORT)
                    val textview = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
                    val textview2 = snackbar.view.findViewById<View>(R.id.snackbar_action) as TextView
                    val typeface = ResourcesCompat.getFont(snackbar.context, R.font.nunito_bold)
                    textview2.setTextColor(Color.YELLOW)
                    textview.setTypeface(typeface)
                    textview2.setTypeface(typeface)
                    textview2.setAllCaps(false)
                    snackbar.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (errorCode == 2) {
                try {
                    val snackbar = Snackbar.make(rootConstrain_category, getString(R.string.billing_error_2), Snackbar.LENGTH_SHORT)
                    val textview = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
                    val textview2 = snackbar.view.findViewById<View>(R.id.snackbar_action) as TextView
                    val typeface = ResourcesCompat.getFont(snackbar.context, R.font.nunito_bold)
                    textview2.setTextColor(Color.YELLOW)
                    textview.setTypeface(typeface)
                    textview2.setTypeface(typeface)
                    textview2.setAllCaps(false)
                    snackbar.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (errorCode == 4) {
                try {
                    val snackbar = Snackbar.make(rootConstrain_category, getString(R.string.billing_error_3), Snackbar.LENGTH_SHORT)
                    val textview = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
                    val textview2 = snackbar.view.findViewById<View>(R.id.snackbar_action) as TextView
                    val typeface = ResourcesCompat.getFont(snackbar.context, R.font.nunito_bold)
                    textview2.setTextColor(Color.YELLOW)
                    textview.setTypeface(typeface)
                    textview2.setTypeface(typeface)
                    textview2.setAllCaps(false)
                    snackbar.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (errorCode == 5) {
                try {
                    val snackbar = Snackbar.make(rootConstrain_category, getString(R.string.billing_error_4), Snackbar.LENGTH_SHORT)
                    val textview = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
                    val textview2 = snackbar.view.findViewById<View>(R.id.snackbar_action) as TextView
                    val typeface = ResourcesCompat.getFont(snackbar.context, R.font.nunito_bold)
                    textview2.setTextColor(Color.YELLOW)
                    textview.setTypeface(typeface)
                    textview2.setTypeface(typeface)
                    textview2.setAllCaps(false)
                    snackbar.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (errorCode == 6) {
                try {
                    val snackbar = Snackbar.make(rootConstrain_category, getString(R.string.billing_error_5), Snackbar.LENGTH_SHORT)
                    val textview = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
                    val textview2 = snackbar.view.findViewById<View>(R.id.snackbar_action) as TextView
                    val typeface = ResourcesCompat.getFont(snackbar.context, R.font.nunito_bold)
                    textview2.setTextColor(Color.YELLOW)
                    textview.setTypeface(typeface)
                    textview2.setTypeface(typeface)
                    textview2.setAllCaps(false)
                    snackbar.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Copies the content behind the uri into a new file in the app's data directory
    fun copyUriToFile(context: Context, uri: Uri?): String? {
        // The copy is named after the current time in milliseconds, with no extension, for example
        // dataDir/12345 at 12345 ms. The method returns null when there is no content resolver,
        // when the input stream is null, or when an IOException occurs; a null uri throws instead.
        val path: String?
        val contentResolver = context.getContentResolver()
        if (contentResolver != null) {
            val stringBuilder = StringBuilder()
            stringBuilder.append(context.getApplicationInfo().dataDir.toString() + File.separator + System.currentTimeMillis())
            val filePath = stringBuilder.toString()
            val file = File(filePath)
            try {
                val openInputStream = contentResolver.openInputStream(uri!!)
                if (openInputStream == null) {
                    return null
                }
                val fileOutputStream = FileOutputStream(file)
                val buffer = ByteArray(1024)
                while (true) {
                    val read = openInputStream.read(buffer)
                    // read returns -1 at the end of the stream, and a read of 0 also ends the
                    // copy.
                    if (read <= 0) {
                        break
                    }
                    fileOutputStream.write(buffer, 0, read)
                }
                fileOutputStream.close()
                openInputStream.close()
            } catch (e: IOException) {
                return null
            }
            path = file.absolutePath
        } else {
            path = null
        }
        return path
    }


    override fun onStoreReady() {}


    /**
     * Deletes depth first, because File.delete cannot remove a directory that still has entries.
     * The results of delete are not checked.
     */
    fun deleteRecursive(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.listFiles()) {
                deleteRecursive(child)
            }
        }
        fileOrDirectory.delete()
    }

    /**
     * Fades a hidden view in over duration, and when that ends fades it straight out again over
     * 1000 ms, so a tooltip is seen only briefly; with duration 1000 it is gone about 2000 ms
     * after it started. A view that is already visible is left alone.
     */
    fun fadeInView(view: View, duration: Long) {
        if (view.visibility == View.GONE || view.visibility == View.INVISIBLE) {
            val alphaAnimation = AlphaAnimation(0.0f, 1.0f)
            alphaAnimation.interpolator = AccelerateInterpolator()
            alphaAnimation.duration = duration
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    view.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation) {
                    view.visibility = View.VISIBLE
                    if (view.visibility == View.VISIBLE) {
                        this@CategoryScreenActivity.fadeOutView(view, 1000)
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            view.startAnimation(alphaAnimation)
        }
    }

    /**
     * Fades a visible view out, and FadeOutListener handles the view when the animation ends.
     * Hidden views are left alone.
     */
    fun fadeOutView(view: View, duration: Long) {
        if (view.visibility == View.VISIBLE) {
            val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
            alphaAnimation.interpolator = AccelerateInterpolator()
            alphaAnimation.duration = duration
            alphaAnimation.setAnimationListener(FadeOutListener(view))
            view.startAnimation(alphaAnimation)
        }
    }


    fun getAdHelper(): AdManager? {
        return adManager
    }


    /**
     * Only request 11 with RESULT_OK (-1) loads a picked image. Other request codes go to billing
     * first, and go to super unless billing consumes them.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != 11) {
            try {
                if (billingClient == null || !billingClient!!.handleActivityResult(requestCode, resultCode, intent)) {
                    super.onActivityResult(requestCode, resultCode, intent)
                }

            } catch (e:Exception) {
                e.printStackTrace()
            }
        } else if (resultCode == RESULT_OK) {
            try {
                progress_loader.visibility = View.VISIBLE
                // The picked content is copied into app storage first, so the later steps work on
                // a plain file path.
                val imagePath = copyUriToFile(getApplicationContext(), intent!!.data!!)

                if (imagePath != null) {
                    // The URI is built from the copy's path: for /x/12345 it is file:/x/12345, and
                    // its last segment, 12345, becomes the file name in copyBordersWithImage.
                    imageUri = Uri.parse(File(imagePath).toURI().toURL().toURI().toString())!!
                    ImageLoadTask(imagePath).execute()

                }
            } catch (e3:Exception) {
                // On failure the loader is hidden again; on success, ImageLoadTask hides it.
                e3.printStackTrace()
                progress_loader.visibility = View.GONE

            }
        } else {
            try {
                super.onActivityResult(requestCode, resultCode, intent)
            } catch (e:Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onBackPressed() {
        // Back presses are handed to BackPressHandler.handleBackPress.
        BackPressHandler.handleBackPress()
    }

    /**
     * With a billing client the owned purchases are reloaded first, and the remove-ads flag is
     * stored and broadcast.
     * Marks billing as ready and hides the lock overlay. The frame list is then redrawn so its
     * items reflect the restored purchases.
     */
    override fun onPurchasesRestored() {
        if (billingClient != null) {
            billingClient!!.loadOwnedPurchases()
            val inventory = billingClient!!.inventory
            inventory.refresh()
            // The flag stored under actionPurchaseUpdate is true only when remove_ads is among the
            // refreshed purchases.
            val isPurchaseProductRemoveAds: Boolean = inventory.purchases.containsKey("remove_ads")
            val iPre = storeUserData
            val actionPurchaseUpdate: String = AppConstants.actionPurchaseUpdate
            iPre.setFlag(actionPurchaseUpdate, isPurchaseProductRemoveAds)
            val intent: Intent = Intent()
            intent.setAction(actionPurchaseUpdate)
            // actionReceiver is registered for actionPurchaseUpdate, but it acts on this intent
            // only if that action equals AppConstants.actionSecond.
            sendBroadcast(intent)
            updateLockAndAdViews()
        }
        billingReady = true
        // callBillingUpdateAPI runs only while isURCallAPI is false.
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


    fun getTouchPoint(): PointF? {
        return touchPoint
    }


    val zoomTooltipHandler = Handler()
    /**
     * Run 10 s after a photo loads while the zoom tooltip is still due, so the tooltip goes away
     * even without a touch.
     */
    val zoomTooltipRunnable = Runnable { showZoomTooltip2() }
    val watchAdHandler = Handler()
    /**
     * Hides the watch-ad panel when run.
     */
    val watchAdRunnable = Runnable { hideWatchAdLayout() }

    /**
     * Flags BROADCAST_ACTION, refreshes the premium views and sends a broadcast. The second action
     * assignment replaces the first, so the intent goes out with REFRESH_ACTION. Exceptions are
     * only logged.
     */
    override fun onPurchaseCompleted(productId: String, details: TransactionDetails?) {
        try {

            storeUserData.setFlag(AppConstants.BROADCAST_ACTION)
            updateLockAndAdViews()

            val intent = Intent()
            intent.action = AppConstants.BROADCAST_ACTION
            intent.action = AppConstants.REFRESH_ACTION
            sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Path of the last photo that ImageLoadTask loaded. Loading the same path again yields a null
     * bitmap and takes the no-bitmap branch of onBitmapLoaded. copyUriToFile names each copy by
     * the time, so a new pick normally has a new path.
     */
    var currentImagePath : String? = null // Store current image path

    @SuppressLint("StaticFieldLeak", "StaticFieldLeak")
    inner class ImageLoadTask(imagePath: String) : CoroutineAsyncTask<Void?, Void?, Bitmap?>(){
        val path: String = imagePath
        val activity: CategoryScreenActivity
            get() = this@CategoryScreenActivity

        override fun onPreExecute() {
            scale=0f
            touchPoint = null
        }

        override fun doInBackground(vararg params: Void?): Bitmap?{
            return try {
                if (currentImagePath != path){
                    photoPath = path
                    currentImagePath = path

                    // RGB_565 uses 2 bytes per pixel, so a 2100 x 2100 result needs 8,820,000
                    // bytes. disallowHardwareConfig keeps the pixels in ordinary memory, where
                    // software canvases and copies can read them.
                    Glide.with(activity).asBitmap()
                        .load(path)
                        .apply(
                            RequestOptions()
                                .encodeFormat(Bitmap.CompressFormat.JPEG)
                                .format(DecodeFormat.PREFER_RGB_565)
                                .disallowHardwareConfig()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .skipMemoryCache(false)
                                .dontTransform()
                        )
                        .override(
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 700 * 3 else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) 500 *3 else 200 * 3,
                            if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 700 * 3 else if  (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) 500 * 3  else 200 * 3
                        )
                        .submit()
                        .get()
                } else {
                    // Same path as last time: no bitmap is returned, and onBitmapLoaded handles
                    // that in its else branch.
                    null
                }
            }catch (e:Exception)
            {
                e.printStackTrace()
                // A failed decode is also returned as null.
                null
            }
        }

        override fun onPostExecute(result: Bitmap?) {
            onBitmapLoaded(result)
        }

        /**
         * The UI half of the load: shows the decoded bitmap and updates the views that depend on it.
         */
        fun onBitmapLoaded(bitmap: Bitmap?) {

            try {
                if (bitmap != null) {
                    val imageView = findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale)
                    // Centre-crop is the minimum scale until the user's first zoom switches it to
                    // custom.
                    imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                    imageView.setImage(ImageSource.bitmap(bitmap))
                    // scale and touchPoint are refreshed from the view straight after setImage.
                    // The saved zoom is reapplied only when a centre is available.
                    setCurrentScale(imageView.scale)
                    setCenterPoint(imageView.center)

                    if (getZoomLevel() != null && touchPoint != null) {
                        imageView.setScaleAndCenter(getZoomLevel()!!, touchPoint)
                    }

                    setItemSelected(true)

                    val progressLoader = findViewById<ProgressBar>(R.id.progress_loader) as CustomProgressBar?
                    progressLoader!!.visibility = View.GONE

                    showPreviewTooltip()
                    showZoomTooltip()

                    // The 10 s timer is set only while the zoom tooltip is still due.
                    if (!storeUserData.getBoolean("ZOOM_TOOLTIP")) {
                        Handler().postDelayed({
                            zoomTooltipRunnable.run()
                        }, 10000)
                    }
                    // SAVE_BUTTON 2 turns on the save-button swaps in refreshLockState,
                    // updateLockAndAdViews, onItemClick and updateFrameLockState.
                    storeUserData.setInt(2, "SAVE_BUTTON")

                    // copyBordersWithImage rebuilds borderList with this image, using the last
                    // path segment of imageUri as the file name and the full URI text as the path.
                    val saveImage = imageUri.toString()
                    val fileName = saveImage.substring(saveImage.lastIndexOf("/") + 1)
                    copyBordersWithImage(imageUri!!, fileName, saveImage)

                    // getAdHelper must be non-null here; it preloads an interstitial for the next
                    // save.
                    getAdHelper()!!.loadInterstitial()

                    //switch save and lock button
                    if (!findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).hasImage()) {
                        // selectedPosition is currentTab, so the tab that was showing is passed
                        // on.
                        updateFooter(true, selectedPosition)
                        val unlockButton = findViewById<Toolbar>(R.id.toolbar_category)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                        if (unlockButton.visibility == View.VISIBLE) {
                            val animation = AlphaAnimation(1.0f, 0.0f)
                            animation.interpolator = AccelerateInterpolator()
                            animation.duration = 400L
                            animation.setAnimationListener(FadeOutListener(unlockButton))
                            unlockButton.startAnimation(animation)
                        }
                        findViewById<Toolbar>(R.id.toolbar_category)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.GONE
                        val lockButton = findViewById<Toolbar>(R.id.toolbar_category)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                        if (lockButton.visibility == View.GONE || lockButton.visibility == View.INVISIBLE) {
                            val animation = AlphaAnimation(0.0f, 1.0f)
                            animation.interpolator = AccelerateInterpolator()
                            animation.duration = 400L
                            animation.setAnimationListener(FadeInListener(lockButton))
                            lockButton.startAnimation(animation)
                        }
                        findViewById<Toolbar>(R.id.toolbar_category)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.VISIBLE
                    } else {
                        when {
                            borders != null -> {
                                // isLocked == 1 marks the current border as locked. Any other
                                // value takes the unlocked branch. The index comes from
                                // NetworkUtils.selectedIndex and must be within borders.
                                if (borders[NetworkUtils.selectedIndex].isLocked == 1) {
                                    // selectedBorderId holds the frame id as text, written by
                                    // loadSelectedFrame and onItemClick. A non-numeric value
                                    // throws and is caught by the general catch.
                                    val frameId = NetworkUtils.selectedBorderId.toInt()
                                    var templateTable: TemplateTable?
                                    try {
                                        templateTable = Select.from(TemplateTable::class.java)
                                            .where("frameId=" + "'" + frameId + "'")
                                            .fetchSingle()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        templateTable = null
                                    }

                                    when {
                                        // When a template or premium unlocks the frame,
                                        // updateFooter(false, ...) slides up the current tab's
                                        // panel if it is hidden and the unlock button appears;
                                        // otherwise the footer is restricted and the lock button
                                        // shows.
                                        templateTable != null -> {
                                            updateFooter(false, selectedPosition)
                                            fadeOutView(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                                            NetworkUtils.showWithAnimation(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                                        }
                                        MyApplication.isPremiumUser -> {
                                            updateFooter(false, selectedPosition)
                                            fadeOutView(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                                            NetworkUtils.showWithAnimation(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                                        }
                                        else -> {
                                            updateFooter(true, selectedPosition)
                                            fadeOutView(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.GONE
                                            NetworkUtils.showWithAnimation(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.VISIBLE
                                        }
                                    }

                                } else {
                                    updateFooter(false, selectedPosition)
                                    fadeOutView(
                                        findViewById<Toolbar>(R.id.toolbar_category)
                                            .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                    )
                                    findViewById<Toolbar>(R.id.toolbar_category)
                                        .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                                    NetworkUtils.showWithAnimation(
                                        findViewById<Toolbar>(R.id.toolbar_category)
                                            .findViewById<RelativeLayout>(R.id.btnViewSave_unlock), 400L
                                    )
                                    findViewById<Toolbar>(R.id.toolbar_category)
                                        .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                                }
                            }
                            else -> {
                                updateFooter(false, selectedPosition)
                                val lockButton = findViewById<Toolbar>(R.id.toolbar_category)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                                if (lockButton.visibility == View.VISIBLE) {
                                    val animation = AlphaAnimation(1.0f, 0.0f)
                                    animation.interpolator = AccelerateInterpolator()
                                    animation.duration = 400L
                                    animation.setAnimationListener(FadeOutListener(lockButton))
                                    lockButton.startAnimation(animation)
                                }
                                findViewById<Toolbar>(R.id.toolbar_category)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                                val unlockButton = findViewById<Toolbar>(R.id.toolbar_category)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                                if (unlockButton.visibility == View.GONE || unlockButton.visibility == View.INVISIBLE) {
                                    val animation = AlphaAnimation(0.0f, 1.0f)
                                    animation.interpolator = AccelerateInterpolator()
                                    animation.duration = 400L
                                    animation.setAnimationListener(FadeInListener(unlockButton))
                                    unlockButton.startAnimation(animation)
                                }
                                findViewById<Toolbar>(R.id.toolbar_category)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                            }
                        }
                    }

                    // After a new photo, the filter list scrolls back to the start and
                    // selectFilter is called with the first filter's name. The posted block
                    // preloads an interstitial and repeats the chip selection after the list's
                    // current work.
                    if (findViewById<RecyclerView>(R.id.recyclerViewImageFilter) != null) {
                        findViewById<RecyclerView>(R.id.recyclerViewImageFilter).scrollToPosition(0)
                        if (filterItems != null && !filterItems!!.isEmpty() && filterItems!!.size > 0) {
                            currentFilterAdapter!!.selectFilter(filterItems!![0].filterName)
                            findViewById<RecyclerView>(R.id.recyclerViewImageFilter)
                                .post(object : Runnable {
                                    override fun run() {
                                        getAdHelper()?.loadInterstitial()
                                        // currentFilterAdapter is read again at run time because it may
                                        // have changed since the post. The block returns quietly
                                        // if it is null by then.
                                        val filterAdapter = currentFilterAdapter ?: return
                                        // Runs only when the adapter's first colour filter already
                                        // has its preview bitmap.
                                        if (filterAdapter.colorFilters != null && filterAdapter.colorFilters[0].bitmap != null) {
                                            setupChip(0, filterAdapter.colorFilters[0].filterName)
                                        }
                                    }
                                })
                        }
                    }
                } else {
                    // No bitmap: the loader, zoom tooltip, SAVE_BUTTON, borderList and buttons are
                    // handled as above. The image, isLoading, the preview tooltip and the filter
                    // list stay as they were, though scale and touchPoint were already cleared in
                    // onPreExecute.
                    val progressLoader = findViewById<ProgressBar>(R.id.progress_loader) as CustomProgressBar?
                    progressLoader!!.visibility = View.GONE

                    showZoomTooltip()

                    if (!storeUserData.getBoolean("ZOOM_TOOLTIP")) {
                        Handler().postDelayed({
                            zoomTooltipRunnable.run()
                        }, 10000)
                    }
                    storeUserData.setInt(2, "SAVE_BUTTON")

                    val saveImage = imageUri.toString()
                    val fileName = saveImage.substring(saveImage.lastIndexOf("/") + 1)
                    copyBordersWithImage(imageUri!!, fileName, saveImage)

                    getAdHelper()!!.loadInterstitial()

                    //switch save and lock button
                    if (!findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).hasImage()) {
                        updateFooter(true, selectedPosition)
                        val unlockButton = findViewById<Toolbar>(R.id.toolbar_category)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                        if (unlockButton.visibility == View.VISIBLE) {
                            val animation = AlphaAnimation(1.0f, 0.0f)
                            animation.interpolator = AccelerateInterpolator()
                            animation.duration = 400L
                            animation.setAnimationListener(FadeOutListener(unlockButton))
                            unlockButton.startAnimation(animation)
                        }
                        findViewById<Toolbar>(R.id.toolbar_category)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.GONE
                        val lockButton = findViewById<Toolbar>(R.id.toolbar_category)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                        if (lockButton.visibility == View.GONE || lockButton.visibility == View.INVISIBLE) {
                            val animation = AlphaAnimation(0.0f, 1.0f)
                            animation.interpolator = AccelerateInterpolator()
                            animation.duration = 400L
                            animation.setAnimationListener(FadeInListener(lockButton))
                            lockButton.startAnimation(animation)
                        }
                        findViewById<Toolbar>(R.id.toolbar_category)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.VISIBLE
                    } else {
                        when {
                            borders != null -> {
                                if (borders[NetworkUtils.selectedIndex].isLocked == 1) {
                                    val frameId = NetworkUtils.selectedBorderId.toInt()
                                    var templateTable: TemplateTable?
                                    try {
                                        templateTable = Select.from(TemplateTable::class.java)
                                            .where("frameId=" + "'" + frameId + "'")
                                            .fetchSingle()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        templateTable = null
                                    }
                                    when {
                                        templateTable != null -> {
                                            updateFooter(false, selectedPosition)
                                            fadeOutView(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                                            NetworkUtils.showWithAnimation(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                                        }
                                        MyApplication.isPremiumUser -> {
                                            updateFooter(false, selectedPosition)
                                            fadeOutView(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                                            NetworkUtils.showWithAnimation(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                                        }
                                        else -> {
                                            updateFooter(true, selectedPosition)
                                            fadeOutView(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.GONE
                                            NetworkUtils.showWithAnimation(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.VISIBLE
                                        }
                                    }

                                } else {
                                    updateFooter(false, selectedPosition)
                                    fadeOutView(
                                        findViewById<Toolbar>(R.id.toolbar_category)
                                            .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                    )
                                    findViewById<Toolbar>(R.id.toolbar_category)
                                        .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                                    NetworkUtils.showWithAnimation(
                                        findViewById<Toolbar>(R.id.toolbar_category)
                                            .findViewById<RelativeLayout>(R.id.btnViewSave_unlock), 400L
                                    )
                                    findViewById<Toolbar>(R.id.toolbar_category)
                                        .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                                }
                            }
                            else -> {
                                updateFooter(false, selectedPosition)
                                val lockButton = findViewById<Toolbar>(R.id.toolbar_category)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                                if (lockButton.visibility == View.VISIBLE) {
                                    val animation = AlphaAnimation(1.0f, 0.0f)
                                    animation.interpolator = AccelerateInterpolator()
                                    animation.duration = 400L
                                    animation.setAnimationListener(FadeOutListener(lockButton))
                                    lockButton.startAnimation(animation)
                                }
                                findViewById<Toolbar>(R.id.toolbar_category)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                                val unlockButton = findViewById<Toolbar>(R.id.toolbar_category)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                                if (unlockButton.visibility == View.GONE || unlockButton.visibility == View.INVISIBLE) {
                                    val animation = AlphaAnimation(0.0f, 1.0f)
                                    animation.interpolator = AccelerateInterpolator()
                                    animation.duration = 400L
                                    animation.setAnimationListener(FadeInListener(unlockButton))
                                    unlockButton.startAnimation(animation)
                                }
                                findViewById<Toolbar>(R.id.toolbar_category)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                            }
                        }
                    }
                }
            } catch (e: OutOfMemoryError) {
                // Out-of-memory errors and other failures are logged, and forceGc runs in every
                // case.
                e.printStackTrace()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                MyApplication.forceGc()
            }
        }
    }




    /**
     * Spins the view a full turn from 0 to 360 degrees, fades it from 0 to 1 alpha and grows it
     * from 0.99 to 1 scale, all together over 500 ms. It ends at 360, which looks the same as 0.
     */
    fun rotateWithZoomInAnimation(view : View){
        AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(view, "rotation", 0f, 360f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "scaleX", 0.99f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.99f, 1f)
            )
            duration = 500
        }.start()
    }

    /**
     * Renders imageLayout, scales it to fit inside AppConstants.imageWidth x imageHeight while
     * keeping its aspect ratio, and stores the result in ImageUtils.bitmap. With an 800 x 800
     * target, a 1000 x 500 render (ratio 2.0) becomes 800 x 400, and a 500 x 1000 render becomes
     * 400 x 800. A smaller render is scaled up the same way, and a target that is not positive
     * stores the render unscaled.
     */
    fun saveScaledBitmap() {
        try{
            val imageLayout = findViewById<ConstraintLayout>(R.id.imageLayout)
            var bitmap = NetworkUtils.getBitmapFromView(imageLayout)

            var targetWidth = AppConstants.imageWidth
            var targetHeight  = AppConstants.imageHeight

            if (targetHeight > 0 && targetWidth > 0) {
                val aspectRatio = bitmap.width.toFloat() / bitmap.height
                val maxWidth = targetWidth.toFloat()
                val maxHeight = targetHeight.toFloat()

                // Fit inside the target box while keeping the aspect ratio
                if (maxWidth / maxHeight > aspectRatio) {
                    targetWidth = (maxHeight * aspectRatio).toInt()
                } else {
                    targetHeight = (maxWidth / aspectRatio).toInt()
                }

                bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
            }

            ImageUtils.bitmap = bitmap
        }catch (e:OutOfMemoryError){
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Slides the watch-ad panel down and sets it to GONE when the animation ends; a hidden panel
     * is left alone.
     */
    fun hideWatchAdLayout() {
        if(findViewById<ConstraintLayout>(R.id.layout_watchad).visibility == View.VISIBLE) {
            val slideDown = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down)
            slideDown.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    findViewById<ConstraintLayout>(R.id.layout_watchad).clearAnimation()
                    findViewById<ConstraintLayout>(R.id.layout_watchad).visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationStart(animation: Animation) {}
            })
            findViewById<ConstraintLayout>(R.id.layout_watchad).startAnimation(slideDown)
        }
    }

    /**
     * Slides a visible panel down. ToolTabAnimationListener gets the panel and the value passed as
     * visibility, which the footer taps fill with lastSelectedIndex.
     */
    fun slideOutView(view: View, visibility: Int) {
        if (view.visibility == View.VISIBLE) {
            val slideDown = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down)
            slideDown.setAnimationListener(ToolTabAnimationListener(view, visibility, this))
            view.startAnimation(slideDown)
        }
    }

    /**
     * Dismisses the zoom tooltip for good. If the tooltip is still due and visible, it zooms out,
     * is hidden, and ZOOM_TOOLTIP is flagged, so showZoomTooltip and the 10 s timer do nothing
     * afterwards. Touches on the large image and zoomTooltipRunnable call this.
     */
    fun showZoomTooltip2() {
        if(!storeUserData.getBoolean("ZOOM_TOOLTIP"))
        {
            val img = findViewById<AppCompatImageView>(R.id.img_zoom_tootip)
            if (img.visibility == View.VISIBLE) {
                val slideUp = AnimationUtils.loadAnimation(applicationContext, R.anim.zoomout)
                slideUp.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation) {
                        val img = findViewById<AppCompatImageView>(R.id.img_zoom_tootip)
                        if(img.visibility == View.VISIBLE){
                            findViewById<AppCompatImageView>(R.id.img_zoom_tootip).clearAnimation()
                            findViewById<AppCompatImageView>(R.id.img_zoom_tootip).visibility = View.GONE
                            storeUserData.setFlag(
                                "ZOOM_TOOLTIP"
                            )
                        }

                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                    override fun onAnimationStart(animation: Animation) {}
                })
                findViewById<AppCompatImageView>(R.id.img_zoom_tootip).startAnimation(slideUp)
            }
        }

    }

    /**
     * Fades the preview tooltip in once and flags PREVIEW_TOOLTIP straight away, so later calls
     * just keep it hidden.
     */
    fun showPreviewTooltip() {
        if(storeUserData.getBoolean("PREVIEW_TOOLTIP")){
            val tooltip = findViewById<RelativeLayout>(R.id.tooltip_previewImage)
            tooltip.visibility = View.GONE
        }else{
            val tooltip = findViewById<RelativeLayout>(R.id.tooltip_previewImage)
            fadeInView(tooltip, 1000)
            try {
                storeUserData.setFlag(
                    "PREVIEW_TOOLTIP"
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the stored scale: null before any zoom is recorded, and 0 while a new photo is
     * loading.
     */
    fun getZoomLevel() :Float?
    {
          var scale = scale
        return scale
    }

    /**
     * Returns the last tapped footer tab, not a frame position.
     */
    fun getSelectedIndex(): Int {
        return lastSelectedIndex
    }

    fun getSelectedImageUri(): Uri? {
        return imageUri
    }

    /**
     * The editor's views under the names its tab, tooltip, rotation, frame and save helpers use.
     */
    val binding: ActivityCategoryScreenBinding by lazy { ActivityCategoryScreenBinding.bind(window.decorView) }

    /**
     * The footer tab shown, which the photo's load shows again.
     */
    private val selectedPosition: Int
        get() = currentTab

    /**
     * Marks the filter named filterName as the one applied.
     */
    fun setupChip(position: Int, filterName: String) {
        // Does nothing until setupFilterList has built the adapter.
        currentFilterAdapter?.selectFilter(filterName)
    }

    /**
     * The frame the editor opened on is locked: while refreshLockState shows it locked, the
     * watch-ad panel is offered too.
     */
    fun onLockedFrameSelected() {
        // Shows the watch-ad panel only when the lock overlay is already visible.
        if (findViewById<RelativeLayout>(R.id.img_lockedmain).visibility == View.VISIBLE) {
            showWatchAdLayout()
        }
    }

    /**
     * Slides a hidden panel up and shows it; a visible panel is left as it is. Other panels are
     * not hidden here.
     */
    fun showBottomButton(view: View) {
        if (view.visibility != View.VISIBLE) {
            val slideUp = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up)
            view.startAnimation(slideUp)
            view.visibility = View.VISIBLE
        }
    }

    /**
     * Created by PrepareTask. FilterImageLoadTask blends named filters with it once it exists.
     */
    @JvmField
    var blender: BitmapBlender? = null
    @JvmField
    var currentPosition = 0
    @JvmField
    var viewAnimation: Animation? = null
    @JvmField
    var imageScale: Float? = null
    @JvmField
    var scaleValue = 0f
    @JvmField
    var previewSource: Bitmap? = null
    @JvmField
    var previewCanvas: Canvas? = null
    @JvmField
    val runnable = Runnable { }
    /**
     * Read through getFilterAdapter on every access, so it always reflects the current
     * filterAdapter.
     */
    val currentFilterAdapter: FilterAdapter?
        get() = getFilterAdapter(this)

    /**
     * Re-decodes photoPath at the API-based size and, for a named filter, blends it with the
     * drawable of the same lowercase name; onPostExecute then shows the result and restores the
     * saved zoom and centre. A filter named none, or an empty name, decodes as RGB_565 and skips
     * blending. Any other name decodes as ARGB_8888, which takes twice the memory per pixel. A
     * failed or missing photo, or an out-of-memory error, gives null and leaves the image
     * unchanged.
     */
    inner class FilterImageLoadTask(
        private val filterName: String,
        index: Int,
        private val scaleImageView: SubsamplingScaleImageView,
        attachToParent: Boolean = false,
        parentId: Int = 0
    ) : CoroutineAsyncTask<Void?,Void?,Bitmap?>() {
        override fun onPreExecute() {
            // Clearing paidFilterIndex means updateLockAndAdViews will not re-apply a remembered
            // paid filter once any filter task has started.
            paidFilterIndex = 0
        }

        override fun doInBackground(vararg voids: Void?): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                val requestBuilder = Glide.with(this@CategoryScreenActivity.activity).asBitmap()
                    .load(this@CategoryScreenActivity.photoPath)
                val o = RequestOptions()
                val decodeFormat: DecodeFormat = if (filterName.equals(getString(R.string.label_none), ignoreCase = true) || filterName.length == 0) {
                    DecodeFormat.PREFER_RGB_565
                } else {
                    DecodeFormat.PREFER_ARGB_8888
                }
                Objects.requireNonNull(decodeFormat, "Argument must not be null")
                val builder = requestBuilder.apply(
                    o.set(Downsampler.DECODE_FORMAT, decodeFormat).set(GifOptions.DECODE_FORMAT, decodeFormat)
                )
                // Larger decode sizes on newer API levels
                val width: Int
                val height: Int
                val widthSdkInt = Build.VERSION.SDK_INT
                // For example, API 23 gets 1500 x 1500 bounds and API 21 gets 600 x 600.
                width = if (widthSdkInt >= Build.VERSION_CODES.N) {
                    2100
                } else {
                    if (widthSdkInt > Build.VERSION_CODES.LOLLIPOP_MR1) 1500 else 600
                }
                val heightSdkInt = Build.VERSION.SDK_INT
                height = if (heightSdkInt >= Build.VERSION_CODES.N) {
                    2100
                } else {
                    if (heightSdkInt > Build.VERSION_CODES.LOLLIPOP_MR1) 1500 else 600
                }
                val sizedRequest = builder.override(width, height)

                val targetBitmap = sizedRequest.submit()
                bitmap = targetBitmap.get()
                if (!filterName.equals(getString(R.string.label_none), ignoreCase = true) && filterName.length != 0) {
                    // The overlay is found by name through getIdentifier, so a filter named Sepia
                    // looks up the drawable sepia.
                    val frameBitmap = BitmapFactory.decodeResource(
                        this@CategoryScreenActivity.activity.resources,
                        this@CategoryScreenActivity.activity.resources.getIdentifier(
                            filterName.lowercase(),
                            "drawable",
                            this@CategoryScreenActivity.activity.packageName
                        )
                    )
                    // A local copy of blender is taken so the null check and the call use the same
                    // value. With no blender, the photo comes back unblended.
                    val currentBlender = blender
                    if (currentBlender != null) {
                        bitmap = currentBlender.blend(bitmap, frameBitmap)
                    }
                    return bitmap
                }
                return bitmap
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            if (bitmap != null) {
                try {
                    try {
                        // Failures inside are logged; anything thrown past them forces a
                        // collection and is rethrown.
                        scaleImageView.setImage(ImageSource.bitmap(bitmap))
                        if (scale != null && touchPoint != null) {
                            scaleImageView.setScaleAndCenter(scale!!, touchPoint)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (throwable: Throwable) {
                    MyApplication.forceGc()
                    throw throwable
                }
            }
            // A collection is forced after every task, with or without a result.
            MyApplication.forceGc()
        }
    }


}

// FilterScaleRunnable and FilterPreviewRunnable start the filter task under this name
typealias FilterApplyTask = CategoryScreenActivity.FilterImageLoadTask
