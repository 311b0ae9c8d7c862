package databinding

import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of item_nativead_layout, the ad slot of a frame list.
 */
class ItemNativeadLayoutBinding(
    val root: ConstraintLayout,
    val banneradLayout: FrameLayout
)
