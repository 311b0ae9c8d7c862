/*
 * Combines a kind-dependent validator and bundle creator with fixed extractor-factory methods,
 * plus static helpers for hashing, building duration parameters and passing numbered messages to
 * p41.f.
 */
package app.config.validation

import android.net.Uri
import android.os.Bundle
import com.applovin.exoplayer2.ab_2
import com.applovin.exoplayer2.e.b0_2
import com.applovin.exoplayer2.e.h_2
import com.applovin.exoplayer2.e.l_2
import com.applovin.exoplayer2.g_2
import com.applovin.exoplayer2.v_2
import com.google.android.gms.internal.ads.p41
import java.util.concurrent.TimeUnit

/** Validators, bundle creator and extractor factory in one class; [kind] selects the behaviour. */
class ValidatingExtractorFactory(@JvmField val kind: Int) : ValueValidator,
	g_2.a_2,
	l_2, ListValidator {

	override fun createExtractors(): Array<h_2> = com.applovin.exoplayer2.e.e.d_2.i()

	/**
	 * Passes this factory, the uri and the headers to b0_2.a without inspecting them.
	 */
	override fun a(
		uri: Uri, responseHeaders: Map<String, List<String>>
	): Array<h_2> = b0_2.a(this, uri, responseHeaders)

	/**
	 * Kind 1 builds through ab_2.e_2.b; every other kind, including 0, uses v_2.b.
	 */
	override fun fromBundle_2(bundle: Bundle): g_2 =
		when (kind) {
			1 -> ab_2.e_2.b(bundle)
			else -> v_2.b(bundle)
		}

	/**
	 * Kind numbers mean different checks than in BundleValidator: 9 needs a non-negative Long here
	 * but a non-empty String there, and kind 0 here never casts mParameter.
	 */
	override fun validate(mParameter: Any?): Boolean =
		when (kind) {
			0 -> {
				// reads the shared default instance before accepting the value
				Validators.DEFAULT
				true
			}
			7, 9, 13, 14, 15, 18, 19, 23 -> (mParameter as Long) >= 0
			8, 12, 16, 27 -> (mParameter as String).isNotEmpty()
			else -> (mParameter as Double).let { it in 0.0..1.0 }
		}

	override fun isValid(list: List<*>): Boolean = list.size >= 1

	companion object {

		/**
		 * The seed is added before multiplying, in Int arithmetic that wraps on overflow; e.g. "a"
		 * (hashCode 97), seed 3 and multiplier 2 give 200.
		 */
		@JvmStatic
		fun combineHash(seed: Int, multiplier: Int, text: String): Int =
			(text.hashCode() + seed) * multiplier

		/**
		 * The amount is converted to milliseconds first, e.g. 2 SECONDS becomes 2000.
		 */
		@JvmStatic
		fun durationParam(unit: TimeUnit, amount: Long, key: String): com.applovin.impl.sdk.c.b_2 =
			com.applovin.impl.sdk.c.b_2.a(key, unit.toMillis(amount))

		/**
		 * The message is prefix followed by number, e.g. "retry " and 3 give "retry 3".
		 */
		@JvmStatic
		fun logNumbered(number: Int, prefix: String, label: String) {
			p41.f(label, StringBuilder(prefix).append(number).toString())
		}
	}
}
