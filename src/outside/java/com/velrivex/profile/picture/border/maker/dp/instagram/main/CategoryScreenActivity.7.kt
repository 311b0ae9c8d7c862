package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import com.google.android.material.snackbar.Snackbar
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.base.listeners.BillingListener
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.callbacks.RewardedAdCallback
import com.velrivex.profile.picture.border.maker.dp.instagram.graphics.BitmapBlender
import com.velrivex.profile.picture.border.maker.dp.instagram.billing.BillingHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.color.ColorSelection
import com.velrivex.profile.picture.border.maker.dp.instagram.color.listeners.ColorListener
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.AppConstants
import kotlinx.android.synthetic.main.activity_category_screen.*
import l.a.v

class CategoryScreenActivity : BaseActivity(), RewardedAdCallback, BillingListener, v, BillingHelper.PurchaseListener {

    var currentImagePath: String? = null
    var categoryName: String? = null
    var snackbar: Snackbar? = null
    var sourceBitmap: Bitmap? = null
    var foregroundBitmap: Bitmap? = null
    var canvas: Canvas? = null

    //FOOTER
    var lastSelectedIndex = 0

    var bitmapBlender: BitmapBlender? = null

    /**
     * Filled only by copyBorders, which takes its items from borders.
     */
    var borderList: ArrayList<ModelBorders> = ArrayList()
    var borders: ArrayList<ModelBorders> = ArrayList()


    var currentBorder: ModelBorders? = null


    /**
     * Rebuilds borderList from scratch, so repeated calls never duplicate entries. Each copy gets
     * viewType forced to VIEW_TYPE_BORDER whatever the source item had. Items in borders are not
     * modified.
     */
    fun copyBorders() {
        try {
            borderList.clear()

            if (borders.isNotEmpty()) {
                for (i in borders.indices) {

                    // After the loop, currentBorder points at the last copy. If borders is empty,
                    // currentBorder keeps its previous value.
                    currentBorder = ModelBorders().apply {
                        id = borders[i].id
                        name = borders[i].name
                        frameName = borders[i].frameName
                        thumbImg = borders[i].thumbImg
                        originalImg = borders[i].originalImg
                        actualImg = borders[i].actualImg
                        isLocked = borders[i].isLocked
                        viewType = AppConstants.VIEW_TYPE_BORDER
                        // Added inside apply, so each item enters the list with all fields already
                        // set.
                        borderList.add(this)
                    }
                }
            }


        } catch (e: Exception) {
            // An exception stops the loop and leaves borderList holding only the copies made so
            // far.
            e.printStackTrace()
        }

    }


    fun setupColorPicker() {
        colorPickerView_New.setColorListener(object : ColorListener {
            override fun onColorChanged(colorSelection: ColorSelection, fromUser: Boolean) {

                try {

                    val colorFilter = PorterDuffColorFilter(colorSelection.color, PorterDuff.Mode.OVERLAY)

                    val paintRect = Paint()
                    paintRect.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_ATOP)

                    // Tint the source bitmap with the picked colour onto the canvas
                    sourceBitmap?.let {
                        // The tinted copy is drawn first. The DST_ATOP pass below then keeps those
                        // tinted pixels only where the source bitmap has alpha. Swapping the two
                        // draws would put the untinted source on top.
                        canvas?.drawBitmap(it, 0f, 0f, Paint().apply { this.colorFilter = colorFilter })
                        // Same bitmap, same origin. The pass only trims the tint to the source's
                        // shape, so both draws must use identical coordinates.
                        canvas?.drawBitmap(it, 0f, 0f, paintRect)
                    }

                    // The tint only becomes visible if canvas draws into foregroundBitmap. When
                    // foregroundBitmap is null, the image view keeps whatever it showed before.
                    foregroundBitmap?.let {
                        imageViewProfileForground.setImageBitmap(it)
                    }

                } catch (e: Exception) {
                    // A failed draw is logged and skipped, so the picker keeps sending later
                    // colours.
                    e.printStackTrace()
                }
            }
        })

