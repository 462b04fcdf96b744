/*
 * Keeps up to maxSize values in insertion order, each stamped with the time it was put, and drops
 * the oldest entry once the limit is passed. Every method here locks on the cache instance.
 */
package io.renbeza.client.meta.util

class BoundedCache<K>(val maxSize: Int = 64) {

    val entries = LinkedHashMap<K, Pair<Long, Any?>>()

    private val emptyEntry = Pair<Long, Any?>(0, null)

    /**
     * Returns the replaced timestamp/value pair, or a pair of 0 and null for a new key; replacing
     * an existing key keeps its original position for eviction.
     */
    fun put(key: K, value: Any?): Pair<Long, Any?> = synchronized(this) {
        entries.put(key, System.currentTimeMillis() to value).also {
            if (entries.size > maxSize) {
                val it = entries.iterator()
                it.next()
                it.remove()
            }
        }
    } ?: emptyEntry

    fun clear() = synchronized(this) {
        entries.clear()
    }

    fun containsKey(key: K) = synchronized(this) {
        key in entries.keys
    }

    override fun toString() = describe(true)

    fun describe(verbose: Boolean) = synchronized(this) {
        if (verbose) {
            entries.entries.joinToString(
                prefix = "${entries.size}=[",
                postfix = "]",
                separator = ", "
            ) { (key, value) -> key.toString() + ":" + value.first +
                    if (value.second != null) "=" + value.second else ""
            }
        } else {
            "${entries.size}=${entries.keys}"
        }
    }

}
