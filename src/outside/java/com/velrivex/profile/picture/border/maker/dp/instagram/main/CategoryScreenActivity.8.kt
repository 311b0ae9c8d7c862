package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.graphics.PointF
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.rewarded.RewardedAdCallback
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.common.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.common.billing.BillingListener
import com.velrivex.profile.picture.border.maker.dp.instagram.database.TemplateTable
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import com.velrivex.profile.picture.border.maker.dp.instagram.store.purchase.PurchaseListener
import com.reactiveandroid.query.Select
import l.a.v

class CategoryScreenActivity : BaseActivity(), RewardedAdCallback,     BillingListener, v, PurchaseListener {
    /**
     * Index into borders read by resetPanels; it must stay below borders.size whenever that method
     * runs.
     */
    var selectedIndex = 0
    var lastSelectedIndex = 0

    var currentTab = 0

    var categoryName: String? = null

    var borders: ArrayList<ModelBorders> = ArrayList()

    var scale: Float? = null
    var touchPoint: PointF? = null


    // When visibility is true only the border tab stays enabled and the other tabs are shown as disabled;
    // otherwise all tabs are enabled and the tab given by currentFooter is selected.
    fun updateFooter(visibility: Boolean, currentFooter: Int) {
        // This branch leaves currentTab unchanged and shows no panel, so a later call with false
        // is needed to select a tab.
        if (visibility) {
            (findCachedView(R.id.footer_item_1) as ConstraintLayout).isEnabled = true
            (findCachedView(R.id.footer_item_2) as ConstraintLayout).isEnabled = false
            (findCachedView(R.id.footer_item_3) as ConstraintLayout).isEnabled = false
            (findCachedView(R.id.footer_item_4) as ConstraintLayout).isEnabled = false
            (findCachedView(R.id.FI_text_1) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
            (findCachedView(R.id.FI_text_2) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_disable))
            (findCachedView(R.id.FI_text_3) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_disable))
            (findCachedView(R.id.FI_text_4) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_disable))
            (findCachedView(R.id.FI_img_1) as AppCompatImageView)
                    .setImageResource(R.drawable.ic_border_ac)
            (findCachedView(R.id.FI_img_2) as AppCompatImageView)
                    .setImageResource(R.drawable.ic_filter_disable)
            (findCachedView(R.id.FI_img_3) as AppCompatImageView)
                    .setImageResource(R.drawable.ic_rotate_disable)
            (findCachedView(R.id.FI_img_4) as AppCompatImageView)
                    .setImageResource(R.drawable.ic_color_disable)
        } else {
            (findCachedView(R.id.footer_item_1) as ConstraintLayout).isEnabled = true
            (findCachedView(R.id.footer_item_2) as ConstraintLayout).isEnabled = true
            (findCachedView(R.id.footer_item_3) as ConstraintLayout).isEnabled = true
            val footer4 = findCachedView(R.id.footer_item_4) as ConstraintLayout
            footer4.isEnabled = true
            // A value outside 1 to 4 enables all four items but changes no colour, no icon and no
            // panel, and currentTab keeps its previous value.
            when (currentFooter) {
                1 -> {
                    // currentTab is only updated when a known tab number is passed, so it always
                    // holds a value from 1 to 4 or its initial 0.
                    currentTab = currentFooter
                    (findCachedView(R.id.FI_text_1) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
                    (findCachedView(R.id.FI_text_2) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_3) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_4) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_img_1) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_border_ac)

                    (findCachedView(R.id.FI_img_2) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_filter)
                    (findCachedView(R.id.FI_img_3) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_rotate)
                    (findCachedView(R.id.FI_img_4) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_color)
                    val borderlayout = findCachedView(R.id.layout_border) as ConstraintLayout
                    // Each tab hands its own panel to showBootomButton: 1 border, 2 filter, 3
                    // seekbar, 4 colour seekbar.
                    this.showBootomButton(borderlayout)
                }
                2 -> {
                    currentTab = currentFooter
                    (findCachedView(R.id.FI_text_1) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_2) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
                    (findCachedView(R.id.FI_text_3) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_4) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_img_1) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_border)

                    (findCachedView(R.id.FI_img_2) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_filter_ac)
                    (findCachedView(R.id.FI_img_3) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_rotate)
                    (findCachedView(R.id.FI_img_4) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_color)
                    val filterLayout = (findCachedView(R.id.layout_filter) as ConstraintLayout)
                    this.showBootomButton(filterLayout)
                }
                3 -> {
                    currentTab = currentFooter
                    (findCachedView(R.id.FI_text_1) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_2) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_3) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
                    (findCachedView(R.id.FI_text_4) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_img_1) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_border)

                    (findCachedView(R.id.FI_img_2) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_filter)
                    (findCachedView(R.id.FI_img_3) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_rotate_ac)
                    (findCachedView(R.id.FI_img_4) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_color)
                    val seekbarlayout = findCachedView(R.id.layout_seekbar) as ConstraintLayout
                    this.showBootomButton(seekbarlayout)
                }
                4 -> {
                    currentTab = currentFooter
                    (findCachedView(R.id.FI_text_1) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_2) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_3) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    (findCachedView(R.id.FI_text_4) as AppCompatTextView).setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
                    (findCachedView(R.id.FI_img_1) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_border)

                    (findCachedView(R.id.FI_img_2) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_filter)
                    (findCachedView(R.id.FI_img_3) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_rotate)
                    (findCachedView(R.id.FI_img_4) as AppCompatImageView)
                            .setImageResource(R.drawable.ic_color_ac)
                    val colorlayout = findCachedView(R.id.layout_colorseekbar) as ConstraintLayout
                    this.showBootomButton(colorlayout)
                }
            }
        }
    }

    /**
     * Puts the screen back on the border tab: border panel visible, the other three hidden, both
     * counters set to 1, then the footer icons are chosen from the lock state of the selected
     * border.
     */
    fun resetPanels() {
        (findCachedView(R.id.layout_border) as ConstraintLayout).visibility = View.VISIBLE
        (findCachedView(R.id.layout_seekbar) as ConstraintLayout)
                .visibility = View.GONE
        (findCachedView(R.id.layout_filter) as ConstraintLayout)
                .visibility = View.GONE
        (findCachedView(R.id.layout_colorseekbar) as ConstraintLayout)
                .visibility = View.GONE
        // Tab numbers follow updateFooter, where 1 is the border tab whose panel was just made
        // visible above.
        lastSelectedIndex = 1
        currentTab = 1


        // With an empty list the footer icons are left exactly as they were; only the panels and
        // tab counters are reset.
        if (borders.size > 0 && !borders.isEmpty()) {
            // selectedIndex must be a valid index into borders here, or this lookup throws; an
            // isLocked value of 1 marks the border as locked.
            if (borders[selectedIndex].isLocked == 1) {

                val frameId = borders[selectedIndex].id

                // A locked border counts as available when a template row exists for its frame id
                var table: TemplateTable?
                try {
                    // Any failure of the query is handled the same as finding no row, so the
                    // border stays locked unless a purchase is recorded.
                    table = Select.from(TemplateTable::class.java).where("frameId='$frameId'").fetchSingle()
                } catch (e: Exception) {
                    e.printStackTrace()
                    table = null
                }

                // The argument is false only for a locked border that has a template row or when a
                // purchase is recorded; a locked border with neither, and every unlocked border,
                // gets true.
                if (table != null) {
                    updateFooterIcons(false)
                } else if (MyApplication.getInstance().isPurchased()) {
                    updateFooterIcons(false)
                } else {
                    updateFooterIcons(true)
                }
            } else {
                updateFooterIcons(true)
            }
        }
    }


}
