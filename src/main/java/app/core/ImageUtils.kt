package app.core

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import android.view.View
import com.google.android.material.snackbar.Snackbar
import java.io.File
import java.io.FileOutputStream

/**
 * The saved-pictures folder (Pictures/[AppConstants.appName]), the picture being previewed, and the
 * position of the category tab in front.
 */
object ImageUtils {
    var bitmap: Bitmap? = null
    var selectedPosition = -1

    fun getSavedFolder(): File = File(
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        AppConstants.appName
    )

    /**
     * The saved pictures, newest first.
     */
    fun getImages(activity: Activity): List<File> {
        val files = getSavedFolder().listFiles { file ->
            file.isFile && file.name.lowercase().let { it.endsWith(".jpg") || it.endsWith(".jpeg") || it.endsWith(".png") }
        } ?: return ArrayList()
        return files.sortedByDescending { it.lastModified() }
    }

    /**
     * Writes the picture as a JPEG into the saved-pictures folder and lets the media scanner know.
     */
    fun saveImage(activity: Activity, bitmap: Bitmap, fileName: String): Boolean {
        val folder = getSavedFolder()
        if (!folder.exists() && !folder.mkdirs()) return false
        val file = File(folder, fileName)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
        MediaScannerConnection.scanFile(activity, arrayOf(file.absolutePath), null, null)
        return true
    }

    fun isAppInstalled(context: Context, packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    fun showMessage(view: View, message: String) {
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show()
    }
}
