package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.os.Bundle
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity

/**
 * The saved picture, opened by the editor with its location in FILE_PATH.
 */
class ImageShareActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_share)
        val path = intent.getStringExtra("FILE_PATH")
        Glide.with(this).load(path).into(findViewById<ImageView>(R.id.img_share_picture))
    }
}
