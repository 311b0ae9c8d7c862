package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.os.Bundle
import android.widget.ImageView
import app.core.ImageUtils
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity

/**
 * The picture the editor captured (ImageUtils.bitmap), as it would stand as a profile picture.
 */
class PreviewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_preview)
        findViewById<ImageView>(R.id.img_preview_picture).setImageBitmap(ImageUtils.bitmap)
    }
}
