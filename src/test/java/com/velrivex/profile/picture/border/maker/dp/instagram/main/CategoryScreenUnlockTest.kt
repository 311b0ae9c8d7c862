/*
 * Drives the screen's lock and unlock paths through its buttons and dialogs while idle moves the
 * one main-looper clock. Each result is read back from TemplateTable rows, the storeUserData
 * flags, the views and ShadowDialog's latest dialog. Some switches must be set before open: the
 * ads type, and an owned product when the test checks a restore on start. Others are set after
 * open, so the purchase is what unlocks. ServerTest resets the test-only switches (no-fill, owned
 * product, testPremium) after each test.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.app.Dialog
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.AppConstants
import com.facebook.ads.AdView
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.reactiveandroid.query.Select
import com.telriro.premiumhelper.PremiumHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.billing.BillingHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.database.TemplateTable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The editor's unlocks: a frame by a rewarded video, everything by the remove-ads purchase; its banner. */
@RunWith(RobolectricTestRunner::class)
class CategoryScreenUnlockTest : EditorTest() {
    /** The ad network Splash stored from the server's choice: 0 Audience Network, 1 AdMob, 2 both. */
    private fun adsType(type: Int) = MyApplication.getInstance().storeUserData.setInt(type, AppConstants.adsType)

    private fun tap(activity: CategoryScreenActivity, id: Int) {
        idle(1000) // the screen's taps are debounced 600 ms on one clock
        activity.findViewById<View>(id).performClick()
    }

    private fun CategoryScreenActivity.shown(id: Int) = findViewById<View>(id).shown()

    /**
     * The short idle lets the frame list rebind after a lock change; the !! fails if that row is
     * not laid out.
     */
    private fun CategoryScreenActivity.badgeShown(position: Int): Boolean {
        idle(100)
        val row = findViewById<RecyclerView>(R.id.rvFrame).findViewHolderForAdapterPosition(position)!!.itemView
        return row.findViewById<View>(R.id.img_locked_item).shown()
    }

    /**
     * No row means the frame was never unlocked; the tests use null against a row as locked
     * against unlocked.
     */
    private fun template(frameId: Int): TemplateTable? =
        Select.from(TemplateTable::class.java).where("frameId='$frameId'").fetchSingle()

