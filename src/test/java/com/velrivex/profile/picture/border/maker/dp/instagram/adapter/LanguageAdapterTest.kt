/*
 * Clicks the third language in a laid-out LanguageAdapter list and checks everything the choice
 * touches. That covers the code and name in PreferenceStore, the code under the locale helper key
 * in default SharedPreferences, a LANGUAGE_CHANGE broadcast, and the checked flags and check mark.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.adapter

import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.PreferenceStore
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.LanguageItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LanguageAdapterTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun choosingALanguageStoresAppliesAndAnnouncesIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val languages = ArrayList(LanguageItem().getLangauges(activity))
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = LanguageAdapter(activity, languages)
        activity.setContentView(list)
        // Measured and laid out by hand at 1080x1920, because a RecyclerView creates no view
        // holders before layout and findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        // Runs the work the click posted to the main looper before the results are read.
        shadowOf(Looper.getMainLooper()).idle()

        val store = PreferenceStore(app)
        assertEquals("es", store.getString("DEFAULT_LANGUAGE"))
        assertEquals("Español", store.getString("DEFAULT_LANGUAGE_NAME"))
        assertEquals("es", PreferenceManager.getDefaultSharedPreferences(app).getString("Locale.Helper.Selected.Language.StoryStar", null))
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == "LANGUAGE_CHANGE" })
        // The list offers six languages, and only position 2, Español with code es, ends up
        // checked.
        assertEquals(listOf(false, false, true, false, false, false), languages.map { it.isChecked })
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.imageViewChecked).visibility)
    }
}
