/*
 * Acts as a BillingResult-to-Unit callback that logs the outcome of automatically acknowledging
 * one purchase.
 */
package com.telriro.premiumhelper.util

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

internal class AcknowledgeResponseLogger(
    private val billing: Billing,
    private val purchase: Purchase
) : (BillingResult) -> Unit {
    
    override fun invoke(response: BillingResult) {
        // An OK response is logged at debug level and any other response at error level, each with
        // the response code.
        if (CommonUtils.isResponseOk(response)) {
            billing.log.debug("Auto Acknowledge $purchase result: ${response.responseCode}")
        } else {
            billing.log.error("Auto Acknowledge $purchase failed ${response.responseCode}")
        }
    }
}
