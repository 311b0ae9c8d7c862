/*
 * Tests the saved-pictures grid on files written into ImageUtils' saved folder; tearDown deletes
 * the folder so tests never see each other's files. openOnThreePictures grants the image
 * permission and writes three files one second apart. It then polls until the third grid cell
 * exists, since the grid fills asynchronously. One test follows a tap into ImageSliderActivity.
 * The other installs TestMediaStore and checks which media-store rows a multi-select delete asks
 * for.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.Manifest
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.core.AppConstants
import app.core.ImageUtils
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MyCollectionActivityTest {
    private val folder = ImageUtils.getSavedFolder()

    @After
    fun tearDown() {
        folder.deleteRecursively()
    }

    /** Saves c.jpg, b.png and a.jpg, newest first, and opens the screen on them. */
    private fun openOnThreePictures(): Pair<MyCollectionActivity, RecyclerView> {
        // Granted before the activity is built, since the screen reads the folder as it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        folder.mkdirs()
        val now = System.currentTimeMillis()
        // i gives ages of 0, 1000 and 2000 ms: c.jpg newest, then b.png, then a.jpg, so newest
        // first puts b.png at position 1.
        for ((i, name) in listOf("c.jpg", "b.png", "a.jpg").withIndex()) {
            File(folder, name).apply { writeBytes(byteArrayOf(1)); setLastModified(now - i * 1000L) }
        }
        val activity = Robolectric.buildActivity(MyCollectionActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rvSaved)
        val deadline = System.currentTimeMillis() + 10_000
        // Position 2 is the last of three cells, so its holder means all three are bound.
        while (grid.findViewHolderForAdapterPosition(2) == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            // idleFor advances the looper clock by 50 ms, so delayed posts run too, not just ready
            // ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return activity to grid
    }

    @Test
    fun tappedPictureOpensTheViewerAtItsIndex() {
        val (activity, grid) = openOnThreePictures()

        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ImageSliderActivity::class.java.name, intent.component!!.className)
        val viewer = Robolectric.buildActivity(ImageSliderActivity::class.java, intent).setup().get()
        val pager = viewer.findViewById<ViewPager2>(R.id.viewPagerSlider)
        assertEquals(1, pager.currentItem)
        // The viewer pages through the list held by MyApplication, so index 1 there must be b.png.
        assertEquals(File(folder, "b.png").absolutePath, MyApplication.getInstance().imageList[pager.currentItem].filePath)
    }

    /** From API 30 the system deletes: it is asked for the selected pictures' own media rows. */
    @Test
    fun deletingAsksTheMediaStoreForThePicturesOwnRowOnly() {
        val media = TestMediaStore.install()
        // Row 7 has the same name but lies outside the saved folder; it must not be picked up by a
        // match on name alone.
        media.add(7, File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "c.jpg"))
        // Row 8 is the saved c.jpg itself.
        media.add(8, File(folder, "c.jpg"))
        val (activity, grid) = openOnThreePictures()

        // A long click starts selection with c.jpg; the plain click below adds b.png.
        grid.findViewHolderForAdapterPosition(0)!!.itemView.performLongClick()
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // b.png: not in the media store yet
        // Zero makes the delete tap count as long after any earlier press.
        AppConstants.lastTime = 0 // the delete button's debounce clock
        idle(600)
        activity.findViewById<View>(R.id.action_delete).performClick()

        // Only row 8 is requested: b.png has no row and row 7 is a different file.
        assertEquals(listOf(TestMediaStore.uri(8)), media.deleteRequest)
    }
}
