package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.core.AppConstants
import app.core.ImageUtils
import app.core.PreferenceStore
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.material.tabs.TabLayout
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import contentserver.ContentServer
import de.hdodenhof.circleimageview.CircleImageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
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

/** The editor's save and preview buttons, with a photo under a frame. */
@RunWith(RobolectricTestRunner::class)
class SaveAndPreviewTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var baseUrl: String

    @Before
    fun setUp() {
        baseUrl = ContentServer.start(app)
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        // A returning user: the zoom tooltip was seen, so the buttons act at once.
        PreferenceStore(app).setFlag("ZOOM_TOOLTIP")
        // The taps' debounce clock outlives a test; the device clock starts again.
        AppConstants.lastTime = 0
    }

    @After
    fun tearDown() {
        ContentServer.stop()
        ImageUtils.bitmap = null
        AppConstants.lastTime = 0
    }

    private fun open(): CategoryScreenActivity {
        val rose = ModelBorders().apply {
            id = 101; catId = 1; name = "Rose"; frameName = "rose.png"; viewType = 1
            thumbImg = baseUrl + "images/frames/128px/rose.png"
            originalImg = baseUrl + "images/frames/original/rose.png"
        }
        val intent = Intent(app, CategoryScreenActivity::class.java)
            .putExtra("CategoryId", 1)
            .putExtra("CategoryName", "Floral")
            .putExtra("SelectedIndex", 0)
            .putExtra("CategoryList", arrayListOf(rose))
        val activity = Robolectric.buildActivity(CategoryScreenActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return activity
    }

    private fun pickPhoto(activity: CategoryScreenActivity) {
        activity.findViewById<View>(R.id.imageViewAdd).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        val photo = File(app.cacheDir, "photo.png")
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitFor("the photo") { activity.findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).hasImage() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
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

    private fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(R.id.toolbar_category).findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun message(activity: Activity): String =
        activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString()

    /** The screen the editor opens next, past the photo picker it opened before. */
    private fun opened(activity: Activity, screen: Class<*>): Intent {
        var intent: Intent? = null
        waitFor(screen.simpleName) {
            intent = shadowOf(activity).nextStartedActivity
            intent?.component?.className == screen.name
        }
        return intent!!
    }

    private fun saved(): List<File> = ImageUtils.getSavedFolder().listFiles()?.toList() ?: emptyList()

    @Test
    fun saveWritesThePictureCountsItAndOpensTheShareScreen() {
        val activity = open()
        pickPhoto(activity)

        tap(activity, R.id.btnViewSave_unlock)

        val share = opened(activity, ImageShareActivity::class.java)
        val file = saved().single()
        assertTrue(file.name.matches(Regex("Propic\\d+\\.jpg")) && file.length() > 0)
        assertEquals(file.name, share.getStringExtra("FILE_PATH"))
        assertEquals(1, activity.storeUserData.getInt("SAVEDIMG_COUNT"))
        assertTrue(activity.borderList[0].isSaved)
    }

    @Test
    fun aSecondSaveOfTheSamePictureOnlySaysItIsSaved() {
        val activity = open()
        pickPhoto(activity)
        tap(activity, R.id.btnViewSave_unlock)
        opened(activity, ImageShareActivity::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        tap(activity, R.id.btnViewSave_unlock)

        assertEquals(app.getString(R.string.alreadt_saved), message(activity))
        assertEquals(1, saved().size)
        assertEquals(1, activity.storeUserData.getInt("SAVEDIMG_COUNT"))
    }

    @Test
    fun saveWithoutAPhotoAsksForOne() {
        val activity = open()

        tap(activity, R.id.btnViewSave_unlock)

        assertEquals(app.getString(R.string.add_image), message(activity))
        assertTrue(saved().isEmpty())
        assertEquals(-1, activity.storeUserData.getInt("SAVEDIMG_COUNT"))
    }

    @Test
    fun previewShowsTheCapturedPictureInBothMockUps() {
        val activity = open()
        pickPhoto(activity)

        tap(activity, R.id.img_prev)

        val intent = opened(activity, PreviewActivity::class.java)
        val captured = ImageUtils.bitmap
        assertNotNull(captured)
        val preview = Robolectric.buildActivity(PreviewActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(captured, (preview.findViewById<CircleImageView>(R.id.ivInstaPreview).drawable as BitmapDrawable).bitmap)

        val tabs = preview.findViewById<TabLayout>(R.id.tabLayout)
        tabs.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, preview.findViewById<ViewPager>(R.id.pager).currentItem)
        assertSame(captured, (preview.findViewById<CircleImageView>(R.id.ivFacebookPreview).drawable as BitmapDrawable).bitmap)

        preview.findViewById<ViewPager>(R.id.pager).currentItem = 0
        assertEquals(0, tabs.selectedTabPosition)
    }
}
