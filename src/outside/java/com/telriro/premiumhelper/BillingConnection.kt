/*
 * Keeps one billing client for the given listener and connects it on demand. When the client isn't
 * ready, connect() retries startConnection through retryWithBackoff, suspending each attempt until
 * the listener it is handed resumes the continuation, then returns the client or throws.
 */
package com.telriro.premiumhelper

import android.content.Context
import billing.BillingConnectionListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientImpl
import com.android.billingclient.api.PurchasesUpdatedListener
import com.telriro.premiumhelper.util.PHResult
import com.telriro.premiumhelper.util.PremiumHelperUtils
import kotlinx.coroutines.suspendCancellableCoroutine

internal class BillingConnection(ctx: Context, billingUpdateListener: PurchasesUpdatedListener) {
    /**
     * Built once per instance, so every connect() call reuses this same client.
     */
    val billingClient: BillingClient = BillingClientImpl(null, true, ctx, billingUpdateListener)

    internal suspend fun connect(): BillingClient {
        if (!billingClient.isReady) {
            val response = PremiumHelperUtils.retryWithBackoff(
                10,
                100L,
                500L,
                2.0
            ) {
                suspendCancellableCoroutine<PHResult<Int>> { cont ->
                    billingClient.startConnection(
                        BillingConnectionListener(cont)
                    )
                }
            }
            // A Failure left after retrying becomes an exception, whose message may read null.
            if (response is PHResult.Failure) {
                throw IllegalStateException("Connect failure: ${response.error?.message}")
            }
        }

        return billingClient
    }
}
