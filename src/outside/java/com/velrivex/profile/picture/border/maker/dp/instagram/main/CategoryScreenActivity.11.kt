package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PointF
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.callback.RewardedAdCallback
import com.velrivex.profile.picture.border.maker.dp.instagram.anim.SlideOutAnimationListener
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.blend.BitmapBlender
import com.velrivex.profile.picture.border.maker.dp.instagram.core.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.core.billing.BillingListener
import com.velrivex.profile.picture.border.maker.dp.instagram.iab.TransactionDetails
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import com.velrivex.profile.picture.border.maker.dp.instagram.purchase.listener.PurchaseListener
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.AppConstants
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.NetworkUtils
import java.util.ArrayList
import l.a.v

class CategoryScreenActivity : BaseActivity(),
    RewardedAdCallback,
    BillingListener,
    v,
    PurchaseListener {
    var categoryName: String? = null

    var imageUri: Uri? = null
    var scale: Float? = null
    var touchPoint: PointF? = null
    var lastSelectedIndex = 0
    var borderWidth = 0
    var borders: ArrayList<ModelBorders> = ArrayList()
    /**
     * Handler() binds to the looper of the thread creating the activity, so the posted runnables
     * run there and may touch views.
     */
    val zoomTooltipHandler = Handler()
    val zoomTooltipRunnable = Runnable { showZoomTooltip2() }
    val watchAdHandler = Handler()
    val watchAdRunnable = Runnable { hideWatchAdLayout() }

    override fun onPurchaseCompleted(productId: String, details: TransactionDetails?) {
        try {

            // The flag is saved and the views are updated before the broadcast goes out, so
            // receivers see the purchased state.
            getPreferenceHelper().setFlag(AppConstants.BROADCAST_ACTION, true)
            updateLockAndAdViews()

            val intent = Intent()
            intent.action = AppConstants.BROADCAST_ACTION
            intent.action = AppConstants.REFRESH_ACTION
            sendBroadcast(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object{
        @JvmField
        var instance : CategoryScreenActivity? =null
    }

    var bitmapblender : BitmapBlender?=null
    var currentImagePath : String? = null // Store current image path

    inner class ImageLoadTask(imagePath: String) : CoroutineAsyncTask<Void, Void, Bitmap>(){
        val path: String = imagePath

        override fun onPreExecute() {
            // Reset before each load, so getZoomLevel reports 0 and there is no touch point until
            // they are set again.
            scale=0f
            touchPoint = null
        }

        override fun doInBackground(vararg params: Void?): Bitmap?{
            return try {
                // Repeating the current path skips the decode and hands null to onBitmapLoaded.
                // The path is recorded before loading, so it counts as current even if the load
                // then fails.
                if (currentImagePath != path){
                    categoryName = path
                    currentImagePath = path

                    // submit().get() blocks until decoding finishes, so this must stay on the
                    // background thread. Glide rejects get() on the main thread.
                    Glide.with(getActivityContext()).asBitmap()
                        .load(path)
                        .apply(
                            RequestOptions()
                                .encodeFormat(Bitmap.CompressFormat.JPEG)
                                .format(DecodeFormat.PREFER_RGB_565)
                                .disallowHardwareConfig()
                                .diskCacheStrategy(DiskCacheStrategy.a)
                                .t(false)
                                .i()
                        )
                        .override(
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 700 * 3 else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) 500 *3 else 200 * 3,
                            if  (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 700 * 3 else if  (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) 500 * 3  else 200 * 3
                        )
                        .submit()
                        .get()
                } else {
                    null
                }
            }catch (e:Exception)
            {
                e.printStackTrace()
                null
            }
        }

        /**
         * result is null when the path was unchanged or loading failed.
         */
        override fun onPostExecute(result: Bitmap?) {
            onBitmapLoaded(result)
        }
    }



    inner class PrepareTask : CoroutineAsyncTask<Void, Void, Void>(){
        override fun onPreExecute() {
        }

        override fun doInBackground(vararg params: Void?): Void?{
            try {
                // If construction throws, bitmapblender stays null, so readers must check it.
                bitmapblender = BitmapBlender(getActivityContext())
            }catch (e:Exception){
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
        }
    }

    fun roratationwithzoominanimation(view : View){
        AnimatorSet().apply {
            // Over 500 ms the view makes one full turn while fading in, and its scale barely
            // changes (0.99 to 1).
            playTogether(
                ObjectAnimator.ofFloat(view, "rotation", 0f, 360f),
                ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(view, "scaleX", 0.99f, 1f),
                ObjectAnimator.ofFloat(view, "scaleY", 0.99f, 1f)
            )
            duration = 500
        }.start()
    }

    fun saveScaledBitmap() {
        try{
            val imageLayout = findViewById<ConstraintLayout>(R.id.imageLayout)
            var bitmap = NetworkUtils.captureView(imageLayout)

            var targetWidth = AppConstants.default_x
            var targetHeight  = AppConstants.default_y

            // Scaling happens only when both targets are positive; otherwise the captured bitmap
            // is stored as is. Example: a 1000x500 capture (ratio 2) with an 800x800 box gives 1 >
            // 2 false, so the height becomes 800 / 2 = 400, and the result is 800x400.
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

            NetworkUtils.setCapturedBitmap(bitmap)
        }catch (e:OutOfMemoryError){
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hideWatchAdLayout() {
        // The visibility check keeps repeated calls from restarting the slide on a view that is
        // already hiding.
        if(findViewById<ConstraintLayout>(R.id.layout_watchad).visibility == View.VISIBLE) {
            val slideDown = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down)
            slideDown.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationEnd(animation: Animation) {
                    findViewById<ConstraintLayout>(R.id.layout_watchad).clearAnimation()
                    // GONE is set only at the end, so the view stays visible while it slides down.
                    findViewById<ConstraintLayout>(R.id.layout_watchad).visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationStart(animation: Animation) {}
            })
            findViewById<ConstraintLayout>(R.id.layout_watchad).startAnimation(slideDown)
        }
    }

    fun slideOutView(view: View, visibility: Int) {
        if (view.visibility == View.VISIBLE) {
            val slideDown = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_down)
            slideDown.setAnimationListener(SlideOutAnimationListener(this, view, visibility))
            view.startAnimation(slideDown)
        }
    }

    fun showZoomTooltip2() {
        // Once the flag is set, the tooltip is never animated again.
        if(!getPreferenceHelper().isFlagSet("ZOOM_TOOLTIP"))
        {
            val img = findViewById<AppCompatImageView>(R.id.img_zoom_tootip)
            if (img.visibility == View.VISIBLE) {
                val slideUp = AnimationUtils.loadAnimation(applicationContext, R.anim.zoomout)
                slideUp.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationEnd(animation: Animation) {
                        val img = findViewById<AppCompatImageView>(R.id.img_zoom_tootip)
                        // Visibility is checked again because the view may have been hidden during
                        // the animation. The flag is saved only when this animation is what hid
                        // it.
                        if(img.visibility == View.VISIBLE){
                            findViewById<AppCompatImageView>(R.id.img_zoom_tootip).clearAnimation()
                            findViewById<AppCompatImageView>(R.id.img_zoom_tootip).visibility = View.GONE
                            getPreferenceHelper().setFlag(
                                "ZOOM_TOOLTIP",
                                true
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

    fun showPreviewTooltip() {
        // The flag is set as soon as the fade-in starts, so the tooltip shows at most once even if
        // the fade is interrupted.
        if(getPreferenceHelper().isFlagSet("PREVIEW_TOOLTIP")){
            val tooltip = findViewById<RelativeLayout>(R.id.tooltip_previewImage)
            tooltip.visibility = View.GONE
        }else{
            val tooltip = findViewById<RelativeLayout>(R.id.tooltip_previewImage)
            fadeInView(tooltip, 1000)
            try {
                getPreferenceHelper().setFlag(
                    "PREVIEW_TOOLTIP",true
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getZoomLevel() :Float?
    {
          var scale = scale
        return scale
    }

    fun getSelectedIndex(): Int {
        return lastSelectedIndex
    }

    fun getSelectedImageUri(): Uri? {
        return imageUri
    }

    fun showBootomButton(view: View) {
        // Calls on a visible view do nothing, so the slide-up is not replayed. Visibility is set
        // right after the animation starts so the view is drawn while it slides.
        if (view.visibility != View.VISIBLE) {
            val slideUp = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_up)
            view.startAnimation(slideUp)
            view.visibility = View.VISIBLE
        }
    }
}
