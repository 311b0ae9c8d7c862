/*
 * Builds an AlbumThumbnailLoad for one holder and position, then runs it with the adapter taken
 * from doAsync. It runs the load directly when already on the main looper and posts it otherwise.
 * A null adapter means nothing runs.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.gallery.view.adapters

import android.os.Looper

import org.jetbrains.anko.f_2

internal class AlbumThumbnailAsync(private val holder: AlbumAdapter.AdapterImagesViewHolder, private val position: Int, private val adapter: AlbumAdapter) : (org.jetbrains.anko.a_2<AlbumAdapter>) -> Unit {
    override fun invoke(doAsync: org.jetbrains.anko.a_2<AlbumAdapter>) {
        val load = AlbumThumbnailLoad(holder, position, adapter)
        // Runs the load on the main thread, only while the adapter is still referenced
        val ref = doAsync.a.get()
        if (ref != null) {
            // Compares looper identity so the current thread can be checked without posting.
            if (Looper.getMainLooper() === Looper.myLooper()) {
                load.invoke(ref)
            } else {
                f_2.a.post(org.jetbrains.anko.d(load, ref))
            }
        }
    }
}
