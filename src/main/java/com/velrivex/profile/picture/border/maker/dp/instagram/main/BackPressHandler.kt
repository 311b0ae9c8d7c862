package com.velrivex.profile.picture.border.maker.dp.instagram.main

import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication

/**
 * What a back press does on a screen that stops its own pending work first: it closes the screen
 * in front.
 */
object BackPressHandler {
    fun handleBackPress() {
        MyApplication.instance.currentActivity?.finish()
    }
}
