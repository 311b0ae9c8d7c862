package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.listener.AdEventListener
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.base.listener.BillingListener
import com.velrivex.profile.picture.border.maker.dp.instagram.billing.listener.PurchaseListener
import com.velrivex.profile.picture.border.maker.dp.instagram.database.TemplateTable
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.FadeAnimations
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.reactiveandroid.query.Select
import kotlinx.coroutines.CoroutineScope

class CategoryScreenActivity : BaseActivity(), AdEventListener, BillingListener, CoroutineScope,
    PurchaseListener {

    public var categoryName: String? = null

    /**
     * Position in borders of the frame whose lock state refreshLockState reflects.
     */
    var frameIndex: Int = 0
    var selectedIndex: Int = 0
    /**
     * A null or empty list makes refreshLockState leave the save-button mode untouched and hide
     * the overlay in the other mode.
     */
    public var borders: ArrayList<ModelBorders>? = ArrayList()

    // Shows or hides the locked overlay and the lock / unlock save buttons for the selected frame.
    fun refreshLockState() {
        try {
            // Only a "SAVE_BUTTON" preference value of 2 lets this method drive the lock and
            // unlock save buttons. Any other value hides both buttons and only toggles the locked
            // overlay.
            if (getPreferenceHelper().getInt("SAVE_BUTTON") == 2) {

                // A null or empty list returns without touching any view, so the previous lock
                // state stays on screen.
                if (borders != null && !borders!!.isEmpty()) {
                    // isLocked == 1 marks a frame that needs unlocking, and any other value is
                    // treated as free. frameIndex must be a valid position in borders. An
                    // out-of-range index throws, the outer catch swallows it, and the views keep
                    // their previous state.
                    if (borders!!.get(
                            frameIndex
                        )!!.isLocked == 1
                    ) {
                        //frame require upgrade
                        val frameId: Int = borders!!.get(
                            frameIndex
                        )!!.id
                        // A stored TemplateTable row for this frame's id counts as the frame being
                        // unlocked. A failed query is logged and treated as no row, so the frame
                        // falls through to the premium check below.
                        val template: TemplateTable? = try {
                            Select.from(TemplateTable::class.java).where("frameId='" + frameId + "'")
                                .fetchSingle()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        if (template != null) {
                            // Even when the frame is unlocked, the lock save button shows until
                            // the large preview has an image. Only after the image loads does the
                            // unlock save button appear.
                            if (!(findCachedView(R.id.imageViewLargeScale) as SubsamplingScaleImageView).hasImage()) {
                                updateFooterIcons(true)
                                (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                                val unlockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                                // The fade-out starts only when the button is currently visible,
                                // so a hidden button never flashes. The visibility is set directly
                                // right after, so the final state does not wait on the animation.
                                if (unlockBtn.visibility == View.VISIBLE) {
                                    // Every fade here runs for 400 ms on an accelerating curve.
                                    // Swaps between the two buttons use matching timing in both
                                    // directions.
                                    val fadeout: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)
                                    fadeout.setInterpolator(AccelerateInterpolator())
                                    fadeout.setDuration(400)
                                    fadeout.setAnimationListener(FadeAnimations.FadeOutListener(unlockBtn))
                                    unlockBtn.startAnimation(fadeout)
                                }
                                (findCachedView(R.id.toolbar_category) as Toolbar)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.GONE
                                val unlockBtn_new = (findCachedView(R.id.toolbar_category) as Toolbar)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                                // The fade-in starts only when the button is not already showing.
                                // Repeated calls therefore do not restart the animation on a
                                // visible button.
                                if (unlockBtn_new.visibility == View.GONE
                                    || unlockBtn_new.visibility == View.INVISIBLE
                                ) {
                                    val fadein: AlphaAnimation = AlphaAnimation(0.0f, 1.0f)
                                    fadein.setInterpolator(AccelerateInterpolator())
                                    fadein.setDuration(400)
                                    fadein.setAnimationListener(FadeAnimations.FadeInListener(unlockBtn_new))
                                    unlockBtn_new.startAnimation(fadein)
                                }
                                (findCachedView(R.id.toolbar_category) as Toolbar)
                                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.VISIBLE
                                // This return stops the unlocked-frame branch below from
                                // overriding the views just set for the no-image case.
                                return
                            }
                            // With an image loaded, an unlocked frame swaps the lock save button
                            // for the unlock save button.
                            updateFooterIcons(false)
                            (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                            val unlockBtn_new = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                            if (unlockBtn_new.visibility == View.VISIBLE) {
                                val fadeout: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)
                                fadeout.setInterpolator(AccelerateInterpolator())
                                fadeout.setDuration(400)
                                fadeout.setAnimationListener(FadeAnimations.FadeOutListener(unlockBtn_new))
                                unlockBtn_new.startAnimation(fadeout)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                            val save_all_unlock = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                            if (save_all_unlock.visibility == View.GONE || save_all_unlock.visibility == View.INVISIBLE) {
                                val fadein: AlphaAnimation = AlphaAnimation(0.0f, 1.0f)
                                fadein.setInterpolator(AccelerateInterpolator())
                                fadein.setDuration(400)
                                fadein.setAnimationListener(FadeAnimations.FadeInListener(save_all_unlock))
                                save_all_unlock.startAnimation(fadein)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                            // This return keeps the premium check and the locked-frame views below
                            // from running for a frame that already has a template row.
                            return
                        }
                        // Premium users get the same views as an unlocked frame with a loaded
                        // image. No template row and no image check are needed.
                        if (MyApplication.getInstance().isPremiumUser()) {
                            updateFooterIcons(false)
                            (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                            val unlockBtn_new = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                            if (unlockBtn_new.visibility == View.VISIBLE) {
                                val fadeout: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)
                                fadeout.setInterpolator(AccelerateInterpolator())
                                fadeout.setDuration(400)
                                fadeout.setAnimationListener(FadeAnimations.FadeOutListener(unlockBtn_new))
                                unlockBtn_new.startAnimation(fadeout)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                            val save_all_unlock = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                            if (save_all_unlock.visibility == View.GONE || save_all_unlock.visibility == View.INVISIBLE) {
                                val fadein: AlphaAnimation = AlphaAnimation(0.0f, 1.0f)
                                fadein.setInterpolator(AccelerateInterpolator())
                                fadein.setDuration(400)
                                fadein.setAnimationListener(FadeAnimations.FadeInListener(save_all_unlock))
                                save_all_unlock.startAnimation(fadein)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                            // This return keeps the locked overlay below hidden for premium users.
                            return
                        }
                        // Reached only for a locked frame with no template row and a non-premium
                        // user. The overlay is shown, the unlock button is hidden and the lock
                        // button is shown.
                        updateFooterIcons(true)
                        (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.VISIBLE
                        val unlockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                        if (unlockBtn.visibility == View.VISIBLE) {
                            val fadeout: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)
                            fadeout.setInterpolator(AccelerateInterpolator())
                            fadeout.setDuration(400)
                            fadeout.setAnimationListener(FadeAnimations.FadeOutListener(unlockBtn))
                            unlockBtn.startAnimation(fadeout)
                        }
                        (findCachedView(R.id.toolbar_category) as Toolbar)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.GONE
                        val unlockBtn_new = (findCachedView(R.id.toolbar_category) as Toolbar)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                        if (unlockBtn_new.visibility == View.GONE
                            || unlockBtn_new.visibility == View.INVISIBLE
                        ) {
                            val fadein: AlphaAnimation = AlphaAnimation(0.0f, 1.0f)
                            fadein.setInterpolator(AccelerateInterpolator())
                            fadein.setDuration(400)
                            fadein.setAnimationListener(FadeAnimations.FadeInListener(unlockBtn_new))
                            unlockBtn_new.startAnimation(fadein)
                        }
                        (findCachedView(R.id.toolbar_category) as Toolbar)
                            .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.VISIBLE
                    } else {
                        (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                        // For a free frame the overlay is always hidden. The lock button shows
                        // until the preview has an image, then the unlock button takes its place.
                        if (!(findCachedView(R.id.imageViewLargeScale) as SubsamplingScaleImageView).hasImage()) {
                            updateFooterIcons(true)
                            val unlockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                            if (unlockBtn.visibility == View.VISIBLE) {
                                val fadeout: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)
                                fadeout.setInterpolator(AccelerateInterpolator())
                                fadeout.setDuration(400)
                                fadeout.setAnimationListener(FadeAnimations.FadeOutListener(unlockBtn))
                                unlockBtn.startAnimation(fadeout)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.GONE
                            val unlockBtn_new = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                            if (unlockBtn_new.visibility == View.GONE
                                || unlockBtn_new.visibility == View.INVISIBLE
                            ) {
                                val fadein: AlphaAnimation = AlphaAnimation(0.0f, 1.0f)
                                fadein.setInterpolator(AccelerateInterpolator())
                                fadein.setDuration(400)
                                fadein.setAnimationListener(FadeAnimations.FadeInListener(unlockBtn_new))
                                unlockBtn_new.startAnimation(fadein)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.VISIBLE
                        } else {
                            updateFooterIcons(false)
                            val unlockBtn_new = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                            if (unlockBtn_new.visibility == View.VISIBLE) {
                                val fadeout: AlphaAnimation = AlphaAnimation(1.0f, 0.0f)
                                fadeout.setInterpolator(AccelerateInterpolator())
                                fadeout.setDuration(400)
                                fadeout.setAnimationListener(FadeAnimations.FadeOutListener(unlockBtn_new))
                                unlockBtn_new.startAnimation(fadeout)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility = View.GONE
                            val save_all_unlock = (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                            if (save_all_unlock.visibility == View.GONE || save_all_unlock.visibility == View.INVISIBLE) {
                                val fadein: AlphaAnimation = AlphaAnimation(0.0f, 1.0f)
                                fadein.setInterpolator(AccelerateInterpolator())
                                fadein.setDuration(400)
                                fadein.setAnimationListener(FadeAnimations.FadeInListener(save_all_unlock))
                                save_all_unlock.startAnimation(fadein)
                            }
                            (findCachedView(R.id.toolbar_category) as Toolbar)
                                .findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility = View.VISIBLE
                        }
                    }
                }
            } else {
                // In this mode both save buttons are hidden whatever the frame, and
                // updateFooterIcons always receives true. Only the overlay varies below.
                updateFooterIcons(true)
                val unlockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                    .findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                unlockBtn.visibility = View.GONE
                val lockBtn = (findCachedView(R.id.toolbar_category) as Toolbar)
                    .findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                lockBtn.visibility = View.GONE
                if (borders != null && borders!!.size > 0) {
                    if (borders!!.isEmpty()) {
                        (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                        return
                    }
                    if (borders!!.get(
                            frameIndex
                        )!!.isLocked == 1
                    ) {
                        val frameId: Int = borders!!.get(
                            frameIndex
                        )!!.id
                        val template: TemplateTable? = try {
                            Select.from(TemplateTable::class.java).where("frameId='" + frameId + "'")
                                .fetchSingle()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        }
                        // Overlay rules match the save-button mode: a template row or premium
                        // status hides it, and only a locked frame with neither shows it.
                        if (template != null) {
                            (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                        } else if (MyApplication.getInstance().isPremiumUser()) {
                            (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                        } else {
                            (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.VISIBLE
                        }
                    } else {
                        (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                    }
                } else {
                    (findCachedView(R.id.img_lockedmain) as RelativeLayout).visibility = View.GONE
                }
            }
        } catch (e: NullPointerException) {
            // Any failure while updating views is logged and the method returns quietly. Views
            // changed before the failure keep their new state.
            e.printStackTrace()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }
}
