/*
 * Tests the share screen on a real file written to the folder ImageUtils saves into. Each test
 * opens the screen with the file's name, taps a share button and reads the intent that was
 * started. assertStreamIsThePicture reads the shared content URI back through the content
 * resolver. That works only if FileProvider maps the saved folder to one of its roots, which is
 * why setup puts external storage around that folder and clears FileProvider's static cache.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import app.core.ImageUtils
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImageShareActivityTest {
    /**
     * A getter, so each access asks Robolectric for the current test's application instead of
     * keeping one from construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var file: File

    @Before
    fun savePicture() {
        // As on a device, the public Pictures folder lies inside external storage (Robolectric keeps them apart).
        ShadowEnvironment.setExternalStorageDirectory(ImageUtils.getSavedFolder().parentFile!!.parentFile!!.toPath())
        // FileProvider keeps the roots it has read for the whole process; each test has its own storage.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        // Created in every test, as each test starts on fresh storage.
        ImageUtils.getSavedFolder().mkdirs()
        // Three bytes are enough: the test compares bytes and never decodes the picture.
        file = File(ImageUtils.getSavedFolder(), "Propic1700000000000.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
    }

    /** The share screen as the editor opens it once the picture is saved. */
    private fun open(): ImageShareActivity {
        // FILE_PATH carries only the bare file name, and the byte comparison shows the screen
        // finds the file from it in the saved folder.
        val intent = Intent(app, ImageShareActivity::class.java)
            .putExtra("FILE_URI", "null")
            .putExtra("FILE_PATH", file.name)
        return Robolectric.buildActivity(ImageShareActivity::class.java, intent).setup().get()
    }

    /**
     * Shares go through a chooser; the intent it wraps sits under EXTRA_INTENT.
     */
    private fun sent(): Intent = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!

    /** The picture goes as a content URI that the receiving app can read. */
    private fun assertStreamIsThePicture(share: Intent) {
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content", uri.scheme)
        // Reading through the content resolver, not the file path, proves the URI itself resolves
        // to the saved bytes.
        assertArrayEquals(file.readBytes(), app.contentResolver.openInputStream(uri)!!.use { it.readBytes() })
    }

    @Test
    fun anyAppGetsThePictureFile() {
        open().findViewById<View>(R.id.btn_share_more).performClick()

        val share = sent()
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("image/*", share.type)
        assertStreamIsThePicture(share)
    }

    @Test
    fun anInstalledAppIsSentThePictureDirectly() {
        // Registering a bare PackageInfo is enough for the screen to treat the package as
        // installed.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.instagram.android" })

        open().findViewById<View>(R.id.btn_share_instagram).performClick()

        val share = sent()
        // The share is addressed to that package directly.
        assertEquals("com.instagram.android", share.`package`)
        assertStreamIsThePicture(share)
    }

    @Test
    fun anAppNotInstalledGivesItsMessage() {
        val activity = open()

        activity.findViewById<View>(R.id.btn_share_whatsapp).performClick()
        // The snackbar is posted, so the looper is idled before reading it.
        shadowOf(Looper.getMainLooper()).idle()

        // With the package missing, nothing at all is started.
        assertNull(shadowOf(app).nextStartedActivity)
        val message = activity.window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
        assertEquals(app.getString(R.string.need_wa_install), message.text.toString())
    }
}
