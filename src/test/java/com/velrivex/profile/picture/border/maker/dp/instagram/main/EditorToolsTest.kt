/*
 * Tests the editor's tools on a picked solid blue photo, through withPhoto (open, then pickPhoto
 * until the photo is ready). Tabs are switched through openTab, which idles past the tap debounce
 * on each side. Results are read by drawing the photo view into a bitmap and sampling pixels, from
 * PreferenceStore flags, or from the snackbar in the decor view. Blue is the baseline: a centre
 * pixel that is no longer Color.BLUE means an overlay was drawn, and exact blue again means it was
 * removed. Connectivity is changed through the shadow ConnectivityManager.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.BitmapDrawable
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.core.PreferenceStore
import com.skydoves.colorpickerview.ColorPickerView
import com.telriro.premiumhelper.PremiumHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The editor's tools on a picked photo: filters, rotate, tint, tool tabs, tooltips and the
 * no-internet bar, with the editor started as EditorTest starts it.
 */
@RunWith(RobolectricTestRunner::class)
class EditorToolsTest : EditorTest() {
    /**
     * Two unlocked frames, Rose (101) at position 0 and Lily (103) at position 1, so no lock gets
     * in the way.
     */
    override fun category() = arrayListOf(frame(101, "Rose"), frame(103, "Lily"))

    /** Opens the editor on Rose and picks the solid blue photo; waits until it is [shown]. */
    private fun withPhoto(shown: (CategoryScreenActivity) -> Boolean = { it.photoView.hasImage() && it.photoView.isReady }) =
        open().also { activity -> pickPhoto(activity) { shown(activity) } }

    /** A tap as the user can make it: only on an enabled view. */
    private fun tap(view: View) {
        // View.performClick calls the listener even on a disabled view, so the check comes first.
        assertTrue("tapped view is enabled", view.isEnabled)
        view.performClick()
    }

    /**
     * The first idle clears the 600 ms debounce since the last tap; the second lets the panel
     * switch finish.
     */
    private fun openTab(activity: CategoryScreenActivity, footerItem: Int) {
        idle(700)
        tap(activity.findViewById(footerItem))
        idle(700)
    }

    /**
     * Null when the file is missing or cannot be decoded.
     */
    private fun savedFrame(name: String): Bitmap? = BitmapFactory.decodeFile(File(File(app.filesDir, "media"), "$name.png").path)

    /** A pixel on the left edge of a frame, halfway down. */
    private fun edge(frame: Bitmap?) = frame?.getPixel(5, frame.height / 2)

    /** The photo's centre pixel as the editor draws it. */
    private fun centrePixel(activity: CategoryScreenActivity): Int {
        // The bitmap matches the view's size, so the view must already be laid out; createBitmap
        // rejects a zero width or height.
        val view = activity.photoView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(view.width / 2, view.height / 2)
    }

    private fun tapFilter(activity: CategoryScreenActivity, position: Int) = tapRow(activity, R.id.recyclerViewImageFilter, position)

    /**
     * Returns -1 when no item has that name.
     */
    private fun filterPosition(activity: CategoryScreenActivity, name: String) = activity.filterItems.indexOfFirst { it.filterName == name }

    /**
     * Returns the bar only if it shows the no_internet text and isShown (all ancestors visible),
     * so a hidden bar or another message counts as absent.
     */
    private fun noInternetBar(activity: CategoryScreenActivity): TextView? =
        activity.window.decorView.findViewById<TextView?>(com.google.android.material.R.id.snackbar_text)
            ?.takeIf { it.text == activity.getString(R.string.no_internet) && it.isShown }

    @Test
    fun aFilterLaysItsOverlayOnThePhotoAndNoneRestoresIt() {
        val activity = withPhoto()
        // footer_item_2 is the filter tab, currentTab 2.
        openTab(activity, R.id.footer_item_2)
        assertEquals(Color.BLUE, centrePixel(activity))

        tapFilter(activity, filterPosition(activity, "Heart"))
        waitFor("the overlay") { centrePixel(activity) != Color.BLUE }
        val blended = centrePixel(activity)
        // A plain blue pixel has red 0, so red above 0x60 with blue still above 0x60 means a
        // blend, not a solid replacement.
        assertTrue("red laid over the blue photo", Color.red(blended) > 0x60 && Color.blue(blended) > 0x60)

        // Position 0 restores the exact blue.
        tapFilter(activity, 0)
        waitFor("the plain photo") { centrePixel(activity) == Color.BLUE }
    }

    @Test
    fun aPaidFilterWithoutPremiumOffersPremiumAndLeavesThePhoto() {
        val activity = withPhoto()
        openTab(activity, R.id.footer_item_2)
        // The first item whose isPaid() returns 1.
        val paid = activity.filterItems.indexOfFirst { it.isPaid() == 1 }

        tapFilter(activity, paid)
        idle(500)

        val dialog = ShadowDialog.getLatestDialog()
        assertNotNull(dialog)
        assertTrue(dialog.isShowing)
        assertNotNull(dialog.findViewById<View>(R.id.btn_goplus_dialog))
        // The offer leaves the photo unfiltered.
        assertEquals(Color.BLUE, centrePixel(activity))
    }

