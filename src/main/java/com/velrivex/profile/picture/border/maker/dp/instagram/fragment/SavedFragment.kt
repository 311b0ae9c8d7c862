/*
 * Shows the images returned by ImageUtils.getImages in a three-column grid, lets the user select
 * some through a support action mode, and deletes the selection by a route chosen by Android
 * version. LoadFilesTask does the loading: onViewCreated and reloadIfVisible start it, its
 * background step reads the list, and onPostExecute refills files, builds a new SavedListAdapter
 * over it and switches the empty layout. Selection state lives in the adapter's selectedItems,
 * while actionMode records whether the contextual bar is open; toggleSelection, the callback and
 * clearSelection keep the two in step. A receiver registered in onViewCreated and removed in
 * onDestroyView lets broadcasts reload the list, clear the selection or ask for permission. The
 * same version-dependent permission check gates onResume, onViewCreated, reloadIfVisible and
 * loadFiles, and binding exists only from onCreateView until onDestroyView.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.fragment

import android.Manifest
import android.app.RecoverableSecurityException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.AppConstants
import app.core.ImageUtils
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.SavedListAdapter
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseFragment
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.main.HomeScreenActivity
import databinding.FragmentSavedBinding
import permission.PermissionUtils
import java.io.File
import java.util.ArrayList

class SavedFragment : BaseFragment() {
    /**
     * Set in onAttach by casting the context. Every permission check reads it, so those checks run
     * only while the fragment is attached; reading this lateinit property before onAttach throws.
     */
    private lateinit var hostContext: FragmentActivity
    /**
     * Computed on each read rather than stored, so it becomes null once the fragment is detached.
     * Some callers return early on null, while others dereference it with !!.
     */
    private val hostActivity: AppCompatActivity? get() = getActivity() as AppCompatActivity?
    private var adapter: SavedListAdapter? = null
    /**
     * Non-null while the contextual bar is open. It is set in toggleSelection and reset to null
     * wherever the mode is finished.
     */
    private var actionMode: ActionMode? = null
    private var actionModeCallback: SelectionActionModeCallback? = null
    /**
     * Holds only the most recently started task, so onDestroyView cancels that task alone.
     */
    private var loadTask: LoadFilesTask? = null
    /**
     * The same list object is passed to SavedListAdapter and refilled in place, so removing
     * entries here during a pre-API-30 delete changes what the grid holds. Selection positions are
     * indices into this list.
     */
    private val files: ArrayList<File> = ArrayList()
    /**
     * Non-null from onCreateView until onDestroyView nulls it. onPostExecute checks for null
     * because a load can finish after the view is gone.
     */
    private var binding: FragmentSavedBinding? = null
    /**
     * Stops onViewCreated from registering the receiver a second time, and stops onDestroyView
     * from unregistering a receiver that was never registered.
     */
    private var receiverRegistered = false
    /**
     * Each of the three registered actions maps to exactly one fragment call and then returns. Any
     * other action falls through and is ignored.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            intent ?: return
            // Broadcasts that arrive while the fragment has no activity are dropped, because every
            // handler reaches into the activity.
            hostActivity ?: return
            intent.action ?: return
            
            if (intent.action == AppConstants.updateSavedAction) {
                // Passing false refreshes the list without showing the progress bar.
                this@SavedFragment.loadFiles(false)
                return
            }
            
            if (intent.action == AppConstants.clearSelectionAction) {
                this@SavedFragment.clearSelection()
                return
            }
            
            if (intent.action == AppConstants.checkPermissionAction) {
                this@SavedFragment.requestPermission()
                return
            }
        }
    }
    
    /**
     * Drives the contextual bar. It inflates menu_saved, handles select-all and delete, and clears
     * the adapter's selection when the bar closes, so no item stays highlighted after the bar is
     * gone.
     */
    inner class SelectionActionModeCallback() : ActionMode.Callback {
        /**
         * Below API 30 the user confirms in this fragment's own dialog. From API 30 on it goes
         * straight to deleteSelected, where the system shows the confirmation instead. Any
         * exception raised here is only printed.
         */
        private fun deleteAction() {
            try {
                if (Build.VERSION.SDK_INT >= 30) {
                    // Android 11+: deletion is confirmed through MediaStore.createDeleteRequest
                    this@SavedFragment.deleteSelected()
                    return
                }
                val builder = AlertDialog.Builder(this@SavedFragment.hostActivity!!)
                builder.setTitle(getString(R.string.saved_delete_prompt))

                // Picks the plural message for more than one selection. For example, 3 selected
                // positions use saved_delete_prompt_content_1 and 1 selected position uses
                // saved_delete_prompt_content.
                var i =
                    if (adapter!!.selectedPositions.size > 1) R.string.saved_delete_prompt_content_1 else R.string.saved_delete_prompt_content

                builder.setMessage(getString(i))
                // The positive button carries the "no" label and only dismisses the dialog. The
                // negative button carries the delete label and runs deleteSelected.
                builder.setPositiveButton(R.string.label_no) { dialog, _ -> dialog.dismiss() }
                builder.setNegativeButton(R.string.label_delete) { _, _ ->
                    this@SavedFragment.deleteSelected()
                }

                val alertDialog = builder.create()
                alertDialog.setCancelable(true)
                alertDialog.setCanceledOnTouchOutside(true)
                alertDialog.show()
                // Button colors are set after show(), because the dialog's buttons are created
                // when it is shown.
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this@SavedFragment.hostActivity!!, R.color.dialog_no_1))
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this@SavedFragment.hostActivity!!, R.color.dialog_yes_1))
            } catch (e2: Exception) {
                e2.printStackTrace()
            }
        }
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            mode.menuInflater.inflate(R.menu.menu_saved, menu)
            return true
        }

        /**
         * Returning false reports that the menu was not changed here. Icon changes are made
         * directly on the menu items instead.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            return false
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            // Handle action bar item clicks here
            val id = item.itemId

            // When every item is already selected, this press clears the selection and closes the
            // bar; otherwise it selects all. For example, with 5 files and 5 selected everything
            // is cleared, and with 5 files and 2 selected all 5 become selected.
            if (id == R.id.action_select_all) {

                // Already all selected: unselect all
                if (adapter!!.selectedItems.size() == files.size) {

                    item.setIcon(R.drawable.ic_select_all)

                    // clear all selections
                    adapter!!.selectedItems.clear()
                    adapter!!.notifyDataSetChanged()

                    // Finishing the mode also runs onDestroyActionMode, which clears the selection
                    // again and sets actionMode to null.
                    actionMode!!.finish()
                    actionMode = null

                } else {

                    item.setIcon(R.drawable.ic_select_all_ac)

                    // select all positions
                    for (position in 0 until adapter!!.fileList.size) {
                        adapter!!.selectedItems.put(position, true)
                    }

                    adapter!!.notifyDataSetChanged()

                    val count = adapter!!.selectedItems.size()
                    // The count is zero only when the adapter's list is empty. In that case the
                    // bar closes instead of showing 0.
                    if (count == 0) {
                        actionMode!!.finish()
                        actionMode = null
                    } else {
                        // The bar title is the number of selected items, for example "12".
                        actionMode!!.title = count.toString()
                        actionMode!!.invalidate()
                    }
                }

                return true
            }
            if (id == R.id.action_delete) {
                deleteAction()
                return true
            }
            return false
        }

        /**
         * Runs however the bar closes, whether through finish() calls in this class or by the user
         * dismissing it. It leaves the adapter with no selection and actionMode set to null.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            adapter!!.selectedItems.clear()
            adapter!!.notifyDataSetChanged()
            this@SavedFragment.actionMode = null
        }
    }

    /**
     * The permission is checked again on every resume, since it can be granted while the fragment
     * is paused. If it is granted, the prompt is hidden and a reload is attempted; otherwise the
     * prompt is shown.
     */
    override fun onResume() {
        super.onResume()

        // Media read permission for the running Android version
        val hasPermission: Boolean =
            if (Build.VERSION.SDK_INT >= 33) {
                // Each check follows the same rule. API 33 and up needs READ_MEDIA_IMAGES only,
                // API 30 to 32 needs READ_EXTERNAL_STORAGE only, and below 30 both read and write
                // storage are needed, which is the level where deleteSelected removes files with
                // File.delete.
                PermissionUtils.hasPermission(
                    hostContext,
                    Manifest.permission.READ_MEDIA_IMAGES
                )
            } else if (Build.VERSION.SDK_INT >= 30) {
                PermissionUtils.hasPermission(
                    hostContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            } else {
                PermissionUtils.hasPermission(
                    hostContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) &&
                        PermissionUtils.hasPermission(
                            hostContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
            }

        if(hasPermission) {
            binding!!.clProvidePermissions.visibility = View.GONE
            reloadIfVisible()
        }else{
            binding!!.clProvidePermissions.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registers on the activity, with RECEIVER_NOT_EXPORTED so only this app's broadcasts
        // arrive. onDestroyView undoes this and clears the flag.
        if (!receiverRegistered) {
            val actionFilter = IntentFilter()
            actionFilter.addAction(AppConstants.updateSavedAction)
            actionFilter.addAction(AppConstants.clearSelectionAction)
            actionFilter.addAction(AppConstants.checkPermissionAction)

            ContextCompat.registerReceiver(requireContext(), this.receiver, actionFilter, ContextCompat.RECEIVER_NOT_EXPORTED)

            this.receiverRegistered = true
        }

        // Initialize action mode callback
        this.actionModeCallback = SelectionActionModeCallback()
        // Starts the first load with the progress bar shown. Without permission, loadFiles returns
        // at once and the list stays empty.
        this.loadFiles(true)
        // This listener lasts only until the first load finishes, because onPostExecute clears all
        // scroll listeners and adds a fresh one.
        binding!!.rvSaved.addOnScrollListener(ScrollListener(this))


        binding!!.btnGivePermission.setOnClickListener { requestPermission() }


        // Media read permission for the running Android version
        val hasPermission: Boolean =
            if (Build.VERSION.SDK_INT >= 33) {
                PermissionUtils.hasPermission(
                    hostContext,
                    Manifest.permission.READ_MEDIA_IMAGES
                )
            } else if (Build.VERSION.SDK_INT >= 30) {
                PermissionUtils.hasPermission(
                    hostContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            } else {
                PermissionUtils.hasPermission(
                    hostContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) &&
                        PermissionUtils.hasPermission(
                            hostContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
            }

        // Without permission the empty-state layout is hidden, so only the permission prompt is
        // visible.
        if(!hasPermission) {
            binding!!.layoutEmpty.visibility = View.GONE
        }
    }

    /**
     * Calls the host's requestPermissionsAndRun with null only when the permission needed for this
     * version is missing. The host must be a BaseActivity, or the cast throws.
     */
    fun requestPermission(){
        if (Build.VERSION.SDK_INT >= 33) {
            if (!PermissionUtils.hasPermission(
                    hostContext,
                    Manifest.permission.READ_MEDIA_IMAGES
                )
            ) {
                (activity as BaseActivity).requestPermissionsAndRun(null)
            }
        } else if (Build.VERSION.SDK_INT >= 30) {
            if (!PermissionUtils.hasPermission(
                    hostContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            ) {
                (activity as BaseActivity).requestPermissionsAndRun(null)
            }
        } else {
            if (!PermissionUtils.hasPermission(
                    hostContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) ||
                !PermissionUtils.hasPermission(
                    hostContext,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) {
                (activity as BaseActivity).requestPermissionsAndRun(null)
            }
        }
    }

    /**
     * Acts only when the host HomeScreenActivity's viewPager is on page 1 and the permission is
     * held. A non-empty list whose size matches a fresh getImages count is kept as it is. For
     * example, 7 shown and 7 found does nothing, while 7 shown and 8 found triggers a reload.
     */
    fun reloadIfVisible() {
        val activity = hostActivity

        if (activity == null || activity.isDestroyed) return

        if ((this.hostActivity as HomeScreenActivity).getBinding().viewPager.currentItem == 1) {
            // Media read permission for the running Android version
            var hasPermission: Boolean =
                if (Build.VERSION.SDK_INT >= 33) {
                    PermissionUtils.hasPermission(
                        hostContext,
                        Manifest.permission.READ_MEDIA_IMAGES
                    )
                } else if (Build.VERSION.SDK_INT >= 30) {
                    PermissionUtils.hasPermission(
                        hostContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    )
                } else {
                    PermissionUtils.hasPermission(
                        hostContext,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ) &&
                            PermissionUtils.hasPermission(
                                hostContext,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE
                            )
                }

            if(!hasPermission) {
                return
            }
            // getImages runs here on the calling thread. An empty list always fails this test, so
            // a gallery that stays empty is read again on every call.
            if (files.size != 0 && files.size == ImageUtils.getImages(this.hostActivity!!).size) {
                return
            }

            // The grid is emptied before the new load starts, so stale items are not shown while
            // the task runs.
            files.clear()
            adapter?.notifyDataSetChanged()

            this.loadFiles(true)
        }
    }

    /**
     * Does nothing unless both an adapter and an open action mode exist. Finishing the mode also
     * runs onDestroyActionMode.
     */
    fun clearSelection() {
        try {
            if (adapter != null && actionMode != null) {
                adapter!!.selectedItems.clear()
                adapter!!.notifyDataSetChanged()
                actionMode!!.finish()
                actionMode = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadFiles(showProgress: Boolean) {
        // Media read permission for the running Android version
        val hasPermission: Boolean =
            if (Build.VERSION.SDK_INT >= 33) {
                PermissionUtils.hasPermission(
                    hostContext,
                    Manifest.permission.READ_MEDIA_IMAGES
                )
            } else if (Build.VERSION.SDK_INT >= 30) {
                PermissionUtils.hasPermission(
                    hostContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
            } else {
                PermissionUtils.hasPermission(
                    hostContext,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                ) &&
                        PermissionUtils.hasPermission(
                            hostContext,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
            }

        // Without permission no task starts and the progress bar is never shown.
        if (!hasPermission) {
            return
        }

        // Every call starts a new task; loadTask keeps only the latest one for cancellation.
        val task = LoadFilesTask(showProgress)
        task.execute()
        this.loadTask = task
    }

    /**
     * AsyncTask to load image/media files from storage
     */
    inner class LoadFilesTask(private val showProgress: Boolean) : CoroutineAsyncTask<Void?, Void?, List<File>>() {
        override fun onPreExecute() {
            // Runs before the background step, so the progress bar appears only when showProgress
            // is true.
            if (showProgress) binding!!.progressBar.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg voids: Void?): List<File> {
            try {
                // The list is read here and handed to files on the main thread, so the shown list
                // never changes under the adapter and overlapping tasks (onViewCreated and
                // onResume can both start one) each replace it whole. If getImages throws, the
                // exception is only logged and files is left empty.
                return ImageUtils.getImages(hostActivity!!)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return emptyList()
        }

        override fun onPostExecute(images: List<File>) {
            // Returns if the view was destroyed while the task ran, so binding is never
            // dereferenced after onDestroyView.
            if (binding == null) return
            // Refilling in place keeps files as the same object that the new adapter receives.
            files.clear()
            files.addAll(images)
            val vb = binding!!
            val rv = vb.rvSaved
            if (showProgress) vb.progressBar.visibility = View.GONE
            try {
                rv.setHasFixedSize(true)
                // Grid layout with 3 columns
                rv.layoutManager = GridLayoutManager(
                    this@SavedFragment.requireActivity(),
                    3
                )

                val activity = hostActivity!!

                // A new adapter is created on every load, so it starts with no selected items.
                val savedListAdapter = SavedListAdapter(activity, files)
                adapter = savedListAdapter
                rv.setAdapter(adapter)
                rv.setItemViewCacheSize(20)

                // Set click listeners
                savedListAdapter.fragmentRef = this@SavedFragment
                savedListAdapter.fragmentRefSecondary = this@SavedFragment

                // Removing every listener first, including the one added in onViewCreated, stops
                // repeated loads from stacking scroll listeners.
                rv.clearOnScrollListeners()
                rv.addOnScrollListener(ScrollListener(this@SavedFragment))

                val emptyLayout = vb.layoutEmpty

                // An empty result shows the placeholder. Otherwise the placeholder is hidden only
                // if it is currently visible.
                if (files.isEmpty()) {
                    emptyLayout.visibility = View.VISIBLE
                } else if (emptyLayout.visibility == View.VISIBLE) {
                    emptyLayout.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
    /**
     * Opens the action mode on the first selection and flips the given position. It closes the bar
     * when the count drops to 0; otherwise it shows the count and sets the select-all icon. For
     * example, with 4 files and positions 0 and 2 selected, the title is "2" with the plain icon;
     * selecting 1 and 3 gives "4" with the active icon.
     */
    fun toggleSelection(position: Int) {
        if (actionMode == null) {
            // Starting the mode runs onCreateActionMode, which inflates the menu that the findItem
            // calls below depend on.
            actionMode = (this.hostActivity as HomeScreenActivity).startSupportActionMode(actionModeCallback!!)
        }

        // Toggle selection
        val adapter = adapter
        val selectedItems = adapter!!.selectedItems

        // A missing key counts as unselected. Deselecting removes the key instead of storing
        // false, so size() equals the number of selected items.
        if (selectedItems.get(position, false)) {
            selectedItems.delete(position)
        } else {
            selectedItems.put(position, true)
        }

        adapter.notifyItemChanged(position)

        // Update action mode title with selected count
        val selectedCount = adapter.selectedItems.size()
        if (selectedCount == 0) {
            actionMode?.let {
                it.menu?.let {
                    actionMode!!.menu.findItem(R.id.action_select_all).setIcon(R.drawable.ic_select_all)
                }
                actionMode!!.finish()
                actionMode = null
            }
        } else {

            actionMode!!.title = selectedCount.toString()
            actionMode!!.invalidate()

            // The select-all icon is active only when the selection count equals the number of
            // loaded files.
            if(files.size == selectedCount) {
                actionMode!!.menu?.let {
                    actionMode!!.menu.findItem(R.id.action_select_all).setIcon(R.drawable.ic_select_all_ac)
                }
            }else{
                actionMode!!.menu?.let {
                    actionMode!!.menu.findItem(R.id.action_select_all).setIcon(R.drawable.ic_select_all)
                }
            }
        }
    }
    /**
     * For each selected position, finds the MediaStore row by path and collects its content URI
     * and path. Below API 30 it deletes the file itself and removes it from files. From API 30 on
     * it hands the URIs to the system confirmation and leaves files unchanged. In every case it
     * ends by finishing the action mode.
     */
    fun deleteSelected() {
        try {
            val adapter = adapter
            val selectedPositions = adapter!!.selectedPositions

            val filesToDelete = ArrayList<String>()

            val uris = ArrayList<Uri?>()

            // Walks selectedPositions from its last entry to its first. If those positions are
            // ascending, each removeAt leaves the lower indices still to be visited unchanged.
            for (selectionIndex in selectedPositions.indices.reversed()) {
                val index = selectedPositions[selectionIndex]

                val projection = arrayOf<String>(MediaStore.Images.Media._ID)
                // The MediaStore row is matched by the file's full path, so an image of the same
                // name elsewhere is never picked. If no row matches, uri stays null and is left out
                // of uris.
                val selection = MediaStore.Images.Media.DATA + " = ?"
                val selectionArgs = arrayOf<String>(files[index].absolutePath)
                val cursor = this.hostActivity!!.contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    selection,
                    selectionArgs,
                    null
                )
                // When no row matches, the count is 0, uri stays null and the path is still
                // collected.
                cursor!!.moveToFirst()
                var uri: Uri? = null
                if (cursor.count > 0) {
                    val imgId = cursor.getLong(cursor.getColumnIndex(projection[0]))

                    // The URI is the images collection URI with the row id appended; for example,
                    // id 42 gives that collection URI followed by /42.
                    uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString() + "/" + imgId)
                }
                cursor.close()

                if (uri != null) uris.add(uri)

                // Collect file path for scanning
                filesToDelete.add(files[index].absolutePath)

                // Below API 30 it makes up to three attempts: File.delete, deleting the canonical
                // file, then Context.deleteFile by name. deleted starts true and only the third
                // attempt can set it false, so it stays true if either earlier attempt removed the
                // file.
                if (Build.VERSION.SDK_INT < 30) {
                    // Delete the actual file
                    var deleted = true
                    files[index].delete()

                    if (files[index].exists()) {
                        files[index].canonicalFile.delete()

                        if (files[index].exists()) {
                            deleted = this.hostActivity!!.applicationContext.deleteFile(files[index].name)
                        }
                    }

                    if (deleted) {
                        // Remove from list
                        files.removeAt(index)

                        try {
                            // Update adapter
                            adapter.notifyItemRemoved(index)
                            adapter.notifyItemRangeChanged(index, files.size)

                            // Check if empty
                            val layoutEmpty = binding!!.layoutEmpty
                            if (files.size == 0) {
                                binding!!.layoutEmpty.visibility = View.VISIBLE
                            } else {
                                binding!!.layoutEmpty.visibility = View.GONE
                            }

                            adapter.notifyDataSetChanged()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                // Check if empty
                val layoutEmpty = binding!!.layoutEmpty
                if (files.size == 0) {
                    binding!!.layoutEmpty.visibility = View.VISIBLE
                } else {
                    binding!!.layoutEmpty.visibility = View.GONE
                }
            }

            // From API 30 the list is left untouched here. Below 30 the files were already deleted
            // in the loop, and scanning their paths afterwards lets the media store drop their
            // rows.
            if (Build.VERSION.SDK_INT >= 30) {
                val resolver = this.hostActivity!!.contentResolver

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && uris.isNotEmpty()) {
                    // On API 30 and above nothing is removed from files here. The system
                    // confirmation performs the deletion, and its result returns under request
                    // code 124. With no media store row found there is nothing to ask for.
                    val pi = MediaStore.createDeleteRequest(resolver, uris)

                    startIntentSenderForResult(pi.intentSender,
                        124,
                        null, 0,
                        0, 0, null)
                }else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
                    try {
                        for (u in uris) {
                            resolver.delete(u!!, null, null)
                        }
                    } catch (th: RecoverableSecurityException) {
                        startIntentSenderForResult(th.userAction.actionIntent.intentSender,
                            124,
                            null, 0,
                            0, 0, null)
                    }
                } else {
                    for (u in uris) {
                        resolver.delete(u!!, null, null)
                    }
                }
            }else {
                // Scan deleted files to update media store
                MediaScannerConnection.scanFile(activity, filesToDelete.toTypedArray<String>(), null, null)

                // Refresh entire list to ensure sync
                adapter.notifyItemRangeChanged(0, files.size)

                // Check if empty
                val layoutEmpty = binding!!.layoutEmpty
                if (files.size == 0) {
                    binding!!.layoutEmpty.visibility = View.VISIBLE
                } else {
                    binding!!.layoutEmpty.visibility = View.GONE
                }
            }

            // Clear selection and exit action mode
            actionMode!!.finish()
            actionMode = null
        } catch (e: Exception) {
            // Failures are rethrown to the caller. deleteAction's catch covers only its direct
            // API-30-and-up call, not the dialog button, which runs later.
            throw e
        }
    }
    /**
     * The app bar elevation follows the vertical scroll offset using integer division by 8, capped
     * once the offset passes 80. For example, an offset of 40 gives 5, 80 gives 10, and anything
     * above 80 gives 8. Failures are only printed.
     */
    fun updateAppBarElevation() {
        try {
            if (this.hostActivity == null || this.hostActivity!!.isDestroyed) return

            val fileList = binding!!.rvSaved
            run {
                if (fileList.computeVerticalScrollOffset() > 80) {
                    ViewCompat.setElevation(
                        (this.hostActivity as HomeScreenActivity).getBinding().appBarLayout,
                        8f
                    )
                } else {
                    ViewCompat.setElevation(
                        (this.hostActivity as HomeScreenActivity).getBinding().appBarLayout,
                        (fileList.computeVerticalScrollOffset() / 8).toFloat()
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Cancels the last load, unregisters the receiver while the activity is still reachable, and
     * nulls binding only after super.onDestroyView.
     */
    override fun onDestroyView() {
        // Cancel any running async task
        if (loadTask != null) {
            loadTask!!.cancel()
        }

        if (this.receiverRegistered) {
            this.receiverRegistered = false
            this.hostActivity!!.unregisterReceiver(receiver)
        }

        super.onDestroyView()
        this.binding = null
    }

    /**
     * Inflates fragment_saved and builds FragmentSavedBinding by hand. Several views are only
     * checked for presence and are not passed to the binding. The first missing id in the when
     * order raises a NullPointerException naming that resource. The root view must be a
     * ConstraintLayout, or the cast fails.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_saved, container, false)
        val btnGivePermission = view.findViewById<RelativeLayout>(R.id.btnGivePermission)
        val clProvidePermissions = view.findViewById<ConstraintLayout>(R.id.clProvidePermissions)
        val layoutEmpty = view.findViewById<ConstraintLayout>(R.id.layoutEmpty)
        val progressBar = view.findViewById<ProgressBar>(R.id.progressar_saved)
        val rvSaved = view.findViewById<RecyclerView>(R.id.rvSaved)

        // The first required view missing from the layout is reported
        val missingId = when {
            btnGivePermission == null -> R.id.btnGivePermission
            clProvidePermissions == null -> R.id.clProvidePermissions
            view.findViewById<AppCompatImageView>(R.id.img_nodata) == null -> R.id.img_nodata
            layoutEmpty == null -> R.id.layoutEmpty
            progressBar == null -> R.id.progressar_saved
            rvSaved == null -> R.id.rvSaved
            view.findViewById<AppCompatTextView>(R.id.save_txt_unlock) == null -> R.id.save_txt_unlock
            view.findViewById<AppCompatTextView>(R.id.tvProvidePermission) == null -> R.id.tvProvidePermission
            view.findViewById<AppCompatTextView>(R.id.txt_nodata) == null -> R.id.txt_nodata
            view.findViewById<AppCompatTextView>(R.id.txt_nodatamessage) == null -> R.id.txt_nodatamessage
            else -> {
                val binding = FragmentSavedBinding(
                    view as ConstraintLayout,

                    btnGivePermission,
                    clProvidePermissions,
                    layoutEmpty,

                    progressBar,
                    rvSaved
                )

                this.binding = binding

                return view
            }
        }

        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must be a FragmentActivity, or this cast throws. Every permission check depends
        // on this value.
        this.hostContext = context as FragmentActivity
    }
}
