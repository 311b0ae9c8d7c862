/*
 * Inflates the home screen layout and keeps its app bar, category strip and pager.
 */
package databinding

import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.velrivex.profile.picture.border.maker.dp.instagram.R

/**
 * The views of activity_home_screen that the home screen and its pages use.
 */
class ActivityHomeScreenBinding(
    val root: LinearLayout,
    val appBarLayout: AppBarLayout,
    val rvCategory: RecyclerView,
    val viewPager: ViewPager2
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityHomeScreenBinding {
            // The layout is inflated with no parent, so the caller must set root as the content
            // view. The cast throws ClassCastException unless the layout's top view is a
            // LinearLayout.
            val root = inflater.inflate(R.layout.activity_home_screen, null, false) as LinearLayout
            return ActivityHomeScreenBinding(
                root,
                root.findViewById(R.id.appBarLayout),
                root.findViewById(R.id.rvCategory),
                root.findViewById(R.id.viewPager)
            )
        }
    }
}
