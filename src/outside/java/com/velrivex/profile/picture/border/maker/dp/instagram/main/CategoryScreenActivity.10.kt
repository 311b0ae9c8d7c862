package com.velrivex.profile.picture.border.maker.dp.instagram.main;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import androidx.core.content.res.ResourcesCompat;
import com.velrivex.profile.picture.border.maker.dp.instagram.R;
import com.velrivex.profile.picture.border.maker.dp.instagram.ads.AdManager;
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication;
import com.velrivex.profile.picture.border.maker.dp.instagram.billing.BillingHelper;
import com.velrivex.profile.picture.border.maker.dp.instagram.core.BaseActivity;
import com.velrivex.profile.picture.border.maker.dp.instagram.core.listener.ConnectionListener;
import com.velrivex.profile.picture.border.maker.dp.instagram.editor.BitmapBlender;
import com.velrivex.profile.picture.border.maker.dp.instagram.listeners.FadeOutListener;
import com.velrivex.profile.picture.border.maker.dp.instagram.listeners.RotateSeekListener;
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders;
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.AppConstants;
import com.facebook.ads.AdView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import kotlin.jvm.internal.Ref;

import kotlinx.android.synthetic.main.activity_category_screen.*;
import kotlinx.android.synthetic.main.activity_category_screen.view.*;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Job;

