/*
 * Base activity for the app's screens. It applies a saved language, asks for the photo-reading
 * permission that the Android version needs and then runs a queued callback, shares a saved
 * picture through ACTION_SEND intents, and registers with two shared connectivity observers.
 * onCreate must run before the other helpers, because it sets activity, job and storeUserData,
 * which currentActivity(), the coroutine scope and the share methods read. Each instance adds a
 * weak reference to both observers in onCreate and removes it in onDestroy. An observer is
 * released once its list is empty.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.base

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import cache.ReferenceCache
import cache.ReferenceCacheListener
import cache.ReferenceCacheReceiver
import tracker.ReferenceTracker
import tracker.ReferenceTrackerListener
import tracker.ReferenceTrackerReceiver
import permission.PermissionUtils
import app.core.ImageUtils
import app.core.LocaleHelper
import app.core.PreferenceStore
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.retrofit.RetrofitHelper
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.telriro.permissions.MultiplePermissionsRequester
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.relaunch.RelaunchCoordinator
import java.io.File
import java.lang.ref.WeakReference
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

open class BaseActivity : AppCompatActivity(), CoroutineScope,
    ReferenceTrackerListener, ReferenceCacheListener {
    /**
     * Request code for the app-settings screen opened after a denial. onActivityResult matches it
     * to check the permission again.
     */
    private val PERMISSION_REQUEST_CODE = 102
    /**
     * Set in onCreate. Reading it earlier throws UninitializedPropertyAccessException, because it
     * is lateinit.
     */
    lateinit var storeUserData: PreferenceStore
    /**
     * Replaced by each showSaveDialog call. hideLoading dismisses it only while it is on screen.
     */
    var progressDialog : ProgressDialog? = null
    /**
     * Set to this in onCreate. currentActivity() returns it, so every helper that calls
     * currentActivity() throws if used before onCreate.
     */
    lateinit var activity : BaseActivity
    /**
     * The last non-null callback passed to requestPermissionsAndRun. This class never clears it,
     * so a later grant or a return from settings runs it again.
     */
    private var pendingCallback : ActionCallback? = null
    /**
     * A SupervisorJob made in onCreate and cancelled in onDestroy. With it, one failing child
     * coroutine does not cancel its siblings.
     */
    lateinit var job: Job
    /**
     * The ReferenceTracker singleton, fetched in onCreate and required by onDestroy.
     */
    var connectivityMonitor: ReferenceTracker? = null
    /**
     * The last state passed on by onConnectivityChanged. It starts as true, so a first report of
     * true is ignored.
     */
    var connected = true

    /**
     * Work to run once the media permissions are held.
     */
    interface ActionCallback {
        fun onGranted()
    }

    /**
     * Told when the in-app store cannot be used on this device.
     */
    interface BillingListener {
        fun onBillingNotAvailable()
    }

    /**
     * The older banner container and its banner; no layout of the current screens sets them.
     */
    var parentView: ViewGroup? = null
    var bannerAd: View? = null

    /**
     * Set once the purchases have been reported after a restore, so it is done once per screen.
     */
    var isURCallAPI = false

    /**
     * Only sets isURCallAPI. Nothing in this class resets it.
     */
    fun callBillingUpdateAPI() {
        isURCallAPI = true
    }

    /**
     * Recomputed on each read, so it picks up permissions changed in system settings while the
     * screen was away.
     */
    val isPermissionGranted: Boolean
        get() = hasPermissions()

    /**
     * The screen's photo picker; screens that pick a photo override it.
     */
    open fun openImagePicker() {}

    /**
     * Opens the screen's photo picker once the media permission is held.
     */
    fun openImagePickerWithPermission(activity: BaseActivity) {
        // The picker runs at once if the permission is held, otherwise after a grant. Either way
        // the callback becomes the given activity's pendingCallback.
        activity.requestPermissionsAndRun(object : ActionCallback {
            override fun onGranted() {
                activity.openImagePicker()
            }
        })
    }

    /**
     * Builds the progress dialog with this message; the caller shows it.
     */
    fun showProgress(message: String) {
        // showSaveDialog sets the default save text, and this call then replaces it. If building
        // the dialog failed, the message goes to the previous dialog, or nowhere if there is none.
        showSaveDialog()
        progressDialog?.setMessage(message)
    }

    /**
     * Does nothing when no dialog exists or the dialog is not showing.
     */
    fun hideLoading() {
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog!!.dismiss()
        }
    }

    /**
     * Told through PermissionDeniedCallback when the permission request is denied.
     */
    interface PermissionListener {
        fun onPermissionsResult()
    }

    var permissionListener: PermissionListener? = null


    /**
     * Runs at construction, before attachBaseContext and onCreate. The returned instance is
     * discarded.
     */
    init {
        RetrofitHelper().getInstance()
    }

    /**
     * The stored choice is applied to newBase before it is attached. With nothing stored, the
     * device's language code is used, e.g. "fr" on a French device.
     */
    override fun attachBaseContext(newBase: Context) {
        val def = Locale.getDefault().language
        val newLocale = PreferenceManager.getDefaultSharedPreferences(newBase).getString("Locale.Helper.Selected.Language.StoryStar", def)
        LocaleHelper.setLocale(newBase, newLocale)
        super.attachBaseContext(newBase)
    }

    /**
     * Chooses the set by API level: READ_MEDIA_IMAGES from 33, READ_EXTERNAL_STORAGE alone from
     * 30, and read plus write below 30. It is true only if every entry is held; e.g. on API 29
     * with only read granted it returns false.
     */
    fun hasPermissions(): Boolean {
        val permissionsToCheck = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            else -> {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        return permissionsToCheck.all { permission ->
            PermissionUtils.hasPermission(this, permission)
        }
    }

    /**
     * Built during construction from the same API-level list as hasPermissions. The two lists must
     * change together, or the check and the request will disagree.
     */
    private val permissionsRequester = run {
        val permissionsToRequest = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> {
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            }
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            else -> {
                arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        MultiplePermissionsRequester(this, permissionsToRequest).apply {

            // Its proceed shows a dialog that cannot be cancelled. OK opens this app's details
            // page in system settings under PERMISSION_REQUEST_CODE, and Exit finishes the screen.
            // onProceed is never called.
            f = object : MultiplePermissionsRequester.b_2 {
                override val isValid: Boolean
                    get() = true

                override fun proceed(onProceed: Runnable) {
                    MaterialAlertDialogBuilder(currentActivity())
                        .setMessage(currentActivity().getString(R.string.permission_denied_msg))
                        .setPositiveButton(currentActivity().getString(R.string.ok)) { dialog, _ ->
                            val i = Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:${currentActivity().packageName}")
                            )
                            // The return from settings reaches onActivityResult, which checks
                            // again and requests again if the permission is still missing.
                            startActivityForResult(i, PERMISSION_REQUEST_CODE)
                            dialog.dismiss()
                        }
                        .setNegativeButton(currentActivity().getString(R.string.exit)) { dialog, _ ->
                            currentActivity().finish()
                        }
                        .setCancelable(false)
                        .show()
                }
            }

            g = object : MultiplePermissionsRequester.c_2 {
                // Runs pendingCallback only when every permission was granted. A partial grant
                // does nothing.
                override fun onResult(allPermissionsGranted: Boolean) {
                    if (allPermissionsGranted) {
                        pendingCallback?.onGranted()
                    }
                }
            }

            // requests permissions without showing a rationale
            h = object : MultiplePermissionsRequester.d_2 {
                override val isValid: Boolean
                    get() {
                        return true
                    }

                override fun proceed(proceed: Runnable) {
                    proceed.run()
                }
            }

            // Its proceed does nothing and never calls onProceed.
            i = object : MultiplePermissionsRequester.b_2 {
                override val isValid: Boolean
                    get() = true

                override fun proceed(onProceed: Runnable) {
                }
            }

        }
    }


    /**
     * A null callback keeps the earlier pendingCallback; onActivityResult relies on this. If the
     * permissions are already held, the given callback runs synchronously. With a null callback
     * nothing runs, even if a callback is pending.
     */
    fun requestPermissionsAndRun(callback: ActionCallback?) {


        if (callback != null) {
            pendingCallback = callback // store it
        }

        if (hasPermissions()) {
            callback?.onGranted() // run immediately
        } else {
            permissionsRequester.e()
        }
    }





    /**
     * Returns the same object as this once onCreate has run. Before that it throws, because
     * activity is lateinit.
     */
    fun currentActivity(): AppCompatActivity {
        return activity
    }


    /**
     * Builds a new dialog that cannot be cancelled on each call, but does not show it. Any
     * exception is printed and swallowed.
     */
    fun showSaveDialog() {
        try {
            progressDialog = ProgressDialog(currentActivity())
            progressDialog?.setMessage(getString(R.string.save_msg_dialog))
            progressDialog!!.setCancelable(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The picture as a content URI from the app's FileProvider: a file URI may not leave the app
     * from API 24 on. ACTION_SEND grants the receiver read access to it.
     */
    private fun shareUri(filePath: String): Uri =
        FileProvider.getUriForFile(this, "$packageName.provider", File(filePath))

    /**
     * Shares only when the target package is installed. The same not-installed message covers both
     * a missing app and any failure, such as a path outside the provider's configured roots, which
     * makes getUriForFile throw.
     */
    fun shareToMessenger(view: View, filePath: String) {
        PremiumHelper.a_2.a().g()
        try {
            if (ImageUtils.isAppInstalled(currentActivity(), "com.facebook.orca")) {
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.setPackage("com.facebook.orca")
                share.putExtra(Intent.EXTRA_TEXT, "")
                share.type = "image/*"
                share.putExtra(Intent.EXTRA_STREAM, shareUri(filePath))
                startActivity(Intent.createChooser(share, view.context.getString(R.string.share_title)))
            } else {
                ImageUtils.showMessage(view, view.context.getString(R.string.need_fb_message_install))
            }
        } catch (e: Exception) {
            ImageUtils.showMessage(view, view.context.getString(R.string.need_fb_message_install))
            e.printStackTrace()
        }
    }
    /**
     * Leaves the target to the chooser. The text is the share message, a blank line, then a store
     * link built from this package name. Any failure shows the app-not-found message.
     */
    fun shareImage(view: View, filePath: String) {
        PremiumHelper.a_2.a().g()
        try {
            val share = Intent()
            share.action = Intent.ACTION_SEND
            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject))
            val shareMsg = resources.getString(R.string.share_message)
            val link =
                "https://play.google.com/store/apps/details?id=" + currentActivity().packageName + "&referrer=utm_source%3Dsettings_share"

            share.putExtra(Intent.EXTRA_TEXT, "$shareMsg \n\n$link")
            share.type = "image/*"
            share.putExtra(Intent.EXTRA_STREAM, shareUri(filePath))
            startActivity(Intent.createChooser(share, view.context.getString(R.string.share_title)))
        } catch (e: Exception) {
            ImageUtils.showMessage(
                view,
                view.context.getString(R.string.app_not_found)
            )
            e.printStackTrace()
        }
    }
    /**
     * Sends the same image and text as shareImage, but limits the intent to one package. The
     * chooser still wraps it.
     */
    fun shareToInstagram(view: View, filePath: String) {
        PremiumHelper.a_2.a().g()
        try {
            if (ImageUtils.isAppInstalled(
                    currentActivity(),
                    "com.instagram.android"
                )
            ) {
                val share = Intent(Intent.ACTION_SEND)
                share.setPackage("com.instagram.android")
                share.type = "image/*"
                share.putExtra(
                    Intent.EXTRA_STREAM,
                    shareUri(filePath)
                )

                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject))
                val shareMsg = resources.getString(R.string.share_message)
                val link =
                    "https://play.google.com/store/apps/details?id=" + currentActivity().packageName + "&referrer=utm_source%3Dsettings_share"
                share.putExtra(Intent.EXTRA_TEXT, "$shareMsg \n\n$link")
                startActivity(Intent.createChooser(share, view.context.getString(R.string.share_title)))
            } else {
                ImageUtils.showMessage(
                    view,
                    view.context.getString(R.string.need_insta_install)
                )
            }
        } catch (e: Exception) {
            ImageUtils.showMessage(
                view,
                view.context.getString(R.string.need_insta_install)
            )
            e.printStackTrace()
        }
    }
    /**
     * Tries the first package, then the second, and shows the not-installed message if neither is
     * present.
     */
    fun shareToWhatsApp(view: View, filePath: String) {
        PremiumHelper.a_2.a().g()
        try {
            if (ImageUtils.isAppInstalled(currentActivity(), "com.whatsapp")) {
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.setPackage("com.whatsapp")
                share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject))
                val shareMsg = resources.getString(R.string.share_message)
                val link =
                    "https://play.google.com/store/apps/details?id=" + currentActivity().packageName + "&referrer=utm_source%3Dsettings_share"
                share.putExtra(Intent.EXTRA_TEXT, "$shareMsg \n\n$link")
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_STREAM, shareUri(filePath))
                share.type = "image/*"
                startActivity(Intent.createChooser(share, view.context.getString(R.string.share_title)))
            } else if (ImageUtils.isAppInstalled(
                    currentActivity(),
                    "com.whatsapp.w4b"
                )
            ) {
                val share = Intent()
                share.action = Intent.ACTION_SEND
                share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                share.setPackage("com.whatsapp.w4b")

                // A stored, non-empty message takes priority over the resource. A null stored
                // value throws at !!, and the catch below turns that into the not-installed
                // message.
                var shareMsg: String?
                if (storeUserData.getString("SHARE_MESSAGE")!!.isNotEmpty()) {
                    shareMsg = storeUserData.getString("SHARE_MESSAGE")
                } else {
                    shareMsg = resources.getString(R.string.share_message)
                }

                // Same rule for the link: a non-empty stored value first, otherwise the resource.
                var link: String?
                if (storeUserData.getString("BITLY_LINK")!!.isNotEmpty()) {
                    link = storeUserData.getString("BITLY_LINK")
                } else {
                    link = resources.getString(R.string.bitly_link)
                }
                share.putExtra(
                    Intent.EXTRA_TEXT,
                    "$shareMsg \n\n$link"
                )
                share.type = "text/plain"
                share.putExtra(Intent.EXTRA_STREAM, shareUri(filePath))
                share.type = "image/*"
                startActivity(Intent.createChooser(share, view.context.getString(R.string.share_title)))
            } else {
                ImageUtils.showMessage(
                    view,
                    view.context.getString(R.string.need_wa_install)
                )
            }
        } catch (e: Exception) {
            ImageUtils.showMessage(
                view,
                view.context.getString(R.string.need_wa_install)
            )
            e.printStackTrace()
        }
    }
    /**
     * Coroutines from this scope run on the main thread and end when onDestroy cancels job.
     * Reading this before onCreate throws, because job is lateinit.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    /**
     * Drops repeats, so the hooks hear only real changes. E.g. from the initial true, the reports
     * true, true, false call each hook once, with false.
     */
    override fun onConnectivityChanged(connected: Boolean) {
        if (this.connected == connected)
            return

        this.connected = connected

        // The ad hook runs before the general one.
        setAdsVisible(connected)
        onConnectionChanged(connected)
    }

    /**
     * Screens that react to the connection changing override one of these two.
     */
    open fun setAdsVisible(isConnected: Boolean) {}

    open fun onConnectionChanged(isConnected: Boolean) {}

    /**
     * Told by the premium prompt: onUnlocked once premium is bought from it, onClosed when it
     * closes.
     */
    interface Listener {
        fun onClosed()
        fun onUnlocked()
    }

    /**
     * Picking screenshots is for premium users.
     */
    fun canPickImage(): Boolean = MyApplication.isPremiumUser

    /**
     * Offers premium through PremiumHelper; a screen that is a Listener hears the outcome.
     */
    fun showPremiumPrompt(activity: Activity) {
        // The unlock check runs as soon as the call returns, so onUnlocked fires only if premium
        // status is already true at that moment. Closing the dialog in any way, including after
        // Get, calls onClosed.
        MaterialAlertDialogBuilder(activity)
            .setMessage(R.string.premium_prompt_message)
            .setPositiveButton(R.string.premium_prompt_get) { _, _ ->
                RelaunchCoordinator.a_2.a(activity, activity.javaClass.simpleName, -1)
                if (canPickImage()) (activity as? Listener)?.onUnlocked()
            }
            .setNegativeButton(R.string.premium_prompt_cancel, null)
            .setOnDismissListener { (activity as? Listener)?.onClosed() }
            .show()
    }

    /**
     * resultCode is ignored, and the permission check alone decides what happens.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            requestPermissionsAndRun(pendingCallback)
        }
    }

    /**
     * activity must be set first, because currentActivity() below and the permission dialogs read
     * it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity = this
        job = SupervisorJob()

        // Both branches set the same colour. From API 23 the light-status-bar flag also asks for
        // dark status icons.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.statusBarColor =
                ContextCompat.getColor(this, R.color.statusBar_color)
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.statusBarColor = ContextCompat.getColor(this, R.color.statusBar_color)
        }
        storeUserData = PreferenceStore(currentActivity())
        val packageName = this.currentActivity().packageName
        val response_code = "response_" + packageName.replace(Regex("\\."), "_").lowercase(Locale.getDefault())
        // Applies the language saved under DEFAULT_LANGUAGE in storeUserData, after
        // attachBaseContext applied the one from the default preferences.
        LocaleHelper.setLocale(
            this.currentActivity(),
            storeUserData.getString(
                "DEFAULT_LANGUAGE"
            )
        )


        // Each new screen overwrites the current-activity reference on the application object.
        MyApplication.instance.currentActivity = currentActivity()
        // A null analytics instance throws at !!, and the exception is only printed.
        try {
            val mFirebaseAnalytics = MyApplication.instance.analytics
            mFirebaseAnalytics!!.setCurrentScreen(
                this.currentActivity(),
                "Home Screen", null /* class override */
            )
        }catch (ex :Exception)
        {
            ex.printStackTrace()
        }
        // Only the first registrant installs the CONNECTIVITY_ACTION receiver, and receiverRegistered
        // stops it from being installed twice. Later registrants are handed the last known state straight away.
        // A missing instance throws.
        val instance = ReferenceCache.instance
        if (instance != null) {
            val mObserver = instance

            mObserver.references?.add(WeakReference(this))

            // A size of 1 after the add means this is the only registrant. If the list is null,
            // the add is skipped and the else branch replays the cached state.
            if (mObserver.references != null && mObserver.references!!.size == 1) {
                val weakReference = mObserver.contextRef
                val ctx = weakReference?.get()

                // If the stored context has been cleared, no receiver is installed.
                if (ctx != null) {
                    if (!mObserver.receiverRegistered) {
                        mObserver.receiver = ReferenceCacheReceiver()
                        val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                        mObserver.receiver?.observer = WeakReference(mObserver)
                        // System broadcasts such as CONNECTIVITY_ACTION still arrive with
                        // RECEIVER_NOT_EXPORTED.
                        ContextCompat.registerReceiver(ctx, mObserver.receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
                        mObserver.receiverRegistered = true
                    }
                }
            } else {
                val state = mObserver.lastState
                if (state != null) {
                    mObserver.report(state)
                }
                mObserver.notifyListeners(mObserver.connected)
            }

        } else {
            throw IllegalStateException("Error in getting instance")
        }
        // The second observer follows the same pattern. The first registrant installs the
        // receiver, and later ones get the connected state replayed through report.
        connectivityMonitor = ReferenceTracker.instance ?: throw IllegalStateException("call init(Context) in your application class before calling getInstance()")

        // Unlike the first observer, a null references list throws here at !!.
        val mObserver = connectivityMonitor!!
        mObserver.references!!.add(WeakReference(this))

        if (mObserver.references!!.size == 1) {
            val ctx = mObserver.contextRef.get()

            if (ctx != null) {
                if (!mObserver.receiverRegistered) {
                    mObserver.receiver = ReferenceTrackerReceiver()
                    val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                    mObserver.receiver!!.observer = WeakReference(mObserver)
                    ContextCompat.registerReceiver(ctx, mObserver.receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
                    mObserver.receiverRegistered = true
                }
            }
        } else {
            // Only the connected flag is replayed here, whereas the first observer also replays
            // lastState.
            mObserver.report(mObserver.connected)
        }

    }

    /**
     * Removes this activity's reference, dropping null or cleared entries found before it. The
     * loop stops at this activity's entry, so entries after it are left untouched. Once the list
     * is empty, release() is called.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Stops every coroutine still running in this scope.
        job.cancel()
        // This list is filtered in a single removeAll pass that drops every cleared entry and this
        // screen's entry.
        ReferenceCache.instance?.references?.let { references ->
            references.removeAll { it.get() == null || it.get() === this }
            if (references.isEmpty()) ReferenceCache.instance!!.release()
        }
        // Throws if onCreate never reached the point where connectivityMonitor is set.
        val ep = connectivityMonitor!!
        ep.references?.apply {
            val i = this.iterator()
            while (i.hasNext()) {
                val ref = i.next()
                if (ref == null) {
                    i.remove()
                    continue
                }

                val obs = ref.get()
                if (obs == null) {
                    ref.clear()
                    i.remove()
                    continue
                }

                if (obs === this@BaseActivity) {
                    ref.clear()
                    i.remove()
                    break
                }
            }

            // Also checked after the early break, so the tracker is released as soon as this
            // screen held its last entry.
            if (size == 0) {
                ep.release()
            }
        }
    }


}
