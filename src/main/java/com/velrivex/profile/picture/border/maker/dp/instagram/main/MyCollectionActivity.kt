/*
 * Shows the app's saved images in a two-column grid and lets the user open one in a slider or
 * select several and delete them. On start it registers a receiver for the remove-ads broadcast
 * and loads a banner. It then either runs LoadSavedTask or asks for permission, and onGranted or
 * onDenied carries on from there. LoadSavedTask fills allFiles in the background, and refreshList
 * copies the image entries into savedList, the list the adapter shows, so adapter selection
 * positions index into savedList. Long presses go through toggleSelection, which starts or ends
 * the contextual action mode; its delete item calls deleteSelected, which deletes files directly
 * below API 30 or sends a MediaStore delete request from API 30, after which onActivityResult
 * reloads the list.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.app.RecoverableSecurityException
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.SystemClock
import android.provider.MediaStore
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.SavedListAdapter
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import app.core.AppConstants
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.FileUtils
import com.example.whatsappstatus.pojo.ModelSaved
import com.google.android.material.appbar.AppBarLayout

import java.io.File
import java.net.URLConnection
import java.util.ConcurrentModificationException

class MyCollectionActivity : BaseActivity(),
    BaseActivity.ActionCallback {
    /**
     * Built in onCreate over savedList; its selectedItems map of position to true is the selection
     * state that toggleSelection, select-all and deleteSelected all read.
     */
    private lateinit var adapterSaved: SavedListAdapter
    /**
     * Non-null only while the contextual bar is shown; code that ends the mode sets it back to
     * null so the next selection starts a new one.
     */
    private var actionMode: ActionMode? = null
    private lateinit var actionModeCallback: ActionModeCallback
    /**
     * The list the adapter displays: only the entries of allFiles whose guessed content type is an
     * image, filled by refreshList.
     */
    private var savedList: ArrayList<ModelSaved> = ArrayList<ModelSaved>()
    /**
     * Only compared in onActivityResult, where a result with this code reopens the delete prompt.
     */
    private val deleteRequestCode = 109
    /**
     * Replaced with a new empty list in LoadSavedTask.onPreExecute and filled in doInBackground,
     * so it holds every loaded entry, images or not.
     */
    private var allFiles = ArrayList<ModelSaved>()
    /**
     * Hides or shows the banner as soon as the remove-ads broadcast arrives, without waiting for
     * onResume.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null) {
                val action: String? = intent.action
                if (action == AppConstants.REMOVE_ADS) {
                    updateBannerAd()
                }
            }
        }
    }
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_collection)
        val toolbar = findViewById<Toolbar>(R.id.toolbar_saved)
        setSupportActionBar(toolbar)
        actionModeCallback = ActionModeCallback()
        val filter = IntentFilter()
        filter.addAction(AppConstants.REMOVE_ADS)
        // Not exported, so only broadcasts sent from inside the app reach it; onDestroy
        // unregisters the same receiver.
        ContextCompat.registerReceiver(activity, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)


        MyApplication.getInstance().adManager.loadBanner(
            findViewById(R.id.bannerad_saved),
            getString(R.string.facebook_banner_id)
        )
        // The adapter keeps this list object, so later code clears and refills savedList in place
        // instead of replacing it.
        adapterSaved = SavedListAdapter(this, savedList)
        val gridLayoutManager = GridLayoutManager(this, 2)
        findViewById<RecyclerView>(R.id.rvSaved).layoutManager = gridLayoutManager
        findViewById<RecyclerView>(R.id.rvSaved).adapter = adapterSaved
        // Without permission the list stays empty until onGranted runs LoadSavedTask or onDenied
        // shows the empty text.
        if (hasPermissions()) {
            LoadSavedTask().execute()
        } else {
            requestPermissionsAndRun(this)
        }
        updateBannerAd()
        findViewById<AppCompatImageView>(R.id.img_back_save).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(view: View) {
                onBackPressedDispatcher.onBackPressed()
            }
        })
        // While any item is selected a tap extends or shrinks the selection; otherwise it opens
        // the slider at the tapped position.
        adapterSaved.setOnItemClickListener(
            AdapterView.OnItemClickListener { adapterView: AdapterView<*>?, view: View?, i: Int, l: Long ->
                if (adapterSaved.selectedItems.size() > 0) {
                    toggleSelection(this@MyCollectionActivity, i)
                } else {
                    // The slider gets the whole current list through the shared AppConstants and
                    // application lists, so the index extra refers to savedList order.
                    AppConstants.savedList = savedList
                    MyApplication.getInstance().imageList.clear()
                    MyApplication.getInstance().imageList.addAll(AppConstants.savedList)
                    val intent =
                        Intent(this@MyCollectionActivity, ImageSliderActivity::class.java)
                    intent.putExtra("index", i)
                    startActivity(intent)
                }
            })
        adapterSaved.setOnItemLongClickListener(
            AdapterView.OnItemLongClickListener { adapterView: AdapterView<*>?, view: View?, i: Int, l: Long ->
                toggleSelection(
                    this,
                    i
                )
                false
            })
        // Raises the app bar shadow as the grid scrolls: an offset of 40 gives 40 / 8 = 5 in
        // integer division, so elevation 5, and any offset above 80 gives a flat 8.
        findViewById<RecyclerView>(R.id.rvSaved).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, i: Int) {}
            override fun onScrolled(recyclerView: RecyclerView, i: Int, i2: Int) {
                try {
                    if (findViewById<RecyclerView>(R.id.rvSaved).computeVerticalScrollOffset() > 80) {
                        ViewCompat.setElevation(
                            findViewById<AppBarLayout>(R.id.appbarlayout),
                            8.0f
                        )
                    } else {
                        ViewCompat.setElevation(
                            findViewById<AppBarLayout>(R.id.appbarlayout),
                            (findViewById<RecyclerView>(R.id.rvSaved).computeVerticalScrollOffset() / 8).toFloat()
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // Starts flat because the grid begins at offset 0.
        ViewCompat.setElevation(
            findViewById<AppBarLayout>(R.id.appbarlayout),
            0.0f
        )
    }

    /**
     * Checks permission again before loading, since the callback can run when only some
     * permissions were given.
     */
    override fun onGranted() {
        if (hasPermissions()) {
            LoadSavedTask().execute()
        } else {
            showEmptyText()
        }
    }

    /**
     * Leaves the list empty and only sets the no-saved message.
     */
    fun onDenied() {
        showEmptyText()
    }

    protected override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver)
    }

    protected override fun onResume() {
        super.onResume()
        // Picks up a premium change made while another screen was in front.
        updateBannerAd()
    }

    override fun onBackPressed() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Drives the contextual bar shown during multi-select; the select-all and delete items share
     * one 600 ms click gate in AppConstants.lastTime.
     */
    private inner class ActionModeCallback : ActionMode.Callback {
        override fun onCreateActionMode(ab: ActionMode, menu: Menu): Boolean {
            ab.menuInflater.inflate(R.menu.menu_saved, menu)
            return true
        }

        /**
         * Returning false tells the framework the menu was not changed here.
         */
        override fun onPrepareActionMode(ab: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(ab: ActionMode, menuItem: MenuItem): Boolean {
            when (menuItem.itemId) {
                R.id.action_delete -> try {
                    // ignore clicks that come within 600 ms of the previous one
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    var clickAllowed = false
                    // For example, a click at 1000 ms followed by one at 1400 ms gives 400, under
                    // 600, so the second is ignored; the gate also counts clicks on the other
                    // item.
                    if (elapsedRealtime - AppConstants.lastTime >= 600) {
                        AppConstants.lastTime = SystemClock.elapsedRealtime()
                        clickAllowed = true
                    }
                    if (clickAllowed) {
                        // From API 30 the system's delete request dialog does the confirming, so
                        // the app's own prompt is only shown below that.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            deleteSelected(this@MyCollectionActivity)
                        } else {
                            showDeletePrompt()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                R.id.action_select_all -> {
                    // ignore clicks that come within 600 ms of the previous one
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    var clickAllowed = false
                    if (elapsedRealtime - AppConstants.lastTime >= 600) {
                        AppConstants.lastTime = SystemClock.elapsedRealtime()
                        clickAllowed = true
                    }
                    if (clickAllowed) {
                        // Equal sizes mean everything is already selected, so the item works as a
                        // toggle and clears the selection.
                        if (adapterSaved.selectedItems.size() == savedList.size) {
                            // unselect all
                            if (actionMode != null) {
                                adapterSaved.selectedItems.clear()
                                adapterSaved.notifyDataSetChanged()
                                actionMode!!.finish()
                                actionMode = null
                            }
                        } else {
                            if (actionMode != null) {
                                // Marks every adapter position; the count can be 0 only when the
                                // adapter has no items, and then the mode is ended.
                                for (i in 0 until adapterSaved.itemCount) {
                                    adapterSaved.selectedItems.put(i, true)
                                }
                                adapterSaved.notifyDataSetChanged()
                                val count = adapterSaved.selectedItems.size()
                                if (count == 0) {
                                    actionMode!!.finish()
                                    actionMode = null
                                } else {
                                    actionMode!!.setTitle(count.toString())
                                    actionMode!!.invalidate()
                                }
                            }
                        }
                    }
                }
                else -> return false
            }
            return true
        }

        /**
         * Runs on finish() and when the user closes the bar, so the selection is cleared on every
         * path out of the mode.
         */
        override fun onDestroyActionMode(ab: ActionMode) {
            adapterSaved.selectedItems.clear()
            adapterSaved.notifyDataSetChanged()
            actionMode = null
        }
    }

    /**
     * Asks before deleting; the message text depends on whether more than one item is selected.
     */
    fun showDeletePrompt() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.saved_delete_prompt))
        if (adapterSaved.selectedPositions.size > 1) {
            builder.setMessage(getString(R.string.saved_delete_prompt_content_1))
        } else {
            builder.setMessage(
                getString(R.string.saved_delete_prompt_content))
        }
        val onClickLis: DialogInterface.OnClickListener =
            DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() }
        // The positive slot holds the "no" label and only dismisses; deletion runs from the
        // negative button.
        builder.setPositiveButton(R.string.label_no, onClickLis)
        builder.setNegativeButton(R.string.label_delete) { _, _ -> deleteSelected(this) }
        val alertDialog = builder.create()
        alertDialog.setCancelable(true)
        alertDialog.setCanceledOnTouchOutside(true)
        alertDialog.show()
        alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.dialog_no_1))
        alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(this, R.color.dialog_yes_1))
    }

    /**
     * Reloads the saved files: clears the shown list on the main thread, loads and marks entries
     * in the background, then filters them into savedList.
     */
    inner class LoadSavedTask : CoroutineAsyncTask<Void?, Void?, Boolean?>() {
        /**
         * Clearing before the background work keeps the adapter from showing entries the reload is
         * about to replace.
         */
        override fun onPreExecute() {
            savedList.clear()
            adapterSaved.notifyDataSetChanged()
            allFiles = ArrayList()
        }

        override fun doInBackground(vararg arg0: Void?): Boolean {
            try {
                // The fresh allFiles list is passed in to be filled; any exception here makes the
                // task return false and skip the refresh.
                FileUtils.loadSavedFiles(allFiles)
                val size = allFiles.size
                for (i in 0 until size) {
                    val current = allFiles[i]
                    val name = File(current.filePath).name
                    var isDownloaded: Boolean
                    try {
                        // Builds the path of a fixed folder under the public Pictures directory,
                        // where a matching file name marks an entry as downloaded.
                        val root =
                            Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Profile Picture Border - Propic" + File.separator
                        var myDir: File? = File(root)
                        // The folder is created when missing; if creation fails myDir becomes null
                        // and the check below uses the child path on its own.
                        if (!myDir!!.exists() && !myDir.isDirectory && !myDir.mkdirs()) {
                            myDir = null
                        }
                        // Only the file name is compared, so any file of that name in the folder
                        // counts; a failure inside this block leaves the entry unmarked.
                        isDownloaded = File(myDir, File.separator + name).exists()
                    } catch (e: Exception) {
                        isDownloaded = false
                    }
                    if (isDownloaded) {
                        current.isDownloaded = true
                    }
                }
                return true
            } catch (e: ConcurrentModificationException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * A false or null result leaves the list as cleared in onPreExecute.
         */
        override fun onPostExecute(aBoolean: Boolean?) {
            try {
                if (aBoolean == true) {
                    refreshList(this@MyCollectionActivity)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


    }

    private fun showEmptyText() {
        findViewById<TextView>(R.id.layoutEmptytxt).text =
            getString(R.string.no_saved)
    }

    /**
     * Premium users get the banner container hidden; everyone else sees it.
     */
    private fun updateBannerAd() {
        if (MyApplication.isPremiumUser) {
            findViewById<ConstraintLayout>(R.id.bannerad_saved).visibility = View.GONE
        } else {
            findViewById<ConstraintLayout>(R.id.bannerad_saved).visibility = View.VISIBLE
        }
    }

    companion object {
        /**
         * Rebuilds savedList from allFiles keeping only images, then shows the empty text when
         * nothing is left.
         */
        private fun refreshList(instance: MyCollectionActivity) {
            instance.savedList.clear()
            instance.adapterSaved.notifyDataSetChanged()
            for (i in instance.allFiles.indices) {
                val model: ModelSaved = instance.allFiles[i]
                val path: String = model.filePath!!
                // Type is guessed from the file name alone: "photo.png" gives "image/png" and is
                // kept, while a name whose guess is null or lacks "image" is dropped.
                val contentType: String? = URLConnection.guessContentTypeFromName(path)
                if (contentType != null && contentType.contains("image")) {
                    instance.savedList.add(instance.allFiles[i])
                }
            }
            if (instance.savedList.size == 0) {
                instance.findViewById<TextView>(R.id.layoutEmptytxt).visibility =
                    View.VISIBLE
                instance.showEmptyText()
            } else {
                instance.findViewById<TextView>(R.id.layoutEmptytxt).visibility =
                    View.GONE
                instance.adapterSaved.notifyDataSetChanged()
            }
        }

        private fun getAdapter(instance: MyCollectionActivity): SavedListAdapter {
            return instance.adapterSaved
        }

        /**
         * Starts the action mode on the first selection, flips position i in the selection map and
         * ends the mode once the map is empty; otherwise the mode title shows the count.
         */
        private fun toggleSelection(instance: MyCollectionActivity, i: Int) {
            if (instance.actionMode == null) {
                instance.actionMode =
                    instance.activity.startSupportActionMode(instance.actionModeCallback)
            }
            val selectedItems = getAdapter(instance).selectedItems
            // For example, with positions 1 and 3 selected, toggling 3 deletes it and leaves a
            // count of 1, so the title becomes "1".
            if (selectedItems.get(i, false)) {
                selectedItems.delete(i)
            } else {
                selectedItems.put(i, true)
            }
            getAdapter(instance).notifyItemChanged(i)
            val count = getAdapter(instance).selectedItems.size()
            if (count == 0) {
                instance.actionMode!!.finish()
                instance.actionMode = null
            } else {
                instance.actionMode!!.setTitle(count.toString())
                instance.actionMode!!.invalidate()
            }
        }

        /**
         * Collects content URIs and paths of the selected entries; below API 30 it deletes each
         * file at once and updates the list, while from API 30 it hands the URIs to
         * deleteFilesR30.
         */
        private fun deleteSelected(instance: MyCollectionActivity) {
            val selectedIds: List<Int> = getAdapter(instance).selectedPositions
            val selectedImagePaths =
                ArrayList<String>()
            val fileUris = ArrayList<Uri?>()
            // Works from the last selected position to the first so that, with positions in
            // ascending order, removing one item does not shift the ones still to be handled.
            for (i in selectedIds.indices.reversed()) {
                val position = selectedIds[i]

                // Look up the file's content URI by its path
                val uri: Uri? = getUriFromFile(
                    instance.activity,
                    instance.savedList[position].filePath!!
                )
                // A file the lookup found no row for is left out of the delete request.
                if (uri != null) fileUris.add(uri)
                // Paths are kept for the media scan that follows deletion below API 30.
                selectedImagePaths.add(instance.savedList[position].filePath!!)
                // Direct file deletion is only done below API 30; from 30 the list is reloaded
                // after the system request returns.
                if (Build.VERSION.SDK_INT < 30) {
                    File(instance.savedList[position].filePath!!).delete()
                    var deleted = true
                    // If the file is still there, the canonical path is tried, then deleteFile
                    // with the bare name, which works only on the app's private files; deleted
                    // becomes that call's result.
                    if (File(instance.savedList[position].filePath!!).exists()) {
                        File(instance.savedList[position].filePath!!)
                            .canonicalFile.delete()
                        if (File(instance.savedList[position].filePath!!).exists()) {
                            deleted = instance.activity.deleteFile(
                                File(
                                    instance.savedList[position].filePath!!
                                ).name
                            )
                        }
                    }
                    // Only entries whose file is gone are removed from savedList, so the list
                    // keeps a failed file.
                    if (deleted) {
                        instance.savedList.removeAt(position)
                        instance.adapterSaved.notifyItemRemoved(position)
                    }
                }
            }
            if (Build.VERSION.SDK_INT >= 30) {
                deleteFilesR30(instance, fileUris)
            } else {
                // Scanning the deleted paths lets the media store drop its rows for them.
                val paths: Array<String?> = selectedImagePaths.toTypedArray()
                MediaScannerConnection.scanFile(
                    instance.activity,
                    paths,
                    null,
                    MediaScannerConnection.OnScanCompletedListener { _, _ -> }
                )
                // Rebinds every remaining row so positions shown match the shrunk list.
                instance.adapterSaved.notifyItemRangeChanged(0, instance.savedList.size)
                try {
                    if (instance.savedList.size == 0) {
                        instance.findViewById<TextView>(R.id.layoutEmptytxt).visibility =
                            View.VISIBLE
                        instance.findViewById<TextView>(R.id.layoutEmptytxt).text =
                            instance.getString(R.string.no_saved)
                    } else {
                        instance.findViewById<TextView>(R.id.layoutEmptytxt).visibility =
                            View.GONE
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            // Ending the mode triggers onDestroyActionMode, which clears the adapter's selection.
            instance.actionMode!!.finish()
            instance.actionMode = null
        }

        /**
         * Deletes the given media store rows, going through the system confirmation where the
         * platform needs it.
         */
        private fun deleteFilesR30(
            instance: MyCollectionActivity,
            uriList: ArrayList<Uri?>
        ) {
            val resolver: ContentResolver = instance.activity.contentResolver
            // The request's result comes back to onActivityResult under code 124, which reloads
            // the list; an empty list skips the request and the loop below does nothing.
            if (Build.VERSION.SDK_INT >= 30 && uriList.isNotEmpty()) {
                val pendingIntent = MediaStore.createDeleteRequest(resolver, uriList)
                instance.startIntentSenderForResult(
                    pendingIntent.intentSender, 124,
                    null, 0, 0, 0, null
                )
            } else if (Build.VERSION.SDK_INT == 29) {
                // Stops at the first row the app may not delete and starts the system action
                // carried by the exception for it.
                try {
                    for (currentUri in uriList) {
                        resolver.delete(currentUri!!, null, null)
                    }
                } catch (ex: RecoverableSecurityException) {
                    // Confirmation dialog will pop-up to ask for permission
                    val intentSender: IntentSender =
                        ex.userAction.actionIntent.intentSender
                    instance.startIntentSenderForResult(
                        intentSender,
                        124, null, 0, 0, 0, null
                    )
                }
            } else {
                // Below API 29 the resolver deletes each row directly.
                for (currentUri in uriList) {
                    resolver.delete(currentUri!!, null, null)
                }
            }
        }

        /**
         * Finds the media store row for a file path and builds its content URI from the row ID.
         */
        private fun getUriFromFile(context: Context, filePath: String): Uri? {
            val projection = arrayOf(MediaStore.Images.Media._ID)
            // The row is matched by the file's full path, so an image of the same name elsewhere
            // is never picked. With no match the method returns null.
            val selection = MediaStore.Images.Media.DATA + " = ?"
            val selectionArgs = arrayOf<String?>(filePath)
            val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
            )
            cursor!!.moveToFirst()
            var uriToImages: Uri? = null
            if (cursor.count > 0) {
                val index = cursor.getColumnIndex(projection[0])
                val imageID: Long = cursor.getLong(index)
                // The URI is the external images URI with the ID appended, for example
                // ".../images/media/42" for ID 42.
                uriToImages =
                    Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + imageID)
            }
            cursor.close()
            return uriToImages
        }
    }

    /**
     * Code 109 reopens the delete prompt; code 124, the delete request, reloads the list whatever
     * the result code was.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, `in`: Intent?) {
        super.onActivityResult(requestCode, resultCode, `in`)
        if (requestCode == deleteRequestCode) {
            showDeletePrompt()
        } else if (requestCode == 124) {
            LoadSavedTask().execute()
        }
    }
}
