package databinding

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The views of fragment_facebook_tab that the Facebook preview page uses.
 */
class FragmentFacebookTabBinding(
    val root: ConstraintLayout,
    val ivFacebookPreview: CircleImageView,
    val topLine: View
)
