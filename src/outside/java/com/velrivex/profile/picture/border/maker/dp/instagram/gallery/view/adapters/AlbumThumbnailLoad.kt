/*
 * Loads a thumbnail into a holder's image view, using the holder's current adapter position rather
 * than the captured one. Position 0 shows the first gallery image when the gallery model has
 * images. Every other case shows that album's cover path. Both branches pass the path and image
 * view through the same Glide request chain, and only when the adapter's activity exists and is
 * not destroyed.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.gallery.view.adapters

import android.view.View

import b0.i_2

import com.bumptech.glide.b_2 as Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.velrivex.profile.picture.border.maker.dp.instagram.gallery.view.GalleryModel

import k0.e_2 as RequestOptions

internal class AlbumThumbnailLoad(private val holder: AlbumAdapter.AdapterImagesViewHolder, private val position: Int, private val adapter: AlbumAdapter) : (AlbumAdapter) -> Unit {
    override fun invoke(it: AlbumAdapter) {
        val downsampleStrategy = DownsampleStrategy.c

        // A holder that is no longer bound reports -1, so nothing is loaded for it. The lists
        // below are indexed, and the branch is chosen, by this current position, not the captured
        // one.
        if (holder.adapterPosition != -1) {
            // Example: at position 0 with three gallery images, images[0].imagePath is loaded. At
            // position 0 with no images, or at position 4, albums[0].coverPath or
            // albums[4].coverPath is loaded instead.
            if (holder.adapterPosition == 0 && (adapter.galleryModel() as GalleryModel).images.isNotEmpty()) {
                // The request is never started for an activity that is null or already destroyed,
                // so a load that finishes late does nothing.
                if (adapter.activity != null && !adapter.activity!!.isDestroyed) {
                    holder.imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

                    Glide.c(adapter.activity!!)
                            .b(adapter.activity!!)
                            .l(((adapter.galleryModel() as GalleryModel).images[holder.adapterPosition].imagePath))
                            .x(RequestOptions().s(downsampleStrategy, i_2()).l())
                            .B(holder.imageView)
                }
            } else {
                // Same guard as the gallery branch.
                if (adapter.activity != null && !adapter.activity!!.isDestroyed) {
                    holder.imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null)

                    Glide.c(adapter.activity!!)
                            .b(adapter.activity!!)
                            .l(adapter.albums[holder.adapterPosition].coverPath)
                            .x(RequestOptions().s(downsampleStrategy, i_2()).l())
                            .B(holder.imageView)
                }


            }
        }


    }
}
