/*
 * Holds a log tag and the suffixes that name a database's companion files.
 */
package androidx.work.impl

object WorkDatabasePaths {
	@JvmField
	val TAG: String = androidx.work.Logger.tagWithPrefix("WrkDbPathHelper")


	@JvmField
	val DATABASE_EXTRA_FILES = arrayOf(
		"-journal",
		"-shm",
		"-wal"
	)
}
