package t3

/**
 * Told by tracker.ReferenceTracker when the connection comes or goes.
 */
interface b_2 {
    fun b(connected: Boolean)
}
