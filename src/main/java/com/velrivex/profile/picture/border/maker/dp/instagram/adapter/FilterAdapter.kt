/*
 * Binds the editor's filter list to rows and keeps one selection index. A tap or selectFilter
 * moves the mark, but only a tap also tells onItemClickListener. Whether a row shows its lock is
 * worked out at bind time, from the premium flag and the remove-ads preference. A change to either
 * shows only after the rows are bound again.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.AppConstants
import app.core.PreferenceStore
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.FilterItem

/**
 * The editor's filter strip: one row per filter with its name, a lock on paid filters until the
 * app is unlocked, and the chosen filter marked.
 */
class FilterAdapter(
    val colorFilters: ArrayList<FilterItem>,
    private val prefs: PreferenceStore,
    private val context: Context
) : RecyclerView.Adapter<FilterAdapter.FilterHolder>() {

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    var onItemClickListener: OnItemClickListener? = null
    private var selectedPosition = 0

    /**
     * Only the old and new rows are rebound. Example: going from 0 to 3 rebinds rows 0 and 3, not
     * the whole strip.
     */
    fun select(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        notifyItemChanged(previous)
        notifyItemChanged(position)
    }

    /**
     * Matches the first filter whose name is exactly equal; an unknown name leaves the selection
     * as it is.
     */
    fun selectFilter(filterName: String) {
        val position = colorFilters.indexOfFirst { it.filterName == filterName }
        if (position >= 0) select(position)
    }

    override fun getItemCount() = colorFilters.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        FilterHolder(LayoutInflater.from(context).inflate(R.layout.item_filter, parent, false))

    override fun onBindViewHolder(holder: FilterHolder, position: Int) {
        val item = colorFilters[position]
        holder.name.text = item.filterName
        val unlocked = MyApplication.isPremiumUser || prefs.getBoolean(AppConstants.removeAdsKey)
        // Example: Sparkle (paid 1) shows its lock for a free user and hides it once either unlock
        // source is true. Free filters never show a lock.
        holder.lock.visibility = if (item.isPaid() == 1 && !unlocked) View.VISIBLE else View.GONE
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setOnClickListener {
            // The position is read when the click happens, because rows may have moved since
            // binding. NO_POSITION means the row is on its way out, so the click is ignored.
            val clicked = holder.bindingAdapterPosition
            if (clicked != RecyclerView.NO_POSITION) {
                select(clicked)
                onItemClickListener?.onItemClick(clicked)
            }
        }
    }

    class FilterHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.txt_filter_name)
        val lock: ImageView = view.findViewById(R.id.img_filter_lock)
    }
}
