/*
 * Hides the layout with GONE once an animation ends, but only if it was VISIBLE; an INVISIBLE
 * layout is left as it is.
 */
package app.core

import android.view.View
import android.view.animation.Animation

class HideLayoutListener(private val layout: View) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        if (layout.visibility == View.VISIBLE) {
            layout.visibility = View.GONE
        }
    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
