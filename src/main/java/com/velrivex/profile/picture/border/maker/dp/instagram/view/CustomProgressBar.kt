package com.velrivex.profile.picture.border.maker.dp.instagram.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * The editor's loading spinner.
 */
class CustomProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs)
