/*
 * Pairs a billing result with its purchases, which launchBillingFlow leaves null on failure.
 */
package com.telriro.premiumhelper.util

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase

data class BillingEvent(val result: BillingResult, val purchases: List<Purchase>?)
