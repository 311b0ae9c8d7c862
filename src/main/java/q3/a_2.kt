package q3

/**
 * Told by cache.ReferenceCache when the connection comes or goes.
 */
interface a_2 {
    fun b(connected: Boolean)
}
