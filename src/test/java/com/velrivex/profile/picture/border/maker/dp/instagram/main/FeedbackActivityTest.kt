/*
 * Drives the feedback screen under Robolectric. Each test builds the activity, types a message and
 * taps submit or a screenshot card. It then reads the intent recorded on the application shadow,
 * or the dialog or snackbar shown. Mail apps are faked by registering an activity and intent
 * filter on the shadow package manager, so the app a mail intent names depends only on what the
 * test installs. The feedback address is read from PreferenceStore, so setup stores it before any
 * activity is built.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.core.AppConstants
import app.core.PreferenceStore
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test so the address exists when submit reads it; without it the EXTRA_EMAIL
     * assertions have nothing to match.
     */
    @Before
    fun storeAddress() {
        PreferenceStore(app).setString(AppConstants.feedbackMail, "feedback@example.com")
    }

    /** Installs an app whose activity takes mail of any type for [action]. */
    private fun install(packageName: String, action: String) {
        // The activity class name is made up from the package; only the package and the filter
        // take part in resolution.
        val component = ComponentName(packageName, "$packageName.Compose")
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(
            component, IntentFilter(action).apply { addDataType("*/*") }
        )
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist before the
     * text is set and the click performed.
     */
    private fun submit(message: String): FeedbackActivity {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.edtMessage).setText(message)
        activity.findViewById<View>(R.id.cardSubmit).performClick()
        return activity
    }

    @Test
    fun messageIsMailedToTheStoredAddressThroughGmail() {
        // This filter answers ACTION_SEND_MULTIPLE, not ACTION_SEND, and the assertions show the
        // mail is still addressed to this package.
        install("com.google.android.gm", Intent.ACTION_SEND_MULTIPLE)
        // The spaces around the text let the assertion below show trimming: the body starts with
        // the trimmed message followed by a blank line.
        submit("  The frame list is empty  ")

        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the real mail intent in EXTRA_INTENT, so package and extras are
        // checked on that inner intent.
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.google.android.gm", mail.`package`)
        assertArrayEquals(arrayOf("feedback@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("The frame list is empty\n\n"))
        assertEquals("Profile Picture Border - Propic(Feedback)", mail.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    @Test
    fun withoutGmailTheInstalledMailAppIsUsed() {
        // Only an ACTION_SEND handler is installed here, under another package.
        install("com.android.email", Intent.ACTION_SEND)
        submit("Crash on save")

        val chooser = shadowOf(app).nextStartedActivity
        // Only the presence of EXTRA_INITIAL_INTENTS is asserted, not what it holds.
        assertNotNull(chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS))
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("com.android.email", mail.`package`)
        assertArrayEquals(arrayOf("feedback@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }

    @Test
    fun emptyMessageShowsTheErrorAndSendsNothing() {
        // Whitespace only, so after trimming the message counts as empty.
        val activity = submit("   ")
        // The snackbar is posted through the main looper, so the looper is idled before its view
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val message = activity.window.decorView
            .findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(app.getString(R.string.edit_box_empty), message.text.toString())
        // Null means neither a chooser nor a mail intent was started.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun screenshotsAskForPremiumInsteadOfOpeningTheGallery() {
        val activity = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.cardImg1).performClick()

        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(prompt.isShowing)
        assertEquals(
            app.getString(R.string.premium_prompt_message),
            prompt.findViewById<TextView>(android.R.id.message)!!.text.toString()
        )
        // No activity for result was started, so the image picker never opened.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }
}
