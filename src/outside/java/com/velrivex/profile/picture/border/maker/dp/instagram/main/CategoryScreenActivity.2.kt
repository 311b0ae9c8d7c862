package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.AdapterBorders
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.billing.BillingHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.common.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.database.FrameTable
import com.velrivex.profile.picture.border.maker.dp.instagram.database.TemplateTable
import com.velrivex.profile.picture.border.maker.dp.instagram.imaging.BitmapBlender
import com.velrivex.profile.picture.border.maker.dp.instagram.listener.ProfileImageListener
import com.velrivex.profile.picture.border.maker.dp.instagram.listener.RetryClickListener
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import com.velrivex.profile.picture.border.maker.dp.instagram.retrofit.RetrofitHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.FilePrefixFilter
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.NetworkUtils
import com.velrivex.profile.picture.border.maker.dp.instagram.view.CustomProgressBar
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.reactiveandroid.query.Select
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import l.a.v

class CategoryScreenActivity : BaseActivity(), AdapterBorders.RewardedAdCallback, BaseActivity.BillingListener , v ,
  BillingHelper.PurchaseListener{

  companion object
  {
      // Holds the running activity so code outside it can reach it; the lint warning about keeping
      // an activity in a static field is suppressed here.
      @SuppressLint("StaticFieldLeak")
      @JvmField
      var instance: CategoryScreenActivity? = null
  }

  var bitmapBlender: BitmapBlender? = null
  var snackbar: Snackbar? = null
  var categoryName : String? = null
  var cancelRequested = false
  var borderWidth = 0
  var borders = ArrayList<ModelBorders>()


  fun toggleNoInternetSnackbar(isConnected: Boolean) {
    if (!isConnected) {
      // The no-internet bar appears 2000 ms after the drop is reported, and only if the category
      // root layout is still present.
      Handler().postDelayed({
        if (findViewById<ConstraintLayout>(R.id.rootConstrain_category) != null) {

          // A new Snackbar is built on every call, so the snackbar field always points at the
          // latest one.
          noInternetSnackHandler(this, findViewById<ConstraintLayout>(R.id.rootConstrain_category))

          if (!snackbar!!.j()) {
            snackbar!!.m()
          }
        }
      }, 2000)
    } else {
      // On reconnect the bar is dismissed only if one was created earlier.
      if (snackbar != null)
      {
        if (snackbar!!.j()) {
          snackbar!!.b(BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_MANUAL)
        }
      }
    }
  }

  private fun noInternetSnackHandler(context: Context, view: View) {
    try {
      snackbar = Snackbar.make(
          view,
          context.getString(R.string.no_internet),
          BaseTransientBottomBar.LENGTH_INDEFINITE)
      snackbar!!.setAction(context.getString(R.string.label_retry), RetryClickListener(this , this))
      customizeNoInternetSnack()
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  private fun customizeNoInternetSnack() {
    val snackbarView = snackbar!!.view
    val textView = snackbarView.findViewById<TextView>(R.id.snackbar_text)
    val textViewAction = snackbarView.findViewById<TextView>(R.id.snackbar_action)
    // The message and the action share the bold font; the retry action is yellow and keeps its own
    // casing.
    val typeface2 = ResourcesCompat.getFont(snackbar!!.context,
        R.font.nunito_bold)
    textViewAction.setTextColor(Color.YELLOW)
    textView.typeface = typeface2
    textViewAction.typeface = typeface2
    textViewAction.isAllCaps = false
  }

  inner class PrepareTask : CoroutineAsyncTask<Void, Void, Void>() {
    override fun onPreExecute() {}
    /**
     * The blender is built off the main thread; if construction throws, bitmapBlender keeps its
     * previous value.
     */
    override fun doInBackground(vararg params: Void?): Void? {
      try {
        bitmapBlender = BitmapBlender(getActivityContext())
      } catch (e: java.lang.Exception) {
        e.printStackTrace()
      }
      return null
    }

    override fun onPostExecute(param: Void?) {}
  }

  /**
   * Saves a lock=1 template row for this frame, marks the reward as granted, then reads the row
   * back by frameId; the screen changes only if that read returns a row.
   */
  fun updateFrameLockState(frameId: Int) {
    val templateTable = TemplateTable()
    templateTable.frameId = frameId
    templateTable.lock = 1
    try {
      val templateTable1 = TemplateTable()
      templateTable1.itemId = templateTable.id.toInt()
      templateTable1.count = templateTable.count
      templateTable1.frameId = templateTable.frameId
      templateTable1.lock = templateTable.lock
      templateTable1.save()
    } catch (e: java.lang.Exception) {
      e.printStackTrace()
    }
    NetworkUtils.isRewarded = true
    var templateTable1: TemplateTable? = null
    try {
      templateTable1 = Select
          .from(TemplateTable::class.java)
          .where("frameId='$frameId'")
          .fetchSingle() as TemplateTable?
    } catch (e: java.lang.Exception) {
      e.printStackTrace()
    }
    if (templateTable1 != null) {
      val s = findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale)
      // With an image in the large view the save button swaps from locked to unlocked, and back
      // again without one, but only when the SAVE_BUTTON pref is 2.
      if (s.hasImage()) {
        updateFooterIcons(false)
        if (getPrefs().getInt("SAVE_BUTTON") == 2) {
          NetworkUtils.hideWithAnimation(
              findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_lock),
              400
          )
          findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_lock).visibility =
              View.GONE

          NetworkUtils.showWithAnimation(
              findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_unlock),
              400
          )
          findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_unlock).visibility =
              View.VISIBLE
        }
      } else {
        updateFooterIcons(true)
        if (getPrefs().getInt("SAVE_BUTTON") == 2) {
          NetworkUtils.hideWithAnimation(
              findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_unlock),
              400
          )
          findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_unlock).visibility =
              View.GONE

          NetworkUtils.showWithAnimation(
              findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_lock),
              400
          )
          findViewById<Toolbar>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_lock).visibility =
              View.VISIBLE
        }
      }

      hideWatchAdLayout()

      // Clears both the main lock overlay and the lock icon on the list row at
      // NetworkUtils.selectedPosition.
      findViewById<RelativeLayout>(R.id.img_lockedmain).visibility = View.GONE
      (findViewById<RecyclerView>(R.id.rvFrame).J(NetworkUtils.selectedPosition) as AdapterBorders.ItemViewHolder).itemView.findViewById<AppCompatImageView>(R.id.img_locked_item).visibility =
          View.GONE
    }
  }

  fun downloadBorderImage(mModelBorders: ModelBorders?, index: Int) {
    var shareImagePath: File? = null
    var fileName: String? = ""
    object : CoroutineAsyncTask<Void, Void, String>() {
      override fun onPreExecute() {
        findViewById<CustomProgressBar>(R.id.progress_loader).visibility = View.VISIBLE
        // Reset at start so a cancel left over from an earlier download does not stop this one.
        cancelRequested = false
      }

      override fun doInBackground(vararg params: Void?): String {
        var mFile = ""
        try {
          // Every early return yields an empty path, which onPostExecute treats as "nothing to
          // show" and only hides the loader.
          if (mModelBorders == null) {
            return mFile
          }
          val imagePath = mModelBorders.originalImg
          if (imagePath == null || imagePath.isEmpty()) {
            return mFile
          }
          if (imagePath == "") {
            return mFile
          }
          var stream: BufferedInputStream?
          try {
            val response = RetrofitHelper().getApiService().downloadImage(imagePath).f()
            if (response.b != null && response.b!!.byteStream() != null) {
              stream = BufferedInputStream(
                  response.b!!.byteStream(), 8 * 1024)

              // With no frameName the method falls through to return an empty path and nothing is
              // written.
              if (mModelBorders.frameName != null)
              {
                val filename = mModelBorders.frameName
                if (filename == null || filename.isEmpty()) {
                  return mFile
                }
                val url = mModelBorders.frameName
                var name = ""
                if (mModelBorders.name != null)
                {
                  name = mModelBorders.name!!
                }
                if (name.isEmpty() || url.isNullOrEmpty()) {
                  return mFile
                }
                // The extension follows the frameName suffix, case-insensitive, and defaults to
                // png; e.g. frameName "gold.JPG" with name "Gold" gives "Gold.jpg".
                fileName = if (url.endsWith("webp", true)) {
                  "$name.webp"
                } else if (url.endsWith("jpg", true)) {
                  "$name.jpg"
                } else if (url.endsWith("jpeg", true)) {
                  "$name.jpeg"
                } else {
                  "$name.png"
                }
                if (fileName.isNullOrEmpty()) {
                  return mFile
                }
                // Downloads live in filesDir/media; a file of the same name is deleted first so
                // the new copy replaces it.
                val folder = File(
                    getActivityContext().filesDir.absolutePath,
                    "media"
                )
                folder.setReadable(true)
                if (!folder.exists()) {
                  folder.mkdirs()
                  folder.mkdir()
                }
                shareImagePath = File(folder, fileName)

                if (shareImagePath!!.exists()) {
                  shareImagePath!!.delete()
                }

                if (shareImagePath != null) {
                  if (imagePath.isEmpty()) {
                    return mFile
                  }
                  shareImagePath?.let {
                    val fout = FileOutputStream(it)
                    val buff = ByteArray(8 * 1024)
                    var len: Int

                    // Cancellation is checked before each 8 KiB chunk is written; on cancel the
                    // streams are closed, the first media file matching the name prefix is
                    // removed, and the flag is cleared for the next download.
                    while (stream.read(buff).also { length -> len = length } != -1) {
                      if (cancelRequested) {
                        // Download cancelled: drop the partly written file
                        fout.flush()
                        fout.close()
                        stream.close()
                        cancelRequested = true
                        val listFiles = folder.listFiles(FilePrefixFilter(fileName!!))
                        val file: File? = if (listFiles != null && listFiles.isNotEmpty()) listFiles[0] else null
                        deleteRecursively(file!!)
                        cancelRequested = false
                        return mFile
                      } else {
                        fout.write(buff, 0, len)
                      }
                    }
                    fout.flush()
                    fout.close()
                    stream.close()
                  }
                }
                // A non-empty path here is what makes onPostExecute record the frame and show it.
                return shareImagePath!!.absolutePath
              }

            }
          } catch (e: Exception) {
            e.printStackTrace()
            return mFile
          }
        } catch (e: Exception) {
          // On any other failure the partly written file is found again by its name prefix and
          // removed.
          e.printStackTrace()
          cancelRequested = false
          if (!fileName.isNullOrEmpty()) {
            val folder = File(filesDir.absolutePath, "media")
            folder.setReadable(true)
            var file: File? = null
            if (folder.exists()) {
              val listFiles = folder.listFiles(FilePrefixFilter(fileName!!))
              if (listFiles != null && listFiles.isNotEmpty()) {
                file = listFiles[0]
              }
            }
            deleteRecursively(file!!)
          }
        }
        return mFile
      }

      override fun onPostExecute(param: String?) {
        // Cleared here as well so a cancel request that arrives after the copy finished does not
        // carry over.
        cancelRequested = false
        val toShow = param
        try {
          if (toShow.isNullOrEmpty()) {
            findViewById<CustomProgressBar>(R.id.progress_loader).visibility = View.GONE
            return
          }
          // The row to store copies its fields from this instance, with itemId taken from its id;
          // a failed save is only logged and the image is still shown.
          val borderTable = FrameTable()
          borderTable.catId = mModelBorders!!.catId
          borderTable.frameId = mModelBorders.id
          borderTable.frameName = mModelBorders.name!!
          borderTable.fileName = fileName
          borderTable.localeFilePath = shareImagePath!!.absolutePath
          borderTable.lock = mModelBorders.isLocked
          try {
            val borderTable1 = FrameTable()
            borderTable1.itemId = borderTable.id.toInt()
            borderTable1.count = borderTable.count
            borderTable1.catId = borderTable.catId
            borderTable1.frameId = borderTable.frameId
            borderTable1.fileName = borderTable.fileName
            borderTable1.frameName = borderTable.frameName
            borderTable1.folderPath = borderTable.folderPath
            borderTable1.originalImg = borderTable.originalImg
            borderTable1.localeFilePath = borderTable.localeFilePath
            borderTable1.lock = borderTable.lock
            borderTable1.save()
          } catch (e: Exception) {
            e.printStackTrace()
          }
          // The file is loaded into the foreground view only while borderWidth still equals the
          // index this download was started for; otherwise it is just saved.
          if (borderWidth == index) {
            Glide
                .with(this@CategoryScreenActivity)
                .load(shareImagePath!!.absolutePath)
                .apply(RequestOptions().override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL))
                .diskCacheStrategy(DiskCacheStrategy.a)
                .d()
                .t(true)
                .i()
                .F(ProfileImageListener(this))
                .into(findViewById<AppCompatImageView>(R.id.imageViewProfileForground))
          }
        } catch (e: Exception) {
          e.printStackTrace()
          findViewById<CustomProgressBar>(R.id.progress_loader).visibility = View.GONE
        }
      }
    }.execute()
  }


}
