package com.velrivex.profile.picture.border.maker.dp.instagram.gallery.view.adapters

import android.view.View

import b0.i_2

import com.bumptech.glide.b_2 as Glide
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy
import com.velrivex.profile.picture.border.maker.dp.instagram.gallery.view.f_2

import k0.e_2 as RequestOptions

internal class AlbumThumbnailLoad(private val holder: AlbumAdapter.a_2, private val position: Int, private val adapter: AlbumAdapter) : (AlbumAdapter) -> Unit {
    override fun invoke(it: AlbumAdapter) {
        val cachingStrategy = DownsampleStrategy.c

        // A holder that is no longer bound reports -1, so nothing is loaded for it. The lists
        // below are indexed, and the branch is chosen, by this current position, not the captured
        // one.
        if (holder.adapterPosition != -1) {
            if (holder.adapterPosition == 0 && (adapter.a() as f_2).f.isNotEmpty()) {
                // Glide refuses to start a load for a destroyed activity, so the load is skipped
                // once the activity is gone.
                if (adapter.k != null && !adapter.k!!.isDestroyed) {
                    holder.c.setLayerType(View.LAYER_TYPE_HARDWARE, null)

                    Glide.c(adapter.k!!)
                            .b(adapter.k!!)
                            .l(((adapter.a() as f_2).f[holder.adapterPosition].e))
                            .x(RequestOptions().s(cachingStrategy, i_2()).l())
                            .B(holder.c)
                }
            } else {
                if (adapter.k != null && !adapter.k!!.isDestroyed) {
                    holder.c.setLayerType(View.LAYER_TYPE_HARDWARE, null)

                    Glide.c(adapter.k!!)
                            .b(adapter.k!!)
                            .l(adapter.i[holder.adapterPosition].c)
                            .x(RequestOptions().s(cachingStrategy, i_2()).l())
                            .B(holder.c)
                }


            }
        }


    }
}
