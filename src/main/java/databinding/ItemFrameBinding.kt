package databinding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velrivex.profile.picture.border.maker.dp.instagram.R

/**
 * The views of item_frame, one frame of a frame list: the frame picture, its lock badge and the
 * row layout that takes the top padding.
 */
class ItemFrameBinding(
    val root: ConstraintLayout,
    val ivFrame: AppCompatImageView,
    val imgLockedItem: AppCompatImageView,
    val llAds: ConstraintLayout
) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemFrameBinding {
            val root = inflater.inflate(R.layout.item_frame, parent, attachToParent) as ConstraintLayout
            return ItemFrameBinding(
                root,
                root.findViewById(R.id.ivFrame),
                root.findViewById(R.id.img_locked_item),
                root.findViewById(R.id.llAds)
            )
        }
    }
}
