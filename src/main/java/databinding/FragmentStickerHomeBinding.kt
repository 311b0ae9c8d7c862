package databinding

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager2.widget.ViewPager2

/**
 * The views of fragment_sticker_home: the pager of category pages.
 */
class FragmentStickerHomeBinding(
    val root: ConstraintLayout,
    val viewPagerStickerCategory: ViewPager2
)
