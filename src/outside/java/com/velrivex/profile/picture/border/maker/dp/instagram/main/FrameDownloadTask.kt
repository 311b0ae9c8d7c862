/*
 * Downloads the original image of a FavouriteTable row into the app's files/media folder for
 * FavoriteEditActivity and shows it in frameImage. onPreExecute shows loadingView. doInBackground
 * fetches table.originalImg through RetrofitHelper's gsonAPI, derives a file name from
 * table.frameName, and streams the body into activity.frameFile. It returns the file's absolute
 * path, or an empty string when it skips or fails. onPostExecute draws the file only when the
 * activity's selectedIndex still equals this task's position, and an empty result hides the
 * loading view. The activity's isDownloading flag is shared: it is cleared before and after a run,
 * and setting it while bytes are copied stops the copy.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.view.View
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.database.FavouriteTable
import com.velrivex.profile.picture.border.maker.dp.instagram.retrofit.RetrofitHelper
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream

class FrameDownloadTask(private val activity: FavoriteEditActivity, private val table: FavouriteTable, private val position: Int) : CoroutineAsyncTask<Void, Void, String>() {

    override fun onPreExecute() {
        activity.binding.loadingView.visibility = View.VISIBLE
        // isDownloading starts false here, and the copy loop treats it turning true as a request
        // to stop.
        activity.isDownloading = false
    }

    override fun doInBackground(vararg params: Void?): String? {
        try {
            val imgName = table.originalImg
            // A missing or empty originalImg gives up before any request is made and returns the
            // empty result.
            if (imgName == null || imgName.isEmpty() || imgName == "") {
                return ""
            }
            try {
                val gsonApi = RetrofitHelper().gsonAPI
                val responseBodyCall = gsonApi.downloadImage(imgName)
                // execute() runs the call synchronously on this background thread, and a null body
                // falls through to the empty result below.
                val response = responseBodyCall.execute().body()
                if (response != null) {
                    response.byteStream()
                    // The body is read through an 8192-byte buffer, the same chunk size the copy
                    // loop uses.
                    val bufferedInputStream = BufferedInputStream(response.byteStream(), 8192)
                    if (table.frameName == null) {
                        return ""
                    }
                    val frameName = table.frameName
                    if (frameName == null || frameName.isEmpty()) {
                        return ""
                    }
                    val currentFrameName = table.frameName
                    if (table.frameName == null) {
                        return ""
                    }
                    val frameName1 = table.frameName
                    if (frameName1 == null || frameName1.isEmpty()) {
                        return ""
                    }
                    if (currentFrameName == null || currentFrameName.isEmpty()) {
                        return ""
                    }
                    val frameFileName: String
                    // The extension comes from how frameName ends, ignoring case, and is appended
                    // to the whole name: "abc.webp" becomes "abc.webp.webp", "ABC_JPG" becomes
                    // "ABC_JPG.jpg", and "photo" with no match becomes "photo.png".
                    if (currentFrameName.endsWith("webp", true)) {
                        frameFileName = table.frameName + ".webp"
                    } else if (currentFrameName.endsWith("jpg", true)) {
                        frameFileName = table.frameName + ".jpg"
                    } else if (currentFrameName.endsWith("jpeg", true)) {
                        frameFileName = table.frameName + ".jpeg"
                    } else {
                        frameFileName = table.frameName + ".png"
                    }
                    // The name is stored on the activity before writing so the stop path and
                    // resetAfterFailure can look up the same file in media.
                    activity.frameFileName = frameFileName
                    if (frameFileName.isEmpty() || activity.frameFileName == null) {
                        return ""
                    }
                    val dirPath = activity.context().filesDir
                    val projDir = File(dirPath.absolutePath, "media")
                    projDir.setReadable(true)
                    if (!projDir.exists()) {
                        projDir.mkdirs()
                        projDir.mkdir()
                    }

                    activity.frameFile = File(projDir, activity.frameFileName)

                    // An existing file with this name is deleted, so each run writes the frame
                    // from scratch.
                    if (activity.frameFile!!.exists()) {
                        activity.frameFile!!.delete()
                    }
                    if (activity.frameFile == null || imgName.isEmpty()) {
                        return ""
                    }
                    val fileOutputStream = FileOutputStream(activity.frameFile)
                    val dataBuffer = ByteArray(8192)
                    // Copies in chunks of up to 8192 bytes until read returns -1. For example, a
                    // 20000-byte body is written as 8192, 8192 and 3616 bytes, then the streams
                    // are closed and the path is both returned and kept in frameFilePath.
                    while (true) {
                        val bytesRead = bufferedInputStream.read(dataBuffer)
                        if (bytesRead == -1) {
                            fileOutputStream.flush()
                            fileOutputStream.close()
                            bufferedInputStream.close()
                            val path = activity.frameFile!!.absolutePath
                            activity.frameFilePath = activity.frameFile!!.absolutePath
                            return path
                        }
                        // Early stop: both streams are closed, the partly written file is deleted,
                        // and a file in media named frameFileName is shown only if one is still
                        // there. Returning "" makes onPostExecute hide the loading view.
                        if (activity.isDownloading) {
                            // Stop here, drop the partly written file, and show a stored one if any
                            fileOutputStream.flush()
                            fileOutputStream.close()
                            bufferedInputStream.close()
                            activity.frameFile!!.delete()
                            activity.isDownloading = true
                            val fileName = activity.frameFileName!!
                            val dirPath1 = activity.filesDir
                            val projDir1 = File(dirPath1.absolutePath, "media")
                            projDir1.setReadable(true)
                            var fileDownLoaded: File? = null
                            if (projDir1.exists()) {
                                val files = projDir1.listFiles { _, name -> name == fileName }
                                if (files != null && files.isNotEmpty()) {
                                    fileDownLoaded = files[0]
                                }
                            }
                            if (fileDownLoaded != null) activity.showFrame(fileDownLoaded)
                            activity.isDownloading = false
                            return ""
                        }
                        fileOutputStream.write(dataBuffer, 0, bytesRead)
                    }
                }

                return ""
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }

        } catch (e: NullPointerException) {
            e.printStackTrace()
            resetAfterFailure(activity)
        } catch (e: Exception) {
            e.printStackTrace()
            resetAfterFailure(activity)
        }

        return ""
    }

    override fun onPostExecute(path: String?) {
        if (activity.binding != null) {
            try {
                activity.isDownloading = false
                if (path != null && !path.isEmpty()) {
                    // A result for a frame the user has since left is not drawn, so a slow
                    // download cannot replace the frame now selected.
                    if (activity.selectedIndex == position) {
                        // Loads the written file at its original size and bypasses the memory
                        // cache, with FrameLoadListener receiving the request's load callbacks.
                        Glide.with(activity).load(activity.frameFile!!.absolutePath)
                                .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                                .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().skipMemoryCache(true).dontTransform()
                                .listener(FrameLoadListener(activity)).into(activity.binding.frameImage)
                    }
                } else {
                    activity.binding.loadingView.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
                activity.binding.loadingView.visibility = View.GONE
            }
        }

    }

    /**
     * Clears the download flag and, when frameFileName is set, shows the file in media with that
     * name. With an empty name it does nothing more.
     */
    private fun resetAfterFailure(activity: FavoriteEditActivity) {
        activity.isDownloading = false
        if (activity.frameFileName.isNullOrEmpty()) return
        val imgName = activity.frameFileName!!
        val dirPath = activity.filesDir
        val projDir = File(dirPath.absolutePath, "media")
        projDir.setReadable(true)
        var fileDownLoaded: File? = null
        if (projDir.exists()) {
            // Only a file directly inside media whose name exactly equals frameFileName matches.
            val files = projDir.listFiles { _, name -> name == imgName }
            if (files != null && files.isNotEmpty()) {
                fileDownLoaded = files[0]
            }
        }
        activity.showFrame(fileDownLoaded!!)
    }
}
