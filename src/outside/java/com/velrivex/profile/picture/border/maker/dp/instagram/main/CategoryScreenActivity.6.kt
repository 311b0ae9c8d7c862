package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.reward.RewardedAdCallback
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.reward.VideoAdListener
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.billing.listener.PurchaseListener
import com.velrivex.profile.picture.border.maker.dp.instagram.blend.BitmapBlender
import com.velrivex.profile.picture.border.maker.dp.instagram.core.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.core.listener.BillingListener
import com.velrivex.profile.picture.border.maker.dp.instagram.database.FrameTable
import com.velrivex.profile.picture.border.maker.dp.instagram.database.TemplateTable
import com.velrivex.profile.picture.border.maker.dp.instagram.helper.AppHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import com.velrivex.profile.picture.border.maker.dp.instagram.util.NetworkUtils
import com.velrivex.profile.picture.border.maker.dp.instagram.util.NetworkUtils.FadeInListener
import com.velrivex.profile.picture.border.maker.dp.instagram.util.NetworkUtils.FadeOutListener
import com.velrivex.profile.picture.border.maker.dp.instagram.view.CustomProgressBar
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.reactiveandroid.query.Select
import kotlinx.coroutines.CoroutineScope

/**
 * Screen where a frame is picked from borderList. The chosen frame is loaded into the foreground
 * view, and its lock state decides the overlay, footer icons and save buttons.
 */
