/*
 * Pages through a shared list of saved pictures, full screen. onCreate gives a ViewPager2 a
 * SliderAdapter built on the list that the app instance holds when the screen is created, then
 * jumps to the requested page. The adapter makes one full-size ImageView per page, and Glide loads
 * each page's file path as the page is bound. The list must already be filled before this screen
 * starts, because the adapter reads it as it stands.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.main

import android.os.Bundle
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.example.whatsappstatus.pojo.ModelSaved
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.BaseActivity
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication

/**
 * Shows the saved pictures My collection handed over in MyApplication.imageList full screen, one
 * page each, starting at the extra "index".
 */
class ImageSliderActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_slider)
        val viewPager = findViewById<ViewPager2>(R.id.viewPagerSlider)
        viewPager.adapter = SliderAdapter(MyApplication.getInstance().imageList)
        // Passing false skips the scroll animation, so the pager opens straight on the requested
        // page. With no extra, it opens on the first picture.
        viewPager.setCurrentItem(intent.getIntExtra("index", 0), false)
    }

    class SliderAdapter(private val images: List<ModelSaved>) :
        RecyclerView.Adapter<SliderAdapter.ImageHolder>() {
        class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

        /**
         * Each page is a bare ImageView that fills the pager. FIT_CENTER scales the whole picture
         * to fit without cropping it.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageHolder {
            val imageView = ImageView(parent.context)
            imageView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
            return ImageHolder(imageView)
        }

        override fun onBindViewHolder(holder: ImageHolder, position: Int) {
            // Glide replaces any earlier request for the same ImageView, so a recycled page does
            // not keep showing the picture it held before.
            Glide.with(holder.imageView).load(images[position].filePath).into(holder.imageView)
        }

        /**
         * The page count follows the list, and an empty list shows no pages.
         */
        override fun getItemCount(): Int = images.size
    }
}
