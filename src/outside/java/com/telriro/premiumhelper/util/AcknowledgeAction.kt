/*
 * Ties one purchase to a billing client, so invoking the instance acknowledges that purchase's
 * token through Billing and returns its BillingResult.
 */
package com.telriro.premiumhelper.util

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

class AcknowledgeAction(
    private val billing: Billing,
    private val client: BillingClient,
    private val purchase: Purchase
) {
    /**
     * The operator form lets callers run the action as action().
     */
    suspend operator fun invoke(): BillingResult {
        return billing.acknowledgePurchase(
            client,
            purchase.purchaseToken
        )
    }
}
