package com.velrivex.profile.picture.border.maker.dp.instagram.main

import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import app.core.ImageUtils
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.NetworkUtils

/**
 * Saves borders.imgBitmap under borders.fileName off the main thread. On success it marks the
 * selected model as saved and raises the saved-image count.
 */
class SaveImageTask(private val activity: CategoryScreenActivity, private val borders: ModelBorders) : CoroutineAsyncTask<Void?, Void?, Boolean?>() {

    // The loading dialog that showAdThenApply shows once the picture is written.
    override fun onPreExecute() { activity.showSaveDialog() }

    override fun doInBackground(vararg params: Void?): Boolean? {
        try {
            // A null bitmap or file name throws here. The catch below turns that into false, so
            // the task reports a failed save instead of crashing.
            val imageSave = ImageUtils.saveImage(activity, borders.imgBitmap!!, borders.fileName!!)
            if (imageSave) {
                val models = activity.borderList
                // NetworkUtils.selectedIndex, the chosen frame, must be a valid index into the list.
                models[NetworkUtils.selectedIndex].isSaved = true
            }
            return imageSave
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return false
    }

    override fun onPostExecute(result: Boolean?) {
        // doInBackground only ever returns true or false.
        val isSaved = result!!
        try {
            if (isSaved) {
                val preferences = activity.storeUserData
                // The count is read and then written back under the same key. For example, a
                // stored 4 becomes 5, and the first save (unset, read as -1) stores 1.
                val count = preferences.getInt("SAVEDIMG_COUNT").coerceAtLeast(0) + 1
                activity.storeUserData.setInt(count, "SAVEDIMG_COUNT")
                CategoryScreenActivity.showAdThenApply(activity, null, borders.fileName!!)
            } else {
                ImageUtils.showMessage(activity.binding.rootConstrainCategory, activity.getString(R.string.failed_to_save))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
