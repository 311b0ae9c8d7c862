/*
 * Lists the app's languages, marks the checked one, and shows a translator credit row when an item
 * has a credit. A tap goes to a LanguageClickListener, which rewrites every item's isChecked flag,
 * refreshes the list and then calls clickListener. The default clickListener runs chooseLanguage
 * for the tapped position, which saves the code and name with PreferenceStore, applies the locale
 * through LocaleHelper and sends a LANGUAGE_CHANGE broadcast. The context must be non-null before
 * rows are created, bound or tapped, because each of those paths uses it directly or with !!.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.adapter

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView.OnItemClickListener
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.LanguageItem
import app.core.LocaleHelper
import app.core.PreferenceStore
import databinding.ItemLanguageBinding

class LanguageAdapter(context: AppCompatActivity?, stringsList: ArrayList<LanguageItem>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This holds the caller's own list, not a copy. LanguageClickListener changes isChecked on
     * these same items.
     */
    val languageList: ArrayList<LanguageItem>
    val context: AppCompatActivity?
    var clickListener: OnItemClickListener? =
        OnItemClickListener { _, _, position, _ -> chooseLanguage(languageList[position]) }

    init {
        this.languageList = stringsList
        this.context = context
    }

    /**
     * Stores the chosen language, applies it, and tells the open screens it changed.
     */
    private fun chooseLanguage(languageItem: LanguageItem) {
        val storeUserData = PreferenceStore(context!!)
        storeUserData.setString("DEFAULT_LANGUAGE", languageItem.languageCode)
        storeUserData.setString("DEFAULT_LANGUAGE_NAME", languageItem.languageName)
        LocaleHelper.setLocale(context, languageItem.languageCode)
        // The broadcast carries only the LANGUAGE_CHANGE action and no extras, so the chosen
        // language is not in the intent itself.
        context.sendBroadcast(Intent("LANGUAGE_CHANGE"))
    }

    override fun getItemCount(): Int {
        return languageList.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val languageViewHolder: LanguageViewHolder = viewHolder as LanguageViewHolder
        val languageItem = languageList[position]
        val binding = languageViewHolder.binding
        try {
            binding.textViewName.text = languageItem.languageName
            val checked = languageItem.isChecked
            val view = binding.imageViewChecked
            val textView = binding.textViewName
            // Both branches use text_dark, so only the check icon differs. INVISIBLE keeps the
            // icon's space, so the name stays in the same place on checked and unchecked rows.
            if (checked) {
                textView.setTextColor(ContextCompat.getColor(context!!, R.color.text_dark))
                view.visibility = View.VISIBLE
            } else {
                textView.setTextColor(ContextCompat.getColor(context!!, R.color.text_dark))
                view.visibility = View.INVISIBLE
            }
            val length = languageItem.translatedBy.length
            val constraintLayout = binding.layoutLanguageItem
            val constraintLayout2 = binding.layoutTranslatedBy
            val constraintLayout3: ConstraintLayout = binding.layoutContainer
            // An item with a translator credit shows the credit row and uses a taller ratio. With
            // "H, 1:r" the height is the width times r, so a 1000 px wide item is about 231 px
            // tall here and about 178 px tall without a credit.
            if (length > 0) {
                constraintLayout2.visibility = View.VISIBLE
                binding.textViewTranslatedByName.text = languageItem.translatedBy
                // The ratio is changed by cloning layoutContainer's constraints, editing
                // layoutLanguageItem's ratio and applying them back. It is done on every bind so a
                // recycled holder matches its new item.
                val constraintSet: ConstraintSet = ConstraintSet()
                constraintSet.clone(constraintLayout3)
                constraintSet.setDimensionRatio(
                    constraintLayout.id,
                    "H, 1:0.2305555555555556"
                )
                constraintSet.applyTo(constraintLayout3)
            } else {
                constraintLayout2.visibility = View.GONE
                val constraintSet2: ConstraintSet = ConstraintSet()
                constraintSet2.clone(constraintLayout3)
                constraintSet2.setDimensionRatio(
                    constraintLayout.id,
                    "H, 1:0.1777777777777778"
                )
                constraintSet2.applyTo(constraintLayout3)
            }
            // A new listener on each bind ties the row to this item and to this holder.
            viewHolder.itemView.setOnClickListener(
                LanguageClickListener(
                    this,
                    languageItem,
                    languageViewHolder
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Inflates the row and checks each required child in a fixed order. missingId always holds the
     * id being checked, so the exception names the first one missing. For example, if textViewName
     * is absent, the message names textViewName and the later views are never looked up.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_item_language, viewGroup, false)
        // Tracks the id reported when a required child view is missing.
        var missingId = R.id.imageViewChecked
        val imageViewChecked =
            view.findViewById<View>(R.id.imageViewChecked) as AppCompatImageView?
        if (imageViewChecked != null) {
            missingId = R.id.layoutLanguageItem
            val layoutLanguageItem =
                view.findViewById<View>(R.id.layoutLanguageItem) as ConstraintLayout?
            if (layoutLanguageItem != null) {
                val rootLayout = view as ConstraintLayout
                missingId = R.id.layoutLanguageName
                if ((view.findViewById<View>(R.id.layoutLanguageName)
                            as ConstraintLayout?) != null
                ) {
                    missingId = R.id.layoutTranslatedBy
                    val layoutTranslatedBy =
                        view.findViewById<View>(R.id.layoutTranslatedBy) as ConstraintLayout?
                    if (layoutTranslatedBy != null) {
                        missingId = R.id.textViewName
                        val textViewName =
                            view.findViewById<View>(R.id.textViewName) as AppCompatTextView?
                        if (textViewName != null) {
                            missingId = R.id.textViewTranslatedBy
                            if ((view.findViewById<View>(R.id.textViewTranslatedBy)
                                        as AppCompatTextView?) != null
                            ) {
                                missingId = R.id.textViewTranslatedByName
                                val textViewTranslatedByName =
                                    view.findViewById<View>(R.id.textViewTranslatedByName)
                                            as AppCompatTextView?
                                if (textViewTranslatedByName != null) {
                                    missingId = R.id.view
                                    val divider: View? =
                                        view.findViewById<View>(R.id.view)
                                    if (divider != null) {
                                        // layoutLanguageName and textViewTranslatedBy are only
                                        // checked for presence and are not passed in. The root
                                        // layout fills two argument slots.
                                        return LanguageViewHolder(
                                            ItemLanguageBinding(
                                                rootLayout, imageViewChecked, layoutLanguageItem, rootLayout,
                                                layoutTranslatedBy, textViewName, textViewTranslatedByName, divider
                                            )
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    /**
     * Holds the binding that onBindViewHolder reads; LanguageClickListener keeps a holder so it
     * can read the position at tap time.
     */
    inner class LanguageViewHolder(val binding: ItemLanguageBinding) :
        RecyclerView.ViewHolder(
            binding.root
        )
}
