/*
 * Tests the editor's save and preview buttons through EditorTest, whose open, pickPhoto, idle,
 * waitFor, frame and app helpers this class uses. Each test opens the editor on the single Rose
 * frame, optionally picks a photo, and taps a toolbar button. It then checks the saved folder, the
 * snackbar text, the SAVEDIMG_COUNT counter or the screen started next. A blue centre pixel shows
 * that the saved or captured picture holds the photo with nothing drawn over it.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.core.ImageUtils
import app.core.PreferenceStore
import com.google.android.material.tabs.TabLayout
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import de.hdodenhof.circleimageview.CircleImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The editor's save and preview buttons, with a photo under a frame. */
@RunWith(RobolectricTestRunner::class)
class SaveAndPreviewTest : EditorTest() {
    @Before
    fun setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // A returning user: the zoom tooltip was seen, so the buttons act at once.
        PreferenceStore(app).setFlag("ZOOM_TOOLTIP")
    }

    /**
     * Replaces EditorTest's frame list, so the editor opens on one frame: 101, Rose.
     */
    override fun category() = arrayListOf(frame(101, "Rose"))

    /** The editor on Rose, a second after it opened; unless [photo] is false, with the photo picked a second before. */
    private fun editor(photo: Boolean = true) = open().also {
        // A second passes after opening, then the photo is picked and another second passes, so
        // the buttons act on a settled editor.
        idle(1000)
        if (photo) { pickPhoto(it); idle(1000) }
    }

    private fun tap(activity: Activity, id: Int) {
        // Searched inside toolbar_category, so the button found is the toolbar's own.
        activity.findViewById<View>(R.id.toolbar_category).findViewById<View>(id).performClick()
        // Idled so work the click posts, such as a snackbar or a started activity, has run before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun message(activity: Activity): String =
        activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()

    /** The screen the editor opens next, past the photo picker it opened before. */
    private fun opened(activity: Activity, screen: Class<*>): Intent {
        var intent: Intent? = null
        // Each poll takes the next started intent, so intents for other screens, such as the photo
        // picker, are consumed and passed over.
        waitFor(screen.simpleName) {
            intent = shadowOf(activity).nextStartedActivity
            intent?.component?.className == screen.name
        }
        return intent!!
    }

    /**
     * listFiles gives null when the folder does not exist, which counts as nothing saved.
     */
    private fun saved(): List<File> = ImageUtils.getSavedFolder().listFiles()?.toList() ?: emptyList()

    /** The centre of [picture] is the blue photo (through the frame's clear middle), nothing drawn over it. */
    private fun assertPhotoInTheCentre(picture: Bitmap) {
        val centre = picture.getPixel(picture.width / 2, picture.height / 2)
        // The saved file is a JPEG, so the colour is checked by ranges (blue above 0xC0, red and
        // green below 0x40) rather than by an exact value.
        assertTrue("centre pixel ${Integer.toHexString(centre)} is the photo's blue",
            Color.blue(centre) > 0xC0 && Color.red(centre) < 0x40 && Color.green(centre) < 0x40)
    }

    @Test
    fun saveWritesThePictureCountsItAndOpensTheShareScreen() {
        val activity = editor()

        tap(activity, R.id.btnViewSave_unlock)

        val share = opened(activity, ImageShareActivity::class.java)
        // single() fails if the save wrote no file or more than one.
        val file = saved().single()
        assertTrue(file.name.matches(Regex("Propic\\d+\\.jpg")) && file.length() > 0)
        assertPhotoInTheCentre(BitmapFactory.decodeFile(file.path))
        // The share screen receives the bare file name, not a full path.
        assertEquals(file.name, share.getStringExtra("FILE_PATH"))
        // 1 after the first save; the frame is also marked saved in borderList.
        assertEquals(1, activity.storeUserData.getInt("SAVEDIMG_COUNT"))
        assertTrue(activity.borderList[0].isSaved)
    }

    @Test
    fun aSecondSaveOfTheSamePictureOnlySaysItIsSaved() {
        val activity = editor()
        tap(activity, R.id.btnViewSave_unlock)
        opened(activity, ImageShareActivity::class.java)
        idle(1000)

        tap(activity, R.id.btnViewSave_unlock)

        // The repeat tap writes no second file and leaves the counter at 1.
        assertEquals(app.getString(R.string.alreadt_saved), message(activity))
        assertEquals(1, saved().size)
        assertEquals(1, activity.storeUserData.getInt("SAVEDIMG_COUNT"))
    }

    @Test
    fun saveWithoutAPhotoAsksForOne() {
        val activity = editor(photo = false)

        tap(activity, R.id.btnViewSave_unlock)

        assertEquals(app.getString(R.string.add_image), message(activity))
        assertTrue(saved().isEmpty())
        // -1 is what the counter reads when no save has happened.
        assertEquals(-1, activity.storeUserData.getInt("SAVEDIMG_COUNT"))
    }

    @Test
    fun previewShowsTheCapturedPictureInBothMockUps() {
        val activity = editor()

        tap(activity, R.id.img_prev)

        val intent = opened(activity, PreviewActivity::class.java)
        // The captured picture is handed over through the static ImageUtils.bitmap, not the
        // intent.
        val captured = ImageUtils.bitmap
        assertNotNull(captured)
        assertPhotoInTheCentre(captured!!)
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // assertSame shows the preview shows that very Bitmap object, not a copy or a reload.
        assertSame(captured, (preview.findViewById<CircleImageView>(R.id.ivInstaPreview).drawable as BitmapDrawable).bitmap)

        val tabs = preview.findViewById<TabLayout>(R.id.tabLayout)
        // Tab 1 is the second mock-up; selecting it moves the pager to page 1.
        tabs.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, preview.findViewById<ViewPager>(R.id.pager).currentItem)
        assertSame(captured, (preview.findViewById<CircleImageView>(R.id.ivFacebookPreview).drawable as BitmapDrawable).bitmap)

        // Moving the pager back selects tab 0, so tabs and pager follow each other both ways.
        preview.findViewById<ViewPager>(R.id.pager).currentItem = 0
        assertEquals(0, tabs.selectedTabPosition)
    }
}
