/*
 * Robolectric tests of the editor screen as EditorTest.open starts it, on the three-frame Floral
 * category at a chosen index. They check the title and that a shown frame's original image is
 * saved under filesDir/media and recorded as one FrameTable row. They also check that a picked
 * photo is copied before it is shown, and which lock states show the lock icon and the watch-ad
 * panel. Loading runs in the background, so the tests poll the database and views with waitFor, or
 * move the main-looper clock with idle, before they assert.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.reactiveandroid.ReActiveAndroid
import com.reactiveandroid.query.Select
import com.telriro.premiumhelper.PremiumHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.database.FrameTable
import com.velrivex.profile.picture.border.maker.dp.instagram.database.TemplateTable
import db.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CategoryScreenActivityTest : EditorTest() {
    /**
     * Null until the screen has recorded the frame, so waitFor can poll on it.
     */
    private fun frameRow(frameId: Int): FrameTable? = Select.from(FrameTable::class.java).where("frameId='$frameId'").fetchSingle()

    /**
     * Counts rows with raw SQL rather than fetchSingle, so a second insert for the same frameId
     * would show up as 2.
     */
    private fun frameRows(frameId: Int): Int =
        ReActiveAndroid.getDatabase(AppDatabase::class.java)
            .rawQuery("SELECT COUNT(*) FROM framesData WHERE frameId = ?", arrayOf(frameId.toString()))
            .use { it.moveToFirst(); it.getInt(0) }

    /**
     * Where the screen is expected to store a frame's file: filesDir/media/<name>.
     */
    private fun media(name: String) = File(File(app.filesDir, "media"), name)

    @Test
    fun opensOnTheCategoryWithTheSelectedFrameShown() {
        // Index 2 is Lily, id 103, in EditorTest's category.
        val activity = open(2)

        assertEquals("Floral", activity.findViewById<TextView>(R.id.tvtitle_category).text.toString())
        // Both the row and the drawn frame are waited for, since the download finishes
        // asynchronously.
        waitFor("the selected frame") { frameRow(103) != null && activity.findViewById<AppCompatImageView>(R.id.imageViewProfileForground).drawable != null }
        assertEquals(media("Lily.png").absolutePath, frameRow(103)!!.localeFilePath)
        assertTrue(media("Lily.png").length() > 0)
    }

    @Test
    fun aPickedPhotoIsCopiedAndShownUnderTheFrame() {
        val activity = open(0)
        idle(1000) // taps are debounced 600 ms

        val picker = pickPhoto(activity)

        assertEquals(Intent.ACTION_GET_CONTENT, picker.action)
        assertEquals("image/*", picker.type)
        val largeView = activity.photoView
        // The picked photo is 40x30, so 40*30 == 30*40 = 1200, and any copy with the same aspect
        // ratio passes too.
        assertEquals(40 * largeView.sHeight, 30 * largeView.sWidth)
        // The URI the screen keeps points at a separate file whose byte length matches the picked
        // one.
        val copy = File(activity.getSelectedImageUri()!!.path!!)
        assertTrue(copy.exists() && copy != photo && copy.length() == photo.length())
    }

    @Test
    fun aChosenFrameIsDownloadedOnceThenReadFromFrameTable() {
        val activity = open(0)
        // Rose at index 0 must be recorded before the test switches frames.
        waitFor("the first frame") { frameRow(101) != null }

        chooseFrame(activity, 2)
        waitFor("the chosen frame") { frameRow(103) != null }
        assertTrue(media("Lily.png").length() > 0)
        // a download would replace the file; the recorded one is used instead
        media("Lily.png").writeText("kept")
        chooseFrame(activity, 0)
        chooseFrame(activity, 2)
        idle(1000)

        // "kept" surviving proves Lily was read from the recorded file and not fetched again.
        assertEquals("kept", media("Lily.png").readText())
        // Exactly one row for 103 means choosing Lily again inserted nothing.
        assertEquals(1, frameRows(103))
        assertTrue(!activity.findViewById<View>(R.id.img_lockedmain).shown())
    }

    @Test
    fun aLockedFrameShowsTheLockAndTheWatchAdPanel() {
        val activity = open(0)

        // Position 1 is Daisy, created with isLocked 1.
        chooseFrame(activity, 1)

        assertTrue(activity.findViewById<View>(R.id.img_lockedmain).shown())
        assertTrue(activity.findViewById<View>(R.id.layout_watchad).shown())
    }

    @Test
    fun aFrameUnlockedByAVideoBeforeShowsNoLock() {
        // The same row a watched video leaves behind (see
        // aRewardedVideoUnlocksTheSelectedFrameForGood); it is saved before the screen opens.
        TemplateTable().apply { frameId = 102; lock = 1 }.save()
        val activity = open(0)

        chooseFrame(activity, 1)

        assertTrue(!activity.findViewById<View>(R.id.img_lockedmain).shown())
        assertTrue(!activity.findViewById<View>(R.id.layout_watchad).shown())
    }

    @Test
    fun aPremiumUserSeesNoLock() {
        // ServerTest.stopServer sets this back to false after the test.
        PremiumHelper.testPremium = true
        val activity = open(0)

        chooseFrame(activity, 1)

        assertTrue(!activity.findViewById<View>(R.id.img_lockedmain).shown())
        assertTrue(!activity.findViewById<View>(R.id.layout_watchad).shown())
    }

    @Test
    fun openingOnALockedFrameShowsTheLockAndTheWatchAdPanel() {
        // The screen opens straight onto the locked Daisy, with no tap.
        val activity = open(1)

        assertNotNull(activity.findViewById<View>(R.id.img_lockedmain))
        assertTrue(activity.findViewById<View>(R.id.img_lockedmain).shown())
        assertTrue(activity.findViewById<View>(R.id.layout_watchad).shown())
    }
}
