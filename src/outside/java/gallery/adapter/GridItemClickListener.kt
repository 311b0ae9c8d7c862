/*
 * Handles taps on a grid cell and keeps the adapter's shared items and selectedItems lists in
 * step. In multi-pick mode a tap toggles the item's selection. Reaching the limit disables every
 * unselected item, and dropping one below it re-enables all items. In both cases it notifies the
 * changed positions so GridAdapter.bind can redraw them. In single-pick mode the item is marked
 * selected and the click is forwarded to the adapter's onItemClickListener. After a multi-pick
 * tap, the counter in a hosting GalleryFragment is refreshed.
 */
package gallery.adapter

import android.view.View
import com.velrivex.profile.picture.border.maker.dp.instagram.R
import com.velrivex.profile.picture.border.maker.dp.instagram.gallery.model.GalleryData
import databinding.GridItemBinding
import gallery.adapter.GridAdapter.Companion.countSelected
import gallery.ui.GalleryFragment

class GridItemClickListener(
        val adapter: GridAdapter,
        val holder: GridAdapter.GridViewHolder,
        val binding: GridItemBinding
) : View.OnClickListener {

    override fun onClick(view: View?) {
        val limit = adapter.maxSelection
        val items = adapter.items
        var count: Int
        if (limit > 1) {
            count = countSelected(adapter)
            // A normal toggle is allowed while the count is at or below the limit.
            if (count <= limit) {
                if (items[holder.adapterPosition].isSelected) {
                    // unselected
                    items[holder.adapterPosition].isSelected = false
                    // Both the flag and the list entry are removed, so countSelected drops by one.
                    adapter.selectedItems.remove(items[holder.adapterPosition])
                    binding.checkbox.setImageResource(R.drawable.round)
                    count = countSelected(adapter)
                    // For example, with a limit of 3 the count falls from 3 to 2 here. All items
                    // are re-enabled, and only enabled, unselected positions are notified, because
                    // selected cells look the same as before.
                    if (count == limit - 1) {
                        if (!items[holder.adapterPosition].isSelected) {
                            for (model in items) {
                                model.isEnabled = true
                            }
                            var i = 0
                            for (model in items) {
                                if (model.isEnabled) {
                                    if (!model.isSelected) {
                                        adapter.notifyItemChanged(i)
                                    }
                                }

                                // The index i is advanced for every item, so it matches the item's
                                // adapter position.
                                i++
                            }
                        }
                    }
                } else {
                    // selected
                    items[holder.adapterPosition].isSelected = true
                    adapter.selectedItems.add(items[holder.adapterPosition])
                    binding.checkbox.setImageResource(R.drawable.drawable_trasparent)
                    count = countSelected(adapter)
                    // For example, with a limit of 3, picking the third item makes the count 3.
                    // Every unselected item is then disabled, and its position is notified so bind
                    // dims it.
                    if (count == limit) {
                        if (items[holder.adapterPosition].isSelected) {
                            val listClone = ArrayList<GalleryData>()
                            for (model in items) {
                                if (!model.isSelected) {
                                    listClone.add(model)
                                }
                            }
                            for (model in listClone) {
                                model.isEnabled = false
                            }
                            var i = 0
                            for (model in items) {
                                if (!model.isEnabled) {
                                    adapter.notifyItemChanged(i)
                                }
                                i++
                            }
                        }
                    }
                }
            } else if (countSelected(adapter) > limit) {
                for (ignored in items) {
                    val listClone = ArrayList<GalleryData>()
                    for (model in items) {
                        if (model.isSelected) {
                            if (!model.isEnabled) {
                                listClone.add(model)
                            }
                        }
                    }
                    for (model in listClone) {
                        model.isSelected = false
                    }
                }
            }
        } else {
            // In single-pick mode the flag is set, but the item is not added to selectedItems.
            items[holder.adapterPosition].isSelected = true
            binding.checkbox.setImageResource(R.drawable.drawable_trasparent)
            // getting count
            count = countSelected(adapter)
            // if max size is reached
            // lets skip up un selected items
            if (count == limit) {
                // check if item is selected
                // then we will skip others
                if (items[holder.adapterPosition].isSelected) {
                    val listClone = ArrayList<GalleryData>()
                    for (data in items) {
                        if (!data.isSelected) {
                            listClone.add(data)
                        }
                    }
                    // disabling
                    for (model in listClone) {
                        model.isEnabled = false
                    }
                    // notify all data not selected
                    var i = 0
                    for (model in items) {
                        if (!model.isEnabled) {
                            adapter.notifyItemChanged(i)
                        }
                        i++
                    }
                }
            }
            // onItemClickListener must already be initialized here. GridAdapter does not override
            // getItemId, so RecyclerView's default NO_ID is passed.
            if (limit == 1) {
                adapter.onItemClickListener.onItemClick(null, view,
                        holder.position, adapter.getItemId(holder.position))
            }
        }
        // The counter reads "(count/limit)", for example "(2/5)". A count of 0 hides
        // selectionView. The fragment's binding must be non-null at this point, or the !! throws.
        if (limit > 1) {
            adapter.fragment.apply {

                if (this != null && this is GalleryFragment) {
                    val countValue = countSelected(adapter)
                    this.binding!!.counterText
                            .text = "(" +
                            countValue.toString() + "/" + limit.toString() + ")"
                    this.binding!!.selectionView
                            .visibility = if (countValue <= 0) View.GONE else View.VISIBLE
                }
            }
        }
    }
}
