/*
 * Groups several small interface roles in one class; validate branches on kind to check a
 * parameter's type and range, while the other methods ignore kind.
 */
package app.config.validation

import android.os.Bundle
import com.yandex.div.histogram.HistogramConfiguration
import com.yandex.mobile.ads.impl.m71
import com.yandex.mobile.ads.impl.wf
import app.config.validation.ValueProvider

/** Validators, bundle creator and provider in one class; [kind] selects the behaviour. */
class BundleValidator(@JvmField val kind: Int) : wf.a_2,
	ValueProvider, ValueValidator, ListValidator {

	override fun fromBundle(bundle: Bundle): wf = m71.b(bundle)

	override fun get(): Any = HistogramConfiguration.a

	/**
	 * Each branch casts mParameter, so a value of the wrong type throws ClassCastException instead
	 * of returning false; e.g. kind 4 with 5L gives true, kind 23 with 0.0 gives false.
	 */
	override fun validate(mParameter: Any?): Boolean = when (kind) {
		0 -> {
			mParameter as String
			// reads the shared default instance before accepting the value
			Validators.DEFAULT
			true
		}
		4, 6, 10, 11, 12, 16, 20 -> (mParameter as Long) >= 0
		5, 9, 27 -> (mParameter as String).isNotEmpty()
		15, 21 -> {
			val d = mParameter as Double
			d in 0.0..1.0
		}
		23, 24 -> (mParameter as Double) > 0
		25 -> (mParameter as Long) > 0
		else -> {
			val d = mParameter as Double
			d in 0.0..1.0
		}
	}

	/**
	 * True for any non-empty list.
	 */
	override fun isValid(list: List<*>): Boolean = list.size >= 1

	companion object {
		@JvmStatic
		fun putPair(firstValue: Int, map: HashMap<in String, in Int>, firstKey: String, secondValue: Int, secondKey: String) {
			// If both keys are equal, secondValue overwrites firstValue.
			map.put(firstKey, firstValue)
			map.put(secondKey, secondValue)
		}
	}
}
