/*
 * Fills a RecyclerView from a list of ModelBorders, where each entry's viewType picks either a
 * frame tile or an ad slot. onCreateViewHolder inflates a layout for each of the two known types
 * and throws for any other. onBindViewHolder then fills the tile: it loads the frame image with
 * Glide, sets the lock icon from the premium state, the entry's isLocked value and a TemplateTable
 * lookup, and sends taps to listener. Ad slots either get an ad view built in a main-thread
 * coroutine or have their container hidden.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.core.AppConstants
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.base.MyApplication
import com.velrivex.profile.picture.border.maker.dp.instagram.database.TemplateTable
import com.velrivex.profile.picture.border.maker.dp.instagram.pojo.ModelBorders
import com.reactiveandroid.query.Select
import com.telriro.ads.AdManager
import com.telriro.ads.config.PHAdSize
import com.telriro.premiumhelper.PremiumHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import util.FileRegistry
import util.PrefsManager

/**
 * Count, view type and binding all read borderList directly, so any change to it needs a matching
 * RecyclerView notify call.
 */
class AdapterFrames(activity: AppCompatActivity, val borderList: kotlin.collections.ArrayList<ModelBorders>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until the caller sets it, and taps do nothing while it is null.
     */
    var listener: OnItemClickListener? = null

    /**
     * One field shared by every ad row, so each AdHolder binding replaces the view held here.
     */
    var adView: View? = null

    val activity: Activity = activity

    init {
        PrefsManager(this.activity)
    }

    override fun getItemCount() =
        this.borderList.size

    /**
     * Must return AppConstants.VIEW_TYPE_BORDER or 2, the only types onCreateViewHolder accepts.
     */
    override fun getItemViewType(position: Int) =
        this.borderList[position].viewType


    @SuppressLint("NewApi")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if(position < this.borderList.size) {
            PrefsManager(activity)
            try {
                val borders = this.borderList[position]
                when (holder) {
                    is ImageHolder -> {
                        // The first three rows get 14 dp of top padding converted to pixels, so a
                        // density of 3.0 gives 42 px; any other row is reset to no padding.
                        if(position <= 2){
                            holder.itemView.findViewById<ConstraintLayout>(R.id.llAds).setPadding(
                                0,
                                (14 * activity.resources.displayMetrics.density).toInt(),
                                0,
                                0
                            )
                        } else {
                            holder.itemView.findViewById<ConstraintLayout>(R.id.llAds).setPadding(0, 0, 0, 0)
                        }

                        MyApplication.getInstance()
                        val isPremium = MyApplication.isPremium()
                        // True means unlocked: for a premium user every frame passes, otherwise
                        // isLocked 0 passes and isLocked 1 does not.
                        val flag = isPremium || borders.isLocked != 1



                        var table: TemplateTable? = null
                        // Premium users skip the database lookup because flag already unlocks
                        // every frame for them.
                        if(!isPremium) {
                            val id = borders.id
                            try {
                                table = Select.from(TemplateTable::class.java)
                                    .where("frameId='$id'").fetchSingle()
                            } catch (e: Exception) {
                                // A failed query leaves table null, so the lock then depends on
                                // flag alone.
                                e.printStackTrace()
                            }


                        }

                        // The lock shows only for a locked frame that has no saved TemplateTable row
                        holder.itemView.findViewById<AppCompatImageView>(R.id.ivLock).visibility =
                            if (flag || table != null) View.GONE else View.VISIBLE
                        // Disk caching is off for the full image, and the thumbImg request is
                        // shown while originalImg loads at high priority.
                        Glide.with(activity).load(borders.originalImg)
                            .diskCacheStrategy(DiskCacheStrategy.NONE).priority(Priority.HIGH).thumbnail(
                                Glide.with(activity).load(borders.thumbImg).b()
                            ).b().into(holder.itemView.findViewById<AppCompatImageView>(R.id.ivFrame))
                        // The lambda keeps the position from this bind, so a tap reports the index
                        // the row had when it was last bound.
                        holder.itemView.setOnClickListener {
                            if (listener != null && position != RecyclerView.NO_POSITION) {
                                listener!!.onItemClick(position)
                            }
                        }
                    }

                    is AdHolder -> {
                        // Builds an ad only when this PremiumHelper call returns false; otherwise
                        // the ad container is hidden.
                        if(!PremiumHelper.a.a().d()) {
                            // Each bind starts a new scope on the main dispatcher, so the view
                            // changes below run on the UI thread.
                            CoroutineScope(Dispatchers.Main).launch {
                                try {
                                    val adSize = PHAdSize.MEDIUM_RECTANGLE
                                    val phCore = PremiumHelper.a.a()
                                    val ads =
                                        if (phCore.d())
                                            null
                                        else
                                            AdManager.g(
                                                phCore.j,
                                                PHAdSize.SizeType.BANNER,
                                                adSize,
                                                com.telriro.premiumhelper.c(phCore)
                                            )
                                    adView = ads as View?
                                    holder.itemView.findViewById<FrameLayout>(R.id.flAd).removeAllViews()
                                    holder.itemView.findViewById<FrameLayout>(R.id.flAd).addView(adView)
                                } catch (ignored: Exception) {
                                }
                            }
                        } else {
                            holder.itemView.findViewById<FrameLayout>(R.id.flAd).visibility = View.GONE
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val files = FileRegistry.files
        // The border type gets the item_frame layout, and type 2 gets item_poster_ad.
        return if (viewType == AppConstants.VIEW_TYPE_BORDER) {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.item_frame, parent, false)
            ImageHolder(view)
        } else if (viewType == 2) {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_poster_ad, parent, false)
            AdHolder(view)
        } else {
            // Any other viewType throws here, so the list must never hold one.
            throw IllegalArgumentException()
        }
    }

    /**
     * Neither holder keeps view references, so each bind looks up its views by id.
     */
    inner class ImageHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    inner class AdHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Receives the adapter position of the tapped frame tile; ad rows never call it.
     */
    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
