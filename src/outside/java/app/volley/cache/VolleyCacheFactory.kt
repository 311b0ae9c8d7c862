/*
 * Plays several roles, chosen by kind and by the constructor that built it. These are a lazily
 * created volley cache directory, a guarded lookup of an extension extractor constructor, a Glide
 * encoder that transforms a bitmap before writing, ad event reporting, cleanup of a finished task
 * source, and two get providers. The Context constructor sets kind 2, the billing one kind 6, the
 * ad client one kind 1 with a fresh AtomicBoolean, and the image one kind 8. first is reassigned
 * only in zza, which caches its directory there.
 */
package app.volley.cache

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.bumptech.glide.load.EncodeStrategy
import com.google.android.gms.internal.ads.s7_2
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.yandex.div.core.view2.divs.m0_2
import com.telriro.premiumhelper.PremiumHelper

import de.hdodenhof.circleimageview.CircleImageView

import java.io.File
import java.lang.reflect.Constructor
import java.util.concurrent.atomic.AtomicBoolean

// One class serving several callbacks; kind selects the behaviour of get().
class VolleyCacheFactory(
    @JvmField var first: Any?,
    @JvmField val kind: Int,
    @JvmField val second: Any?
) : r2.f_2<Any?>, s7_2, sd.a_2<Any?>, f5.n_2, OnCompleteListener<Any?> {

    constructor(context: Context?) : this(null, 2, context)

    constructor(layout: ConstraintLayout?, image: CircleImageView?, view: View?) : this(image, 8, view)

    constructor(
        purchaseManager: com.android.billingclient.api.c_2?,
        googlePlayPurchaseRepository: sd.a_2<*>?,
        billingSyncJob: sd.a_2<*>?
    ) : this(purchaseManager, 6, googlePlayPurchaseRepository)

    constructor(client: com.google.android.gms.internal.ads.m_2?) : this(client, 1, AtomicBoolean(false))

    override fun a(model: Any?, target: File?, options: r2.d_2?): Boolean {
        val resource = model as t2.l_2<*>
        // The drawable's bitmap is wrapped together with first in h_2. The actual write is
        // delegated to the c_2 in second, and its boolean result is returned.
        val transformedResource = h_2((resource.get() as BitmapDrawable).bitmap, first as u2.c_2)
        return (second as c_2).a(transformedResource, target, options)
    }

    override fun b(options: r2.d_2?): EncodeStrategy {
        return EncodeStrategy.TRANSFORMED
    }

    override fun c(adValue: f5.g_2?) {
        val helper = PremiumHelper.a_2.a()
        val item = first as com.yandex.div.core.l_2
        val responseId = (second as o5.a_2).a().a()
        helper.h.l(item.d as String, adValue, responseId)
    }

    // Resolves the extension constructor once; a missing class disables further attempts.
    fun createExtractor(vararg args: Any?): com.google.android.gms.internal.ads.r? {
        val loaded = second as AtomicBoolean
        var constructor: Constructor<*>? = null

        // Under the AtomicBoolean's lock, the constructor is looked up through m_2.zza on each
        // call while the flag is false. A ClassNotFoundException sets the flag, after which every
        // call returns null without looking again. Other lookup errors become RuntimeException,
        // and failures while instantiating become IllegalStateException.
        synchronized(loaded) {
            if (!loaded.get()) {
                try {
                    constructor = (first as com.google.android.gms.internal.ads.m_2).zza()
                } catch (e: ClassNotFoundException) {
                    loaded.set(true)
                } catch (e: Exception) {
                    throw RuntimeException("Error instantiating extension", e)
                }
            }
        }

        val extensionConstructor = constructor ?: return null

        try {
            return extensionConstructor.newInstance(*args) as com.google.android.gms.internal.ads.r
        } catch (e: Exception) {
            throw IllegalStateException("Unexpected error creating extractor", e)
        }
    }

    override fun get(): Any? {
        // Kind 4 builds a new divs.v_2 from the current values of both providers on every call.
        when (kind) {
            4 -> {
                val binder = (first as sd.a_2<*>).get() as com.yandex.div.core.view2.divs.k_2
                val view = (second as sd.a_2<*>).get() as m0_2
                return com.yandex.div.core.view2.divs.v_2(binder, view)
            }
            else -> {
                (first as com.android.billingclient.api.c_2).get()
                // The value from first.get() is not used; every kind other than 4 returns the
                // fixed zb.b_2.a_2.a.
                return zb.b_2.a_2.a
            }
        }
    }

    override fun onComplete(task: Task<Any?>) {
        val owner = first as q8.p_2
        val source = second as TaskCompletionSource<*>
        // The removal happens while holding owner.f's monitor, so it cannot interleave with other
        // code that locks the same object.
        synchronized(owner.f) {
            owner.e.remove(source)
        }
    }

    override fun zza(): File {
        // On the first call, the directory File is built under the cache dir of the Context in
        // second. The same instance is returned afterwards.
        if (first == null) {
            first = File((second as Context).cacheDir, "volley")
        }
        return first as File
    }
}
