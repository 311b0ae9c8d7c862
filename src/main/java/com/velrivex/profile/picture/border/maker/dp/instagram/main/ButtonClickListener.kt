/*
 * Handles clicks on CategoryScreenActivity's buttons, with mode choosing one of six actions. These
 * are: reset the selected border's saved flag and open the image picker, handle the zoom tooltip
 * or save buttons, show the ad helper, open the preview, show a rewarded video ad for the selected
 * frame, or show a price dialog built from two billing SKUs. Modes 0, 1, 2, 3 and 5 share the 600
 * ms click guard kept in AppConstants.lastTime, and mode 4 neither reads nor updates it. The
 * stored ZOOM_TOOLTIP flag decides whether the preview path must first animate the tooltip away,
 * and REWARDED_AD_PLACEMENT decides which ad path mode 4 takes. owner must be a
 * CategoryScreenActivity, and any mode outside 0 to 5 throws NullPointerException.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.os.SystemClock
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import android.graphics.Color
import android.net.ConnectivityManager
import android.content.Context
import android.content.Intent
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.iab.SkuDetails
import com.facebook.ads.RewardedVideoAd
import com.google.android.material.snackbar.Snackbar
import com.velrivex.profile.picture.border.maker.dp.instagram.listener.AdShownListener
import app.core.AppConstants
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.NetworkUtils

class ButtonClickListener(private val mode:Int, private val owner:Any):View.OnClickListener {
    override fun onClick(v: View?) {
        when(mode){
            // Mode 0 clears isSaved on the border at NetworkUtils.selectedIndex, then opens the
            // image picker through the permission check.
            0->{
                // Clicks within 600 ms of the previous one are ignored
                if (SystemClock.elapsedRealtime() - AppConstants.lastTime >= 600) {
                    AppConstants.lastTime = SystemClock.elapsedRealtime()

                    try {
                        // The size check only covers an empty list. A selectedIndex past the
                        // end still throws, and that is caught below, so the preview opens either
                        // way.
                        if ((owner as CategoryScreenActivity).borderList.size != 0) {
                            (owner as CategoryScreenActivity).borderList[NetworkUtils.selectedIndex].isSaved = false
                        }

                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }

                    (owner as CategoryScreenActivity).openImagePickerWithPermission(owner as CategoryScreenActivity)
                }
            }
            1->{
                // AppConstants.lastTime is shared by every mode, so a click on any of these
                // buttons blocks the others for the same 600 ms.
                if (SystemClock.elapsedRealtime() - AppConstants.lastTime >= 600) {
                    AppConstants.lastTime = SystemClock.elapsedRealtime()

                    (owner as CategoryScreenActivity).run {
                        // While the ZOOM_TOOLTIP flag is false, a click only dismisses a visible
                        // tooltip through ZoomTooltipPreviewListener. If the tooltip is already
                        // hidden, the click does nothing.
                        if (!storeUserData.getBoolean("ZOOM_TOOLTIP")) {
                            if (findViewById<AppCompatImageView>(R.id.img_zoom_tootip).visibility == View.VISIBLE) {
                                val anim: Animation = AnimationUtils.loadAnimation(applicationContext, R.anim.zoomout)
                                anim.setAnimationListener(ZoomTooltipPreviewListener(owner as CategoryScreenActivity))
                                findViewById<AppCompatImageView>(R.id.img_zoom_tootip).startAnimation(anim)
                            }
                        } else {

                            if (isPermissionGranted) {
                                if (SystemClock.elapsedRealtime() - AppConstants.lastTime >= 600) {
                                    AppConstants.lastTime = SystemClock.elapsedRealtime()
                                }

                                // With the media permission held only the save buttons are
                                // refreshed. Otherwise the permission is asked for and the picker opens.
                                updateSaveButtons()
                            } else {
                                openImagePickerWithPermission(this)
                            }
                        }
                    }
                }
            }
            2->{
                // In mode 2, getAdHelper() must be non-null once the guard passes, or the !!
                // throws NullPointerException after lastTime has already been updated.
                if (SystemClock.elapsedRealtime() - AppConstants.lastTime >= 600) {
                    AppConstants.lastTime = SystemClock.elapsedRealtime()

                    (owner as CategoryScreenActivity).getAdHelper()!!.show()
                }
            }
            3->{
                if (SystemClock.elapsedRealtime() - AppConstants.lastTime >= 600) {
                    AppConstants.lastTime = SystemClock.elapsedRealtime()

                    // With the ZOOM_TOOLTIP flag set, the preview opens directly. Otherwise the
                    // tooltip's visibility decides. In this mode saveScaledBitmap is called before
                    // each PreviewActivity Intent is created and started.
                    if ((owner as CategoryScreenActivity).storeUserData.getBoolean("ZOOM_TOOLTIP")) {

                        (owner as CategoryScreenActivity).saveScaledBitmap()
                        val intent = Intent(owner as CategoryScreenActivity, PreviewActivity::class.java)
                        (owner as CategoryScreenActivity).startActivity(intent)
                    } else {
                        (owner as CategoryScreenActivity).run {
                            if (!storeUserData.getBoolean("ZOOM_TOOLTIP")) {
                                // A visible tooltip is animated out and ZoomTooltipAnimationListener
                                // takes over. Only when it is hidden does the preview open at
                                // once.
                                if (findViewById<AppCompatImageView>(R.id.img_zoom_tootip).visibility == View.VISIBLE) {
                                    val anim: Animation = AnimationUtils.loadAnimation(applicationContext, R.anim.zoomout)
                                    anim.setAnimationListener(ZoomTooltipAnimationListener(this))
                                    (findViewById<AppCompatImageView>(R.id.img_zoom_tootip)).startAnimation(
                                        anim
                                    )
                                } else {

                                    saveScaledBitmap()
                                    val intent1 = Intent(this, PreviewActivity::class.java)

                                    startActivity(intent1)
                                }
                            } else {

                                saveScaledBitmap()
                                val intent = Intent(this, PreviewActivity::class.java)
                                startActivity(intent)
                            }
                        }
                    }
                }
            }
            4->{
                // Mode 4 has no click guard. When isNetworkAvailable() is false nothing happens.
                // When it is true but isConnected() is false, the no-internet snackbar is toggled
                // instead.
                if (NetworkUtils.isNetworkAvailable()) {
                    if (NetworkUtils.isConnected((owner as CategoryScreenActivity).currentActivity())) {
                        (owner as CategoryScreenActivity).run {
                            // selectedBorderId, the chosen frame's id, must be numeric. Text throws
                            // NumberFormatException outside the try below, so it propagates out of onClick.
                            val borderId: String = NetworkUtils.selectedBorderId
                            val frameId =
                                borderId.toInt()
                            try {
                                val message: String = getString(R.string.please_wait)
                                // showProgress is followed by an explicit show, which is guarded
                                // so an already showing dialog is not shown again. A failure there
                                // is printed, and the ad flow still continues.
                                showProgress(message)
                                try {
                                    if (progressDialog != null && !progressDialog!!.isShowing) {
                                        progressDialog!!.show()
                                    }
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                // Cases for REWARDED_AD_PLACEMENT: 1, or any value other than 0
                                // and 2, goes straight to showVideoAd(frameId). Values 0 and 2 try
                                // the Facebook rewarded ad first, with an AdShownListener for
                                // frameId attached as its callback before the loaded check.
                                if (storeUserData.getInt(AppConstants.REWARDED_AD_PLACEMENT) != 0 && storeUserData.getInt(
                                        AppConstants.REWARDED_AD_PLACEMENT
                                    ) != 2
                                ) {
                                    showVideoAd(frameId)
                                } else {
                                    MyApplication.getInstance().facebookAds()
                                        .rewardedCallback = AdShownListener(this,
                                            frameId
                                        )
                                    val isRewardedLoaded: Boolean
                                    val rewardedVideoAd: RewardedVideoAd? =
                                        MyApplication.getInstance()
                                            .facebookAds().rewardedVideoAd
                                    isRewardedLoaded =
                                        rewardedVideoAd != null && rewardedVideoAd.isAdLoaded()
                                    // A loaded ad is shown and the loading state is hidden at
                                    // once, leaving the AdShownListener callback in place.
                                    if (isRewardedLoaded) {
                                        MyApplication.getInstance().facebookAds()
                                            .showRewardedAd()
                                        hideLoading()
                                    } else {
                                        // When the ad is not loaded, the callback set above is
                                        // dropped and a new load is requested. Placement 2 then
                                        // falls back to showVideoAd(frameId). Placement 0 posts
                                        // refreshRunnable on handler to run after 6000 ms, without
                                        // hiding the progress.
                                        MyApplication.getInstance().facebookAds()
                                            .rewardedCallback = null
                                        MyApplication.getInstance().facebookAds()
                                            .loadRewardedAd()
                                        if (storeUserData.getInt(AppConstants.REWARDED_AD_PLACEMENT) == 2) {
                                            showVideoAd(frameId)
                                        } else {
                                            handler.postDelayed(refreshRunnable, 6000L)
                                        }
                                    }
                                }
                            } catch (e: java.lang.Exception) {
                                // Any exception in the ad flow drops the Facebook rewarded
                                // callback. Placements 1 and 2 then fall back to
                                // showVideoAd(frameId). Every other value hides the loading state
                                // and shows the same styled failure snackbar as
                                // AdLoadFailedRunnable mode 1.
                                e.printStackTrace()
                                MyApplication.getInstance().facebookAds()
                                    .rewardedCallback = null
                                if (storeUserData.getInt(AppConstants.REWARDED_AD_PLACEMENT) == 1 || storeUserData.getInt(
                                        AppConstants.REWARDED_AD_PLACEMENT
                                    ) == 2
                                ) {
                                    showVideoAd(frameId)
                                } else {
                                    hideLoading()
                                    // This cast is outside the inner try, so a currentActivity()
                                    // that is not a CategoryScreenActivity throws
                                    // ClassCastException here.
                                    val mCurrentActivity: CategoryScreenActivity =
                                        currentActivity() as CategoryScreenActivity
                                    val rootLayout =
                                        mCurrentActivity.findViewById<ConstraintLayout>(R.id.rootConstrain_category)
                                    val content: String = getString(R.string.failed_to_load_video_ad)
                                    try {
                                        val snackbar = Snackbar.make(rootLayout, content, Snackbar.LENGTH_SHORT)
                                        val textView = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
                                        val actionView = snackbar.view.findViewById<View>(R.id.snackbar_action) as TextView
                                        val typeface = ResourcesCompat.getFont(snackbar.context, R.font.nunito_bold)
                                        actionView.setTextColor(Color.YELLOW)
                                        textView.typeface = typeface
                                        actionView.typeface = typeface
                                        actionView.setAllCaps(false)
                                        snackbar.show()
                                    } catch (ex: java.lang.Exception) {
                                        ex.printStackTrace()
                                    }
                                }
                            }
                        }
                    } else {
                        // Reached only when isNetworkAvailable() is true but isConnected() was
                        // false, so this recheck of the same call decides whether the no-internet
                        // snackbar is toggled.
                        if (!NetworkUtils.isConnected((owner as CategoryScreenActivity).currentActivity())) {
                            (owner as CategoryScreenActivity).toggleNoInternetSnackbar(false)
                        }
                    }
                }
            }
            5->{
                // Mode 5 checks connectivity itself. A null activity, a null activeNetworkInfo or
                // any exception from the lookup leaves isConnected false, which leads to the
                // no-internet snackbar.
                val activity = (owner as CategoryScreenActivity).currentActivity()
                var isConnected = false
                if (activity != null) {
                    try {
                        val connectivityManager =
                            activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                        if (connectivityManager.activeNetworkInfo != null) {
                            isConnected = connectivityManager.activeNetworkInfo!!
                                .isConnected
                        }
                    } catch (e: java.lang.Exception) {
                        // Treated as not connected
                    }
                }

                if (isConnected) {
                    // The click guard runs only when online, so offline taps leave lastTime
                    // unchanged and do not block the other buttons.
                    if (SystemClock.elapsedRealtime() - AppConstants.lastTime >= 600) {
                        AppConstants.lastTime = SystemClock.elapsedRealtime()

                        var item: SkuDetails?
                        var fakeItem: SkuDetails?
                        if ((owner as CategoryScreenActivity).billingClient != null) {
                            try {
                                // Both SKU details are read from billingClient by id. A null
                                // result for either one ends the click without a dialog.
                                item = (owner as CategoryScreenActivity).billingClient!!.getSkuDetails("remove_ads")
                                fakeItem = (owner as CategoryScreenActivity).billingClient!!.getSkuDetails("fake_price")
                                if (item != null && fakeItem != null){
                                    val itemPrice: String? = item.price
                                    val fakeItemPrice: String? = fakeItem.price
                                    // Both prices must be non-null and non-empty, or nothing is
                                    // shown. showPriceDialog receives the "fake_price" SKU's price
                                    // first and the "remove_ads" price second.
                                    if (itemPrice!=null && itemPrice!!.length != 0 && fakeItemPrice!= null && fakeItemPrice!!.length != 0){
                                        (owner as CategoryScreenActivity).showPriceDialog(fakeItemPrice, itemPrice)
                                    }
                                }
                            }catch (e:Exception){
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    (owner as CategoryScreenActivity).toggleNoInternetSnackbar(false)
                }
            }
            else->throw NullPointerException()
        }
    }
}