        colorPickerView_New.setLifecycleOwner(this@CategoryScreenActivity)

        // Once laid out, move the cursor to the picker's selected point
        colorPickerView_New.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Global layout fires on every layout pass. Removing the listener first makes the
                // cursor move exactly once, after the picker has a real size.
                colorPickerView_New.viewTreeObserver.removeOnGlobalLayoutListener(this)
                colorPickerView_New.updateCursor(
                    1,
                    colorPickerView_New.selectedPoint.x,
                    colorPickerView_New.selectedPoint.y,
                )
            }
        }
        )
    }


    override fun onStateUpdated() {

    }

    /**
     * The first selection enables only the border item and shows the other three as disabled.
     * Otherwise all four are enabled, and lastSelectedIndex picks which one is highlighted.
     */
    fun updateFooterIcons(isFirstSelection: Boolean) {
        if (isFirstSelection) {
            footer_item_1.isEnabled = true
            footer_item_2.isEnabled = false
            footer_item_3.isEnabled = false
            footer_item_4.isEnabled = false

            FI_text_1.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
            FI_text_2.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_disable))
            FI_text_3.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_disable))
            FI_text_4.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_disable))

            FI_img_1.setImageResource(R.drawable.ic_border_ac)
            FI_img_2.setImageResource(R.drawable.ic_filter_disable)
            FI_img_3.setImageResource(R.drawable.ic_rotate_disable)
            FI_img_4.setImageResource(R.drawable.ic_color_disable)
        } else {

            // Only 2, 3 and 4 select filter, rotate and colour. Every other value, including the
            // default 0, falls through to the border highlight.
            when (lastSelectedIndex) {
                2 -> { // Filter selected
                    footer_item_1.isEnabled = true
                    footer_item_2.isEnabled = true
                    footer_item_3.isEnabled = true
                    footer_item_4.isEnabled = true

                    FI_text_1.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_2.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
                    FI_text_3.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_4.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))

                    FI_img_1.setImageResource(R.drawable.ic_border)
                    FI_img_2.setImageResource(R.drawable.ic_filter_ac)
                    FI_img_3.setImageResource(R.drawable.ic_rotate)
                    FI_img_4.setImageResource(R.drawable.ic_color)
                }

                3 -> { // Rotate selected
                    footer_item_1.isEnabled = true
                    footer_item_2.isEnabled = true
                    footer_item_3.isEnabled = true
                    footer_item_4.isEnabled = true

                    FI_text_1.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_2.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_3.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
                    FI_text_4.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))

                    FI_img_1.setImageResource(R.drawable.ic_border)
                    FI_img_2.setImageResource(R.drawable.ic_filter)
                    FI_img_3.setImageResource(R.drawable.ic_rotate_ac)
                    FI_img_4.setImageResource(R.drawable.ic_color)
                }

                4 -> { // Color selected
                    footer_item_1.isEnabled = true
                    footer_item_2.isEnabled = true
                    footer_item_3.isEnabled = true
                    footer_item_4.isEnabled = true

                    FI_text_1.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_2.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_3.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_4.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))

                    FI_img_1.setImageResource(R.drawable.ic_border)
                    FI_img_2.setImageResource(R.drawable.ic_filter)
                    FI_img_3.setImageResource(R.drawable.ic_rotate)
                    FI_img_4.setImageResource(R.drawable.ic_color_ac)
                }

                else -> { // Border selected
                    footer_item_1.isEnabled = true
                    footer_item_2.isEnabled = true
                    footer_item_3.isEnabled = true
                    footer_item_4.isEnabled = true

                    FI_text_1.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_selected))
                    FI_text_2.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_3.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))
                    FI_text_4.setTextColor(ContextCompat.getColor(this, R.color.text_color_tab_unselected))

                    FI_img_1.setImageResource(R.drawable.ic_border_ac)
                    FI_img_2.setImageResource(R.drawable.ic_filter)
                    FI_img_3.setImageResource(R.drawable.ic_rotate)
                    FI_img_4.setImageResource(R.drawable.ic_color)
                }
            }
        }
    }

}
