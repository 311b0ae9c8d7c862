/*
 * Drives the saved page of HomeScreenActivity against real files in ImageUtils.getSavedFolder. It
 * covers listing, the empty view, a reload that keeps the old list until its result arrives, and
 * deletion through the MediaStore request from API 30 or directly on API 29. The folder is created
 * before each test and removed after it, and SDK_INT goes back to 35 because one test lowers it to
 * 29. Background loads are awaited by polling while the paused main looper is advanced.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.fragment

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.core.ImageUtils
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.main.HomeScreenActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.main.TestMediaStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaScannerConnection
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SavedFragmentTest {
    private val app = RuntimeEnvironment.getApplication()
    private val folder = ImageUtils.getSavedFolder()

    @Before
    fun setUp() {
        folder.mkdirs()
    }

    @After
    fun tearDown() {
        folder.deleteRecursively()
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    }

    /**
     * Writes a one-byte file whose last-modified time is age milliseconds in the past, so a.jpg at
     * 2000 is older than b.jpg at 1000.
     */
    private fun save(name: String, age: Long) =
        File(folder, name).apply { writeBytes(byteArrayOf(1)); setLastModified(System.currentTimeMillis() - age) }

    /** Opens the home screen on the saved page and waits until the page has loaded its list. */
    private fun openSavedPage(): HomeScreenActivity {
        // MY_PICTURES_TYPE 1 opens the home screen on the saved page.
        val intent = Intent(app, HomeScreenActivity::class.java).putExtra(HomeScreenActivity.MY_PICTURES_TYPE, 1)
        val activity = Robolectric.buildActivity(HomeScreenActivity::class.java, intent).setup().get()
        // The page counts as loaded once rvSaved has an adapter.
        waitUntil { activity.findViewById<RecyclerView>(R.id.rvSaved)?.adapter != null }
        return activity
    }

    private fun waitUntil(condition: () -> Boolean) {
        // Polls for up to 10 seconds. Each pass advances the paused main looper by 50 ms of its
        // clock and sleeps 20 ms of real time so background threads can progress.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        // A final 200 ms of looper time lets work posted just after the condition became true run
        // as well.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
    }

    @Test
    fun savedPageListsTheSavedPictures() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        save("a.jpg", 2000)
        save("b.jpg", 1000)

        val activity = openSavedPage()

        // Both files saved above are listed, and the empty view stays hidden.
        assertEquals(2, activity.findViewById<RecyclerView>(R.id.rvSaved).adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.layoutEmpty).visibility)
    }

    @Test
    fun savedPageShowsTheEmptyViewWithoutPictures() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)

        val activity = openSavedPage()

        assertEquals(0, activity.findViewById<RecyclerView>(R.id.rvSaved).adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutEmpty).visibility)
    }

    @Test
    fun aReloadLeavesTheShownListAloneUntilItsResultIsIn() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        save("a.jpg", 2000)
        val activity = openSavedPage()
        val grid = activity.findViewById<RecyclerView>(R.id.rvSaved)
        val shown = grid.adapter!!
        save("b.jpg", 1000)

        // The reload now finds b.jpg as well as a.jpg.
        activity.supportFragmentManager.fragments.filterIsInstance<SavedFragment>().first().loadFiles(false)
        Thread.sleep(500) // the load's background part is done; its result waits for the main thread

        // The adapter shown before still reports one item; only idling the looper inside waitUntil
        // brings the two-item list.
        assertEquals(1, shown.itemCount)
        waitUntil { grid.adapter!!.itemCount == 2 }
    }

    /** From API 30 the system deletes: it is asked for the saved pictures' own media rows. */
    @Test
    fun deletingAsksTheMediaStoreForThePicturesOwnRowOnly() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val media = TestMediaStore.install()
        val picture = save("a.jpg", 2000)
        save("b.jpg", 1000) // not in the media store yet
        // Media row 7 points to a file named a.jpg in another folder, and row 8 to the saved
        // picture itself; b.jpg has no row.
        media.add(7, File(app.getExternalFilesDir(null), "a.jpg"))
        media.add(8, picture)
        val activity = openSavedPage()
        val grid = activity.findViewById<RecyclerView>(R.id.rvSaved)

        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        activity.findViewById<View>(R.id.action_delete).performClick()

        // Both grid items are selected, yet only uri(8) is requested: row 7 shares the name a.jpg
        // but not the path, and b.jpg has no row at all.
        assertEquals(listOf(TestMediaStore.uri(8)), media.deleteRequest)
    }

    /**
     * From API 30 the app hands deletion to the system's MediaStore delete request, which no
     * provider answers under Robolectric; the API 29 branch deletes the file itself.
     */
    @Test
    fun deletingTheSelectedPictureRemovesItsFile() {
        // Lowers SDK_INT to 29 to reach the branch where the app deletes the file itself; tearDown
        // restores it.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 29)
        shadowOf(app).grantPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            app.packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION"
        )
        // Gives the media store query for external images an empty result.
        shadowOf(app.contentResolver).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, RoboCursor())
        val picture = save("a.jpg", 1000)
        val activity = openSavedPage()
        val grid = activity.findViewById<RecyclerView>(R.id.rvSaved)

        grid.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // The confirmation dialog appears next, and pressing its negative button is what leads to
        // the deletion checked below.
        activity.findViewById<View>(R.id.action_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // Idles the main looper so the follow-up work the deletion posted there runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(picture.exists())
        // The deleted path is handed to the media scanner once, after which the grid shows no
        // items and the empty view is visible.
        assertEquals(listOf(picture.absolutePath), ShadowMediaScannerConnection.getSavedPaths().toList())
        assertEquals(0, grid.adapter!!.itemCount)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layoutEmpty).visibility)
    }
}
