/*
 * Shows saved images, where each list element is either a ModelSaved, loaded from its filePath, or
 * a File, loaded from its absolutePath. Taps, long presses and taps on the check icon all call
 * toggleSelection on the attached SavedFragment and then notify the host's item listeners. This
 * adapter only reads selectedItems, when binding rows and in selectedPositions. Once selectedItems
 * has any entry, each row bound from then on shows its check icon.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.adapter

import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.fragment.SavedFragment
import com.example.whatsappstatus.pojo.ModelSaved
import databinding.ItemSavedListBinding
import de.hdodenhof.circleimageview.CircleImageView
import java.io.File

class SavedListAdapter(context: AppCompatActivity, fileList: ArrayList<*>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val context: AppCompatActivity
    /**
     * Elements that are not ModelSaved are cast to File when bound. Any other type throws there
     * and is caught, which leaves that row without its image and listeners.
     */
    val fileList: ArrayList<*>
    /**
     * Keyed by adapter position. Any key that is present counts toward showing check icons,
     * whatever its boolean value.
     */
    val selectedItems = SparseBooleanArray()
    var fragmentRef: SavedFragment? = null
    var fragmentRefSecondary: SavedFragment? = null
    private var itemClickListener: AdapterView.OnItemClickListener? = null
    private var itemLongClickListener: AdapterView.OnItemLongClickListener? = null

    init {
        this.context = context
        this.fileList = fileList
    }

    /**
     * Returns every key in selectedItems in ascending order, whatever its value; for example,
     * entries at 5 and 2 give [2, 5].
     */
    val selectedPositions: ArrayList<Int>
        get() {
            val arrayList = ArrayList<Int>(selectedItems.size())
            var i = 0
            val size = selectedItems.size()
            while (i < size) {
                arrayList.add(selectedItems.keyAt(i))
                i++
            }
            return arrayList
        }

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener) { itemClickListener = listener }

    fun setOnItemLongClickListener(listener: AdapterView.OnItemLongClickListener) { itemLongClickListener = listener }

    override fun getItemCount(): Int {
        return fileList.size
    }

    /**
     * Each position is its own view type, so a pooled holder is reused only for the same position.
     */
    override fun getItemViewType(i: Int): Int {
        return i
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        val bindData: SavedViewHolder = viewHolder as SavedViewHolder
        val binding = bindData.binding
        try {
            Glide.with(context).load(fileList[i].let { if (it is ModelSaved) it.filePath else (it as File).absolutePath })
                .into(binding.saveditemView)
            val imageView: ImageView = binding.imgCheck as ImageView
            val view: View = bindData.itemView
            // The activated state mirrors whether this position is selected.
            view.setActivated(selectedItems.get(i, false))
            // The check icon, a tap and a long press all send the tapped position to fragmentRef.
            // fragmentRefSecondary is used only when fragmentRef is null; an activity host gets it
            // through its item listeners.
            imageView.setOnClickListener {
                val savedFragment = fragmentRef
                if (savedFragment != null) {
                    savedFragment.toggleSelection(i)
                } else {
                    fragmentRefSecondary?.toggleSelection(i)
                }
                itemClickListener?.onItemClick(null, it, i, i.toLong())
            }
            // The check icon is shown on each row bound while any selection exists, and hidden on
            // each row bound while none does.
            if (selectedItems.size() == 0) {
                imageView.setVisibility(View.GONE)
            } else {
                imageView.setVisibility(View.VISIBLE)
            }
            val containsKey = selectedItems.get(i, false)
            val relativeLayout: RelativeLayout = binding.layoutSelecteditem as RelativeLayout
            // A selected row gets the selected icon and its overlay layout; other rows get the
            // transparent drawable and no overlay.
            if (containsKey) {
                imageView.setImageResource(R.drawable.ic_selected_saved)
                relativeLayout.setVisibility(View.VISIBLE)
            } else {
                imageView.setImageResource(R.drawable.drawable_trasparent)
                relativeLayout.setVisibility(View.GONE)
            }
            // A tap sends i as both position and id, with a null parent, so listeners cannot use
            // the parent argument.
            bindData.itemView.setOnClickListener {
                val savedFragment = fragmentRef
                if (savedFragment != null) {
                    savedFragment.toggleSelection(i)
                } else {
                    fragmentRefSecondary?.toggleSelection(i)
                }
                itemClickListener?.onItemClick(null, it, i, i.toLong())
            }
            bindData.itemView.setOnLongClickListener {
                val savedFragment = fragmentRef
                if (savedFragment != null) {
                    savedFragment.toggleSelection(i)
                } else {
                    fragmentRefSecondary?.toggleSelection(i)
                }
                itemLongClickListener?.onItemLongClick(null, it, i, i.toLong())
                // Consumed, so no click follows the long press and toggles the row back.
                true
            }
            // Returning false leaves the touch unconsumed, so the click and long-press listeners
            // above still fire.
            bindData.itemView.setOnTouchListener { _, _ -> false }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Required children are checked in order, and missingId follows along so the exception names
     * the first one missing. img_forgound_cat, layout_saveditem and selecteditem_view are checked
     * but not passed to the binding.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_saved_list, viewGroup, false)
        // Tracks the id reported when a required child view is missing.
        var missingId = R.id.imgCheck
        val imgCheck = view.findViewById<ImageView>(R.id.imgCheck)
        if (imgCheck != null) {
            missingId = R.id.img_forgound_cat
            if ((view.findViewById<AppCompatImageView>(R.id.img_forgound_cat)) != null
            ) {
                missingId = R.id.layout_saveditem
                if ((view.findViewById<RelativeLayout>(R.id.layout_saveditem)) != null
                ) {
                    missingId = R.id.layout_selecteditem
                    val selectedLayout =
                        view.findViewById<RelativeLayout>(R.id.layout_selecteditem)
                    if (selectedLayout != null) {
                        missingId = R.id.saveditem_view
                        val savedItemView =
                            view.findViewById<CircleImageView>(R.id.saveditem_view)
                        if (savedItemView != null) {
                            missingId = R.id.selecteditem_view
                            if ((view.findViewById<CircleImageView>(R.id.selecteditem_view)) != null
                            ) {
                                return SavedViewHolder(
                                    ItemSavedListBinding(view as ConstraintLayout, imgCheck, selectedLayout, savedItemView)
                                )
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
    }

    inner class SavedViewHolder(val binding: ItemSavedListBinding) :
        RecyclerView.ViewHolder(
            binding.root as ConstraintLayout
        )
}
