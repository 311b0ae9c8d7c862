package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageLoadListener(val activity: CategoryScreenActivity) : RequestListener<Drawable> {

    /**
     * On a failed load only the loading view is hidden.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        activity.binding.loadingView.visibility = View.GONE
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        activity.rotateWithZoomInAnimation(activity.binding.frameImage)
        activity.binding.loadingView.visibility = View.GONE
        // Handler() uses the calling thread's looper; the follow-up runs about 10 ms later there
        // and reads the frame file just shown (the load's model) for the colour tint.
        Handler().postDelayed({ CategoryScreenActivity.loadSourceBitmap(activity, model.toString()) }, 10)
        return false
    }
}
