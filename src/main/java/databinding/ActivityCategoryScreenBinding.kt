/*
 * Holds references to seventeen views of the category screen's layout, looked up once by bind from
 * a root that is already inflated. The names differ from the layout ids. The four tab labels and
 * icons come from FI_text_1 to FI_text_4 and FI_img_1 to FI_img_4, in border, filter, rotate,
 * color order. The rotate and color buttons come from layout_seekbar and layout_colorseekbar.
 */
package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velrivex.profile.picture.border.maker.dp.instagram.R

/**
 * The views of activity_category_screen that the editor's tab, tooltip, rotation, frame and save
 * helpers use, under the names they use.
 */
class ActivityCategoryScreenBinding(
    val rootConstrainCategory: ConstraintLayout,
    val borderTabText: TextView,
    val filterTabText: TextView,
    val rotateTabText: TextView,
    val colorTabText: TextView,
    val borderIcon: ImageView,
    val filterIcon: ImageView,
    val rotateIcon: ImageView,
    val colorIcon: ImageView,
    val borderBottomButton: View,
    val filterBottomButton: View,
    val rotateBottomButton: View,
    val colorBottomButton: View,
    val zoomTooltip: ImageView,
    val loadingView: View,
    val frameImage: ImageView,
    val rotationValue: TextView
) {
    companion object {
        /**
         * bind inflates nothing. If an id is missing under root, findViewById returns null, and
         * passing that null to a non-null parameter throws at construction. The arguments are
         * positional, so their order must follow the constructor's.
         */
        fun bind(root: View): ActivityCategoryScreenBinding = ActivityCategoryScreenBinding(
            root.findViewById(R.id.rootConstrain_category),
            root.findViewById(R.id.FI_text_1),
            root.findViewById(R.id.FI_text_2),
            root.findViewById(R.id.FI_text_3),
            root.findViewById(R.id.FI_text_4),
            root.findViewById(R.id.FI_img_1),
            root.findViewById(R.id.FI_img_2),
            root.findViewById(R.id.FI_img_3),
            root.findViewById(R.id.FI_img_4),
            root.findViewById(R.id.layout_border),
            root.findViewById(R.id.layout_filter),
            root.findViewById(R.id.layout_seekbar),
            root.findViewById(R.id.layout_colorseekbar),
            root.findViewById(R.id.img_zoom_tootip),
            root.findViewById(R.id.progress_loader),
            root.findViewById(R.id.imageViewProfileForground),
            root.findViewById(R.id.txt_value)
        )
    }
}
