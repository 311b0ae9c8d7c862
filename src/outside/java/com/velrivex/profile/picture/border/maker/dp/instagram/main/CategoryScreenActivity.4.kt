package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.google.android.material.snackbar.Snackbar

import com.velrivex.profile.picture.border.maker.dp.instagram.activity.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.activity.callback.BillingListener
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.FilterAdapter
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.listener.RewardedAdCallback
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.callback.InterstitialAdListener
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.callback.VideoAdCallbacks
import com.velrivex.profile.picture.border.maker.dp.instagram.image.BitmapBlender
import com.velrivex.profile.picture.border.maker.dp.instagram.billing.BillingHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.billing.callback.PurchaseListener
import com.velrivex.profile.picture.border.maker.dp.instagram.task.SaveBorderTask
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.AppConstants
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.NetworkUtils
import com.velrivex.profile.picture.border.maker.dp.instagram.helper.AppHelper

import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope

class CategoryScreenActivity : BaseActivity(), RewardedAdCallback, BillingListener, CoroutineScope,
    PurchaseListener {

    companion object {
        @JvmField
        var instance: CategoryScreenActivity? = null
    }

    var frameAdapter: FilterAdapter? = null

    var categoryName: String? = null
    /**
     * openImageShare sets this to true. When an image is present, updateSaveButtons saves only
     * while this is true and otherwise shows the alreadt_saved snackbar.
     */
    var isLoading = false

    /**
     * This starts true. A purchase is launched only when it is true and billingClient is set.
     */
    var billingReady = true

    var bitmapBlender: BitmapBlender? = null

    var billingClient: BillingHelper? = null
    var appHelper: AppHelper? = null

    var borderList: ArrayList<ModelBorders> = ArrayList()
    var borders: ArrayList<ModelBorders> = ArrayList()

    @SuppressLint("StaticFieldLeak")
    inner class PrepareTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {}
        override fun doInBackground(vararg params: Void?): Void? {
            try {
                bitmapBlender = BitmapBlender(currentContext())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
        }
    }

    /**
     * priceFake is shown struck through and priceOriginal plainly. Back or an outside tap cancels
     * the dialog.
     */
    fun showPriceDialog(priceFake: String?, priceOriginal: String?) {
        val factory = LayoutInflater.from(this)
        val view: View = factory.inflate(R.layout.custom_primium_dialog, null)
        val dialog: androidx.appcompat.app.AlertDialog =
            androidx.appcompat.app.AlertDialog.Builder(this).create()
        dialog.setCancelable(true)
        dialog.setView(view)

        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)

        val tvFakePrice = view.findViewById<AppCompatTextView>(R.id.tv_fakeprice_dailoag)
        val tvOrignalPrice = view.findViewById<AppCompatTextView>(R.id.tv_orignalprice_dailoag)
        tvFakePrice.text = priceFake
        // The old price is shown struck through
        tvFakePrice.paintFlags = tvFakePrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        tvOrignalPrice.text = priceOriginal

        val btnGoPremium =
            view.findViewById<RelativeLayout>(R.id.btn_goplus_dialog)
        btnGoPremium.setOnClickListener {
            // Ignore taps that come within 600 ms of the previous one
            if (SystemClock.elapsedRealtime() - AppConstants.lastClickTime >= 600) {
                AppConstants.lastClickTime = SystemClock.elapsedRealtime();
                // A null context or any exception while reading the network state counts as
                // offline. The == true check turns a null result into false.
                val isConnected = currentContext()?.let { context ->
                    // To check the connectivity status
                    try {
                        val connectivityManager =
                            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        val activeNetwork: NetworkInfo? = connectivityManager.getActiveNetworkInfo()
                        activeNetwork?.isConnected == true
                    } catch (e: Exception) {
                        false
                    }
                } == true
                if (isConnected) {
                    // This flag is stored even when billing is not ready and no purchase flow
                    // starts.
                    adCheckHelper().putBoolean("REMOVE_ADS_CLICK", true)
                    startPremiumBillingProcess("remove_ads")
                    // Lock and ad views refresh here only if removeAdsKey is already stored as
                    // true.
                    if (adCheckHelper()
                            .getBoolean(AppConstants.removeAdsKey)
                    ) updateLockAndAdViews()
                } else {
                    toggleNoInternetSnackbar(false)
                }
            }
            // The dialog closes on every tap, including taps ignored by the 600 ms check.
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * This does nothing when billingClient is null or billingReady is false. Exceptions from
     * purchase are printed and swallowed.
     */
    fun startPremiumBillingProcess(SKUId: String) {
        try {
            if (billingClient != null && billingReady) {
                val bundle = Bundle()
                billingClient!!.purchase(this, SKUId, null, bundle)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun openImageShare(path: String) {
        isLoading = true
        try {
            adCheckHelper().putBoolean(
                "ZOOM_TOOLTIP",
                true
            )

            val shareIntent = Intent(
                this,
                ImageShareActivity::class.java
            )
            // The literal text "null" is passed, not a null value. The image location goes in
            // FILE_PATH.
            shareIntent.putExtra("FILE_URI", "null")
            shareIntent.putExtra("FILE_PATH", path)
            startActivity(shareIntent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Nothing happens once remove-ads is stored. The slide-up runs only when the layout is hidden,
     * so repeated calls do not restart it.
     */
    fun showWatchAdLayout() {
        if (!adCheckHelper().getBoolean(AppConstants.removeAdsKey)) {
            if (!findViewById<ConstraintLayout>(R.id.layout_watchad).isVisible) {
                val slide_up = AnimationUtils.loadAnimation(
                    applicationContext,
                    R.anim.slide_up
                )
                findViewById<ConstraintLayout>(R.id.layout_watchad).startAnimation(slide_up)
                findViewById<ConstraintLayout>(R.id.layout_watchad).visibility =
                    View.VISIBLE
            }
        }
    }


    /**
     * With no image, the user sees the add_image snackbar, the lock save button is shown and the
     * unlock one hidden. With an image the buttons swap and a save may start. Each visibility is
     * also set directly after the animation call, so the final state does not depend on the
     * animation helper.
     */
    fun updateSaveButtons() {
        if (!findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).hasImage()) {
            (currentContext() as CategoryScreenActivity).findViewById<ConstraintLayout>(R.id.rootConstrain_category)
                .let {
                    NetworkUtils.showSnackbar(
                        it,
                        getString(R.string.add_image)
                    )
                }
            updateFooterIcons(true)
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                .let {
                    NetworkUtils.hideWithAnimation(it, 400L)
                }
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility=View.GONE
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                .let {
                    NetworkUtils.showWithAnimation(it, 400L)
                }
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility=View.VISIBLE
        } else {
            updateFooterIcons(false)
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock)
                .let {
                    NetworkUtils.hideWithAnimation(it, 400L)
                }
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_lock).visibility=View.GONE
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock)
                .let {
                    NetworkUtils.showWithAnimation(it, 400L)
                }
            findViewById<Toolbar>(R.id.toolbar_category).findViewById<RelativeLayout>(R.id.btnViewSave_unlock).visibility=View.VISIBLE
            try {
                // An empty borderList skips saving entirely.
                if (borderList.size != 0) {
                    if (isLoading) {
                        // Only IndexOutOfBoundsException and OutOfMemoryError are caught here.
                        // Running out of memory while capturing the view prints the error and
                        // skips the save.
                        val bitmap: Bitmap? =
                            NetworkUtils.getBitmapFromView(findViewById<ConstraintLayout>(R.id.imageLayout))
                        // The name is "Propic" + millis + ".jpg", for example
                        // Propic1234567890123.jpg.
                        val imageTitle: String =
                            "Propic" + System.currentTimeMillis().toString() + ".jpg";
                        val model: ModelBorders = createBorderModel(
                            bitmap!!,
                            imageTitle
                        )
                        SaveBorderTask(this, model).execute()
                    } else {
                        (currentContext() as CategoryScreenActivity).findViewById<ConstraintLayout>(
                            R.id.rootConstrain_category
                        )
                            .let {
                                NetworkUtils.showSnackbar(
                                    it,
                                    getString(R.string.alreadt_saved)
                                )
                            }
                    }
                }
            } catch (exception: IndexOutOfBoundsException) {
                exception.printStackTrace();
            } catch (exception: OutOfMemoryError) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * A new listener is installed before any show or load, so the callbacks below belong to this
     * call. If the rewarded ad is already there it is shown at once. Otherwise a load starts, and
     * refreshRunnable runs after 6000 ms unless a load callback cancels the retry first.
     */
    fun showVideoAd(position: Int) {
        try {
            MyApplication.getInstance().getFbAdsUtils().videoAdListener = object : VideoAdCallbacks {
                // This is kept per listener object, so every showVideoAd call starts without a
                // reward.
                private var isDidReward: Boolean = false

                override fun onUserEarnedReward() {
                    try {
                        isDidReward = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onAdLoaded() {
                    cancelRetry(this@CategoryScreenActivity)
                    MyApplication.getInstance().getFbAdsUtils().showRewardedAd()
                    onAdDone()
                }

                override fun onAdFailedToLoad() {
                    cancelRetry(this@CategoryScreenActivity)
                    // The listener is cleared before reloading, so the reload's callbacks never
                    // reach this object.
                    MyApplication.getInstance().getFbAdsUtils().videoAdListener = null
                    MyApplication.getInstance().getFbAdsUtils().loadRewardedAd()
                    onAdDone()
                    val rootLayout = (currentContext() as CategoryScreenActivity)
                        .findViewById<ConstraintLayout>(R.id.rootConstrain_category)
                    val message = getString(R.string.failed_to_load_video_ad)
                    try {
                        val snackbar: Snackbar = Snackbar.make(
                            rootLayout,
                            message,
                            Snackbar.LENGTH_SHORT
                        )
                        val snackbarText =
                            snackbar.view.findViewById<TextView>(R.id.snackbar_text)
                        val snackbarAction =
                            snackbar.view.findViewById<TextView>(R.id.snackbar_action)
                        val face: Typeface? = ResourcesCompat.getFont(
                            snackbar.context,
                            R.font.nunito_bold
                        )
                        snackbarAction.setTextColor(Color.YELLOW)
                        snackbarText.typeface = face
                        snackbarAction.typeface = face
                        snackbarAction.isAllCaps = false
                        snackbar.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onAdClosed() {
                    MyApplication.getInstance().getFbAdsUtils().videoAdListener = null
                    MyApplication.getInstance().getFbAdsUtils().loadRewardedAd()
                    try {
                        // The frame at position unlocks only if onUserEarnedReward fired before
                        // the ad closed. Closing early leaves it locked.
                        if (isDidReward) {
                            updateFrameLockState(position)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onAdOpened() {
                }
            }
            // A null rewardedAd or a false result takes the load path.
            if (MyApplication.getInstance().getFbAdsUtils().rewardedAd?.a() == true) {
                MyApplication.getInstance()
                    .getFbAdsUtils().showRewardedAd()
                onAdDone()
            } else {
                MyApplication.getInstance()
                    .getFbAdsUtils().loadRewardedAd()
                videoAdHandler.postDelayed(refreshRunnable, 6000)
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            MyApplication.getInstance()
                .getFbAdsUtils().videoAdListener = null
            onAdDone()
        }
    }

    /**
     * Both handlers are built during construction, so they post to the looper of the thread that
     * creates the activity.
     */
    val interstitialHandler: Handler = Handler();
    /**
     * This runs after the interstitial load wait and does not open the share screen itself.
     */
    val hideRunnable = Runnable {
        cancelTimeout(this@CategoryScreenActivity)
        MyApplication.getInstance().getFbAdsUtils()
            .showInterstitialAd()
        if (progressDialog != null) {
            if (progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        }
    }

    val videoAdHandler: Handler = Handler();
    val refreshRunnable = Runnable {
        cancelRetry(this@CategoryScreenActivity)
        MyApplication.getInstance().getFbAdsUtils()
            .showRewardedAd()
        onAdDone()
    }

    /**
     * Every path ends in openImageShare(imagepath): after the ad closes, when it fails to load, or
     * when setup throws. When the ad is shown, sharing waits for onAdClosed.
     */
    fun showInterstitialAd(adseedtype: String, imagepath: String) {
        try {
            MyApplication.getInstance().getFbAdsUtils().interstitialAdListener = object :
                InterstitialAdListener {
                override fun onAdLoaded() {
                    cancelTimeout(this@CategoryScreenActivity)
                    MyApplication.getInstance()
                        .getFbAdsUtils().showInterstitialAd()
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                }

                override fun onAdClosed() {
                    // The listener is cleared and the next interstitial load started before the
                    // share screen opens.
                    MyApplication.getInstance().getFbAdsUtils().interstitialAdListener = null
                    MyApplication.getInstance().getFbAdsUtils().loadInterstitialAd()
                    openImageShare(imagepath)
                }

                override fun onAdFailedToLoad() {
                    cancelTimeout(this@CategoryScreenActivity)
                    MyApplication.getInstance().getFbAdsUtils().interstitialAdListener = null
                    MyApplication.getInstance().getFbAdsUtils().loadInterstitialAd()
                    if (progressDialog != null) {
                        if (progressDialog!!.isShowing) {
                            progressDialog!!.dismiss()
                        }
                    }
                    openImageShare(imagepath)
                }

                override fun onAdOpened() {
                }
            }
            if (MyApplication.getInstance().getFbAdsUtils().interstitialAd?.a() == true) {
                MyApplication.getInstance()
                    .getFbAdsUtils().showInterstitialAd()
                if (progressDialog != null) {
                    if (progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                }
            } else {
                MyApplication.getInstance()
                    .getFbAdsUtils().loadInterstitialAd()
                // After 3000 ms hideRunnable shows the interstitial and dismisses the progress
                // dialog. The share screen still opens from onAdClosed.
                interstitialHandler.postDelayed(hideRunnable, 3000)

            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
            MyApplication.getInstance()
                .getFbAdsUtils().interstitialAdListener = null
            if (progressDialog != null) {
                if (progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
            }
            openImageShare(imagepath)
        }
    }


}
