package databinding

import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The views of item_saved_list that the saved-pictures adapter uses.
 */
class ItemSavedListBinding(
    val root: ConstraintLayout,
    val imgCheck: ImageView,
    val layoutSelecteditem: RelativeLayout,
    val saveditemView: CircleImageView
)
