package databinding

import androidx.constraintlayout.widget.ConstraintLayout
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The views of fragment_insta_tab that the Instagram preview page uses.
 */
class FragmentInstaTabBinding(
    val root: ConstraintLayout,
    val ivInstaPreview: CircleImageView
)
