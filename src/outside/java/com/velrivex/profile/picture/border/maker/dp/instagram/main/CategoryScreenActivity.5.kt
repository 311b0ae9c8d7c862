package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.velrivex.profile.picture.border.maker.dp.instagram.R.anim
import com.velrivex.profile.picture.border.maker.dp.instagram.R.id
import com.velrivex.profile.picture.border.maker.dp.instagram.R.string
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.FilterItem
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import app.base.BaseActivity
import app.base.listener.BillingListener
import app.adapter.FrameAdapter
import app.adapter.FilterAdapter
import app.adapter.listener.RewardedAdCallback
import app.imaging.BitmapBlender
import app.purchase.listener.PurchaseListener
import app.util.AdCheckHelper
import app.util.AppConstants
import app.util.ViewAnimations.FadeInListener
import app.util.ViewAnimations.FadeOutListener
import java.util.ArrayList
import java.util.Locale
import l.a.v

class CategoryScreenActivity : BaseActivity(), RewardedAdCallback, BillingListener, v,
    PurchaseListener {

    companion object {
        var instance: CategoryScreenActivity? = null
    }

    var filterAdapter: FilterAdapter? = null
    var bitmapBlender: BitmapBlender? = null

    var animation: Animation? = null
    var frameAdapter: FrameAdapter? = null
    var currentBorder: ModelBorders? = null
    var categoryName: String? = null
    var frameIndex = 0

    var filterItems = ArrayList<FilterItem>()

    var borderList = ArrayList<ModelBorders>()

    var borders = ArrayList<ModelBorders>()

    // Once unlocked, hides the banner and lock overlay and swaps the save buttons; otherwise loads the banner.
    fun updateLockAndAdViews() {
        if (adCheckHelper().isEnabled(AppConstants.KEY_UNLOCKED)) {
            val adView = findViewById<ConstraintLayout>(id.bannerad_layout)
            adView.visibility = View.GONE

            findViewById<RelativeLayout>(id.img_lockedmain).visibility = View.GONE
            hideWatchAdLayout()

            // With no image in the large view, the lock save button is shown. Once an image is
            // loaded, the unlock save button is shown instead.
            if (!findViewById<SubsamplingScaleImageView>(id.imageViewLargeScale).hasImage()) {
                updateFooterIcons(true)

                // The save buttons in the toolbar are swapped only when the SAVE_BUTTON value
                // equals 2. For any other value they are left untouched.
                if (adCheckHelper().getValue("SAVE_BUTTON") == 2) {
                    val viewUnlock =
                        findViewById<Toolbar>(id.toolbar_category).findViewById<RelativeLayout>(
                            id.btnViewSave_unlock,
                        )
                    // The fade runs only when the view is actually visible, so a button that is
                    // already hidden is not animated again.
                    if (viewUnlock.visibility == View.VISIBLE) {
                        val fadeOut = AlphaAnimation(1f, 0f)
                        fadeOut.interpolator = AccelerateInterpolator()
                        fadeOut.duration = 400
                        fadeOut.setAnimationListener(FadeOutListener(viewUnlock))
                        viewUnlock.startAnimation(fadeOut)
                    }
                    // The final visibility is set whether or not a fade started, so the end state
                    // holds on every call.
                    findViewById<Toolbar>(id.toolbar_category).findViewById<RelativeLayout>(id.btnViewSave_unlock).visibility =
                        View.GONE

                    val viewLock =
                        findViewById<Toolbar>(id.toolbar_category).findViewById<RelativeLayout>(
                            id.btnViewSave_lock,
                        )
                    // The fade-in runs only for a button that is not yet showing. GONE and
                    // INVISIBLE are both treated as hidden.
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
                if (adCheckHelper().getValue("SAVE_BUTTON") == 2) {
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
            // Both adapters are refreshed on the unlocked path only, so their lock badges can
            // re-read the unlocked state.
            frameAdapter?.notifyDataSetChanged()
            filterAdapter?.apply {
                notifyDataSetChanged()
                if (frameIndex > 0) {
                    // Posting defers the filter task until after the queued adapter refresh. Index
                    // 0 is skipped, so it is never re-applied here. Any other frameIndex must be
                    // below filterItems.size, or the lookup throws.
                    findViewById<RecyclerView>(id.recyclerViewImageFilter).post({
                        FilterImageLoadTask(
                            filterItems[frameIndex].filterName.lowercase(Locale.getDefault()),
                            frameIndex,
                            findViewById<SubsamplingScaleImageView>(id.imageViewLargeScale),
                        ).execute(*arrayOfNulls<Void>(0))
                    })
                }
            }
        } else {
            // While the app is still locked, every call loads the banner again and makes its
            // container visible.
            MyApplication.instance.adManager.loadBanner(
                findViewById<ConstraintLayout>(id.bannerad_layout),
                getString(string.facebook_banner_id),
            )
            findViewById<ConstraintLayout>(id.bannerad_layout).visibility = View.VISIBLE
        }
    }

    fun showZoomTooltip() {
        // The tooltip appears only while ZOOM_TOOLTIP is not enabled. This method never sets that
        // flag.
        if (!adCheckHelper().isEnabled("ZOOM_TOOLTIP")) {
            val view = findViewById<AppCompatImageView>(id.img_zoom_tootip)
            view.visibility = View.VISIBLE
            animation = AnimationUtils.loadAnimation(this, anim.zoomin)
            animation!!.setAnimationListener(object : Animation.AnimationListener {
                // The listener shows the tooltip again when the zoom-in starts, in case it was
                // hidden in between.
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

    override fun openImagePicker() {
        // Without permission this does nothing. The picker is not opened and no request is made.
        if (isPermissionGranted) {
            val intent = Intent(Intent.ACTION_GET_CONTENT)
            intent.type = "image/*"
            // Request code 11 identifies this pick when the result comes back.
            startActivityForResult(intent, 11)
        }
    }

    // Rebuilds borderList from borders, attaching the picked image to every entry.
    fun copyBordersWithImage(uri: Uri, filename: String, filepath: String) {
        try {
            // The list is cleared first so that repeated picks do not pile up. An empty borders
            // list leaves borderList empty.
            borderList.clear()
            if (borders.size > 0 && borders.isNotEmpty()) {
                for (i in borders.indices) {
                    // Each entry gets a fresh ModelBorders, so no two entries share one object.
                    // After the loop, currentBorder holds the last entry.
                    currentBorder = ModelBorders()
                    currentBorder!!.setImgUri(uri)
                    currentBorder!!.setFileName(filename)
                    currentBorder!!.setFilePath(filepath)
                    currentBorder!!.setName(borders[i].getName())
                    currentBorder!!.setId(borders[i].getId())
                    // Every copy starts as unsaved because it now carries the newly picked image.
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

}
