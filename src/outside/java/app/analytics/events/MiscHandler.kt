/*
 * Keeps two untyped fields, targetVar and numVar, whose contents depend on which constructor built
 * the instance, and each method casts them to the types it needs. The number constructor prepares
 * a plain HashMap for getCachedMap (4), a CacheMap for putCache (6), or a pc1 paired with an mc0.
 * The ViewPager constructor serves onApplyInsets. The two-argument constructors serve get, the ad
 * callbacks and the rating callback. Calling a method on an instance built for another purpose
 * fails at its cast.
 */
package app.analytics.events

import android.app.AlertDialog
import android.graphics.Rect
import android.os.RemoteException
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import callback.Action
import clock.WallClock
import com.google.android.gms.common.api.internal.v0_2
import com.google.android.gms.internal.ads.eu
import com.google.android.gms.internal.ads.fs
import com.google.android.gms.internal.ads.kt
import com.google.android.gms.internal.ads.mc0
import com.google.android.gms.internal.ads.pc1
import com.google.android.gms.internal.ads.q00
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.rate.RateHelper
import errors.LoadError
import inject.ValueSource
import insets.InsetsData
import insets.InsetsDispatch
import insets.InsetsListener
import keys.ClassKey
import maps.CacheMap
import mediation.LoadCallback
import mediation.ViewAd
import timing.UptimeClock
import v4.ObjectSource
import wrapping.ValueWrapper
import java.util.Collections
import java.util.HashMap
import java.util.concurrent.atomic.AtomicReference

class MiscHandler :
    ObjectSource,
    LoadCallback,
    RateHelper.a_2,
    InsetsListener {
    /**
     * targetVar is fixed once set, while numVar can be replaced later, as getCachedMap does.
     */
    val targetVar: Any?
    var numVar: Any? = null

    constructor(num: Int) {
        when (num) {
            // Kind 4 leaves numVar null so that the first getCachedMap call builds its snapshot.
            4 -> {
                targetVar = HashMap<Any?, Any?>()
            }

            6 -> {
                targetVar = AtomicReference<Any?>()
                numVar = CacheMap<Any?, Any?>()
            }

            else -> {
                // Any other number stores a new pc1 and an mc0 built from that same instance with
                // 11.
                val thiss = pc1()
                targetVar = thiss
                numVar = mc0(thiss, 11)
            }
        }
    }

    constructor(pager: ViewPager) {
        numVar = pager
        // This single Rect is overwritten by every onApplyInsets call to collect its result.
        targetVar = Rect()
    }

    constructor(owner: v0_2, dialog: AlertDialog) {
        numVar = owner
        targetVar = dialog
    }

    constructor(target: Any?, num: Any?) {
        targetVar = target
        numVar = num
    }

    /**
     * Builds a new EventDatabase on every call from fresh wall and uptime clocks, the shared
     * StoreConfig from StoreConfigFactory, the schema from the StoreSchemaFactory in targetVar,
     * and numVar as the ValueSource.
     */
    override fun get(): Any {
        return EventDatabase(
            WallClock(),
            UptimeClock(),
            StoreConfigFactory.InstanceHolder.INSTANCE.get() as StoreConfig,
            (targetVar as StoreSchemaFactory).get() as StoreSchema,
            numVar as ValueSource
        )
    }

    /**
     * The pager handles the insets first; consumed insets are returned as they are and never reach
     * the children.
     */
    override fun onApplyInsets(view: View?, insets: InsetsData): InsetsData {
        val applied = InsetsDispatch.applyInsets(view, insets)
        if (applied.state.isConsumed()) {
            return applied
        } else {
            // The Rect starts from the pager's applied values, so with no children they come back
            // unchanged; with left 24 and children reporting 24 and 0, the returned left is 0.
            val rect = targetVar as Rect
            rect.left = applied.left()
            rect.top = applied.top()
            rect.right = applied.right()
            rect.bottom = applied.bottom()
            val pager = numVar as ViewPager
            val count = pager.childCount
            // Keep the smallest inset that any child reports on each side.
            for (i in 0 until count) {
                val childInsets = InsetsDispatch.dispatchInsets(pager.getChildAt(i), applied)
                rect.left = Math.min(childInsets.left(), rect.left)
                rect.top = Math.min(childInsets.top(), rect.top)
                rect.right = Math.min(childInsets.right(), rect.right)
                rect.bottom = Math.min(childInsets.bottom(), rect.bottom)
            }
            return applied.replace(
                rect.left,
                rect.top,
                rect.right,
                rect.bottom
            )
        }
    }

    /**
     * targetVar must hold a kt, which receives the error's details; a RemoteException is caught
     * and passed to q00.e rather than thrown.
     */
    override fun onAdResult(result: LoadError) {
        try {
            (this.targetVar as kt).b(result.details())
        } catch (e: RemoteException) {
            q00.e("", e)
        }
    }

    /**
     * A null ad returns null and passes the message to targetVar's a. Otherwise the ad's view is
     * wrapped in a ValueWrapper for r0, and an eu built from numVar is returned even when r0 threw
     * RemoteException.
     */
    override fun onSuccess(p0: Any?): Any? {
        val ad = p0 as ViewAd?
        val callback = targetVar as kt
        val result: eu?
        if (ad == null) {
            q00.g("Adapter incorrectly returned a null ad. The onFailure() callback should be called if an adapter fails to load an ad.")
            result = null
            try {
                callback.a("Adapter returned null.")
            } catch (e: RemoteException) {
                q00.e("", e)
            }
        } else {
            try {
                val view = ad.getView()
                callback.r0(ValueWrapper(view))
            } catch (e: RemoteException) {
                q00.e("", e)
            }
            result = eu(numVar as fs)
        }
        return result
    }

    @Synchronized
    fun getCachedMap(): MutableMap<*, *>? {
        if (numVar == null) {
            numVar = Collections.unmodifiableMap(HashMap(targetVar as HashMap<Any?, Any?>))
        }
        return (numVar as MutableMap<Any?, Any?>)
    }

    /**
     * Needs an AppCompatActivity in targetVar and an optional Action in numVar. When the shown UI
     * is NONE, both go to PremiumHelper's n. Any other value runs onDone at once, and a null
     * onDone means nothing happens.
     */
    override fun a(reviewUiShown: RateHelper.RateUi) {
        val ui = RateHelper.RateUi.NONE
        val onDone = numVar as Action?
        if (reviewUiShown == ui) {
            PremiumHelper.Companion.a().n(targetVar as AppCompatActivity, onDone)
        } else if (onDone != null) {
            onDone.invoke()
        }
    }

    fun putCache(v: Class<*>, v2: Class<*>, v3: Class<*>, list: List<*>) {
        // Locking on the CacheMap itself serialises writes from different threads; the key
        // combines the three classes in the given order.
        synchronized(numVar as CacheMap<Any?, Any?>) {
            (numVar as CacheMap<Any?, Any?>).put(ClassKey(v, v2, v3), list)
        }
    }
}
