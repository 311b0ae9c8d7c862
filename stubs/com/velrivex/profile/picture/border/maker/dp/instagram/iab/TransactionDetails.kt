// Part of the billing stand-in (../billing/BillingHelper.kt): an owned product.
package com.velrivex.profile.picture.border.maker.dp.instagram.iab

class TransactionDetails(val productId: String)