    @Test
    fun aPaidFilterOfflineShowsTheNoInternetBar() {
        val activity = withPhoto()
        openTab(activity, R.id.footer_item_2)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the device look offline to any code that queries
        // ConnectivityManager.
        shadowOf(cm).setActiveNetworkInfo(null)

        tapFilter(activity, activity.filterItems.indexOfFirst { it.isPaid() == 1 })
        idle(2500)

        assertNotNull(noInternetBar(activity))
        // No dialog was created at all during this test, only the bar.
        assertNull(ShadowDialog.getLatestDialog())
        assertEquals(Color.BLUE, centrePixel(activity))
    }

    @Test
    fun aPaidFilterWithPremiumIsApplied() {
        // Reset to false by ServerTest after the test.
        PremiumHelper.testPremium = true
        val activity = withPhoto()
        openTab(activity, R.id.footer_item_2)

        tapFilter(activity, activity.filterItems.indexOfFirst { it.isPaid() == 1 })

        waitFor("the overlay") { centrePixel(activity) != Color.BLUE }
    }

    @Test
    fun theRotateBarTurnsTheFrameAndBackToZero() {
        val activity = withPhoto()
        openTab(activity, R.id.footer_item_3)
        val bar = activity.findViewById<SeekBar>(R.id.seekbarImgRotate)
        val frameView = activity.findViewById<View>(R.id.imageViewProfileForground)
        val label = activity.findViewById<TextView>(R.id.txt_value)
        idle(1000)

        // Setting progress from code still notifies the bar's change listener (fromUser false).
        // For example, 90 gives rotation 90f and the label "90".
        bar.progress = 90
        idle(1000)
        assertEquals("90", label.text.toString())
        assertEquals(90f, frameView.rotation, 0.01f)

        bar.progress = 45
        idle(1000)
        assertEquals(45f, frameView.rotation, 0.01f)

        // Progress 0 returns both the label and the rotation to zero.
        bar.progress = 0
        idle(1000)
        assertEquals("0", label.text.toString())
        assertEquals(0f, frameView.rotation, 0.01f)
    }

    @Test
    fun thePickedColourTintsTheShownFrame() {
        val activity = withPhoto()
        // each frame shown, downloaded or read from its saved file, becomes the one to tint
        waitFor("the first frame's source") { edge(activity.sourceBitmap) == edge(savedFrame("Rose")) }
        // Lily has no saved file yet, so this switch takes the download path; going back to Rose
        // reads the file saved when the screen opened.
        chooseFrame(activity, 1)
        waitFor("the downloaded frame's source") { edge(activity.sourceBitmap) == edge(savedFrame("Lily")) }
        chooseFrame(activity, 0)
        waitFor("the saved frame's source") { edge(activity.sourceBitmap) == edge(savedFrame("Rose")) }
        openTab(activity, R.id.footer_item_4)
        val frameView = activity.findViewById<AppCompatImageView>(R.id.imageViewProfileForground)

        // Calls the picker's listener as if the user had picked red (fromUser true).
        activity.findViewById<ColorPickerView>(R.id.colorPickerView_New).fireColorListener(Color.RED, true)

        val shown = (frameView.drawable as BitmapDrawable).bitmap
        // Identity, not just equal pixels: the view shows the very bitmap the screen keeps as
        // foregroundBitmap.
        assertSame(activity.foregroundBitmap, shown)
        // the frame is a ring: its edge takes the tint, its clear middle stays clear
        val source = activity.sourceBitmap!!
        // Alpha 255 shows the sampled edge is opaque frame, so any change there comes from the
        // tint.
        assertEquals(255, Color.alpha(edge(source)!!))
        assertNotEquals(edge(source), edge(shown))
        assertEquals(0, Color.alpha(shown.getPixel(source.width / 2, source.height / 2)))
    }

    @Test
    fun theToolTabsSwitchPanelsAndIcons() {
        val activity = withPhoto()
        val border = activity.findViewById<View>(R.id.layout_border)
        val filter = activity.findViewById<View>(R.id.layout_filter)
        // The border panel is the one shown after a photo is picked.
        assertTrue(border.shown())

        openTab(activity, R.id.footer_item_2)

        assertFalse(border.shown())
        assertTrue(filter.shown())
        assertEquals(2, activity.currentTab)
        assertEquals(activity.getColor(R.color.colorAccent), activity.findViewById<TextView>(R.id.FI_text_2).currentTextColor)
        // createdFromResId gives the resource the drawable was loaded from, so it tells the active
        // icon from the inactive one.
        assertEquals(R.drawable.ic_filter_active, shadowOf(activity.findViewById<AppCompatImageView>(R.id.FI_img_2).drawable).createdFromResId)

        openTab(activity, R.id.footer_item_1)

        assertTrue(border.shown())
        assertFalse(filter.shown())
        // Going back to tab 1 swaps both icons.
        assertEquals(R.drawable.ic_border_active, shadowOf(activity.findViewById<AppCompatImageView>(R.id.FI_img_1).drawable).createdFromResId)
        assertEquals(R.drawable.ic_filter_inactive, shadowOf(activity.findViewById<AppCompatImageView>(R.id.FI_img_2).drawable).createdFromResId)
    }

