package com.velrivex.profile.picture.border.maker.dp.instagram.imaging

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect

/**
 * Lays a filter's overlay over a photo, the overlay stretched to the photo's size.
 */
class BitmapBlender(val context: Context) {

    /**
     * A new bitmap of the photo under the overlay; the photo itself when there is no overlay.
     */
    fun blend(photo: Bitmap?, overlay: Bitmap?): Bitmap? {
        if (photo == null || overlay == null) return photo
        val result = photo.copy(Bitmap.Config.ARGB_8888, true)
        Canvas(result).drawBitmap(overlay, null, Rect(0, 0, result.width, result.height), Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }
}
