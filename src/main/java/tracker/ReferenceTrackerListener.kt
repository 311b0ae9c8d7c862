package tracker

/**
 * Told by tracker.ReferenceTracker when the connection comes or goes.
 */
interface ReferenceTrackerListener {
    fun onConnectivityChanged(connected: Boolean)
}
