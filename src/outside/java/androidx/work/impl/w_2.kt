/*
 * The methods a to d cast d to the token map and lock on c, so they work only after the
 * no-argument constructor; any other constructor makes them throw ClassCastException. get()
 * instead needs the two-argument constructor to have been given a Provider and a g0_2.
 */
package androidx.work.impl

import app.dependency.WorkGenerationalId
import app.inject.Provider

// Depending on the constructor, the fields hold a lock and its map, gradient colors and positions,
// or two arbitrary values.
@Suppress("UNCHECKED_CAST")
class w_2 : Provider<Any> {
    @JvmField
    val c: Any

    @JvmField
    val d: Any

    constructor() {
        c = Any()
        d = LinkedHashMap<WorkGenerationalId, WorkToken>()
    }

    constructor(startColor: Int, endColor: Int) {
        c = intArrayOf(startColor, endColor)
        // Positions 0.0 and 1.0 pair with the two colours by index.
        d = floatArrayOf(0.0f, 1.0f)
    }

    constructor(startColor: Int, centerColor: Int, endColor: Int) {
        c = intArrayOf(startColor, centerColor, endColor)
        d = floatArrayOf(0.0f, 0.5f, 1.0f)
    }

    constructor(result: com.android.billingclient.api.h_2, list: ArrayList<*>) {
        c = list
        d = result
    }

    constructor(first: Any, second: Any) {
        c = first
        d = second
    }

    /**
     * Positions must have at least as many entries as colors and hold Floats, or indexing or the
     * cast throws; extra positions are ignored.
     */
    constructor(colors: ArrayList<*>, positions: ArrayList<*>) {
        val size = colors.size
        c = IntArray(size)
        d = FloatArray(size)
        for (i in 0 until size) {
            (c as IntArray)[i] = colors[i] as Int
            (d as FloatArray)[i] = positions[i] as Float
        }
    }

    fun a(id: WorkGenerationalId): Boolean = synchronized(c) {
        (d as LinkedHashMap<WorkGenerationalId, WorkToken>).containsKey(id)
    }

    /**
     * Returns null when id is not present.
     */
    fun b(id: WorkGenerationalId): WorkToken? = synchronized(c) {
        (d as LinkedHashMap<WorkGenerationalId, WorkToken>).remove(id)
    }

    fun c(workSpecId: String): List<WorkToken> = synchronized(c) {
        val store = d as LinkedHashMap<WorkGenerationalId, WorkToken>
        // Filtering into a separate map first avoids changing the store while it is iterated;
        // matches keep insertion order.
        val matches = store.filterKeys { it.workSpecId == workSpecId }
        matches.keys.forEach { store.remove(it) }
        matches.values.toList()
    }

    /**
     * Returns the stored token or creates and stores one, so repeated calls with an equal id
     * return the same instance.
     */
    fun d(id: WorkGenerationalId): WorkToken = synchronized(c) {
        (d as LinkedHashMap<WorkGenerationalId, WorkToken>).getOrPut(id) { WorkToken(id) }
    }

    override fun get(): Any {
        val first = (c as Provider<*>).get() as com.yandex.div.core.view2.i0
        val second = (d as com.yandex.div.core.view2.divs.g0_2).get() as com.yandex.div.core.view2.j_2
        return com.yandex.div.core.view2.e_2(first, second)
    }


}
