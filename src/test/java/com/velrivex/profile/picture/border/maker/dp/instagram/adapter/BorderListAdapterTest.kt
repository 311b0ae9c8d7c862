/*
 * Binds BorderListAdapter rows inside a real AppCompatActivity and reads each row's lock badge and
 * padding. A locked frame shows the badge unless a TemplateTable row saved for its frameId unlocks
 * it, or the user is premium.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.adapter

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.telriro.premiumhelper.PremiumHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.database.TemplateTable
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BorderListAdapterTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @After
    fun resetPremium() {
        // testPremium is static, so it is reset after each test to keep one test's premium state
        // out of the next.
        PremiumHelper.testPremium = false
    }

    /**
     * Every frame uses view type 1, the type each holder below is created with.
     */
    private fun frame(id: Int, locked: Int) = ModelBorders().apply { this.id = id; isLocked = locked; viewType = 1 }

    /** The lock badge's visibility on each row. */
    private fun badges(frames: List<ModelBorders>): List<Int> {
        val adapter = BorderListAdapter(activity, ArrayList(frames))
        val parent = FrameLayout(activity)
        return frames.indices.map {
            // A fresh holder per row, so no row inherits another row's state.
            val holder = adapter.onCreateViewHolder(parent, 1)
            adapter.onBindViewHolder(holder, it)
            holder.itemView.findViewById<View>(R.id.img_locked_item).visibility
        }
    }

    @Test
    fun aLockedFrameShowsTheBadgeUnlessUnlockedByARow() {
        TemplateTable().apply { frameId = 3 }.save()

        // Frame 1 is locked and shows VISIBLE, frame 2 is unlocked and shows GONE, and frame 3 is
        // locked but was unlocked by the row saved above, so it shows GONE.
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), badges(listOf(frame(1, 1), frame(2, 0), frame(3, 1))))
    }

    @Test
    fun aRowRecycledFurtherDownLosesTheTopRowsPadding() {
        val adapter = BorderListAdapter(activity, ArrayList((1..5).map { frame(it, 0) }))
        val holder = adapter.onCreateViewHolder(FrameLayout(activity), 1)
        adapter.onBindViewHolder(holder, 0)
        // The same holder is bound at position 0 and then at 4, and must end with zero top
        // padding, so a bind away from the top clears the padding the first row set.
        adapter.onBindViewHolder(holder, 4)

        assertEquals(0, holder.itemView.paddingTop)
    }

    @Test
    fun aPremiumUserSeesNoBadge() {
        PremiumHelper.testPremium = true

        assertEquals(listOf(View.GONE), badges(listOf(frame(1, 1))))
    }
}
