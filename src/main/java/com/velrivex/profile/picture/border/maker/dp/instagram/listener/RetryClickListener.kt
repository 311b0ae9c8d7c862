package com.velrivex.profile.picture.border.maker.dp.instagram.listener

import android.app.Activity
import android.content.Context
import android.view.View
import com.velrivex.profile.picture.border.maker.dp.instagram.main.CategoryScreenActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.utils.NetworkUtils

/**
 * The no-internet bar's Retry: checks the connection again, and the bar comes back while it is
 * still down.
 */
class RetryClickListener(private val context: Context, private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        (activity as? CategoryScreenActivity)?.toggleNoInternetSnackbar(NetworkUtils.isNetworkAvailable(context))
    }
}
