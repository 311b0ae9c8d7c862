/*
 * PhotosInterstitialHolder keeps two untyped slots, value and extra, and each interface method
 * casts them to the types it needs, so one instance serves only the role it was built for. The
 * fragment constructor sets value to the fragment and extra to a PhotosCallback that points back
 * at this holder. The other roles are building one ea2 per track type, forwarding to q50.k3 and
 * o40.F0, and showing an interstitial. The getValue and setValue pair lets it act as a property
 * delegate whose setter requests a new layout when the value changes.
 */
package app.photos.ads

import android.content.Context
import android.os.Bundle
import android.os.RemoteException
import android.view.View

import com.google.android.gms.internal.ads.dj1
import com.google.android.gms.internal.ads.dz
import com.google.android.gms.internal.ads.ea2
import com.google.android.gms.internal.ads.ei0
import com.google.android.gms.internal.ads.fa2
import com.google.android.gms.internal.ads.g91
import com.google.android.gms.internal.ads.gi
import com.google.android.gms.internal.ads.h81
import com.google.android.gms.internal.ads.j81
import com.google.android.gms.internal.ads.je0
import com.google.android.gms.internal.ads.ka2
import com.google.android.gms.internal.ads.ki1
import com.google.android.gms.internal.ads.mw0
import com.google.android.gms.internal.ads.o40
import com.google.android.gms.internal.ads.pf0
import com.google.android.gms.internal.ads.pi
import com.google.android.gms.internal.ads.q00
import com.google.android.gms.internal.ads.q50
import com.google.android.gms.internal.ads.s92
import com.google.android.gms.internal.ads.vk1
import com.google.android.gms.internal.ads.yu0
import com.google.android.gms.internal.ads.zzdev
import com.google.android.gms.internal.ads.zzfan
import com.google.android.gms.internal.ads.zzfsc

import photos.PhotosFragment

import callbacks.PhotosCallback

import util.function.l_2

import l5.r

import t6.b_2

class PhotosInterstitialHolder : dz, vk1, ei0, fa2 {

    /**
     * Using the holder in a role that doesn't match what these slots hold throws
     * ClassCastException at the first cast.
     */
    @JvmField
    var value: Any?

    @JvmField
    val extra: Any?

    constructor(photosFragment: PhotosFragment) {
        value = photosFragment
        // The callback gets its back-reference to this holder before it is stored as extra.
        val callback = PhotosCallback()
        callback.holder = this
        extra = callback
    }

    constructor(first: Any?, second: Any?) {
        value = first
        extra = second
    }

    /**
     * The result lists entries in the order of trackTypes, each tagged with its position; for
     * example, [2, 1] gives positions 0 and 1, and an empty array returns builder.k() without
     * casting either slot.
     */
    override fun a(index: Int, format: pf0, trackTypes: IntArray): zzfsc<*> {
        val emptyList: dj1 = ka2.j
        val builder = ki1()
        var position = 0
        while (true) {
            if (position >= trackTypes.size) {
                return builder.k()
            }
            val trackType = trackTypes[position]
            val space = this.value as s92
            val name = this.extra as String
            builder.g(ea2(index, format, position, space, trackType, name))
            position++
        }
    }

    /**
     * Delegate getter: returns the stored value unchanged.
     */
    fun getValue(thisRef: Any?, property: ke.h_2<*>): Any? {
        return value
    }

    @Throws(RemoteException::class)
    override fun c(service: q50) {
        // Both values are cast on each call; any other type throws ClassCastException.
        service.k3("am", value as String?, extra as Bundle?)
    }

    override fun d(listener: Any?) {
        (listener as o40).F0(value as h81?, extra as j81?)
    }

    @Throws(zzdev::class)
    override fun e(immersive: Boolean, context: Context?, listener: je0?) {
        val adapter = extra as yu0
        val state = value as mw0
        // The immersive flag is applied before choosing how to show, on both paths.
        val delegate = adapter.b
        try {
            (delegate as g91).b(immersive)
            val currentVersion = state.c.e
            val flag: gi = pi.v0
            // Versions below the flag's threshold show through E0(); others go through U1() with
            // the context wrapped.
            if (currentVersion < (r.d.c.a(flag) as Int)) {
                val interstitial = delegate as g91
                try {
                    interstitial.a.E0()
                } catch (e: Throwable) {
                    throw zzfan(e)
                }
            } else {
                val interstitial = delegate as g91
                try {
                    interstitial.a.U1(b_2(context))
                } catch (e: Throwable) {
                    throw zzfan(e)
                }
            }
            return
        } catch (error: zzfan) {
            q00.f("Cannot show interstitial.")
            throw zzdev(error.cause)
        }
    }

    /**
     * Delegate setter: thisRef must be a View.
     */
    fun setValue(thisRef: Any?, property: ke.h_2<*>, newValue: Any?) {
        val view = thisRef as View
        var updated = newValue
        @Suppress("UNCHECKED_CAST")
        val transform = this.extra as l_2<Any?, Any?>?
        if (transform != null) {
            // A null result from the transform leaves newValue unchanged instead of clearing it.
            val transformed = transform.invoke(updated)
            if (transformed != null) {
                updated = transformed
            }
        }
        // Layout is requested only when the value differs by equals(), so setting an equal value
        // does nothing.
        if (this.value != updated) {
            this.value = updated
            view.requestLayout()
        }
    }

    /**
     * Errors reported here are ignored.
     */
    override fun i(error: Throwable?) {}
}
