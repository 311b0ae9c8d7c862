package databinding

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The views of adapter_item_language that the language adapter uses; the root is also the
 * container whose constraints set the row height.
 */
class ItemLanguageBinding(
    val root: ConstraintLayout,
    val imageViewChecked: AppCompatImageView,
    val layoutLanguageItem: ConstraintLayout,
    val layoutContainer: ConstraintLayout,
    val layoutTranslatedBy: ConstraintLayout,
    val textViewName: AppCompatTextView,
    val textViewTranslatedByName: AppCompatTextView,
    val view: View
)