    /**
     * Walks the view tree depth first and collects the text of each TextView with the
     * snackbar_text id. Starting from the decor view finds a snackbar wherever it is attached in
     * the window.
     */
    private fun snackbarTexts(view: View): List<String> = when {
        view.id == R.id.snackbar_text && view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { snackbarTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun CategoryScreenActivity.snackbarShows(id: Int) = getString(id) in snackbarTexts(window.decorView)

    /**
     * False when no dialog has been shown at all, because null == true is false.
     */
    private fun latestDialogShowing(): Boolean = ShadowDialog.getLatestDialog()?.isShowing == true

    /**
     * The container must be visible and hold, as a direct child, at least one com.facebook.ads
     * AdView.
     */
    private fun CategoryScreenActivity.hasBanner(): Boolean {
        val banner = findViewById<ViewGroup>(R.id.bannerad_layout)
        return banner.shown() && (0 until banner.childCount).any { banner.getChildAt(it) is AdView }
    }

    @Test
    fun aRewardedVideoUnlocksTheSelectedFrameForGood() {
        // The ads type is stored before the screen is opened.
        adsType(1)
        val activity = open(1)
        // Before the tap: the main lock, the panel and row 1's badge all show.
        assertTrue(activity.shown(R.id.img_lockedmain) && activity.shown(R.id.layout_watchad) && activity.badgeShown(1))

        tap(activity, R.id.btn_watch_unlock)
        // A dialog is up while the video is handled; one more second of clock closes it and
        // records the unlock.
        assertTrue(latestDialogShowing())
        idle(1000)

        assertEquals(1, template(102)!!.lock)
        assertFalse(latestDialogShowing())
        assertFalse(activity.shown(R.id.img_lockedmain))
        assertFalse(activity.shown(R.id.layout_watchad))
        assertFalse(activity.badgeShown(1))
        // After the unlock, no retry stays queued on the screen's handler and the facebookAds()
        // holder keeps no rewarded ad.
        assertFalse(activity.handler.hasCallbacks(activity.fbRewardedRetry))
        assertNull(MyApplication.getInstance().facebookAds().rewardedVideoAd)

        // A new activity reads the unlock back from TemplateTable.
        val reopened = open(1)
        assertFalse(reopened.shown(R.id.img_lockedmain))
        assertFalse(reopened.shown(R.id.layout_watchad))
        assertFalse(reopened.badgeShown(1))
    }

    @Test
    fun withAudienceNetworkChosenTheFirstTapWaitsSixSecondsThenAPreloadedVideoUnlocks() {
        adsType(0)
        val activity = open(1)

        tap(activity, R.id.btn_watch_unlock)
        // At 5 s the dialog is still up; by 6.5 s it is gone with the failure snackbar, so the
        // wait ends between those two times.
        idle(5000)
        assertTrue(latestDialogShowing())
        idle(1500)
        assertFalse(latestDialogShowing())
        assertTrue(activity.snackbarShows(R.string.failed_to_load_video_ad))
        assertNull(template(102))

        // The second tap unlocks within one second, and the googleAds() holder is left with no
        // rewarded ad.
        tap(activity, R.id.btn_watch_unlock)
        idle(1000)

        assertNotNull(template(102))
        assertFalse(activity.shown(R.id.img_lockedmain))
        assertNull(MyApplication.getInstance().googleAds().googleRewardedAd)
    }

    @Test
    fun aVideoThatFailsToLoadShowsTheSnackbarAndKeepsTheLock() {
        // Makes the rewarded load fail.
        RewardedVideoAd.setNoFillForTest(true)
        adsType(1)
        val activity = open(1)

        tap(activity, R.id.btn_watch_unlock)
        idle(1000)

        assertTrue(activity.snackbarShows(R.string.failed_to_load_video_ad))
        assertFalse(latestDialogShowing())
        assertNull(template(102))
        assertTrue(activity.shown(R.id.img_lockedmain))
    }

    @Test
    fun theBannerLoadsUnlessPremium() {
        // Each open builds a new activity, so the second one sees testPremium set.
        assertTrue(open(0).hasBanner())

        PremiumHelper.testPremium = true
        assertFalse(open(0).hasBanner())
    }

    @Test
    fun anUnpaidPurchaseLeavesEverythingLocked() {
        val activity = open(1)

        // The remove-all button opens the purchase dialog with a struck-through price and the
        // price below it.
        tap(activity, R.id.btn_watch_all_unlock)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        val fakePrice = dialog.findViewById<TextView>(R.id.tv_fakeprice_dailoag)
        assertEquals("$9.99", fakePrice.text.toString())
        assertTrue(fakePrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        assertEquals("$4.99", dialog.findViewById<TextView>(R.id.tv_orignalprice_dailoag).text.toString())
        // The wait before the dialog's button clears the same debounce window that tap waits out.
        idle(1000)
        dialog.findViewById<View>(R.id.btn_goplus_dialog).performClick()
        idle(1000)

        assertFalse(dialog.isShowing)
        // The click is stored, but with no owned product REMOVE_ADS stays false, and the lock,
        // badge and banner remain.
        assertTrue(activity.storeUserData.getBoolean("REMOVE_ADS_CLICK"))
        assertFalse(activity.storeUserData.getBoolean(AppConstants.REMOVE_ADS))
        assertTrue(activity.shown(R.id.img_lockedmain) && activity.badgeShown(1))
        assertTrue(activity.hasBanner())
    }

    @Test
    fun aPurchaseTheStoreReportsUnlocksFramesFiltersAndAds() {
        val activity = open(1)
        // Set after open, so the purchase reported on the click unlocks, not a restore at start.
        BillingHelper.setOwnedForTest("remove_ads")

        // the paid filter offers the purchase
        activity.filterAdapter!!.onItemClickListener!!.onItemClick(2)
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        idle(1000)
        dialog.findViewById<View>(R.id.btn_goplus_dialog).performClick()
        idle(1000)

        assertTrue(activity.storeUserData.getBoolean(AppConstants.REMOVE_ADS))
        // The purchase is also sent as a broadcast whose action is AppConstants.REMOVE_ADS.
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == AppConstants.REMOVE_ADS })
        assertFalse(activity.hasBanner())
        assertFalse(activity.shown(R.id.img_lockedmain))
        assertFalse(activity.badgeShown(1))
        val filters = activity.findViewById<RecyclerView>(R.id.recyclerViewImageFilter)
        // Creates and binds a holder for position 2 directly, so the check does not depend on that
        // row being laid out on screen.
        val paidFilter = filters.adapter!!.createViewHolder(filters, 0).also { filters.adapter!!.bindViewHolder(it, 2) }
        assertEquals(View.GONE, paidFilter.itemView.findViewById<View>(R.id.img_filter_lock).visibility)
        // Leaving the locked frame and choosing it again still shows no lock.
        chooseFrame(activity, 0)
        chooseFrame(activity, 1)
        assertFalse(activity.shown(R.id.img_lockedmain))
        assertFalse(activity.shown(R.id.layout_watchad))
    }

    @Test
    fun aPurchaseTheStoreHoldsIsRestoredWhenTheEditorOpens() {
        // Set before open, so the owned product is already there when the editor starts.
        BillingHelper.setOwnedForTest("remove_ads")

        val activity = open(1)

        assertTrue(activity.storeUserData.getBoolean(AppConstants.REMOVE_ADS))
        assertFalse(activity.hasBanner())
        assertFalse(activity.shown(R.id.img_lockedmain))
    }

    @Test
    fun aBillingErrorShowsItsMessage() {
        val activity = open(0)

        // Code 4 must surface as the billing_error_3 message; the idle lets the posted snackbar
        // appear.
        activity.onBillingError(4, null)
        idle(500)

        assertTrue(activity.snackbarShows(R.string.billing_error_3))
    }
}
