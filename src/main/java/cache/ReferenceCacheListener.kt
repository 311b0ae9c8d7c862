package cache

/**
 * Told by cache.ReferenceCache when the connection comes or goes.
 */
interface ReferenceCacheListener {
    fun onConnectivityChanged(connected: Boolean)
}
