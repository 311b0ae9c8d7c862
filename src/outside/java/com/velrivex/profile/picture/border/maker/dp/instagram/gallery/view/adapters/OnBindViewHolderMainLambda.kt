/*
 * Sets one row's image on the main thread, going by the holder's adapterPosition at run time. It
 * skips holders without a position and loads only while the adapter's activity exists and is not
 * destroyed. Row 0 shows the first gallery image when galleryModel has images, and every other row
 * shows its album's coverPath.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.gallery.view.adapters

import android.view.View
import c0.i_2
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.velrivex.profile.picture.border.maker.dp.instagram.gallery.view.GalleryModel

internal class OnBindViewHolderMainLambda(
    private val holder: AlbumAdapter.AdapterImagesViewHolder,
    private val position: Int,
    private val adapter: AlbumAdapter
) : kotlin.jvm.functions.Function1<AlbumAdapter, kotlin.Unit> {
    override fun invoke(it: AlbumAdapter): kotlin.Unit {
        // -1 means the holder has no current position, so no image is loaded.
        if(holder.adapterPosition != -1) {
            // The first item shows a gallery image when there is one, the rest show album covers
            if(holder.adapterPosition == 0 && (adapter.galleryModel() as GalleryModel).images.size>0) {
                // The activity is checked first so that no load starts for a destroyed activity.
                if (adapter.activity != null && !adapter.activity?.isDestroyed!!) {
                    holder.imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    com.bumptech.glide.b_2.c(adapter.activity!!).b(adapter.activity!!).l((adapter.galleryModel() as GalleryModel).images[holder.adapterPosition].imagePath)
                        .x((l0.e_2().s(DownsampleStrategy.c, i_2()) as l0.e_2).l())
                        .B(holder.imageView)
                }
            } else {
                if (adapter.activity != null && !adapter.activity?.isDestroyed!!) {
                    holder.imageView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
                    // The album index equals the row, so row 3 uses albums[3]. Row 0 reaches this
                    // line only when the gallery has no images.
                    com.bumptech.glide.b_2.c(adapter.activity!!).b(adapter.activity!!).l(adapter.albums[holder.adapterPosition].coverPath)
                        .x((l0.e_2().s(DownsampleStrategy.c, i_2()) as l0.e_2).l())
                        .B(holder.imageView)
                }
            }
        }
    }
}
