package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.os.Build
import com.bumptech.glide.load.DecodeFormat
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.velrivex.profile.picture.border.maker.dp.instagram.activity.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.AdManager
import com.velrivex.profile.picture.border.maker.dp.instagram.filter.BitmapBlender
import com.velrivex.profile.picture.border.maker.dp.instagram.billing.BillingHelper
import java.util.Objects
import l.a.v
import com.velrivex.profile.picture.border.maker.dp.instagram.R

class CategoryScreenActivity : BaseActivity(),AdManager.RewardedAdCallback, BaseActivity.BillingListener,
    BillingHelper.PurchaseListener,v {

    private var blender: BitmapBlender? = null
    private var scale: Float? = null
    private var touchPoint: PointF? = null
    private var categoryName: String? = null
    private var frameIndex = 0


    /**
     * Builds the blender off the main thread; if construction throws, blender stays null and later
     * loads return the photo without a frame.
     */
    inner class PrepareTask : CoroutineAsyncTask<Void, Void, Void>() {
        public override fun onPreExecute() {

        }

        override fun doInBackground(vararg voids: Void?): Void? {
            try {
                blender = BitmapBlender(this@CategoryScreenActivity.getActivity())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
        }

    }

    inner class FilterImageLoadTask(
        private val filterName: String,
        index: Int,
        private val scaleImageView: SubsamplingScaleImageView,
        attachToParent: Boolean,
        parentId: Int
    ) : CoroutineAsyncTask<Void,Void,Bitmap>() {
        override fun onPreExecute() {
            frameIndex = 0
        }

        override fun doInBackground(vararg voids: Void?): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                val requestBuilder = d.c.a.b.f(this@CategoryScreenActivity.getActivity()).d()
                    .G(this@CategoryScreenActivity.categoryName)
                val o = d.c.a.o.f_2()
                // No frame ("None" label or empty name) decodes as RGB_565 at half the memory per
                // pixel; framed images use ARGB_8888, which keeps an alpha channel.
                val decodeFormat: DecodeFormat = if (filterName.equals(getString(R.string.label_none), ignoreCase = true) || filterName.length == 0) {
                    DecodeFormat.PREFER_RGB_565
                } else {
                    DecodeFormat.PREFER_ARGB_8888
                }
                Objects.requireNonNull(decodeFormat, "Argument must not be null")
                val builder = requestBuilder.a(
                    o.q(d.c.a.k.r.c.l_2.f, decodeFormat).q(d.c.a.k.r.g.i_2.a, decodeFormat)
                )
                // Larger decode sizes on newer API levels
                val width: Int
                val height: Int
                val widthSdkInt = Build.VERSION.SDK_INT
                // Decode bound by API level: 24 and up gives 2100, 23 alone gives 1500, 22 and
                // below gives 600.
                width = if (widthSdkInt >= 24) {
                    2100
                } else {
                    if (widthSdkInt > 22) 1500 else 600
                }
                val heightSdkInt = Build.VERSION.SDK_INT
                height = if (heightSdkInt >= 24) {
                    2100
                } else {
                    if (heightSdkInt > 22) 1500 else 600
                }
                val override = d.c.a.o.d_2<Bitmap>(Int.MIN_VALUE, Int.MIN_VALUE)
                val animate = builder.m(width, height)

                val targetBitmap = animate.D(override, override, animate, d.c.a.q.e.b)
                // Blocks this background thread until the decode finishes.
                bitmap = targetBitmap.get()
                // The frame drawable is found by the lowercased filter name.
                if (!filterName.equals(getString(R.string.label_none), ignoreCase = true) && filterName.length != 0) {
                    val frameBitmap = BitmapFactory.decodeResource(
                        this@CategoryScreenActivity.getActivity().resources,
                        this@CategoryScreenActivity.getActivity().resources.getIdentifier(
                            filterName.toLowerCase(),
                            "drawable",
                            this@CategoryScreenActivity.getActivity().packageName
                        )
                    )
                    val currentBlender = blender
                    // With no blender, the unframed bitmap is returned.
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
            // On a null result the view keeps its old image, but the task is still reported
            // finished.
            if (bitmap != null) {
                try {
                    try {
                        scaleImageView.setImage(ImageSource.bitmap(bitmap))
                        // Restores the earlier zoom and center only when both were recorded.
                        if (scale != null && touchPoint != null) {
                            scaleImageView.setScaleAndCenter(scale!!, touchPoint)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (throwable: Throwable) {
                    // Reports the task finished before rethrowing, so every path signals
                    // completion exactly once.
                    MyApplication.getInstance().onTaskFinished()
                    throw throwable
                }
            }
            MyApplication.getInstance().onTaskFinished()
        }
    }


}
