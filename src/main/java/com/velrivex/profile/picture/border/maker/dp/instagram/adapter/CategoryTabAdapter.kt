/*
 * Shows the category tabs as a row of titles and colours the tab whose isSelected flag is set.
 * setSelectedPosition rewrites every flag, so at most one tab is marked, then redraws the whole
 * list. context and host are lateinit and must be set before the first layout pass. The tabs list
 * is read directly, so any change to it needs a notify call.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.fragment.StickerHomeFragment
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.tabModel

/**
 * The home screen's category strip: one title per tab, the selected one marked; a tap moves the
 * host's pager to that tab (TabClickListener).
 */
class CategoryTabAdapter : RecyclerView.Adapter<CategoryTabAdapter.TabViewHolder>() {
    var tabs: ArrayList<tabModel> = ArrayList()
    lateinit var context: Context
    lateinit var host: StickerHomeFragment

    /**
     * Example: with 4 tabs and position 2, tabs 0, 1 and 3 are cleared and tab 2 is set; a
     * position outside 0..3, such as -1, leaves no tab marked.
     */
    fun setSelectedPosition(position: Int) {
        for (i in tabs.indices) {
            tabs[i].isSelected = i == position
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = tabs.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder =
        TabViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category_tab, parent, false))

    override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
        val tab = tabs[position]
        holder.title.text = tab.tabName
        holder.title.setTextColor(ContextCompat.getColor(context, if (tab.isSelected) R.color.tab_selected_text else R.color.tab_text))
        holder.title.setBackgroundColor(ContextCompat.getColor(context, if (tab.isSelected) R.color.tab_selected else R.color.tab_background))
        // Each bind sets a new listener that carries this row's position.
        holder.itemView.setOnClickListener(TabClickListener(this, position))
    }

    class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.txtTabName)
    }
}
