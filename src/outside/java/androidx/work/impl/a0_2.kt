/*
 * Gathers unrelated static helpers and interface implementations that share no state, so no call
 * order matters. The helpers escape bytes into a quoted text literal, prepare a private image
 * folder kept out of media scans, move the work database and its companion files into another
 * directory, and run a coroutine block in place. The instance side writes a ByteBuffer to a file,
 * answers key lookups with null or no action, and supplies the SessionManager singleton.
 */
package androidx.work.impl

import android.content.Context
import android.content.ContextWrapper
import android.os.Build
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.work.k_2
import com.google.android.gms.internal.ads.sq
import com.google.firebase.perf.session.SessionManager
import com.google.protobuf.ByteString
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.nio.ByteBuffer
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.e1_2

class a0_2 : sd.a_2, v2.a_2, r2.a_2 {
	companion object {
		// Escapes the bytes so they can be written as a quoted text literal.
		@JvmStatic
		fun e(bytes: ByteString): String {
			// Capacity is only a starting size; each byte becomes at most four characters, so the
			// output can grow to four times the input length.
			val builder = StringBuilder(bytes.size())
			for (i in 0 until bytes.size()) {
				// byteAt gives a signed byte, so bytes 128 to 255 arrive here as negative ints and
				// fall through to the octal branch below.
				val value: Int = bytes.byteAt(i).toInt()
				when (value) {
					7 -> {
						builder.append("\\a")
					}
					8 -> {
						builder.append("\\b")
					}
					12 -> {
						builder.append("\\f")
					}
					10 -> {
						builder.append("\\n")
					}
					13 -> {
						builder.append("\\r")
					}
					9 -> {
						builder.append("\\t")
					}
					11 -> {
						builder.append("\\v")
					}
					92 -> {
						builder.append("\\\\")
					}
					39 -> {
						builder.append("\\'")
					}
					34 -> {
						builder.append("\\\"")
					}
					else -> {
						if (value in 32..126) {
							builder.append(value.toChar())
						} else {
							// Octal escape of the low eight bits: for byte 0x80 the int is -128,
							// and the three digits come out as 2, 0, 0, giving \200; masking the
							// top digit with 3 keeps the sign-extended bits out.
							builder.append('\\')
							builder.append(('0'.code + (value ushr 6 and 3)).toChar())
							builder.append(('0'.code + (value ushr 3 and 7)).toChar())
							builder.append(('0'.code + (value and 7)).toChar())
						}
					}
				}
			}
			return builder.toString()
		}

		@JvmStatic
		@Throws(IOException::class)
		fun f(activity: AppCompatActivity): File {
			// getDir creates or opens a directory named after the files directory, in private
			// mode.
			val directory = ContextWrapper(activity)
				.getDir(activity.filesDir.name, Context.MODE_PRIVATE)
			val file = File(directory.absolutePath, "images")
			file.setReadable(true)
			// ownerOnly is false, so write permission is requested for all users and not just the
			// app.
			file.setWritable(true, false)
			if (!file.exists()) {
				// Only a newly created folder gets the empty .nomedia marker, which Android's
				// media scanner uses to skip a folder; an existing folder is returned as is.
				file.mkdirs()

				file.mkdir()
				val nomedia = File(file, ".nomedia")
				// Opening the FileWriter creates the empty file; nothing is written before it is
				// closed.
				val writer = FileWriter(nomedia)
				writer.flush()
				writer.close()
			}
			return file
		}

		// Moves the work database and its extra files to the no-backup directory.
		@JvmStatic
		fun g(context: Context) {
			val oldDb = context.getDatabasePath("androidx.work.workdb")
			// Nothing happens below API 23 or when the old database file is absent, so a later
			// call after a successful rename does nothing.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && oldDb.exists()) {
				k_2.e().a(WorkDatabasePaths.TAG,
					"Migrating WorkDatabase to the no-backup directory")

				val migrationPaths: Map<File, File> =
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						val oldDb = context.getDatabasePath("androidx.work.workdb")
						val newDb =
							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
								context.getDatabasePath("androidx.work.workdb")
							} else {
								// The destination is the same file name inside the directory
								// returned by a_2.a.a(context).
								File(a_2.a.a(context), "androidx.work.workdb")
							}

						// Maps each companion file to its new location and then adds the main
						// file, giving four pairs: the old path plus -journal, -shm and -wal, and
						// the old path itself.
						WorkDatabasePaths.DATABASE_EXTRA_FILES.associateBy(
							keySelector = { File(oldDb.path + it) },
							valueTransform = { File(newDb.path + it) }
						) + (oldDb to newDb)
					} else {
						emptyMap()
					}


				for ((oldPath, newPath) in migrationPaths) {
					// Missing source files are skipped. An existing destination is reported before
					// the rename is tried, and a failed rename is only reported, never thrown.
					if (oldPath.exists()) {
						if (newPath.exists()) {
							k_2.e().h(WorkDatabasePaths.TAG,
								"Over-writing contents of $newPath")
						}

						val message = if (oldPath.renameTo(newPath)) {
							"Migrated $oldPath" + "to $newPath"
						} else {
							"Renaming $oldPath to $newPath failed"
						}

						k_2.e().a(WorkDatabasePaths.TAG, message)
					}
				}
			}
		}

		// Runs the block without dispatching and completes the coroutine with its result.
		@JvmStatic
		fun h(
			coroutine: kotlinx.coroutines.internal.q_2,
			receiver: kotlinx.coroutines.internal.q_2,
			block: de.p_2
		): Any? {
			// Any Throwable from the block is wrapped in kotlinx.coroutines.q_2, so a failure
			// passes through coroutine.K the same way a normal result does.
			val result: Any? = try {
				block.invoke(receiver, coroutine)
			} catch (e: Throwable) {
				kotlinx.coroutines.q_2(e, false)
			}
			// If the block suspended, the result is left to the later resumption and
			// COROUTINE_SUSPENDED is returned.
			if (result !== COROUTINE_SUSPENDED) {
				val state = coroutine.K(result)
				// A state of e1_2.b also reports COROUTINE_SUSPENDED. Otherwise a wrapped failure
				// is rethrown through its field a, and any other state is passed through e1_2.a
				// and returned.
				if (state !== e1_2.b) {
					if (state is kotlinx.coroutines.q_2) {
						throw state.a
					}
					return e1_2.a(state)
				}
			}
			return COROUTINE_SUSPENDED
		}
	}

	override fun a(model: Any, file: File, options: r2.d_2): Boolean {
		// The unchecked cast throws ClassCastException for any other model type; options are never
		// read.
		val data: ByteBuffer = model as ByteBuffer
		return try {
			m3.a_2.d(data, file)
			true
		} catch (e: IOException) {
			if (Log.isLoggable("ByteBufferEncoder", Log.DEBUG)) {
				Log.d("ByteBufferEncoder", "Failed to write data", e)
			}
			false
		}
	}

	/**
	 * Every key yields null here, and d below ignores both of its arguments.
	 */
	override fun c(key: r2.b_2): File? {
		return null
	}

	override fun d(key: r2.b_2, resource: sq) {
	}

	override fun get(): Any {
		// The singleton and a message are passed to u8.a_2.d before the instance is returned.
		val instance = SessionManager.getInstance()
		u8.a_2.d(instance, "Cannot return null from a non-@Nullable @Provides method")
		return instance
	}
}
