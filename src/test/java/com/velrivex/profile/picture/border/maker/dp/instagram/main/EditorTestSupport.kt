package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.core.AppConstants
import app.core.ImageUtils
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.telriro.premiumhelper.PremiumHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.billing.BillingHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import contentserver.ContentServer
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Moves the main looper's clock on by [ms], running what falls due. */
fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

/** Runs the main looper, on the same clock, until [condition] holds; fails after 15 s. */
fun waitFor(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("timed out waiting for $what")
}

/** Runs the main looper until the app starts another screen (the splash waits on IO work); null after 10 s. */
fun nextScreen(): Intent? {
    val deadline = System.currentTimeMillis() + 10_000
    while (System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
        Thread.sleep(20)
    }
    return null
}

/** A test with the content-server stand-in running; the test-only switches are reset after it. */
abstract class ServerTest {
    protected val app get() = RuntimeEnvironment.getApplication()
    protected lateinit var baseUrl: String

    @Before
    fun startServer() {
        baseUrl = ContentServer.start(app)
        // the taps' debounce clock outlives a test; the device clock starts again
        AppConstants.lastTime = 0
    }

    @After
    fun stopServer() {
        ContentServer.stop()
        PremiumHelper.testPremium = false
        BillingHelper.resetForTest()
        RewardedVideoAd.setNoFillForTest(false)
        ImageUtils.bitmap = null
        AppConstants.lastTime = 0
    }
}

/** The editor as the home screen opens it: category 1, "Floral", with [category] as its frames. */
abstract class EditorTest : ServerTest() {
    /** Rose, Daisy (locked, id 102), Lily. */
    protected open fun category() = arrayListOf(frame(101, "Rose", 0), frame(102, "Daisy", 1), frame(103, "Lily", 0))

    protected fun frame(id: Int, name: String, locked: Int = 0) = ModelBorders().apply {
        this.id = id
        catId = 1
        this.name = name
        frameName = name.lowercase() + ".png"
        thumbImg = baseUrl + "images/frames/128px/" + frameName
        originalImg = baseUrl + "images/frames/original/" + frameName
        isLocked = locked
        viewType = 1
    }

    protected fun open(selected: Int = 0): CategoryScreenActivity {
        val intent = Intent(app, CategoryScreenActivity::class.java)
            .putExtra("CategoryId", 1)
            .putExtra("CategoryName", "Floral")
            .putExtra("SelectedIndex", selected)
            .putExtra("CategoryList", category())
        return Robolectric.buildActivity(CategoryScreenActivity::class.java, intent).setup().get()
    }

    protected val CategoryScreenActivity.photoView get() = findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale)

    /** The solid blue 40x30 photo [pickPhoto] picks. */
    protected val photo get() = File(app.cacheDir, "photo.png")

    /** Picks [photo] through the editor's own picker, waits until it is shown; returns the picker's intent. */
    protected fun pickPhoto(activity: CategoryScreenActivity, shown: () -> Boolean = { activity.photoView.hasImage() }): Intent {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        activity.findViewById<View>(R.id.imageViewAdd).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        FileOutputStream(photo).use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        waitFor("the photo", shown)
        return picker.intent
    }

    protected fun tapRow(activity: CategoryScreenActivity, listId: Int, position: Int) {
        val list = activity.findViewById<RecyclerView>(listId)
        list.scrollToPosition(position)
        idle(100)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    protected fun chooseFrame(activity: CategoryScreenActivity, position: Int) = tapRow(activity, R.id.rvFrame, position)

    protected fun View.shown() = visibility == View.VISIBLE
}
