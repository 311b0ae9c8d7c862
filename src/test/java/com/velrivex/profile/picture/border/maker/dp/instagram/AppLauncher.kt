package com.velrivex.profile.picture.border.maker.dp.instagram

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.velrivex.profile.picture.border.maker.dp.instagram.main.nextScreen
import contentserver.ContentServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * The start: runs the app the way a launcher would, with Robolectric as its host and the content
 * server stand-in on loopback. It starts the manifest's LAUNCHER activity with the Application,
 * follows every screen the app opens (where the app waits for the user, it taps the start button or
 * the first frame shown), prints each screen's view tree and writes a PNG of each under target/.
 * Not part of `mvn test` (surefire excludes it):  mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no LAUNCHER activity in the manifest")
        println("[app] ${app.javaClass.name} started; content server at ${ContentServer.start(app)}")
        var n = 0
        while (intent != null && n < 5) {
            n++
            val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            println("[app] screen $n: ${cls.simpleName}")
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            var next = nextScreen()
            show(activity, "target/app-$n-${cls.simpleName}.png")
            if (next == null) {
                // a screen that waits for the user: tap its start button, or the first frame shown
                for (name in listOf("btnStart", "rvTabContent")) {
                    val view = activity.findViewById<View>(activity.resources.getIdentifier(name, "id", app.packageName))
                    val target = if (view is ViewGroup && name == "rvTabContent") view.getChildAt(0) else view
                    if (target != null) {
                        println("[app] tapping ${if (target === view) name else "the first item of $name"}")
                        target.performClick()
                        next = nextScreen()
                        break
                    }
                }
            }
            intent = next
        }
        ContentServer.stop()
    }

    private fun show(activity: Activity, path: String) {
        val decor = activity.window.decorView
        dump(decor, "")
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        decor.draw(Canvas(bitmap))
        val png = File(path)
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[app] ${decor.width}x${decor.height} -> ${png.absolutePath}")
    }

    private fun dump(v: View, indent: String) {
        if (v.visibility != View.VISIBLE) return
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrNull() else null
        val text = (v as? TextView)?.text?.let { " \"$it\"" } ?: ""
        println("[app] $indent${v.javaClass.simpleName}${id?.let { " #$it" } ?: ""}$text")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), "$indent  ")
    }
}
