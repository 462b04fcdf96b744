/*
 * Declares a key-value store for app preferences: writes take String, Int, Long or Boolean, reads
 * take a default except strings, and each read also has a Flow form for observing a key.
 */
package com.fenvevo.base.common.storage

import kotlinx.coroutines.flow.Flow

/**
 * Wrapper of shared preferences.
 */
interface PreferenceStorage {
    fun put(key: String, value: String)

    fun put(key: String, value: Int)

    fun put(key: String, value: Long)

    fun put(key: String, value: Boolean)

    /**
     * Unlike the other getters it takes no default, so callers must handle a null result.
     */
    fun getString(key: String): String?

    fun getInt(key: String, defaultValue: Int): Int

    fun getLong(key: String, defaultValue: Long): Long

    fun getFloat(key: String, defaultValue: Float): Float

    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun getStringAsFlow(key: String): Flow<String?>

    fun getIntAsFlow(key: String, defaultValue: Int): Flow<Int>

    fun getLongAsFlow(key: String, defaultValue: Long): Flow<Long>

    fun getFloatAsFlow(key: String, defaultValue: Float): Flow<Float>

    fun getBooleanAsFlow(key: String, defaultValue: Boolean): Flow<Boolean>

    fun contains(key: String): Boolean

    fun remove(key: String)

    fun clear()
}
