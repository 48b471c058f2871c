/*
 * Keeps ads in added order; first() peeks without removing, giving null when empty.
 */
package com.lanmetec.component

class AdPool<T : Any> {
    private val items = ArrayList<T>()
    fun first(): T? {
        return items.firstOrNull()
    }

    fun addAll(newAds: List<T>): Boolean {
        return items.addAll(newAds)
    }

    fun size(): Int {
        return items.size
    }
}
