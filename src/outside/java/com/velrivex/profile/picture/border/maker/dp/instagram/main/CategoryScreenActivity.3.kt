package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.net.ConnectivityManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.BorderAdapter
import com.velrivex.profile.picture.border.maker.dp.instagram.adapter.FilterAdapter
import com.velrivex.profile.picture.border.maker.dp.instagram.base.CoroutineAsyncTask
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.billing.BillingHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.datamodel.FilterItem
import com.velrivex.profile.picture.border.maker.dp.instagram.helper.AppHelper
import com.velrivex.profile.picture.border.maker.dp.instagram.imaging.BitmapBlender
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import com.velrivex.profile.picture.border.maker.dp.instagram.ui.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.util.AppConstants
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.imagefilters.data.list.FilterListProvider
import kotlinx.coroutines.CoroutineScope

/**
 * Screen with four footer tabs (border, filter and two seekbar panels) over a zoomable image.
 * Locked filters are opened with premium, or else a price dialog is offered.
 */
class CategoryScreenActivity : BaseActivity(),
    BorderAdapter.RewardedAdCallback,
    BaseActivity.BillingListener,
    CoroutineScope,
    BillingHelper.PurchaseListener {
    private var filterAdapter: FilterAdapter? = null
    private var bitmapBlender: BitmapBlender? = null
    private var billingClient: BillingHelper? = null
    private var filterAdapter2: AppHelper? = null

    @JvmField
    var manager: Any? = null

    @JvmField
    var sideAdapter: Any? = null

    @JvmField
    var sideAdapter2: Any? = null

    @JvmField
    var currentBorder: ModelBorders? = null

    @JvmField
    var lastSelectedIndex = 0

    @JvmField
    var currentTab = 0

    @JvmField
    var scale: Float? = null

    @JvmField
    var touchPoint: PointF? = null

    private var frameIndex = 0
    private var isLoading = false

    @JvmField
    var cache: HashMap<Any?, Any?>? = null

    private val filterItems = ArrayList<FilterItem>()

    @JvmField
    val borders = ArrayList<ModelBorders>()

    @JvmField
    val refreshRunnable: Runnable = AdLoadFailedRunnable(1, this)

    private inner class PrepareTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun onPreExecute() {}

        override fun doInBackground(vararg params: Void?): Void? {
            try {
                // This is built off the main thread. If it fails, bitmapBlender stays null, so
                // readers must check for null.
                bitmapBlender = BitmapBlender(appContext)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {}
    }

    /**
     * Each call replaces currentBorder with a new model and returns that same instance.
     */
    fun createBorderModel(bitmap: Bitmap, filename: String): ModelBorders {
        currentBorder = ModelBorders()
        currentBorder!!.imgBitmap = bitmap
        currentBorder!!.fileName = filename
        return currentBorder!!
    }


    /**
     * This only sets the isLoading flag. The filter click handler also sets it.
     */
    fun setItemSelected(select: Boolean) {
        isLoading = select
    }

    private fun bindListeners() {

        findViewById<View>(R.id.imageViewAdd).setOnClickListener(ButtonClickListener(0, this))
        findViewById<View>(R.id.toolbar_category).findViewById<View>(R.id.btnViewSave_unlock)
            .setOnClickListener(ButtonClickListener(1, this))
        findViewById<View>(R.id.toolbar_category).findViewById<View>(R.id.img_back)
            .setOnClickListener(ButtonClickListener(2, this))
        findViewById<View>(R.id.toolbar_category).findViewById<View>(R.id.img_prev)
            .setOnClickListener(ButtonClickListener(3, this))

        findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).setOnTouchListener(object :
            View.OnTouchListener {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                // This runs on every touch event, including each move, not just on touch down.
                showZoomTooltip2()
                // Returning false leaves the event unconsumed, so the image view still handles its
                // own pan and zoom gestures.
                return false
            }
        })

        findViewById<View>(R.id.btn_watch_unlock).setOnClickListener(
            ButtonClickListener(
                4, this
            )
        )
        findViewById<View>(R.id.btn_watch_all_unlock).setOnClickListener(
            ButtonClickListener(
                5, this
            )
        )


        findViewById<View>(R.id.footer_item_1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var inClickTime = false
                // Ignore taps that come within 600 ms of the previous one
                if (SystemClock.elapsedRealtime() - AppConstants.lastClickTime < 600) {
                    inClickTime = false
                } else {
                    AppConstants.lastClickTime = SystemClock.elapsedRealtime()
                    inClickTime = true
                }
                if (inClickTime) {
                    // lastSelectedIndex is updated even when the tapped tab is already showing. In
                    // that case no panel slides out.
                    lastSelectedIndex = 1
                    // Only the panel of the tab now showing is slid out. The tabs map as 1 to
                    // layout_border, 2 to layout_filter, 3 to layout_seekbar and 4 to
                    // layout_colorseekbar. With currentTab at 0, nothing slides out.
                    if (currentTab != 1) {
                        if (currentTab == 2) {
                            slideOutView(findViewById(R.id.layout_filter), lastSelectedIndex)
                        } else if (currentTab == 3) {
                            slideOutView(findViewById(R.id.layout_seekbar), lastSelectedIndex)
                        } else if (currentTab == 4) {
                            slideOutView(findViewById(R.id.layout_colorseekbar), lastSelectedIndex)
                        }
                    }
                }
            }
        })

        findViewById<View>(R.id.footer_item_2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var inClickTime = false
                // Ignore taps that come within 600 ms of the previous one
                if (SystemClock.elapsedRealtime() - AppConstants.lastClickTime < 600) {
                    inClickTime = false
                } else {
                    AppConstants.lastClickTime = SystemClock.elapsedRealtime()
                    inClickTime = true
                }
                if (inClickTime) {
                    lastSelectedIndex = 2
                    if (currentTab != 2) {
                        if (currentTab == 1) {
                            slideOutView(findViewById<View>(R.id.layout_border), lastSelectedIndex)
                        } else if (currentTab == 3) {
                            slideOutView(findViewById(R.id.layout_seekbar), lastSelectedIndex)
                        } else if (currentTab == 4) {
                            slideOutView(findViewById(R.id.layout_colorseekbar), lastSelectedIndex)
                        }
                    }
                }
            }
        })

        findViewById<View>(R.id.footer_item_3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var inClickTime = false
                // Ignore taps that come within 600 ms of the previous one
                if (SystemClock.elapsedRealtime() - AppConstants.lastClickTime < 600) {
                    inClickTime = false
                } else {
                    AppConstants.lastClickTime = SystemClock.elapsedRealtime()
                    inClickTime = true
                }
                if (inClickTime) {
                    lastSelectedIndex = 3
                    if (currentTab != 3) {
                        if (currentTab == 1) {
                            slideOutView(findViewById<View>(R.id.layout_border), lastSelectedIndex)
                        } else if (currentTab == 2) {
                            slideOutView(findViewById<View>(R.id.layout_filter), lastSelectedIndex)
                        } else if (currentTab == 4) {
                            slideOutView(findViewById(R.id.layout_colorseekbar), lastSelectedIndex)
                        }
                    }
                }
            }
        })

        findViewById<View>(R.id.footer_item_4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                var inClickTime = false
                // Ignore taps that come within 600 ms of the previous one
                if (SystemClock.elapsedRealtime() - AppConstants.lastClickTime < 600) {
                    inClickTime = false
                } else {
                    AppConstants.lastClickTime = SystemClock.elapsedRealtime()
                    inClickTime = true
                }
                if (inClickTime) {
                    lastSelectedIndex = 4
                    if (currentTab != 4) {
                        if (currentTab == 1) {
                            slideOutView(findViewById<View>(R.id.layout_border), lastSelectedIndex)
                        } else if (currentTab == 2) {
                            slideOutView(findViewById<View>(R.id.layout_filter), lastSelectedIndex)
                        } else if (currentTab == 3) {
                            slideOutView(findViewById<View>(R.id.layout_seekbar), lastSelectedIndex)
                        }
                    }
                }
            }
        })

        findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).setOnStateChangedListener(
            object : SubsamplingScaleImageView.OnStateChangedListener {
                public override fun onScaleChanged(newScale: Float, origin: Int) {
                    // scale and touchPoint track the view's latest state. The setters below can
                    // overwrite them from outside.
                    scale = newScale
                    // The minimum scale type is applied again on every scale change, not just
                    // once.
                    findViewById<SubsamplingScaleImageView>(R.id.imageViewLargeScale).setMinimumScaleType(
                        3
                    )
                }

                public override fun onCenterChanged(newCenter: PointF, origin: Int) {
                    touchPoint = newCenter
                }
            })
    }

    fun setCenterPoint(centerPoint: PointF?) {
        touchPoint = centerPoint
    }

    fun setCurrentScale(newScale: Float?) {
        scale = newScale
    }

    private fun setupFilterList() {
        try {
            // The list is cleared before refilling, so calling this again does not duplicate the
            // filters.
            filterItems.clear()
            filterItems.addAll(FilterListProvider.getFilterList(appContext))
            filterAdapter2 = AppHelper()
            filterAdapter2!!.attachRecyclerView(findViewById<View>(R.id.recyclerViewImageFilter) as RecyclerView?)
            // Orientation 0 is horizontal, not reversed.
            val llm = LinearLayoutManager(appContext, 0, false)
            findViewById<RecyclerView>(R.id.recyclerViewImageFilter).setHasFixedSize(true)
            (findViewById<View>(R.id.recyclerViewImageFilter) as RecyclerView).layoutManager = llm
            filterAdapter = FilterAdapter(filterItems, adCheckHelper, appContext)
            (findViewById<View>(R.id.recyclerViewImageFilter) as RecyclerView).adapter =
                filterAdapter

            filterAdapter!!.onItemClickListener = object : FilterAdapter.OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // isLoading is set before the early return below, so it stays true when the
                    // image view is missing.
                    isLoading = true
                    if (findViewById<View?>(R.id.imageViewLargeScale) == null) return
                    if (position >= 0 && filterAdapter2 != null) {
                        filterAdapter2!!.selectItem(position, true)
                    }

                    // position must index filterItems. The check above guards only the selectItem
                    // call.
                    if (filterItems[position].isPaid() == 1) {
                        if (MyApplication.getInstance().isPremium) {
                            // Posting to the RecyclerView runs the change on the main thread after
                            // this click dispatch returns. Code 0 is used here for paid items with
                            // premium, and code 1 below for free items.
                            findViewById<RecyclerView>(R.id.recyclerViewImageFilter).post(
                                FilterScaleRunnable(
                                    0,
                                    position,
                                    this
                                )
                            )
                        } else {
                            // The paid item's position is stored before the connectivity check, so
                            // it stays recorded even when the offline branch returns early.
                            frameIndex = position
                            var isInternetAvailable = false
                            // A null context or any exception from ConnectivityManager is treated
                            // as having no connection.
                            val context: Context? = appContext
                            if (context != null) {
                                try {
                                    val cm =
                                        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                                    isInternetAvailable =
                                        cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected
                                } catch (e: Exception) {
                                    isInternetAvailable = false
                                }
                            }

                            if (isInternetAvailable) {
                                // With no billingClient, or when either SKU or price is missing,
                                // nothing is shown and the tap has no visible effect.
                                if (billingClient != null) {
                                    try {
                                        val skuDetail = billingClient!!.getSkuDetails("remove_ads")
                                        val fake_price =
                                            billingClient!!.getSkuDetails("fake_price")
                                        if (skuDetail != null && fake_price != null) {
                                            val originalPrice = skuDetail.price
                                            val price = fake_price.price
                                            // Offer the upgrade only when both prices are known
                                            if ((originalPrice != null && originalPrice.isNotEmpty())
                                                && (price != null && price.isNotEmpty())
                                            ) {
                                                // The price from "fake_price" is passed first and
                                                // the "remove_ads" price second.
                                                showPriceDialog(price, originalPrice)
                                            }
                                        }
                                    } catch (exception: Exception) {
                                        exception.printStackTrace()
                                    }
                                }
                            } else {
                                toggleNoInternetSnackbar(false)
                                return
                            }
                        }
                    } else {
                        findViewById<RecyclerView>(R.id.recyclerViewImageFilter).post(
                            FilterScaleRunnable(
                                1,
                                position,
                                this
                            )
                        )
                    }
                }
            }
            // The blender is prepared only when everything above completed without throwing.
            PrepareTask().execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