    @Test
    fun aSecondTabTapWithin600MsIsIgnored() {
        val activity = withPhoto()
        // Clears the debounce left by picking the photo.
        idle(700)

        // No clock moves between the two taps, so the second falls inside the 600 ms window and is
        // dropped.
        tap(activity.findViewById(R.id.footer_item_2))
        tap(activity.findViewById(R.id.footer_item_3))
        idle(700)

        assertEquals(2, activity.currentTab)
        assertTrue(activity.findViewById<View>(R.id.layout_filter).shown())
        // The rotate panel stays hidden.
        assertFalse(activity.findViewById<View>(R.id.layout_seekbar).shown())
    }

    @Test
    fun thePhotoTooltipShowsOnce() {
        // A fresh test starts with the flag unset.
        assertFalse(PreferenceStore(app).getBoolean("PHOTO_TOOLTIP"))
        open()
        // stored only where the tooltip is faded in
        assertTrue(PreferenceStore(app).getBoolean("PHOTO_TOOLTIP"))

        // With the flag stored, a second screen keeps the tooltip GONE.
        val second = open()
        assertEquals(View.GONE, second.findViewById<View>(R.id.tooltip_addimage).visibility)
    }

    @Test
    fun theZoomTooltipShowsWithThePhotoAndATouchDismissesItForGood() {
        val activity = withPhoto()
        val tooltip = activity.findViewById<View>(R.id.img_zoom_tootip)
        assertTrue(tooltip.shown())
        // The preview flag is already stored when the zoom tooltip shows; the zoom flag is not
        // stored yet.
        assertTrue(PreferenceStore(app).getBoolean("PREVIEW_TOOLTIP"))
        assertFalse(PreferenceStore(app).getBoolean("ZOOM_TOOLTIP"))

        val now = SystemClock.uptimeMillis()
        // A single ACTION_DOWN is enough to dismiss it.
        activity.photoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        idle(1000)

        assertEquals(View.GONE, tooltip.visibility)
        assertTrue(PreferenceStore(app).getBoolean("ZOOM_TOOLTIP"))
    }

    @Test
    fun anUntouchedZoomTooltipGoesAfter10Seconds() {
        // Waits for the tooltip itself, not for the photo to be ready.
        val activity = withPhoto { it.findViewById<View>(R.id.img_zoom_tootip).shown() }
        val tooltip = activity.findViewById<View>(R.id.img_zoom_tootip)
        // Shown at 5 s and gone by 11 s, so it hides between those times.
        idle(5000)
        assertTrue(tooltip.shown())

        idle(6000)

        assertEquals(View.GONE, tooltip.visibility)
        assertTrue(PreferenceStore(app).getBoolean("ZOOM_TOOLTIP"))
    }

    @Test
    fun aFilterKeepsTheZoomAndCentre() {
        val activity = withPhoto()
        openTab(activity, R.id.footer_item_2)
        val view = activity.photoView
        // a zoom as a gesture makes it: animated, and reported to the editor while it is drawn
        view.animateScaleAndCenter(view.scale * 3, PointF(10f, 10f))!!.withDuration(1).start()
        // Lets the 1 ms duration pass in real time, since the looper is not idled here, so the
        // draw below comes after the animation's end.
        Thread.sleep(10)
        centrePixel(activity)
        // After the draw, the zoom the editor holds equals the view's scale.
        assertEquals(view.scale, activity.getZoomLevel()!!, 0.001f)
        val scale = view.scale
        val centre = view.center!!

        // Snow must keep the scale within 0.001 and the centre within half a pixel.
        tapFilter(activity, filterPosition(activity, "Snow"))
        waitFor("the overlay") { centrePixel(activity) != Color.BLUE }

        assertEquals(scale, view.scale, 0.001f)
        assertEquals(centre.x, view.center!!.x, 0.5f)
        assertEquals(centre.y, view.center!!.y, 0.5f)
    }

    @Test
    fun losingTheConnectionShowsTheNoInternetBarUntilItIsBack() {
        val activity = open()
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Kept so the connection can be restored later in the test.
        val network = cm.activeNetworkInfo

        shadowOf(cm).setActiveNetworkInfo(null)
        // The broadcast tells listeners the network changed, and the idle gives the bar time to
        // appear.
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle(2500)

        val bar = noInternetBar(activity)
        assertNotNull(bar)
        val retry = activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_action)
        // The bar offers the label_retry action.
        assertEquals(activity.getString(R.string.label_retry), retry.text.toString())

        // Restoring the network and broadcasting again removes or hides the bar.
        shadowOf(cm).setActiveNetworkInfo(network)
        app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
        idle(1000)

        assertNull(noInternetBar(activity))
    }
}
