package com.fenvevo.base.common.cache

import android.util.LruCache

/**
 * Wraps [LruCache] providing a bit of a handy interface
 * for a bit of a straightforward & consistent usage
 */
abstract class LruCacheWrapper<T : Any, R> constructor(capacity: Int = 10) {

    /**
     * Capacity counts entries, not bytes, since no size is overridden; the default keeps ten.
     */
    private val cache = LruCache<T, R>(capacity)

    fun get(key: T) = cache[key]

    fun set(key: T, value: R) {
        cache.put(key, value)
    }

    fun evict(key: T) = cache.remove(key)

    fun evictAll() = cache.evictAll()

    /**
     * Returns a copy in access order, so later cache changes do not show in it.
     */
    fun getSnapshot(): Map<T, R> = cache.snapshot()
}
