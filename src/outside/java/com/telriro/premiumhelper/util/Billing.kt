/*
 * Checks purchase history and starts the billing flow for an offer, and both public functions get
 * their BillingClient from skuDetailsProvider.fetch(). launchBillingFlow reports a failure by
 * emitting a BillingEvent into purchaseResultFlow instead of throwing.
 */
package com.telriro.premiumhelper.util

import android.app.Activity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.telriro.premiumhelper.Offer
import com.telriro.premiumhelper.billing.SkuDetailsProvider
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

class Billing {

    private val skuDetailsProvider: SkuDetailsProvider get() = TODO()

    private val accountIdProvider: AccountIdProvider get() = TODO()

    internal val log: Log get() = TODO()

    /**
     * It starts at null, so no event exists before the first emission, and it keeps only the
     * latest BillingEvent.
     */
    private val purchaseResultFlow: MutableStateFlow<BillingEvent?> = MutableStateFlow(null)

    /**
     * with makes the fetched BillingClient the receiver, which the code below refers to as
     * this@with.
     */
    suspend fun hasHistoryPurchases() = with(skuDetailsProvider.fetch()) {
        // coroutineScope waits for both async checks, and if either check throws, it cancels the
        // other.
        coroutineScope {
            val inappPurchases = async {
                hasPurchased(this@with, BillingClient.SkuType.INAPP)
            }

            val subsPurchases = async {
                hasPurchased(this@with, BillingClient.SkuType.SUBS)
            }

            // subscriptions are only awaited when no in-app purchase was found
            OperationResult.Success(inappPurchases.await() || subsPurchases.await())
        }
    }

    internal suspend fun acknowledgePurchase(billingClient: BillingClient, token: String): BillingResult {
        TODO()
    }

    private suspend fun hasPurchased(client: BillingClient, type: String): Boolean {
        return false;
    }

    private suspend fun fetchSkuDetails(
        client: BillingClient,
        sku: String,
        skuType: String
    ): SkuDetails {
        TODO()
    }

    private fun showDebugOffer(activity: Activity, offer: Offer) {
    }

    suspend fun launchBillingFlow(offer: Offer, activity: Activity) {
        try {

            // An offer whose SKU details have the description "debug-offer" skips the store flow.
            if (offer.skuDetails?.description == "debug-offer") {
                showDebugOffer(activity, offer)
                return
            }

            val client = skuDetailsProvider.fetch()
            // Details already on the offer are reused, and otherwise they are looked up by sku and
            // skuType.
            val skuDetails = offer.skuDetails ?: fetchSkuDetails(client, offer.sku, offer.skuType)

            val params = BillingFlowParams.newBuilder()
                .apply {
                    setSkuDetails(skuDetails)
                    setObfuscatedAccountId(accountIdProvider.get())
                }.build()

            log.info("Launching billing flow for offer: $offer")
            client.launchBillingFlow(activity, params)

        } catch (e: Exception) {
            // Any exception becomes an event with DEVELOPER_ERROR and no purchases, and a null
            // exception message becomes an empty debug message.
            log.logException(e)
            purchaseResultFlow.emit(BillingEvent(BillingResult.newBuilder().apply {
                setDebugMessage(e.message ?: "")
                setResponseCode(BillingClient.BillingResponseCode.DEVELOPER_ERROR)
            }.build(), null))
        }
    }
}
