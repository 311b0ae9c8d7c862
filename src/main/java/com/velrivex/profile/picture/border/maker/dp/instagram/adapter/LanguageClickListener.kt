/*
 * Handles a tap on a language row. It marks as checked every item whose languageCode equals the
 * tapped item's and clears the rest. Then it redraws the whole list and passes the holder's
 * current position to the adapter's clickListener.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.adapter

import android.view.View
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.LanguageItem

class LanguageClickListener(
    languageAdapter: LanguageAdapter, languageItem: LanguageItem,
    languageViewHolder: LanguageAdapter.LanguageViewHolder
) : View.OnClickListener {
    override fun onClick(v: View) {
        val languageCode: String = language.languageCode
        var i = 0
        try {
            while (i < adapter.languageList.size) {
                adapter.languageList.get(i).isChecked =
                    adapter.languageList[i].languageCode == languageCode
                i++
            }
            adapter.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Runs after the flags are updated, even if updating them threw. If clickListener is null,
        // the !! throws here.
        adapter.clickListener!!.onItemClick(
            null, v, holder.position,
            adapter.getItemId(holder.position)
        )
    }

    val adapter: LanguageAdapter
    val language: LanguageItem
    val holder: LanguageAdapter.LanguageViewHolder

    init {
        adapter = languageAdapter
        language = languageItem
        holder = languageViewHolder
    }
}
