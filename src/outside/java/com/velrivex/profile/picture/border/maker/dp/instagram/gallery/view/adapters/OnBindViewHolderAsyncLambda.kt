/*
 * Builds an OnBindViewHolderMainLambda for the holder, position and adapter it holds, reads the
 * adapter through asyncContext.a, and runs the lambda only when that adapter is present.
 */
package com.velrivex.profile.picture.border.maker.dp.instagram.gallery.view.adapters

import android.os.Looper
import org.jetbrains.anko.f_2

internal class OnBindViewHolderAsyncLambda(
    private val holder: AlbumAdapter.AdapterImagesViewHolder,
    private val position: Int,
    private val adapter: AlbumAdapter
) : kotlin.jvm.functions.Function1<org.jetbrains.anko.a_2<AlbumAdapter>, kotlin.Unit> {
    override fun invoke(asyncContext: org.jetbrains.anko.a_2<AlbumAdapter>): kotlin.Unit {
        val bindImage: AlbumAdapter.() -> Unit = OnBindViewHolderMainLambda(holder, position, adapter)
        // When get() gives null, nothing is bound.
        val target = asyncContext.a.get()
        // Bind on the main thread, only while the adapter is still referenced
        if (target != null) {
            // Matching loopers means this already runs on the main thread, so the lambda is called
            // at once rather than posted.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                bindImage(target)
            } else {
                f_2.a.post(org.jetbrains.anko.d(bindImage, target))
            }
        }
    }
}
