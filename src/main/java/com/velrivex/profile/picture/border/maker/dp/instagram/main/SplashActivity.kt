/*
 * Shows the splash screen, refreshes two sets of remote content when online, and then opens either
 * the intro or the home screen. init() resets shared NetworkUtils state and picks a path: offline,
 * it shows a message and posts startRunnable after 1.5 seconds; online, it logs the signing-key
 * hash on the main thread, rechecks connectivity on the IO dispatcher and runs CategoriesTask and
 * ExtrasTask. Each task saves its raw JSON in storeUserData and parses it into MyApplication, and
 * ExtrasTask also copies selected fields into storeUserData. All navigation goes through
 * startRunnable on the handler, and back presses and onDestroy remove it while it is pending.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.util.Base64
import android.util.Log
import androidx.constraintlayout.widget.ConstraintLayout
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.CategoryBeanData
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.DataBean
import com.velrivex.profile.picture.border.maker.dp.instagram.retrofit.RetrofitHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity
import app.core.AppConstants
import app.core.ImageUtils
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.NetworkUtils
import com.google.gson.GsonBuilder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import java.security.MessageDigest

class SplashActivity : BaseActivity() {

    override fun onBackPressed() {
        // A pending navigation is cancelled so that backing out of the splash does not open the
        // next screen afterwards.
        if (handler != null && startRunnable != null)
            handler.removeCallbacks(startRunnable)
        BackPressHandler.handleBackPress()
    }

    companion object {
        const val REQUEST_INDEX = 0
    }

    val handler: Handler

    init {
        // Handler() with no looper binds to the constructing thread, and activities are
        // constructed on the main thread, so startRunnable runs there even when posted from the IO
        // block.
        handler = Handler()
    }

    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        init()
    }

    private fun init() {
        // A fresh Job is created on each init, before anything is launched, and onDestroy cancels
        // it.
        job = Job()
        NetworkUtils.reset()
        NetworkUtils.isSplashOpened = true

        // Offline, navigation is scheduled 1.5 seconds out; the same check below then picks the
        // message branch, so the user sees the notice before moving on.
        if (!NetworkUtils.isNetworkAvailable(this))
            handler.postDelayed(startRunnable, 1500)


        if (NetworkUtils.isNetworkAvailable(this)) {
            // Work starts on the main thread, so checkAppKey finishes before the IO switch and the
            // network tasks start only afterwards.
            launch(Dispatchers.Main) {
                checkAppKey()
                withContext(Dispatchers.IO) {
                    // Both requests are started only while a network connection is active
                    val context = activity
                    // A null activity counts as disconnected, as does any exception from the
                    // connectivity lookup.
                    val isConnected = if (context != null) {
                        try {
                            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                            connectivityManager.activeNetworkInfo != null && connectivityManager.activeNetworkInfo!!.isConnected
                        } catch (e: Exception) {
                            false
                        }
                    } else {
                        false
                    }
                    if (isConnected) {
                        // The two tasks are started together and not awaited here; navigation then
                        // comes from ExtrasTask.onPostExecute.
                        CategoriesTask().execute()
                        ExtrasTask().execute()
                    } else {
                        // If the connection dropped between the two checks, no task runs and no
                        // message is shown; only the 1.5-second fallback navigation happens.
                        handler.postDelayed(startRunnable, 1500)
                    }
                }
            }
        } else {
            val constraintLayout: ConstraintLayout = findViewById(R.id.root_splash)

            val string: String = getString(R.string.no_internet)

            ImageUtils.showMessage(constraintLayout, string)
        }

    }

    val startRunnable = Runnable {
        try {
            // A false INTRO_SET sends the user to IntroActivity; otherwise HomeScreenActivity
            // opens.
            if (!storeUserData.getBoolean("INTRO_SET")) {
                startActivity(Intent(activity, IntroActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK))
            } else {
                val newIntent = Intent(activity, HomeScreenActivity::class.java)
                newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(newIntent)
            }
            // Finishing the splash keeps it out of the back stack of the screen just opened.
            finish()
        } catch (e: Exception) {
            // If starting the activity throws, the error is printed and the splash stays open.
            e.printStackTrace()
        }

    }


    /**
     * Logs the hash of the app's signing key, the value ad and sign-in consoles ask for. It only
     * reports the key; nothing is compared or enforced.
     */
    private fun checkAppKey() {
        try {
            val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures ?: emptyArray()) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                Log.d("KeyHash", Base64.encodeToString(md.digest(), Base64.NO_WRAP))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        // Cancelling the job stops coroutines started by launch in this activity, and a pending
        // start callback is removed with it.
        job.cancel()
        handler.removeCallbacks(startRunnable)
        super.onDestroy()
    }

    inner class CategoriesTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {
        }

        /**
         * Runs the categories request synchronously on the task's background thread; every error
         * is caught, and the result is always null.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                var retroHelper = RetrofitHelper()
                var hashmap = retroHelper.getBaseParams()
                // The request asks for up to 5000 categories sorted by "sort" ascending.
                hashmap["order_by"] = "sort"
                hashmap["order_by_type"] = "asc"
                hashmap["limit"] = "5000"

                var jsonArray = JSONArray()
                jsonArray.put(retroHelper.createCondition("status", "=", "1"))
                jsonArray.put(retroHelper.createCondition("scheduled", "=", "0"))
                // Both conditions, status = 1 and scheduled = 0, are sent as one JSON array string
                // under "where".
                hashmap.put("where", jsonArray.toString())

                // A failed call gives a null body, so finalJson is null and nothing is stored or
                // parsed.
                val res = retroHelper.getApiService().callApi("categories", hashmap).execute().body()
                val finalJson = res?.string()

                if (!finalJson.isNullOrEmpty()) {
                    // The raw text is saved before parsing, so a Gson error still leaves the
                    // stored string while categoryData keeps its previous value.
                    storeUserData.setString("RESPONSE_CATEGORIES_CONTENTS", finalJson)
                    val gson = GsonBuilder().serializeNulls()
                            .generateNonExecutableJson()
                            .disableHtmlEscaping()
                            .setLenient()
                            .setPrettyPrinting()
                            .create()
                    MyApplication.getInstance().categoryData = gson.fromJson<CategoryBeanData>(finalJson, CategoryBeanData::class.java)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return null
        }

        override fun onPostExecute(result: Void?) {

        }
    }

    inner class ExtrasTask : CoroutineAsyncTask<Void, Void, String>() {
        override fun onPreExecute() {

        }

        /**
         * Fetches the extras, rates, updates and app-share modules in one request and copies
         * settings from them; the returned string is always empty and onPostExecute ignores it.
         */
        override fun doInBackground(vararg params: Void): String {

            try {

                var retroHelper = RetrofitHelper()
                var hashmap = retroHelper.getBaseParams()
                hashmap["modules"] = "extras-rates-updates-appshare"

                val response = retroHelper.getApiService().callApi("modules-contents", hashmap).execute()
                // A non-successful response stores nothing; navigation still follows in
                // onPostExecute.
                if (!response.isSuccessful) {
                } else {
                    val finalJson = response.body()?.string()

                    if (!finalJson.isNullOrEmpty()) {
                        storeUserData.setString("RESPONSE_EXTRA_CONTENTS", finalJson)
                        val gson = GsonBuilder().serializeNulls()
                                .generateNonExecutableJson()
                                .disableHtmlEscaping()
                                .setLenient()
                                .setPrettyPrinting()
                                .create()
                        MyApplication.getInstance().extraContents = gson.fromJson<DataBean>(finalJson, DataBean::class.java)

                        // The checks below read through getDataBean() rather than the object just
                        // parsed.
                        if (MyApplication.getInstance().getDataBean() != null) {
                            if (MyApplication.getInstance().getDataBean()!!.data.extras != null) {
                                if (MyApplication.getInstance().getDataBean()!!.data.extras!!.feedback_mail != null) {
                                    storeUserData.setString(AppConstants.feedbackMail, MyApplication.getInstance().getDataBean()!!.data.extras!!.feedback_mail!!)
                                }
                                if (MyApplication.getInstance().getDataBean()!!.data.extras!!.policy_url != null) {
                                    storeUserData.setString("PRIVACY_URL", MyApplication.getInstance().getDataBean()!!.data.extras!!.policy_url!!)
                                }
                                if (MyApplication.getInstance().getDataBean()!!.data.extras!!.insta_id != null) {
                                    storeUserData.setString("INSTA_ID", MyApplication.getInstance().getDataBean()!!.data.extras!!.insta_id!!)
                                }
                                // A null or empty insta_id leaves INSTA_ID set to an empty value,
                                // replacing whatever an earlier run stored.
                                if (MyApplication.getInstance().getDataBean()!!.data.extras!!.insta_id == null || MyApplication.getInstance().getDataBean()!!.data.extras!!.insta_id!!.isEmpty()) {
                                    storeUserData.setString("INSTA_ID", "")
                                }
                                if (MyApplication.getInstance().getDataBean()!!.data.extras!!.ads != null) {
                                    // The match ignores case: "AdMob" becomes "admob" and stores
                                    // 1. Any other value writes nothing, so the earlier ad type
                                    // stays.
                                    when (MyApplication.getInstance().getDataBean()!!.data.extras!!.ads!!.lowercase()) {
                                        "facebook" -> {
                                            storeUserData.setInt(0, AppConstants.adsType)
                                        }
                                        "admob" -> {
                                            storeUserData.setInt(1, AppConstants.adsType)
                                        }
                                        "both" -> {
                                            storeUserData.setInt(2, AppConstants.adsType)
                                        }
                                    }
                                }
                            }

                            // Without app-share data, the share link and text keep their stored
                            // values.
                            if (MyApplication.getInstance().getAppShare() != null) {
                                val application = MyApplication.getInstance().getAppShare()

                                // A null link or text throws here, and the outer catch absorbs it,
                                // so updateData is skipped while the fields written above stay
                                // saved.
                                storeUserData.setString(AppConstants.appShareLink, application!!.link!!)

                                storeUserData.setString(AppConstants.appShareText, application.text!!)
                            }

                            // updateData runs only after every earlier copy has completed without
                            // an exception.
                            MyApplication.getInstance().updateData()
                        }
                    }
                }


            } catch (e: Exception) {
                e.printStackTrace()
            }

            return ""


        }

        override fun onPostExecute(result: String) {
            // Navigation with a network waits for this task, and this runs whether the request
            // succeeded, failed or threw, since doInBackground catches everything. CategoriesTask
            // is not awaited and may still be running. A splash the user backed out of opens
            // nothing.
            if (!isFinishing) handler.postDelayed(startRunnable, 0)
        }
    }

}
