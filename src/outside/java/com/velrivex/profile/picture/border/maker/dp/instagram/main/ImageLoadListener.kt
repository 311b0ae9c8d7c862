package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException

class ImageLoadListener(val activity: EditActivity) : i3.e_2<Drawable> {

    /**
     * On a failed load only the loading view is hidden.
     */
    override fun a(e: GlideException?, target: j3.g_2<Drawable>) {
        activity.binding.loadingView.visibility = View.GONE
    }

    override fun h(resource: Drawable?, model: Any, dataSource: DataSource) {
        activity.roratationwithzoominanimation(activity.binding.frameImage)
        activity.binding.loadingView.visibility = View.GONE
        // Throws NullPointerException if imageFile is null when the load succeeds.
        activity.imagePath = activity.imageFile!!.absolutePath
        // Handler() uses the calling thread's looper; the follow-up runs about 10 ms later there.
        Handler().postDelayed(com.applovin.exoplayer2.ui.n_2(activity, 1), 10)
    }
}
