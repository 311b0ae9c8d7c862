package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.reactiveandroid.ReActiveAndroid
import com.reactiveandroid.query.Select
import com.telriro.premiumhelper.PremiumHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.database.FrameTable
import com.velrivex.profile.picture.border.maker.dp.instagram.database.TemplateTable
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import contentserver.ContentServer
import db.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CategoryScreenActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var baseUrl: String

    @Before
    fun startServer() {
        baseUrl = ContentServer.start(app)
    }

    @After
    fun stopServer() {
        ContentServer.stop()
        PremiumHelper.testPremium = false
    }

    /** Category 1 of the content server as the home screen hands it over: Rose, Daisy (locked), Lily. */
    private fun category() = arrayListOf(frame(101, "Rose", 0), frame(102, "Daisy", 1), frame(103, "Lily", 0))

    private fun frame(id: Int, name: String, locked: Int) = ModelBorders().apply {
        this.id = id
        catId = 1
        this.name = name
        frameName = name.lowercase() + ".png"
        thumbImg = baseUrl + "images/frames/128px/" + frameName
        originalImg = baseUrl + "images/frames/original/" + frameName
        isLocked = locked
        viewType = 1
    }

    private fun open(selected: Int): CategoryScreenActivity {
        val intent = Intent(app, CategoryScreenActivity::class.java)
            .putExtra("CategoryId", 1)
            .putExtra("CategoryName", "Floral")
            .putExtra("SelectedIndex", selected)
            .putExtra("CategoryList", category())
        return Robolectric.buildActivity(CategoryScreenActivity::class.java, intent).setup().get()
    }

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    /** Taps are debounced 600 ms on a clock shared by the screen's buttons. */
    private fun afterDebounce() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    private fun chooseFrame(activity: CategoryScreenActivity, position: Int) {
        val list = activity.findViewById<RecyclerView>(R.id.rvFrame)
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun frameRow(frameId: Int): FrameTable? = Select.from(FrameTable::class.java).where("frameId='$frameId'").fetchSingle()

    private fun frameRows(frameId: Int): Int =
        ReActiveAndroid.getDatabase(AppDatabase::class.java)
            .rawQuery("SELECT COUNT(*) FROM framesData WHERE frameId = ?", arrayOf(frameId.toString()))
            .use { it.moveToFirst(); it.getInt(0) }

    private fun media(name: String) = File(File(app.filesDir, "media"), name)

    private fun View.shown() = visibility == View.VISIBLE

    @Test
    fun opensOnTheCategoryWithTheSelectedFrameShown() {
        val activity = open(2)

        assertEquals("Floral", activity.findViewById<TextView>(R.id.tvtitle_category).text.toString())
        waitFor("the selected frame") { frameRow(103) != null && activity.findViewById<AppCompatImageView>(R.id.imageViewProfileForground).drawable != null }
        assertEquals(media("Lily.png").absolutePath, frameRow(103)!!.localeFilePath)
        assertTrue(media("Lily.png").length() > 0)
    }

    @Test
    fun aPickedPhotoIsCopiedAndShownUnderTheFrame() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val activity = open(0)
        afterDebounce()

        activity.findViewById<View>(R.id.imageViewAdd).performClick()

        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals("image/*", picker.intent.type)
        val photo = File(app.cacheDir, "photo.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        val largeView = activity.findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale)
        waitFor("the photo") { largeView.hasImage() }
        assertEquals(40 * largeView.sHeight, 30 * largeView.sWidth)
        val copy = File(activity.getSelectedImageUri()!!.path!!)
        assertTrue(copy.exists() && copy != photo && copy.length() == photo.length())
    }

    @Test
    fun aChosenFrameIsDownloadedOnceThenReadFromFrameTable() {
        val activity = open(0)
        waitFor("the first frame") { frameRow(101) != null }

        chooseFrame(activity, 2)
        waitFor("the chosen frame") { frameRow(103) != null }
        assertTrue(media("Lily.png").length() > 0)
        // a download would replace the file; the recorded one is used instead
        media("Lily.png").writeText("kept")
        chooseFrame(activity, 0)
        chooseFrame(activity, 2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        assertEquals("kept", media("Lily.png").readText())
        assertEquals(1, frameRows(103))
        assertTrue(!activity.findViewById<View>(R.id.img_lockedmain).shown())
    }

    @Test
    fun aLockedFrameShowsTheLockAndTheWatchAdPanel() {
        val activity = open(0)

        chooseFrame(activity, 1)

        assertTrue(activity.findViewById<View>(R.id.img_lockedmain).shown())
        assertTrue(activity.findViewById<View>(R.id.layout_watchad).shown())
    }

    @Test
    fun aFrameUnlockedByAVideoBeforeShowsNoLock() {
        TemplateTable().apply { frameId = 102; lock = 1 }.save()
        val activity = open(0)

        chooseFrame(activity, 1)

        assertTrue(!activity.findViewById<View>(R.id.img_lockedmain).shown())
        assertTrue(!activity.findViewById<View>(R.id.layout_watchad).shown())
    }

    @Test
    fun aPremiumUserSeesNoLock() {
        PremiumHelper.testPremium = true
        val activity = open(0)

        chooseFrame(activity, 1)

        assertTrue(!activity.findViewById<View>(R.id.img_lockedmain).shown())
        assertTrue(!activity.findViewById<View>(R.id.layout_watchad).shown())
    }

    @Test
    fun openingOnALockedFrameShowsTheLockAndTheWatchAdPanel() {
        val activity = open(1)

        assertNotNull(activity.findViewById<View>(R.id.img_lockedmain))
        assertTrue(activity.findViewById<View>(R.id.img_lockedmain).shown())
        assertTrue(activity.findViewById<View>(R.id.layout_watchad).shown())
    }
}
