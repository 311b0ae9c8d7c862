// Part of the billing stand-in (../billing/BillingHelper.kt): a product as the store lists it.
package com.velrivex.profile.picture.border.maker.dp.instagram.iab

class SkuDetails(val productId: String, val price: String?)
