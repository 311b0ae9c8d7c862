/*
 * Makes the view visible when its animation starts; end and repeat events are ignored.
 */
package app.core

import android.view.View
import android.view.animation.Animation

class ShowOnStartListener(private val view: View) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {
        view.visibility = View.VISIBLE
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    override fun onAnimationRepeat(animation: Animation?) {
    }
}
