// Stand-in for the in-app billing library the editor was written against (a Play Billing wrapper
// that no registry the build uses serves). It answers unpaid: nothing is owned, and a purchase is
// started but never completes. Only a test's own call (setOwnedForTest) makes an item owned; the
// store then reports it restored when it connects and purchased when it is bought.
// The licence key it is given is kept and checks nothing here.
package com.velrivex.profile.picture.border.maker.dp.instagram.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.velrivex.profile.picture.border.maker.dp.instagram.iab.SkuDetails
import com.velrivex.profile.picture.border.maker.dp.instagram.iab.TransactionDetails

class BillingHelper(context: Context, private val licenseKey: String?, private val listener: PurchaseListener?) {

    /**
     * What the store reports to the screen that opened it.
     */
    interface PurchaseListener {
        fun onPurchasesRestored()
        fun onPurchaseCompleted(productId: String, details: TransactionDetails?)
        fun onBillingError(errorCode: Int, error: Throwable?)
        fun onStoreReady()
    }

    /**
     * The items owned as last loaded with loadOwnedPurchases, by product id.
     */
    class Inventory {
        val purchases = HashMap<String, TransactionDetails>()

        fun refresh() {
            purchases.clear()
            for (productId in owned) purchases[productId] = TransactionDetails(productId)
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    val inventory = Inventory()

    /**
     * Connects to the store: the purchases it holds are restored first, then it reports ready.
     */
    fun initialize() {
        mainHandler.post {
            if (owned.isNotEmpty()) listener?.onPurchasesRestored()
            listener?.onStoreReady()
        }
    }

    /**
     * The store's listing of a product, or null for a product it does not sell.
     */
    fun getSkuDetails(productId: String): SkuDetails? = products[productId]?.let { SkuDetails(productId, it) }

    /**
     * Starts the store's purchase screen; its answer never comes, so the purchase never completes.
     * A product the store already holds as owned is reported purchased.
     */
    fun purchase(activity: Activity, productId: String, developerPayload: String?, extraParams: Bundle): Boolean {
        if (owned.contains(productId)) mainHandler.post { listener?.onPurchaseCompleted(productId, TransactionDetails(productId)) }
        return products.containsKey(productId)
    }

    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        requestCode == PURCHASE_FLOW_REQUEST_CODE

    fun loadOwnedPurchases(): Boolean {
        inventory.refresh()
        return true
    }

    fun isPurchased(productId: String): Boolean = owned.contains(productId)

    companion object {
        const val PURCHASE_FLOW_REQUEST_CODE = 32459

        /**
         * What the store sells, by product id, with its price as shown to the user.
         */
        private val products = mapOf("remove_ads" to "$4.99", "fake_price" to "$9.99")

        private val owned = HashSet<String>()

        @JvmStatic
        fun isBillingAvailable(context: Context): Boolean = true

        /**
         * For tests only: the store reports the product owned from now on.
         */
        fun setOwnedForTest(productId: String) {
            owned.add(productId)
        }

        /**
         * For tests only: the store owns nothing again.
         */
        fun resetForTest() {
            owned.clear()
        }
    }
}
