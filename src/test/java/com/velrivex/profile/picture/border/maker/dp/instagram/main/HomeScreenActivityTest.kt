/*
 * Tests the home screen against a local ContentServer, with the categories response preloaded into
 * PreferenceStore. openHome builds the activity and polls until the StickerHomeFragment has a
 * view. page then polls until a pager page has loaded frames, because loading completes off the
 * test thread and only shows up once the main looper is idled. The static
 * ImageUtils.selectedPosition is reset before and after each test, since one test asserts it
 * changes and the value would otherwise carry over into the next test.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.core.ImageUtils
import app.core.PreferenceStore
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.CategoryTabAdapter
import com.velrivex.profile.picture.border.maker.dp.instagram.fragment.StickerHomeFragment
import com.velrivex.profile.picture.border.maker.dp.instagram.fragment.TabContentFragment
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import contentserver.ContentServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/**
 * The qualifiers fix the screen at 360 by 640 dp, so the same tabs and rows are laid out, and have
 * view holders, on each run.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp")
class HomeScreenActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Started before any activity is built and stopped in tearDown.
        ContentServer.start(app)
        ImageUtils.selectedPosition = -1
        // the categories answer as the splash stores it
        PreferenceStore(app).setString(
            "RESPONSE_CATEGORIES_CONTENTS",
            """{"status":true,"count":2,"data":[{"id":2,"name":"Neon"},{"id":4,"name":"Gold"}]}"""
        )
    }

    @After
    fun tearDown() {
        ContentServer.stop()
        ImageUtils.selectedPosition = -1
    }

    /**
     * Polls for up to 10 seconds. Between checks it idles the main looper so posted work runs, and
     * sleeps 20 ms so background threads can progress. The final assert fails the test if the
     * deadline passed.
     */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }

    /**
     * The default controller suits most tests; a test that drives the lifecycle later passes its
     * own.
     */
    private fun openHome(controller: ActivityController<HomeScreenActivity> = Robolectric.buildActivity(HomeScreenActivity::class.java)): Pair<HomeScreenActivity, StickerHomeFragment> {
        val activity = controller.setup().get()
        var home: StickerHomeFragment? = null
        waitFor {
            // Looked up afresh on each poll, because the fragment may be added only after setup
            // returns.
            home = activity.supportFragmentManager.fragments.filterIsInstance<StickerHomeFragment>().firstOrNull()
            home?.view != null
        }
        return Pair(activity, home!!)
    }

    private fun page(home: StickerHomeFragment, position: Int): TabContentFragment {
        // Pages are indexed like the tabs: 0 New, 1 Popular, then the categories from 2.
        val page = home.pagerAdapter!!.fragments[position] as TabContentFragment
        waitFor { page.view != null && page.frames.isNotEmpty() }
        return page
    }

    @Test
    fun showsTheFixedTabsThenOneTabPerCategory() {
        val (activity, home) = openHome()

        assertEquals(listOf("New", "Popular", "Neon", "Gold"), (activity.getBinding().rvCategory.adapter as CategoryTabAdapter).tabs.map { it.tabName })
        // HeaderId per page: 200 and 0 for the two fixed tabs, then the category ids 2 and 4.
        assertEquals(listOf(200, 0, 2, 4), home.pagerAdapter!!.fragments.map { it.requireArguments().getInt("HeaderId") })
    }

    @Test
    fun aCategoryTabListsThatCategorysFramesAndAFrameTapOpensTheEditor() {
        val (activity, home) = openHome()
        val strip = activity.getBinding().rvCategory
        // The strip is a RecyclerView, so the holder for position 2 (Neon) exists only after
        // layout.
        waitFor { strip.findViewHolderForAdapterPosition(2) != null }
        strip.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        val neon = page(home, 2)

        // category 2 by sort; frame 203 (status 0) is left out
        assertEquals(listOf(201, 202, 204), neon.frames.map { it.id })
        // The thumbnail URL is api_base_url joined with the frame's relative path.
        assertEquals(app.getString(R.string.api_base_url) + "images/frames/128px/pink_glow.png", neon.frames[0].thumbImg)
        // Tapping tab 2 also writes the shared static selectedPosition.
        assertEquals(2, ImageUtils.selectedPosition)

        val rows = neon.requireView().findViewById<RecyclerView>(R.id.rvTabContent)
        waitFor { rows.findViewHolderForAdapterPosition(1) != null }
        // Index 1 of the filtered list, frame 202.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        val intent = shadowOf(app).nextStartedActivity
        // The editor receives the category id and name, the tapped index 1 and the whole filtered
        // list, so it can page through the same frames.
        assertEquals("com.velrivex.profile.picture.border.maker.dp.instagram.main.CategoryScreenActivity", intent.component!!.className)
        assertEquals(2, intent.getIntExtra("CategoryId", -1))
        assertEquals("Neon", intent.getStringExtra("CategoryName"))
        assertEquals(1, intent.getIntExtra("SelectedIndex", -1))
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf(201, 202, 204), (intent.getSerializableExtra("CategoryList") as ArrayList<ModelBorders>).map { it.id })
    }

    @Test
    fun newListsTheNewestFramesFirstAndPopularTheMostDownloaded() {
        val (_, home) = openHome()

        // Only the first three ids of each fixed tab are compared: 403, 402, 303 for New and 401,
        // 201, 102 for Popular.
        assertEquals(listOf(403, 402, 303), page(home, 0).frames.take(3).map { it.id })
        assertEquals(listOf(401, 201, 102), page(home, 1).frames.take(3).map { it.id })
    }

    @Test
    fun theLanguageReceiverGoesWithTheView() {
        val controller = Robolectric.buildActivity(HomeScreenActivity::class.java)
        openHome(controller)
        // A local function, so the count is taken again after destroy rather than once.
        fun languageReceivers() = shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction("LANGUAGE_CHANGE") }
        assertEquals(1, languageReceivers())

        // Pause, stop and destroy must unregister the receiver; a count of 1 afterwards would mean
        // it outlived the view.
        controller.pause().stop().destroy()
        assertEquals(0, languageReceivers())
    }
}
