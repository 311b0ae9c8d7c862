/*
 * Shows the intro screen full-screen. From API 23 up, the start button's image is a pink ripple
 * drawn over the bg drawable. Tapping the button finishes this activity and opens
 * HomeScreenActivity with picture type DEFAULT_INDEX. Each onCreate also sets the "INTRO_SET" flag
 * through storeUserData, and a failure there is only printed.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.os.Build
import android.os.Bundle
import android.view.WindowManager

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat

import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity

class IntroActivity : BaseActivity() {
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)
        // The window flag is added after the layout is set, so it hides the status bar for the
        // content already in place.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // Below API 23 the button keeps the image from its layout and gets no ripple.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val drawable = ContextCompat.getDrawable(this, R.drawable.bg)

            val rippleDrawable = RippleDrawable(
                    ColorStateList.valueOf(
                            resources.getColor(R.color.pink)), drawable, null)
            findViewById<AppCompatImageView>(R.id.btnStart).setImageDrawable(rippleDrawable)
        }

        findViewById<AppCompatImageView>(R.id.btnStart).setOnClickListener {


            Intent(this, HomeScreenActivity::class.java).apply {
                // HomeScreenActivity reads this extra under its MY_PICTURES_TYPE key, so the intro
                // always sends type 0.
                putExtra(HomeScreenActivity.MY_PICTURES_TYPE, DEFAULT_INDEX)


                // This is called before startActivity, so the intro leaves the back stack and Back
                // from HomeScreenActivity does not return here.
                finish()
            }.also {
                startActivity(it)
            }

        }
        try {
            // The flag is set when the screen is created, before and whether or not the start
            // button is ever tapped.
            storeUserData.setFlag("INTRO_SET")
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    companion object {
        /**
         * The picture type passed to HomeScreenActivity from the start button.
         */
        const val DEFAULT_INDEX = 0

    }
}