class CategoryScreenActivity : BaseActivity(), AdManager.RewardedAdCallback,
    ConnectionListener, CoroutineScope, BillingHelper.BillingListener {
    private var borders: ArrayList<ModelBorders> = ArrayList()
    private var selectedIndex = 0
    private var frameIndex = 0
    private var borderWidth = 0
    private var currentImagePath: String? = null
    private var imageUri: Uri? = null
    private var sourceBitmap: Bitmap? = null
    private var billingReady:Boolean = true
    private var billingHelper: BillingHelper? = null
    private var adManager: AdManager? = null
    private var snackbar: Snackbar? = null
    private var isLoading = false
    private var cancelRequested = false
    private var canvas: Canvas? = null
    private var bitmapBlender: BitmapBlender? = null
    private var rotation = 0f
    private var touchPoint: PointF? = null

    /**
     * The stored flag changes only when it differs, but the no-internet snackbar is refreshed on
     * every call.
     */
    override fun setAdsVisible(value: Boolean) {
        if (isConnected != value) {
            isConnected = value
        }
        this.toggleNoInternetSnackbar(value)
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category_screen)
        try {
            // Set before the rest of setup, so the companion reference points to this activity
            // even if later steps throw.
            instance = this
            setSupportActionBar(toolbar_category)
            supportActionBar!!.o("")
            job = Job()
            img_zoom_tootip.visibility = View.INVISIBLE
            val categoryId: Int
            val categoryName: String?
            if (getIntent().extras != null) {
                borders.clear()
                categoryId = getIntent().getIntExtra("CategoryId", 0)
                categoryName = getIntent().getStringExtra("CategoryName")
                selectedIndex = getIntent().getIntExtra("SelectedIndex", 0)
                // borderWidth starts out equal to the selected index from the intent.
                borderWidth = selectedIndex
                toolbar_category.tvtitle_category.setText(categoryName)
                // A missing or wrong-typed extra makes the forced cast throw. The outer catch then
                // skips all remaining setup in onCreate.
                borders = (getIntent().getSerializableExtra("CategoryList") as? ArrayList<ModelBorders>)!!
                // Drops a trailing load-more placeholder so only real borders stay. An empty list
                // throws here, because the index becomes -1.
                if (borders.get(borders.size - 1).getViewType() == AppConstants.viewTypeLoadMore) {
                    borders.removeAt(borders.size - 1)
                }
            }
            refreshLockState()
            val intentFilter = IntentFilter()
            intentFilter.addAction(AppConstants.actionPurchaseUpdate)
            intentFilter.addAction(AppConstants.actionRestoreRequest)
            // Paired with unregisterReceiver in onDestroy. Both calls must stay in step.
            registerReceiver(actionReceiver, intentFilter)
            // Billing setup has its own catch so a billing failure does not skip the view setup
            // that follows.
            try {
                billingReady = BillingHelper.isBillingAvailable(this@CategoryScreenActivity)
                if (billingReady) {
                    billingHelper = BillingHelper(this@CategoryScreenActivity, "YOUR_PLAY_LICENSE_KEY", this@CategoryScreenActivity)
                    billingHelper!!.initialize()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            updateLockAndAdViews()
            showPhotoTooltip()
            setupFrameList(selectedIndex)
            copyBorders()
            setupFilterList()
            resetPanels()
            bindListeners()
            loadSelectedFrame()
            // The IntRef is shared with RotateSeekListener so the listener keeps a mutable
            // rotation delta across callbacks. It starts at 0.
            val rotateDelta = Ref.IntRef()
            rotateDelta.element = 0
            seekbarImgRotate.setOnSeekBarChangeListener(RotateSeekListener(this@CategoryScreenActivity, rotateDelta))
            setupColorPicker()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Cancels coroutines launched under this activity's job.
        job.cancel()
        if (MyApplication.getInstance().getAdsHelper() != null) {
            // Destroys the banner ads held in the banner container
            val layout = bannerad_layout
            try {
                val childCount = layout.childCount
                // Every AdView child is destroyed before the banner helper tears down the
                // container.
                for (i in 0 until childCount) {
                    if (layout.getChildAt(i) is AdView) {
                        (layout.getChildAt(i) as AdView).destroy()
                    }
                }
                if (MyApplication.getInstance().getBannerHelper() != null) {
                    MyApplication.getInstance().getBannerHelper()!!.destroyBanner(layout)
                }
            } catch (e: Exception) {
                // Errors are swallowed so the receiver and observer below are still released.
                e.printStackTrace()
            }
        }
        unregisterReceiver(actionReceiver)
        // Must match the observer that the color picker setup adds to the lifecycle.
        lifecycle.removeObserver(colorPickerView_New)
    }


    fun getBorders(): ArrayList<ModelBorders> {
        return borders
    }

    override fun onBillingError(errorCode: Int, error: Throwable?) {
        try {
            // Codes 1, 2, 4, 5 and 6 map to billing_error_1 to billing_error_5 in that order. Any
            // other code shows nothing.
            if (errorCode == 1) {
                try {
                    val snackbar = Snackbar.make(rootConstrain_category, getString(R.string.billing_error_1), -1)
                    val textview = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
                    val textview2 = snackbar.view.findViewById<View>(R.id.snackbar_action) as TextView
                    val typeface = ResourcesCompat.getFont(snackbar.context, R.font.nunito_bold)
                    textview2.setTextColor(-256)
                    textview.setTypeface(typeface)
                    textview2.setTypeface(typeface)
                    textview2.setAllCaps(false)
                    snackbar.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (errorCode == 2) {
                try {
                    val snackbar = Snackbar.make(rootConstrain_category, getString(R.string.billing_error_2), -1)
                    val textview = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
                    val textview2 = snackbar.view.findViewById<View>(R.id.snackbar_action) as TextView
                    val typeface = ResourcesCompat.getFont(snackbar.context, R.font.nunito_bold)
                    textview2.setTextColor(-256)
                    textview.setTypeface(typeface)
                    textview2.setTypeface(typeface)
                    textview2.setAllCaps(false)
                    snackbar.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (errorCode == 4) {
                try {
                    val snackbar = Snackbar.make(rootConstrain_category, getString(R.string.billing_error_3), -1)
                    val textview = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
                    val textview2 = snackbar.view.findViewById<View>(R.id.snackbar_action) as TextView
                    val typeface = ResourcesCompat.getFont(snackbar.context, R.font.nunito_bold)
                    textview2.setTextColor(-256)
                    textview.setTypeface(typeface)
                    textview2.setTypeface(typeface)
                    textview2.setAllCaps(false)
                    snackbar.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (errorCode == 5) {
                try {
                    val snackbar = Snackbar.make(rootConstrain_category, getString(R.string.billing_error_4), -1)
                    val textview = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
                    val textview2 = snackbar.view.findViewById<View>(R.id.snackbar_action) as TextView
                    val typeface = ResourcesCompat.getFont(snackbar.context, R.font.nunito_bold)
                    textview2.setTextColor(-256)
                    textview.setTypeface(typeface)
                    textview2.setTypeface(typeface)
                    textview2.setAllCaps(false)
                    snackbar.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if (errorCode == 6) {
                try {
                    val snackbar = Snackbar.make(rootConstrain_category, getString(R.string.billing_error_5), -1)
                    val textview = snackbar.view.findViewById<View>(R.id.snackbar_text) as TextView
                    val textview2 = snackbar.view.findViewById<View>(R.id.snackbar_action) as TextView
                    val typeface = ResourcesCompat.getFont(snackbar.context, R.font.nunito_bold)
                    textview2.setTextColor(-256)
                    textview.setTypeface(typeface)
                    textview2.setTypeface(typeface)
                    textview2.setAllCaps(false)
                    snackbar.show()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Copies the content behind the uri into a new file in the app's data directory
    fun copyUriToFile(context: Context, uri: Uri?): String? {
        val str: String?
        val contentResolver = context.getContentResolver()
        if (contentResolver != null) {
            val stringBuilder = StringBuilder()
            // The file name is the current time in milliseconds, e.g. dataDir "/d" at 12345 ms
            // gives "/d/12345". Two copies within the same millisecond write to the same file.
            stringBuilder.append(context.getApplicationInfo().dataDir.toString() + File.separator + System.currentTimeMillis())
            val str2 = stringBuilder.toString()
            val file = File(str2)
            try {
                val openInputStream = contentResolver.openInputStream(uri!!)
                if (openInputStream == null) {
                    return null
                }
                val fileOutputStream = FileOutputStream(file)
                val bArr = ByteArray(1024)
                while (true) {
                    val read = openInputStream.read(bArr)
                    // read returns -1 at end of stream. Stopping on 0 as well also ends the copy
                    // on an empty read.
                    if (read <= 0) {
                        break
                    }
                    fileOutputStream.write(bArr, 0, read)
                }
                fileOutputStream.close()
                openInputStream.close()
            } catch (e: IOException) {
                return null
            }
            str = file.absolutePath
        } else {
            str = null
        }
        return str
    }


    override fun onStoreReady() {}


    /**
     * Children are deleted first because File.delete fails on a non-empty directory. Delete
     * results are ignored.
     */
    fun deleteRecursive(fileOrDirectory: File) {
        if (fileOrDirectory.isDirectory) {
            for (child in fileOrDirectory.listFiles()) {
                deleteRecursive(child)
            }
        }
        fileOrDirectory.delete()
    }

    /**
     * Acts only on hidden views. When the fade-in ends it starts a 1000 ms fade-out, so the view
     * is shown for about duration + 1000 ms in total.
     */
    fun fadeInView(view: View, duration: Long) {
        if (view.visibility == View.GONE || view.visibility == View.INVISIBLE) {
            val alphaAnimation = AlphaAnimation(0.0f, 1.0f as Float)
            alphaAnimation.interpolator = AccelerateInterpolator()
            alphaAnimation.duration = duration
            alphaAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    view.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation) {
                    view.visibility = View.VISIBLE
                    if (view.visibility == View.VISIBLE) {
                        this@CategoryScreenActivity.fadeOutView(view, 1000)
                    }
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            view.startAnimation(alphaAnimation)
        }
    }

    /**
     * Acts only on visible views. The final visibility is left to FadeOutListener.
     */
    fun fadeOutView(view: View, duration: Int) {
        if (view.visibility == View.VISIBLE) {
            val alphaAnimation = AlphaAnimation(1.0f, 0.0f)
            alphaAnimation.interpolator = AccelerateInterpolator()
            alphaAnimation.duration = duration.toLong()
            alphaAnimation.setAnimationListener(FadeOutListener(view))
            view.startAnimation(alphaAnimation)
        }
    }


    fun getAdHelper(): AdManager? {
        return adManager
    }


    /**
     * Only request 11 with RESULT_OK (-1) loads a picked image. Other request codes go to billing
     * first. super is called only when a billing helper exists and does not consume the result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (requestCode != 11) {
            try {
                if (billingHelper != null && !billingHelper!!.handleActivityResult(requestCode, resultCode, intent)) {
                    super.onActivityResult(requestCode, resultCode, intent)
                }

            } catch (e:Exception) {
                e.printStackTrace()
            }
        } else if (resultCode == -1) {
            try {
                progress_loader.visibility = View.VISIBLE
                // The copy runs on the main thread before the load task starts.
                val imagePath = copyUriToFile(getApplicationContext(), intent!!.data!!)

                if (imagePath != null) {
                    // Converts the copied file's path into a file: URI.
                    imageUri = Uri.parse(File(imagePath).toURI().toURL().toURI().toString())!!
                    ImageLoadTask(imagePath).execute()

                }
            } catch (e3:Exception) {
                e3.printStackTrace()
                progress_loader.visibility = View.GONE

            }
        } else {
            try {
                super.onActivityResult(requestCode, resultCode, intent)
            } catch (e:Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onBackPressed() {
        BackPressHelper.handle()
    }

    override fun onPurchasesRestored() {
        if (billingHelper != null) {
            billingHelper!!.loadOwnedPurchases()
            val inventory = billingHelper!!.inventory
            inventory.refresh()
            // Premium state depends only on owning "remove_ads". The flag is stored under the same
            // key as the broadcast action. This activity is registered for that action in
            // onCreate, so the broadcast also reaches its own receiver.
            val isPurchaseProductRemoveAds: Boolean = inventory.purchases.containsKey("remove_ads")
            val iPre = getPrefHelper()
            val actionPurchaseUpdate: String = AppConstants.actionPurchaseUpdate
            iPre.putBoolean(actionPurchaseUpdate, isPurchaseProductRemoveAds)
            val intent: Intent = Intent()
            intent.setAction(actionPurchaseUpdate)
            sendBroadcast(intent)
            updateLockAndAdViews()
        }
    }


    fun getTouchPoint(): PointF? {
        return touchPoint
    }

    companion object {
        var instance: CategoryScreenActivity? = null
    }
}
