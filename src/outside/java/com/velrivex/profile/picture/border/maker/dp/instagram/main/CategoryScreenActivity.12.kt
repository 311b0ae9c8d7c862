package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.AdManager
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.billing.BillingHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.blend.BitmapBlender
import com.velrivex.profile.picture.border.maker.dp.instagram.common.AppUtils
import com.velrivex.profile.picture.border.maker.dp.instagram.core.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.database.TemplateTable
import com.velrivex.profile.picture.border.maker.dp.instagram.helper.AppHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import com.velrivex.profile.picture.border.maker.dp.instagram.view.CustomProgressBar
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.reactiveandroid.query.Select
import kotlinx.coroutines.CoroutineScope

/**
 * Screen for picking a border category. Load results, rewarded ads and billing callbacks all
 * arrive here and decide whether the save or lock button is shown.
 */
class CategoryScreenActivity : BaseActivity(), AdManager.RewardedAdCallback,
    BaseActivity.BillingListener, CoroutineScope, BillingHelper.PurchaseListener {
    @SuppressLint("StaticFieldLeak")
    inner class PrepareTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {

        }

        @SuppressLint("DefaultLocale")
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                // Built off the main thread. If the constructor throws, blender keeps its previous
                // value, initially null, so callers must handle null.
                blender = BitmapBlender(blendSource)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        @SuppressLint("DefaultLocale")
        override fun onPostExecute(result: Void?) {
        }
    }


    @JvmField
    var blender: BitmapBlender? = null
    @JvmField
    var appHelper: AppHelper? = null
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
    var borderList = ArrayList<ModelBorders>()
    @JvmField
    val runnable = Runnable { }
    @JvmField
    val handler = Handler()


    @SuppressLint("StaticFieldLeak", "StaticFieldLeak")
    inner class ImageLoadTask(@JvmField val path: String) : CoroutineAsyncTask<Bitmap?, Any?, Bitmap>() {


        override fun onPostExecute(bitmap: Bitmap?) {

            try {
                if (bitmap != null) {
                    val imageView = findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale)
                    imageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                    imageView.setImage(ImageSource.bitmap(bitmap))
                    // The scale and center are recorded from the image's default fit, before any
                    // saved zoom is applied below.
                    setCurrentScale(imageView.scale)
                    setCenterPoint(imageView.center)

                    // The earlier zoom and centre are restored only when both were stored. If
                    // either is null, the view keeps its center-crop fit.
                    if (zoomLevel != null && touchPoint != null) {
                        imageView.setScaleAndCenter(zoomLevel!!, touchPoint)
                    }

                    setItemSelected(true)

                    // The loader view must be a CustomProgressBar. A different type throws
                    // ClassCastException, and the catch below skips the rest of this branch.
                    val textDesign = findViewById<ProgressBar>(R.id.progress_loader) as CustomProgressBar?
                    textDesign!!.visibility = View.GONE

                    showPreviewTooltip()
                    showZoomTooltip()

                    if (!adCheckHelper.hasShown("ZOOM_TOOLTIP")) {
                        Handler().postDelayed({
                        }, 10000)
                    }
                    // Recorded on both the loaded and the null-bitmap path, so the count does not
                    // depend on decoding succeeding.
                    adCheckHelper.recordShown("SAVE_BUTTON", 2)

                    // With a null imageUri this string is "null", and imageUri!! below then throws
                    // NullPointerException, which the generic catch absorbs.
                    val saveImage = imageUri.toString()
                    val fileName = saveImage.substring(saveImage.lastIndexOf("/") + 1)
                    copyBordersWithImage(imageUri!!, fileName, saveImage)

                    adHelper!!.e()

                    //switch save and lock button
                    if (!findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).hasImage()) {
                        // No image in the large view is handled like a locked frame: the footer
                        // gets true and the lock button is shown.
                        updateFooter(true, selectedPosition)
                        val unlockButton = findViewById<Toolbar>(R.id.toolbar_category)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                        // Fades out only a button that is currently visible, so a hidden button is
                        // not flashed back in.
                        if (unlockButton.visibility == View.VISIBLE) {
                            val animation = AlphaAnimation(1.0f, 0.0f)
                            animation.interpolator = AccelerateInterpolator()
                            animation.duration = 400L
                            animation.setAnimationListener(AppUtils.FadeOutListener(unlockButton))
                            unlockButton.startAnimation(animation)
                        }
                        // Visibility is set right away rather than left to the animation listener,
                        // so the final state holds even if the animation never ends.
                        findViewById<Toolbar>(R.id.toolbar_category)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.GONE
                        val lockButton = findViewById<Toolbar>(R.id.toolbar_category)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                        // Fades in only when the lock button is GONE or INVISIBLE, so an already
                        // visible button does not replay the animation.
                        if (lockButton.visibility == View.GONE || lockButton.visibility == View.INVISIBLE) {
                            val animation = AlphaAnimation(0.0f, 1.0f)
                            animation.interpolator = AccelerateInterpolator()
                            animation.duration = 400L
                            animation.setAnimationListener(AppUtils.FadeInListener(lockButton))
                            lockButton.startAnimation(animation)
                        }
                        findViewById<Toolbar>(R.id.toolbar_category)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.VISIBLE
                    } else {
                        when {
                            borders != null -> {
                                // isLocked == 1 marks the current border as locked. Any other
                                // value takes the unlocked branch. The index comes from
                                // AppUtils.currentIndex() and must be within borders.
                                if (borders[AppUtils.currentIndex()].isLocked == 1) {
                                    val frameId = AppUtils.currentFrameId().toInt()
                                    var templateTable: TemplateTable?
                                    try {
                                        // A TemplateTable row for this frameId counts as unlocked.
                                        // Any query failure is treated as no row, which falls
                                        // through to the purchase check.
                                        templateTable = Select.from(TemplateTable::class.java)
                                            .where("frameId=" + "'" + frameId + "'")
                                            .fetchSingle()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        templateTable = null
                                    }

                                    when {
                                        // Branch order matters. A stored template unlocks the
                                        // frame even without a purchase, and only when neither
                                        // applies is the lock button shown.
                                        templateTable != null -> {
                                            updateFooter(false, selectedPosition)
                                            AppUtils.fadeOut(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                                            AppUtils.fadeIn(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                                        }
                                        // Reached only when no template row exists for the frame.
                                        // A purchase unlocks every locked frame.
                                        MyApplication.getInstance().isPurchased() -> {
                                            updateFooter(false, selectedPosition)
                                            AppUtils.fadeOut(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                                            AppUtils.fadeIn(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                                        }
                                        else -> {
                                            // Locked, not stored and not purchased: the footer
                                            // gets true and the lock button replaces the save
                                            // button.
                                            updateFooter(true, selectedPosition)
                                            AppUtils.fadeOut(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.GONE
                                            AppUtils.fadeIn(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.VISIBLE
                                        }
                                    }

                                } else {
                                    // An unlocked border always shows the save button and hides
                                    // the lock button.
                                    updateFooter(false, selectedPosition)
                                    AppUtils.fadeOut(
                                        findViewById<Toolbar>(R.id.toolbar_category)
                                            .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                    )
                                    findViewById<Toolbar>(R.id.toolbar_category)
                                        .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                                    AppUtils.fadeIn(
                                        findViewById<Toolbar>(R.id.toolbar_category)
                                            .findViewById<RelativeLayout>(R.id.btnViewSave_unlock), 400L
                                    )
                                    findViewById<Toolbar>(R.id.toolbar_category)
                                        .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                                }
                            }
                            else -> {
                                // With no borders list the frame is treated as unlocked, the same
                                // as the isLocked != 1 case.
                                updateFooter(false, selectedPosition)
                                val lockButton = findViewById<Toolbar>(R.id.toolbar_category)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                                if (lockButton.visibility == View.VISIBLE) {
                                    val animation = AlphaAnimation(1.0f, 0.0f)
                                    animation.interpolator = AccelerateInterpolator()
                                    animation.duration = 400L
                                    animation.setAnimationListener(AppUtils.FadeOutListener(lockButton))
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
                                    animation.setAnimationListener(AppUtils.FadeInListener(unlockButton))
                                    unlockButton.startAnimation(animation)
                                }
                                findViewById<Toolbar>(R.id.toolbar_category)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                            }
                        }
                    }

                    if (findViewById<RecyclerView>(R.id.recyclerViewImageFilter) != null) {
                        findViewById<RecyclerView>(R.id.recyclerViewImageFilter).p0(0)
                        if (filterItems != null && !filterItems!!.isEmpty() && filterItems!!.size > 0) {
                            // Resets the filter to the first entry each time a new image is
                            // loaded. The guard above keeps filterItems!![0] from being read on a
                            // null or empty list.
                            frameHelper!!.selectFilter(filterItems!![0].filterName)
                            // The posted block runs later on the UI thread, after this try has
                            // returned. Anything it throws is not caught by the handlers below,
                            // and the finally has already run by then.
                            findViewById<RecyclerView>(R.id.recyclerViewImageFilter)
                                .post(object : Runnable {
                                    override fun run() {
                                        adHelper?.e()
                                        // frameHelper is read again at run time because it may
                                        // have changed since the post. The block returns quietly
                                        // if it is null by then.
                                        val filterAdapter = frameHelper ?: return
                                        // Indexing [0] assumes colorFilters holds at least one
                                        // entry. The chip is only set up once the first filter's
                                        // bitmap exists.
                                        if (filterAdapter.colorFilters != null && filterAdapter.colorFilters[0].bitmap != null) {
                                            setupChip(0, filterAdapter.colorFilters[0].filterName)
                                        }
                                    }
                                })
                        }
                    }
                } else {
                    val textDesign = findViewById<ProgressBar>(R.id.progress_loader) as CustomProgressBar?
                    textDesign!!.visibility = View.GONE

                    showZoomTooltip()

                    if (!adCheckHelper.hasShown("ZOOM_TOOLTIP")) {
                        Handler().postDelayed({
                        }, 10000)
                    }
                    adCheckHelper.recordShown("SAVE_BUTTON", 2)

                    val saveImage = imageUri.toString()
                    val fileName = saveImage.substring(saveImage.lastIndexOf("/") + 1)
                    // Result unused; throws for names without an extension
                    fileName.substring(0, fileName.indexOf("."))
                    // Borders are copied even though no bitmap was decoded. This uses the same
                    // fileName and URI string as the loaded path.
                    copyBordersWithImage(imageUri!!, fileName, saveImage)

                    adHelper!!.e()

                    //switch save and lock button
                    if (!findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).hasImage()) {
                        updateFooter(true, selectedPosition)
                        val unlockButton = findViewById<Toolbar>(R.id.toolbar_category)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                        if (unlockButton.visibility == View.VISIBLE) {
                            val animation = AlphaAnimation(1.0f, 0.0f)
                            animation.interpolator = AccelerateInterpolator()
                            animation.duration = 400L
                            animation.setAnimationListener(AppUtils.FadeOutListener(unlockButton))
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
                            animation.setAnimationListener(AppUtils.FadeInListener(lockButton))
                            lockButton.startAnimation(animation)
                        }
                        findViewById<Toolbar>(R.id.toolbar_category)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.VISIBLE
                    } else {
                        when {
                            borders != null -> {
                                // Same lock rules as the loaded path: a locked border, then a
                                // stored template, then a purchase, decide which button shows.
                                if (borders[AppUtils.currentIndex()].isLocked == 1) {
                                    val frameId = AppUtils.currentFrameId().toInt()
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
                                            AppUtils.fadeOut(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                                            AppUtils.fadeIn(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                                        }
                                        MyApplication.getInstance().isPurchased() -> {
                                            updateFooter(false, selectedPosition)
                                            AppUtils.fadeOut(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                                            AppUtils.fadeIn(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                                        }
                                        else -> {
                                            updateFooter(true, selectedPosition)
                                            AppUtils.fadeOut(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.GONE
                                            AppUtils.fadeIn(
                                                findViewById<Toolbar>(R.id.toolbar_category)
                                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                            )
                                            findViewById<Toolbar>(R.id.toolbar_category)
                                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.VISIBLE
                                        }
                                    }

                                } else {
                                    updateFooter(false, selectedPosition)
                                    AppUtils.fadeOut(
                                        findViewById<Toolbar>(R.id.toolbar_category)
                                            .findViewById<RelativeLayout>(R.id.btnViewSave_lock), 400L
                                    )
                                    findViewById<Toolbar>(R.id.toolbar_category)
                                        .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                                    AppUtils.fadeIn(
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
                                    animation.setAnimationListener(AppUtils.FadeOutListener(lockButton))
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
                                    animation.setAnimationListener(AppUtils.FadeInListener(unlockButton))
                                    unlockButton.startAnimation(animation)
                                }
                                findViewById<Toolbar>(R.id.toolbar_category)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                            }
                        }
                    }
                }
            } catch (e: OutOfMemoryError) {
                e.printStackTrace()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            } finally {
                // Runs on every path, including after an OutOfMemoryError or any other caught
                // exception, so the loading state started for this image is always closed.
                MyApplication.getInstance().finishLoading()
            }
        }
    }
}
