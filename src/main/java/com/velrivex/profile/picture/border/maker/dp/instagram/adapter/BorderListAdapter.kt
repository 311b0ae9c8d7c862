/*
 * Feeds a RecyclerView of frame thumbnails mixed with banner-ad rows, and each item's viewType
 * picks its layout. onCreateViewHolder builds a BorderViewHolder for type 1 and a
 * NativeAdViewHolder for type 2. onBindViewHolder hands frame rows to bind, which decides the lock
 * badge from premium status and TemplateTable and then loads the image with Glide. A tap sends the
 * bound position to the ItemClickListener given through setItemClick.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.database.TemplateTable
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import com.reactiveandroid.query.Select
import databinding.ItemFrameBinding
import databinding.ItemNativeadLayoutBinding
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.core.AppConstants

class BorderListAdapter(
    activity: Activity, borderlist: ArrayList<ModelBorders>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** The form the editor calls, with the frame strip the adapter is set on. */
    constructor(activity: Activity, borderlist: ArrayList<ModelBorders>, recyclerView: RecyclerView) :
            this(activity, borderlist)

    val activity: Activity
    val borderList: ArrayList<ModelBorders>
    /**
     * Read when a row is tapped, not when it is bound, so a listener set after binding still gets
     * taps; while it is null, taps do nothing.
     */
    var clickListener: ItemClickListener? = null
    var headerView: View? = null

    init {
        this.activity = activity
        this.borderList = borderlist
    }

    fun setItemClick(listener: ItemClickListener) {
        clickListener = listener
    }

    override fun getItemCount(): Int {
        return borderList.size
    }

    /**
     * The item's own viewType goes straight to onCreateViewHolder, so every value used in
     * borderList must be 1 or 2.
     */
    override fun getItemViewType(i: Int): Int {
        return borderList[i].viewType
    }

    @SuppressLint("NewApi")
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // A position at or past the end of the list is left unbound.
        if (i < borderList.size) {
            val myBorders: ModelBorders = borderList[i]
            try {
                if (viewHolder is BorderViewHolder) {
                    viewHolder.bind(myBorders, i)
                    // The listener reports the position this holder was bound with.
                    viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            val itemClickListener: ItemClickListener? = clickListener
                            itemClickListener?.onItemClick(i)
                        }
                    })
                } else if (viewHolder is NativeAdViewHolder) {
                    val binding = viewHolder.binding
                    val hasPremium = MyApplication.isPremiumUser
                    if (!hasPremium) {
                        // The banner is shown from a coroutine on the main dispatcher, so it
                        // happens after this bind call returns; for premium users the row is
                        // collapsed at once.
                        CoroutineScope(Dispatchers.Main).launch {
                            binding.banneradLayout.visibility = View.VISIBLE
                        }
                    } else {
                        binding.banneradLayout.setVisibility(View.GONE)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val layoutInflater: LayoutInflater = LayoutInflater.from(viewGroup.getContext())
        val savedFiles: ArrayList<File> = AppConstants.imageFiles
        // Type 1 builds a frame row, type 2 builds an ad row, and any other type throws
        // IllegalArgumentException.
        return if (i != 1) {
            if (i != 2) {
                throw IllegalArgumentException()
            } else {
                val view = layoutInflater.inflate(R.layout.item_nativead_layout, viewGroup, false)
                // Tracks the id reported when a required child view is missing.
                var missingId = R.id.bannerad_layout
                // Both child views must exist before the ad holder is built. If bannerad_layout is
                // found but nativead_categorylayout is not, missingId has already moved on, so the
                // exception names nativead_categorylayout.
                val bannerLayout =
                    view.findViewById<FrameLayout>(R.id.bannerad_layout) as FrameLayout?
                if (bannerLayout != null) {
                    missingId = R.id.nativead_categorylayout
                    if ((view.findViewById<ConstraintLayout>(R.id.nativead_categorylayout)
                                as ConstraintLayout?) != null
                    ) {
                        return NativeAdViewHolder(
                            ItemNativeadLayoutBinding(view as ConstraintLayout, bannerLayout)
                        )
                    }
                }
                throw NullPointerException(
                    "Missing required view with ID: " + view.resources.getResourceName(missingId)
                )
            }
        } else {
            BorderViewHolder(ItemFrameBinding.inflate(layoutInflater, viewGroup, false))
        }
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)
    }

    inner class NativeAdViewHolder(val binding: ItemNativeadLayoutBinding) :
        RecyclerView.ViewHolder(
            binding.root
        )

    inner class BorderViewHolder(val binding: ItemFrameBinding) :
        RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
        /**
         * Sets the top padding, the lock badge and the image load on every bind, so a recycled
         * holder gets all three set again for its new item.
         */
        fun bind(myBorders: ModelBorders, position: Int) {
            // Only positions 0 to 2 get the extra top padding of 14 dp. At density 3.0 that is 42
            // px, and toInt() truncates any fraction. A recycled holder bound further down loses it.
            if (position <= 2) {
                (binding.llAds as ConstraintLayout).setPadding(
                    0,
                    (14f * activity.resources.displayMetrics.density).toInt(), 0, 0
                )
            } else {
                (binding.llAds as ConstraintLayout).setPadding(0, 0, 0, 0)
            }
            MyApplication.getInstance()
            val hasPremium = MyApplication.isPremiumUser
            var isUnlocked = true
            // Premium users see every frame unlocked. Otherwise a frame is locked only when its
            // isLocked flag is 1 and TemplateTable has no row whose frameId matches its id. For
            // example, id 7 with isLocked 1 stays locked until a row with frameId '7' exists.
            if (!hasPremium) {
                val frameTable: TemplateTable? =
                    try {
                        Select.from(TemplateTable::class.java)
                            .where("frameId='" + myBorders.id.toString() + "'")
                            .fetchSingle() as TemplateTable?
                    } catch (e: Exception) {
                        e.printStackTrace()
                        null
                    }
                if (frameTable == null && myBorders.isLocked == 1) {
                    isUnlocked = false
                }
            }
            (binding.imgLockedItem as AppCompatImageView).setVisibility(if (isUnlocked) View.GONE else View.VISIBLE)
            // The full originalImg is fetched at high priority and skips the disk cache; the
            // thumbImg request runs alongside it and is shown if it finishes first.
            Glide.with(activity)
                .load(myBorders.originalImg)
                .diskCacheStrategy(DiskCacheStrategy.NONE).priority(Priority.HIGH)
                .thumbnail(
                    Glide.with(activity)
                        .load(myBorders.thumbImg)
                )
                .into(binding.ivFrame as AppCompatImageView)
        }

    }
}
