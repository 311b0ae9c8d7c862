/*
 * Holds a kind code and a target object, and its behaviour depends on both. get branches on the
 * kind to pull a value out of the target, while c treats the target as an AppBarLayout. The
 * single-argument constructor fills the target itself for every kind except 1, so callers of get
 * or c need a target of the type those casts expect.
 */
package androidx.work.impl

import android.os.Looper
import android.view.View
import com.google.android.gms.internal.ads.dq0
import com.google.android.material.appbar.AppBarLayout
import com.yandex.div.histogram.HistogramConfiguration

class d_2 : sd.a_2, o0.s_2 {

	@JvmField
	val c: Int

	@JvmField
	var d: Any? = null

	override fun get(): Any {
		// Kind 2 returns field c of the target. Every other kind returns the value of the td.b_2
		// held in HistogramConfiguration.a.a().d.
		return when (c) {
			2 -> {
				val div2View = d as com.yandex.div.core.i_2
				val div2Component = div2View.c
				u8.a_2.e(div2Component)
				div2Component
			}
			else -> {
				val lifecycleValidator = d as dq0
				val bundleValidator = lifecycleValidator.e as cc.b_2
				bundleValidator::class.java

				val produceInitializer =
					(HistogramConfiguration.a.a().d as td.b_2).getValue()
				produceInitializer
			}
		}
	}

	override fun c(view: View, windowInsets: o0.p0_2): o0.p0_2 {
		val appBarLayout = d as AppBarLayout
		// Insets are kept only when o0.d0_2.d_2.b(appBarLayout) is true; otherwise null is
		// compared and stored. The caller always gets back the original insets.
		var insets: o0.p0_2? = null
		if (o0.d0_2.d_2.b(appBarLayout)) {
			insets = windowInsets
		}

		if (!n0.b_2.a(appBarLayout.i, insets)) {
			appBarLayout.i = insets
			// Drawing is enabled only when field t is set and the top inset is positive.
			var shouldDraw = false
			if (appBarLayout.t != null && appBarLayout.getTopInset() > 0) {
				shouldDraw = true
			}
			appBarLayout.setWillNotDraw(!shouldDraw)
			appBarLayout.requestLayout()

		}
		return windowInsets
	}

	constructor(kind: Int) {
		this.c = kind
		when (kind) {
			1 -> {
				// do nothing
			}
			else -> {
				d = k0.f_2.a(Looper.getMainLooper())
			}
		}
	}

	@Suppress("unused")
	constructor(target: Any?, kind: Int) {
		this.d = target
		this.c = kind
	}
}
