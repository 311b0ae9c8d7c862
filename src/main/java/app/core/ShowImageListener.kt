/*
 * Makes the image visible when an animation starts and sets it visible again when it ends, so the
 * image stays shown after the animation finishes; repeats change nothing.
 */
package app.core

import android.view.View
import android.view.animation.Animation

import androidx.appcompat.widget.AppCompatImageView

class ShowImageListener(private val image: AppCompatImageView) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {
        if (image.visibility != View.VISIBLE) {
            image.visibility = View.VISIBLE
        }
    }

    override fun onAnimationEnd(animation: Animation) {
        image.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
