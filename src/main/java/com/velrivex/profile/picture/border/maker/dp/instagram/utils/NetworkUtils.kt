package com.velrivex.profile.picture.border.maker.dp.instagram.utils

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import app.core.ShowOnStartListener
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import net.ConnectivityChecker

/**
 * Connectivity checks and the app-wide state the screens share while it runs.
 */
object NetworkUtils {
    var isSplashOpened = false

    /**
     * Clears the state kept from an earlier run of the screens; the splash calls it at each start.
     */
    fun reset() {
        isSplashOpened = false
    }

    fun isNetworkAvailable(context: Context): Boolean = ConnectivityChecker(context).isNetworkAvailable()

    fun isNetworkAvailable(): Boolean = isNetworkAvailable(MyApplication.instance)

    fun isConnected(activity: Activity?): Boolean = activity != null && isNetworkAvailable(activity)

    /**
     * The frame chosen in the editor: its position in the frame list and its id.
     */
    var selectedIndex = 0
    var selectedBorderId = ""

    /**
     * Set once a rewarded video has unlocked a frame.
     */
    var isRewarded = false

    /**
     * Fades a hidden view in over duration ms.
     */
    fun showWithAnimation(view: View, duration: Long) {
        if (view.visibility == View.GONE || view.visibility == View.INVISIBLE) {
            val fadeIn = AlphaAnimation(0f, 1f)
            fadeIn.interpolator = AccelerateInterpolator()
            fadeIn.duration = duration
            fadeIn.setAnimationListener(ShowOnStartListener(view))
            view.startAnimation(fadeIn)
        }
    }

    /**
     * The view as drawn, at its laid-out size.
     */
    fun getBitmapFromView(view: View): Bitmap {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }
}
