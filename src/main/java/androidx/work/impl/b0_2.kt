package androidx.work.impl

object b0_2 {
	@JvmField
	val a: String = androidx.work.Logger.tagWithPrefix("WrkDbPathHelper")


	/**
	 * These suffixes are appended to the database path, for example "androidx.work.workdb-wal".
	 */
	@JvmField
	val b = arrayOf(
		"-journal",
		"-shm",
		"-wal"
	)
}
