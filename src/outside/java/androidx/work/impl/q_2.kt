/*
 * Each branch casts d and e to the types it expects, so if c does not match the stored objects,
 * run() fails with ClassCastException. Branch 0 calls b with the id and false. Branch 3 passes a
 * frame's localeFilePath to EditActivity.loadLocaleFile. Branches 2 and 4 forward both objects to
 * static helpers.
 */
package androidx.work.impl

import app.cache.DeferredQueue
import app.dependency.WorkGenerationalId
import app.provider.DeferredValue
import com.velrivex.profile.picture.border.maker.dp.instagram.database.FrameTable
import com.velrivex.profile.picture.border.maker.dp.instagram.main.EditActivity
import kotlin.jvm.internal.Ref

// Runs one of several deferred actions, chosen by [c].
class q_2(@JvmField val d: Any, @JvmField val c: Int, @JvmField val e: Any) : java.lang.Runnable {
    override fun run() {
        if (c == 0) {
            val id = e as WorkGenerationalId
            val processor = d as r
            processor.b(id, false)
        } else if (c == 1) {
            val queue = d as DeferredQueue
            val provider = e as DeferredValue
            synchronized(queue) {
                // The queue lock is held here: while values is null the provider is kept
                // unresolved, otherwise its value is fetched and appended at once.
                if (queue.values == null) {
                    queue.providers.add(provider)
                } else {
                    queue.values.add(provider.get())
                }
            }
        } else if (c == 2) {
            com.applovin.exoplayer2.d.g_2.a_2.a(
                d as com.applovin.exoplayer2.d.g_2.a_2,
                e as com.applovin.exoplayer2.d.g_2
            )
        } else if (c == 3){
            val frame = (e as Ref.ObjectRef<*>).element as FrameTable
            val localeFilePath = frame.localeFilePath
            EditActivity.loadLocaleFile(d as EditActivity, localeFilePath)
        } else {
            // Any c other than 0 to 3, including negatives, lands here.
            com.yandex.mobile.ads.exo.drm.f_2.a_2.a(
                d as com.yandex.mobile.ads.exo.drm.f_2.a_2,
                e as com.yandex.mobile.ads.exo.drm.f_2
            )
        }
    }

}
