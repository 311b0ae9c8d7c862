/*
 * Groups stateless helpers with two small interface implementations. The helpers build a Bundle
 * from key-value pairs by runtime type, find the outermost view in a parent chain that has no size
 * or is waiting for layout, pad an AnimatorSet to its longest child, read a UTF-8 file into a
 * string, write a string to a stream in bounded chunks, and read numeric system properties within
 * a range. The instance side compares two ints and creates an empty LinkedTreeMap. No state is
 * shared, so calls may come in any order.
 */
package androidx.work.impl

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.os.Bundle
import android.os.IBinder
import android.os.Parcelable
import android.util.Size
import android.util.SizeF
import android.view.View
import com.google.gson.internal.LinkedTreeMap
import com.telriro.premiumhelper.ui.rate.RateBarDialog
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.io.Serializable
import java.io.StringWriter
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction

open class b_2 : com.google.gson.internal.c_2, i2.a_2, RateBarDialog.b_2 {
	companion object {
		/**
		 * The Bundle is presized to the pair count, and a repeated key keeps its last value. The
		 * when takes the first matching branch, so order matters: Bundle is tested before
		 * Parcelable, and arrays, which are Serializable, are tested before Serializable.
		 */
		@JvmStatic
		fun a(vararg pairs: Pair<String, Any?>): Bundle = Bundle(pairs.size).apply {
			for ((key, value) in pairs) {
				when (value) {
					// A null value is stored with putString, so the key exists with a null entry.
					null -> putString(key, null)
					is Boolean -> putBoolean(key, value)
					is Byte -> putByte(key, value)
					is Char -> putChar(key, value)
					is Double -> putDouble(key, value)
					is Float -> putFloat(key, value)
					is Int -> putInt(key, value)
					is Long -> putLong(key, value)
					is Short -> putShort(key, value)
					is Bundle -> putBundle(key, value)
					is CharSequence -> putCharSequence(key, value)
					is Parcelable -> putParcelable(key, value)
					is BooleanArray -> putBooleanArray(key, value)
					is ByteArray -> putByteArray(key, value)
					is CharArray -> putCharArray(key, value)
					is DoubleArray -> putDoubleArray(key, value)
					is FloatArray -> putFloatArray(key, value)
					is IntArray -> putIntArray(key, value)
					is LongArray -> putLongArray(key, value)
					is ShortArray -> putShortArray(key, value)
					is Array<*> -> {
						// componentType is the declared element type, not the type of the
						// elements. An Array<Any> holding strings has component Object and reaches
						// the error branch, while an Array<Int> has component Integer and is
						// stored whole by putSerializable.
						val componentType = value::class.java.componentType!!
						@Suppress("UNCHECKED_CAST")
						when {
							Parcelable::class.java.isAssignableFrom(componentType) -> {
								putParcelableArray(key, value as Array<Parcelable>)
							}
							// String is checked before CharSequence so string arrays keep their
							// exact type.
							String::class.java.isAssignableFrom(componentType) -> {
								putStringArray(key, value as Array<String>)
							}
							CharSequence::class.java.isAssignableFrom(componentType) -> {
								putCharSequenceArray(key, value as Array<CharSequence>)
							}
							Serializable::class.java.isAssignableFrom(componentType) -> {
								putSerializable(key, value as Serializable)
							}
							else -> {
								val valueType = componentType.canonicalName
								throw IllegalArgumentException(
									"Illegal value array type $valueType for key \"$key\"")
							}
						}
					}
					is Serializable -> putSerializable(key, value)
					is IBinder -> k0.b_2.a(this, key, value)
					is Size -> k0.c_2.a(this, key, value)
					is SizeF -> k0.c_2.b(this, key, value)
					else -> {
						val valueType = value::class.java.canonicalName
						throw IllegalArgumentException("Illegal value type $valueType for key \"$key\"")
					}
				}
			}
		}

		@JvmStatic
		fun c(view: View?): View? {
			// Each match overwrites the previous one, so the result is the match nearest the root.
			// If a child is fine, its parent is waiting for layout and the grandparent is fine,
			// the parent is returned. Null means no view in the chain matched.
			var invalidView: View? = null
			var currentView: View? = view
			while (currentView != null) {
				val hasValidSize = d(currentView)
				val isLayoutRequested = currentView.isLayoutRequested
				if (!hasValidSize || isLayoutRequested) {
					invalidView = currentView
				}
				val parent = currentView.parent
				// The walk stops at the first parent that is not a View, such as the view root.
				currentView = if (parent is View) parent else null
			}
			return invalidView
		}

		/**
		 * A view counts as sized when either side is positive: 100 by 0 passes, and only 0 by 0
		 * fails.
		 */
		@JvmStatic
		fun d(view: View): Boolean = view.width > 0 || view.height > 0

		@JvmStatic
		fun e(result: com.android.billingclient.api.h_2): Boolean =
			result.a == 0

		@JvmStatic
		fun f(animatorSet: AnimatorSet, items: ArrayList<Animator>) {
			// The span is the latest end time among the items. Delays and durations of 100 and 300
			// against 0 and 500 give ends of 400 and 500, so the span is 500.
			var longestDuration = 0L
			for (item in items) {
				longestDuration = maxOf(longestDuration, item.startDelay + item.duration)
			}
			// A value animator from 0 to 0 that lasts the whole span is put first in the caller's
			// list, which is changed in place, before all items are played together.
			val animator = ValueAnimator.ofInt(0, 0).setDuration(longestDuration)
			items.add(0, animator)
			animatorSet.playTogether(items)
		}

		@JvmStatic
		fun h(file: File): String {
			// use closes the reader and the file stream even if reading throws; decoding is always
			// UTF-8.
			return InputStreamReader(FileInputStream(file), Charsets.UTF_8).use {
				val sw = StringWriter()
				val buffer = CharArray(DEFAULT_BUFFER_SIZE)
				var n = it.read(buffer)
				// read returns -1 at the end of the stream, which ends the loop; every other count
				// of chars is appended.
				while (n >= 0) {
					sw.write(buffer, 0, n)
					n = it.read(buffer)
				}
				sw.toString()
			}
		}

		@JvmStatic
		fun i(name: String, default: Long, min: Long, max: Long): Long {
			// A missing property and a SecurityException both give null, which returns the default
			// without any range check.
			val value = try {
				System.getProperty(name)
			} catch (e: SecurityException) {
				// SecurityException will be thrown if read of the system property is not allowed
				null
			} ?: return default
			// A value that is not a whole number, or lies outside min..max, throws
			// IllegalStateException through error. With min 1 and max 10, "5" gives 5, while "0"
			// and "x" throw.
			val parsed = value.toLongOrNull()
				?: error("System property '${name}' has unrecognized value '${value}'")
			if (parsed !in min..max)
				error("System property '${name}' should be in range ${min}..${max}, but is '${parsed}'")
			return parsed
		}

		/**
		 * min and max default to 1 and Int.MAX_VALUE. Because the parsed value lies within Int
		 * bounds, toInt never truncates it.
		 */
		@JvmStatic
		fun j(name: String, default: Int, min: Int = 1, max: Int = Int.MAX_VALUE): Int =
			i(name, default.toLong(), min.toLong(), max.toLong()).toInt()

		@JvmStatic
		@Throws(IOException::class)
		fun k(stream: FileOutputStream, value: String, charset: Charset) {
			if (value.length < 16384) {
				// Short strings are encoded in a single call.
				stream.write(value.toByteArray(charset))
				return
			}
			// Longer strings go through an encoder that replaces malformed or unmappable input
			// instead of throwing, and they are fed in chunks of DEFAULT_BUFFER_SIZE chars.
			val encoder = charset.newEncoder()
				.onMalformedInput(CodingErrorAction.REPLACE)
				.onUnmappableCharacter(CodingErrorAction.REPLACE)
			val cbuf = CharBuffer.allocate(DEFAULT_BUFFER_SIZE)
			// The byte buffer holds a full char buffer at the charset's worst-case bytes per char,
			// so one encode call always has room for its output and the underflow check holds.
			val bbuf = ByteBuffer.allocate(DEFAULT_BUFFER_SIZE *
				Math.ceil(encoder.maxBytesPerChar().toDouble()).toInt())
			var offset = 0
			var leftover = 0
			while (offset < value.length) {
				// New chars fill the space after any carried-over char. With leftover 1, at most
				// DEFAULT_BUFFER_SIZE - 1 new chars are copied in, starting at index 1.
				val numChars: Int = minOf(DEFAULT_BUFFER_SIZE - leftover, value.length - offset)
				value.toCharArray(cbuf.array(), leftover, offset, offset + numChars)
				cbuf.limit(leftover + numChars)
				offset += numChars

				// endOfInput is true only for the final chunk, so earlier calls may leave a
				// trailing high surrogate unconsumed.
				val result = encoder.encode(cbuf, bbuf, offset == value.length)
				check(result.isUnderflow())

				// Only the bytes this call produced, up to bbuf's position, are written.
				stream.write(bbuf.array(), 0, bbuf.position())

				if (cbuf.position() != cbuf.limit()) {
					// Partial coding of a surrogate pair - move to beginning of buffer.
					val pending: Char = cbuf.get()
					cbuf.put(0, pending)
					leftover = 1
				} else {
					leftover = 0
				}
				// clear resets position and limit for the next chunk without erasing content, so
				// the carried char at index 0 survives.
				cbuf.clear()
				bbuf.clear()
			}
		}

		// Whether the byte is not a UTF-8 continuation byte.
		@JvmStatic
		fun l(value: Byte): Boolean =
			value > -65
	}

	/**
	 * Ties count as true: b(3, 3) and b(2, 3) hold, and b(4, 3) does not.
	 */
	override fun b(left: Int, right: Int): Boolean {
		return left <= right
	}

	/**
	 * Each call returns a new, empty map.
	 */
	override fun g(): Any {
		return LinkedTreeMap<Any, Any>()
	}
}
