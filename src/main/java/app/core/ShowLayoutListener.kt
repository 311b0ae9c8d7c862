/*
 * Sets the layout visible both when an animation starts and when it ends, so the layout is shown
 * while the animation runs and afterward.
 */
package app.core

import android.view.View
import android.view.animation.Animation
import android.widget.RelativeLayout

class ShowLayoutListener(private val layout: RelativeLayout) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
        layout.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation) {
        layout.visibility = View.VISIBLE
    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