class CategoryScreenActivity : BaseActivity(),
    RewardedAdCallback,
    BillingListener,
    CoroutineScope,
    PurchaseListener {
    var bitmapBlender: BitmapBlender? = null
    var appHelper: AppHelper? = null
    lateinit var mText: String
    var isLoading = false
    var borderWidth = 0
    /**
     * borderList supplies the image and id for a position, and borders supplies the lock flag for
     * the same position.
     */
    var borderList = ArrayList<ModelBorders>()
    var borders = ArrayList<ModelBorders>()

    companion object {
        // Reading this before it is assigned throws UninitializedPropertyAccessException. It holds
        // a single activity at a time.
        lateinit var instance: CategoryScreenActivity
    }

    /**
     * Builds the BitmapBlender off the main thread. If construction throws, the error is only
     * logged and bitmapBlender stays null, so code reading it must allow for null.
     */
    inner class PrepareTask: CoroutineAsyncTask<Void, String, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                bitmapBlender = BitmapBlender(appContext())
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
        }

        override fun onPreExecute() {
        }
    }

    /**
     * Applies a frame selection at position. It resets rotation and records the selection, then
     * shows the frame, either from its local file or by download when online. Last, it sets the
     * lock overlay, footer icons and save buttons from the frame's lock state.
     */
    override fun onBindViewHolder(position: Int, holder: VideoAdListener) {
        try {
            isLoading = true
            borderWidth = position

            findViewById<CustomProgressBar>(R.id.progress_loader).visibility = View.GONE
            appHelper?.setSelection(position, true)
            // Every new selection starts at zero rotation. The seek bar and its label are reset
            // together so they agree.
            findViewById<AppCompatSeekBar>(R.id.seekbarImgRotate).progress = 0
            findViewById<AppCompatTextView>(R.id.txt_value).text = "0"

            // This is shared selection state. selectedBorderId below is only updated when
            // borderList is not empty, so it can still hold the previous frame's id.
            NetworkUtils.selectedIndex = position

            try {

                if (borderList.isNotEmpty()) {
                    // borderList and borders are read with the same position, so they must keep
                    // the same order. An index past the end of borderList is not caught by the
                    // inner handler; it reaches the outer catch, and all the lock handling below
                    // is skipped.
                    val item = borderList[position]
                    NetworkUtils.selectedBorderId = item.id.toString()
                    val frameId = item.id
                    // A downloaded frame is shown from its local file, otherwise it is downloaded when online
                    val borders: FrameTable? = try {
                        Select.from(FrameTable::class.java).where("frameId='" + frameId + "'")
                            .fetchSingle()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                    // Only the local-file path shows the loader, and either listener callback
                    // hides it again.
                    if (borders != null) {
                        findViewById<CustomProgressBar>(R.id.progress_loader).visibility = View.VISIBLE
                        // The thumbnail from item.thumbImg is shown while the local file decodes.
                        Glide.with(this)
                            .load(borders.getLocaleFilePath())
                            .thumbnail(
                                Glide.with(this)
                                    .load(item.thumbImg)
                            )
                            .d()
                            .listener(object : RequestListener<Drawable> {
                                // Returning false leaves the failure to Glide's own handling on
                                // the target.
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable?>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    findViewById<CustomProgressBar>(R.id.progress_loader).visibility = View.GONE
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable?>,
                                    dataSource: DataSource,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Because this callback returns false, Glide puts the resource
                                    // on the target itself. The post then runs 10 ms later and
                                    // loads the same drawable into that same target again through
                                    // a second request.
                                    Handler().postDelayed({
                                        runOnUiThread {
                                            Glide.with(this@CategoryScreenActivity).load(resource)
                                                .listener(object : RequestListener<Drawable> {
                                                    override fun onLoadFailed(
                                                        e: GlideException?,
                                                        model: Any?,
                                                        target: Target<Drawable?>?,
                                                        isFirstResource: Boolean
                                                    ): Boolean {
                                                        return false
                                                    }

                                                    override fun onResourceReady(
                                                        resource: Drawable?,
                                                        model: Any?,
                                                        target: Target<Drawable?>,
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
                                    // The foreground view is animated as soon as the frame is
                                    // ready, while the delayed reload is still pending.
                                    roratationwithzoominanimation(imageView)
                                    findViewById<CustomProgressBar>(R.id.progress_loader).visibility = View.GONE
                                    return false
                                }

                            })
                            .into(findViewById<AppCompatImageView>(R.id.imageViewProfileForground))
                    } else {

                        // Despite the name, this is true for any connected active network, not
                        // only Wi-Fi. An exception while asking counts as offline.
                        val isWifiConn: Boolean = try {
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

                        // When offline nothing is loaded. The foreground keeps its current image,
                        // and the loader stays hidden from the start of this method.
                        if (isWifiConn) {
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

                // A saved template unlocks this frame, so the watch-ad layout is hidden before the
                // save buttons are set.
                if (template != null) {
                    hideWatchAdLayout()
                    // Whether the large-scale view already holds an image decides the footer state
                    // and which save button shows. Without one, the footer icons get true and the
                    // lock save button is shown. With one, they get false and the unlock save
                    // button is shown.
                    if (!(findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).hasImage())) {
                        updateFooterIcons(true)
                        findViewById<RelativeLayout>(R.id.img_lockedmain).visibility =
                            View.GONE
                        // The toolbar save buttons are swapped only when the SAVE_BUTTON value is
                        // 2. With any other value, only the footer icons and the lock overlay
                        // change.
                        if (adCheckHelper().getInt("SAVE_BUTTON") == 2) {
                            // Each button fades only when it actually changes state: a visible one
                            // fades out and a hidden one fades in. The visibility assignment right
                            // after the animation sets the final state in every case.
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

                        if (adCheckHelper().getInt("SAVE_BUTTON") == 2) {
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
                    // Premium unlocks a locked frame that has no saved template. The save buttons
                    // then follow the same large-scale image rule as the unlocked case.
                    if (MyApplication.getInstance().isPremium()) {
                        if (!(findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).hasImage())) {
                            updateFooterIcons(true)
                            findViewById<RelativeLayout>(R.id.img_lockedmain).visibility =
                                View.GONE
                            if (adCheckHelper().getInt("SAVE_BUTTON") == 2) {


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

                            if (adCheckHelper().getInt("SAVE_BUTTON") == 2) {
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
                        // With no template and no premium, the frame stays locked. The footer
                        // icons take true and the overlay is shown whatever the large-scale image
                        // holds, and the watch-ad layout is offered.
                        updateFooterIcons(true)
                        findViewById<RelativeLayout>(R.id.img_lockedmain).visibility =
                            View.VISIBLE

                        if (adCheckHelper().getInt("SAVE_BUTTON") == 2) {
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
                // An unlocked frame, or an empty borders list, hides both the watch-ad layout and
                // the lock overlay before the save buttons are updated.
                hideWatchAdLayout()
                findViewById<RelativeLayout>(R.id.img_lockedmain).visibility =
                    View.GONE
                if (!(findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).hasImage())) {
                    updateFooterIcons(true)
                    if (adCheckHelper().getInt("SAVE_BUTTON") == 2) {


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

                    if (adCheckHelper().getInt("SAVE_BUTTON") == 2) {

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



}
