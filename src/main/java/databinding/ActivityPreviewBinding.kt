/*
 * Inflates the preview layout and keeps its tab strip and pager.
 */
package databinding

import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.velrivex.profile.picture.border.maker.dp.instagram.R

/**
 * The views of activity_preview that the preview screen and its pager listeners use.
 */
class ActivityPreviewBinding(
    val root: ConstraintLayout,
    val tabLayout: TabLayout,
    val pager: ViewPager
) {
    companion object {
        fun inflate(inflater: LayoutInflater): ActivityPreviewBinding {
            // Nothing is attached here, so the caller passes root to setContentView. The cast
            // requires the layout's top view to be a ConstraintLayout.
            val root = inflater.inflate(R.layout.activity_preview, null, false) as ConstraintLayout
            return ActivityPreviewBinding(root, root.findViewById(R.id.tabLayout), root.findViewById(R.id.pager))
        }
    }
}
