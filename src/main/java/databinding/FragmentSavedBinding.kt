package databinding

import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The views of fragment_saved that the saved page uses.
 */
class FragmentSavedBinding(
    val root: ConstraintLayout,
    val btnGivePermission: RelativeLayout,
    val clProvidePermissions: ConstraintLayout,
    val layoutEmpty: ConstraintLayout,
    val progressBar: ProgressBar,
    val rvSaved: RecyclerView
)
