/*
 * Shows gallery images in a grid and gives each position a month-and-year section label for the
 * fast scroller. It supports picking one item, or several up to maxSelection. Each bind recomputes
 * the isEnabled flag of every item from the current selected count and dims disabled cells. It
 * then loads a small Glide thumbnail and attaches a GridItemClickListener. That listener changes
 * the same items and selectedItems lists and asks the adapter to rebind the positions it affects.
 * The caller must fill items and set maxSelection before the grid is shown.
 */
package gallery.adapter

import app.volley.cache.m_2
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.bumptech.glide.request.RequestOptions
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.gallery.model.GalleryData
import com.velrivex.profile.picture.border.maker.dp.instagram.gallery.utils.scroll.FastScrollRecyclerView
import com.google.android.gms.common.api.internal.y_2
import databinding.GridItemBinding
import gallery.ui.OnItemClickListener
import java.util.Calendar

class GridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),

    FastScrollRecyclerView.SectionedAdapter {

    /**
     * The click listener adds entries here on select and removes them on deselect. countSelected
     * counts only the entries whose isSelected flag is still true.
     */
    var selectedItems = ArrayList<GalleryData>()
     /**
      * A value of 1 or less means single-pick mode, where the checkbox is hidden and clicks are
      * forwarded. Above 1, several items can be picked up to this count.
      */
     var maxSelection: Int = 1
    var items = ArrayList<GalleryData>()

    /**
     * This must be assigned before any click in single-pick mode, because the click listener calls
     * it when maxSelection is 1.
     */
    lateinit var onItemClickListener: OnItemClickListener


    /**
     * The selection counter is updated only when this holds a GalleryFragment.
     */
    var fragment : Fragment? = null

    /**
     * onCreateViewHolder sets this, and bind uses it for Glide. A holder always exists before it
     * is bound, so the value is present by then.
     */
    lateinit var ctx: Context

    override fun getSectionName(position: Int): String {
        // dateAdded is treated as seconds, so it is scaled by 1000 to get the millisecond time the
        // Calendar expects.
        val millis: Long = items[position].dateAdded.toLong() * 1000
        val calendar: Calendar = Calendar.getInstance()
        calendar.timeInMillis = millis
        var monthName = ""
        // Calendar months are zero-based. For example, month 4 yields "May" and the label "May, "
        // followed by the year.
        when (val month = calendar[Calendar.MONTH]) {
            0 -> {
                monthName = "January"
            }
            1 -> {
                monthName = "February"
            }
            2 -> {
                monthName = "March"
            }
            3 -> {
                monthName = "April"
            }
            4 -> {
                monthName = "May"
            }
            5 -> {
                monthName = "June"
            }
            6 -> {
                monthName = "July"
            }
            7 -> {
                monthName = "August"
            }
            8 -> {
                monthName = "September"
            }
            9 -> {
                monthName = "October"
            }
            10 -> {
                monthName = "November"
            }
            11 -> {
                monthName = "December"
            }
        }
        return "$monthName, ${calendar.get(Calendar.YEAR)}"
    }


    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * This cast relies on onCreateViewHolder only producing GridViewHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as GridViewHolder).bind(this)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Each new holder overwrites ctx with its parent's context.
        ctx = parent.context
        var binding: GridItemBinding = GridItemBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )


        return GridViewHolder(binding)
    }


    inner class GridViewHolder(val binding: GridItemBinding) : RecyclerView.ViewHolder(binding.root) {


        /**
         * Reads the adapter's shared state, updates every item's isEnabled flag, styles this cell,
         * and starts loading the image.
         */
        fun bind(adapter: GridAdapter) {


            val limit = adapter.maxSelection
            val items: ArrayList<GalleryData> = adapter.items



            // Enabled flags are recomputed on each bind. For example, with a limit of 3 and 3
            // items selected, every unselected item becomes disabled. With only 2 selected, every
            // item is enabled again.
            if (limit > 1) {
                if (limit != 0) {

                    // we will make all the image views selectable
                    // until the desired count is reached
                    if (countSelected(adapter) >= adapter.maxSelection) {
                        // count is reached
                        // lets disable the remaining unselected items
                        for (model in items.filterNot { it.isSelected }) {
                            model.isEnabled = false
                        }
                    } else {
                        // initial start
                        // enable every item
                        for (model in items) {
                            model.isEnabled = true
                        }
                    }
                }
                if (items[adapterPosition]
                        .isEnabled
                ) {
                    // Disabled cells drop to 0.3 alpha and hide their checkbox, so no further item
                    // can be picked until one is deselected.
                    binding.disablestate
                            .alpha = 1f
                    binding.image
                            .isEnabled = true

                    binding.checkbox
                            .visibility = View.VISIBLE
                } else {
                    binding.disablestate
                            .alpha = .3f
                    binding.image
                            .isEnabled = false

                    binding.checkbox
                            .visibility = View.INVISIBLE
                }

            } else {
                // In single-pick mode the checkbox is removed from the layout entirely.
                binding.checkbox
                        .visibility = View.GONE
            }




            // Both branches set an icon, so a recycled view never keeps the previous item's
            // checkbox state.
            if (items[adapterPosition].isSelected) {

                binding.checkbox
                        .setImageResource( R.drawable.drawable_trasparent)

            } else  binding.checkbox
                .setImageResource( R.drawable.round)






            val imageView: ImageView = binding.image



            // A fresh listener is created on every bind. It holds this holder, so it reads the
            // holder's current adapter position when the click happens.
            imageView.setOnClickListener(GridItemClickListener(adapter, this, binding))

            // If building or starting the request throws, the error is printed and the cell gets
            // no new image request.
            try {
                imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

                // The request first shows a preview at 15% of the target size and decodes the
                // image no larger than 180 by 180 pixels.
                var circularBitmapDrawable: RequestBuilder<Drawable>? = Glide.with(ctx)
                        .load(items[adapterPosition].photoUri)
                        .thumbnail(.15f)

                        .apply(

                                RequestOptions()
                                        .set(com.bumptech.glide.load.resource.bitmap.a_2.i, false)
                                        .u(DownsampleStrategy.c, m_2())
                                        .override(180, 180)
                        )

                circularBitmapDrawable?.let {
                    circularBitmapDrawable =
                            circularBitmapDrawable?.transition(
                                    c3.i_2().apply { c = y_2() }
                            )
                }

                circularBitmapDrawable?.into(imageView)

            } catch (exception: Exception) {
                exception.printStackTrace()
            }

        }

    }

    companion object {
        /**
         * Counts the entries in selectedItems whose isSelected flag is true. For example, if three
         * items are in the list and one has had its flag cleared, the result is 2.
         */
        fun countSelected(adapter: GridAdapter): Int {
            var value = 0
            for (model in adapter.selectedItems) {
                if (model.isSelected) {
                    value++
                    if (value < 0) {
                        throw ArithmeticException("Count overflow has happened.")
                    }
                }
            }
            return value
        }
    }

}
