package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.core.ImageUtils
import com.bumptech.glide.Glide
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity
import java.io.File

/**
 * The saved picture, opened by the editor, and the ways to share it. Every caller puts the saved
 * file's name (Propic<millis>.jpg) in FILE_PATH; the file is in the saved-pictures folder.
 */
class ImageShareActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_share)
        val path = File(ImageUtils.getSavedFolder(), intent.getStringExtra("FILE_PATH")!!).absolutePath
        Glide.with(this).load(path).into(findViewById<ImageView>(R.id.img_share_picture))
        val root = findViewById<View>(R.id.root_image_share)
        findViewById<View>(R.id.btn_share_messenger).setOnClickListener { shareToMessenger(root, path) }
        findViewById<View>(R.id.btn_share_instagram).setOnClickListener { shareToInstagram(root, path) }
        findViewById<View>(R.id.btn_share_whatsapp).setOnClickListener { shareToWhatsApp(root, path) }
        findViewById<View>(R.id.btn_share_more).setOnClickListener { shareImage(root, path) }
    }
}
