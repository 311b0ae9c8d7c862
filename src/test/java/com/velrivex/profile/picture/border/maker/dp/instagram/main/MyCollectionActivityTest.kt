package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.Manifest
import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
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

    @Test
    fun tappedPictureOpensTheViewerAtItsIndex() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        folder.mkdirs()
        val now = System.currentTimeMillis()
        for ((i, name) in listOf("c.jpg", "b.png", "a.jpg").withIndex()) {
            File(folder, name).apply { writeBytes(byteArrayOf(1)); setLastModified(now - i * 1000L) }
        }
        val activity = Robolectric.buildActivity(MyCollectionActivity::class.java).setup().get()
        val grid = activity.findViewById<RecyclerView>(R.id.rvSaved)
        val deadline = System.currentTimeMillis() + 10_000
        while (grid.findViewHolderForAdapterPosition(2) == null) {
            assertTrue("timed out", System.currentTimeMillis() < deadline)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }

        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ImageSliderActivity::class.java.name, intent.component!!.className)
        val viewer = Robolectric.buildActivity(ImageSliderActivity::class.java, intent).setup().get()
        val pager = viewer.findViewById<ViewPager2>(R.id.viewPagerSlider)
        assertEquals(1, pager.currentItem)
        assertEquals(File(folder, "b.png").absolutePath, MyApplication.getInstance().imageList[pager.currentItem].filePath)
    }
}
