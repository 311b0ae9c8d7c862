package com.velrivex.profile.picture.border.maker.dp.instagram.notification

import android.content.Context
import android.graphics.BitmapFactory
import androidx.core.app.NotificationCompat
import com.velrivex.profile.picture.border.maker.dp.instagram.R

/**
 * Gives a pushed notification the app's icons: the launcher icon as the large one, the
 * notification icon as the small one.
 */
class NotificationIconExtender(val context: Context) : NotificationCompat.Extender {
    override fun extend(builder: NotificationCompat.Builder): NotificationCompat.Builder {
        builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, R.mipmap.ic_launcher))
        builder.setSmallIcon(R.drawable.ic_noti_small)
        return builder
    }
}
