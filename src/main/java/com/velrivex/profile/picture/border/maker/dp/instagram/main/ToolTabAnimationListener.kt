/*
 * Finishes a tool-tab switch in CategoryScreenActivity once an animation on the given view ends.
 * The view is cleared of its animation and hidden, then tabIndex picks which of four tools becomes
 * current. For index 1 to 4, the matching tab text turns colorAccent and its icon switches to the
 * active drawable. The other three texts go to edit_text_main with inactive icons, and
 * showBottomButton receives that tool's bottom button. The listener keeps no state of its own, and
 * tabIndex is fixed when it is built, so one instance always selects the same tab.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.view.View
import android.view.animation.Animation
import androidx.core.content.ContextCompat.getColor
import com.velrivex.profile.picture.border.maker.dp.instagram.R

class ToolTabAnimationListener(private val view: View, private val tabIndex: Int, private val activity: CategoryScreenActivity) :
        Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {

    }

    /**
     * Any tabIndex outside 1 to 4 still hides the view but leaves currentTab, colours, icons and
     * bottom buttons unchanged.
     */
    override fun onAnimationEnd(animation: Animation) {
        view.clearAnimation()
        view.visibility = View.GONE
        // Index 1 is the border tool: the border text and icon are highlighted, and
        // borderBottomButton is passed on.
        if (tabIndex == 1) {
            // currentTab changes only once the animation has finished, not when the tab is tapped.
            activity.currentTab = tabIndex
            activity.binding.let {
                it.borderTabText.setTextColor(getColor(activity, R.color.colorAccent))
                it.filterTabText.setTextColor(getColor(activity, R.color.edit_text_main))
                it.rotateTabText.setTextColor(getColor(activity, R.color.edit_text_main))
                it.colorTabText.setTextColor(getColor(activity, R.color.edit_text_main))

                it.borderIcon.setImageResource(R.drawable.ic_border_active)
                it.filterIcon.setImageResource(R.drawable.ic_filter_inactive)
                it.rotateIcon.setImageResource(R.drawable.ic_rotate_inactive)
                it.colorIcon.setImageResource(R.drawable.ic_color_inactive)

                activity.showBottomButton(it.borderBottomButton)
            }
        } else if (tabIndex == 2) {
            // Index 2 is the filter tool. The four branches differ only in which text, icon and
            // bottom button they highlight, so a new tool needs its own branch, and every branch
            // must update the same set of views.
            activity.currentTab = tabIndex
            activity.binding.let {
                it.borderTabText.setTextColor(getColor(activity, R.color.edit_text_main))
                it.filterTabText.setTextColor(getColor(activity, R.color.colorAccent))
                it.rotateTabText.setTextColor(getColor(activity, R.color.edit_text_main))
                it.colorTabText.setTextColor(getColor(activity, R.color.edit_text_main))

                it.borderIcon.setImageResource(R.drawable.ic_border_inactive)
                it.filterIcon.setImageResource(R.drawable.ic_filter_active)
                it.rotateIcon.setImageResource(R.drawable.ic_rotate_inactive)
                it.colorIcon.setImageResource(R.drawable.ic_color_inactive)

                activity.showBottomButton(it.filterBottomButton)
            }
        } else if (tabIndex == 3) {
            // Index 3 is the rotate tool, paired with rotateBottomButton.
            activity.currentTab = tabIndex
            activity.binding.let {
                it.borderTabText.setTextColor(getColor(activity, R.color.edit_text_main))
                it.filterTabText.setTextColor(getColor(activity, R.color.edit_text_main))
                it.rotateTabText.setTextColor(getColor(activity, R.color.colorAccent))
                it.colorTabText.setTextColor(getColor(activity, R.color.edit_text_main))

                it.borderIcon.setImageResource(R.drawable.ic_border_inactive)
                it.filterIcon.setImageResource(R.drawable.ic_filter_inactive)
                it.rotateIcon.setImageResource(R.drawable.ic_rotate_active)
                it.colorIcon.setImageResource(R.drawable.ic_color_inactive)

                activity.showBottomButton(it.rotateBottomButton)
            }
        } else if (tabIndex == 4) {
            // Index 4 is the color tool, paired with colorBottomButton.
            activity.currentTab = tabIndex
            activity.binding.let {
                it.borderTabText.setTextColor(getColor(activity, R.color.edit_text_main))
                it.filterTabText.setTextColor(getColor(activity, R.color.edit_text_main))
                it.rotateTabText.setTextColor(getColor(activity,  R.color.edit_text_main))
                it.colorTabText.setTextColor(getColor(activity, R.color.colorAccent))

                it.borderIcon.setImageResource(R.drawable.ic_border_inactive)
                it.filterIcon.setImageResource(R.drawable.ic_filter_inactive)
                it.rotateIcon.setImageResource(R.drawable.ic_rotate_inactive)
                it.colorIcon.setImageResource(R.drawable.ic_color_active)

                activity.showBottomButton(it.colorBottomButton)
            }
        }
    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
