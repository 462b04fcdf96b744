/*
 * Wraps a named, app-private SharedPreferences file behind PreferenceStorage, with typed writes,
 * reads that fall back to a default, and cold Flows that each follow one key. Every AsFlow method
 * hands asFlow a read lambda, and asFlow sends that value when collection starts and again
 * whenever the key changes, until the collector stops.
 */
package com.fenvevo.base.common.storage

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import javax.inject.Inject

/**
 * getMethod must be crossinline because it runs inside the listener and callbackFlow lambdas,
 * where a non-local return is not allowed.
 */
private inline fun <reified T> SharedPreferences.asFlow(
    key: String,
    crossinline getMethod: () -> T,
): Flow<T> = callbackFlow {
    val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
        if (changedKey == key) {
            trySend(getMethod())
        }
    }

    // The listener is registered before the first read, so a write that lands between the two
    // still triggers a send instead of being missed.
    registerOnSharedPreferenceChangeListener(listener)
    trySend(getMethod())

    // Without awaitClose the producer block would finish and the flow would end. The lambda
    // unregisters the listener once collection stops.
    awaitClose { unregisterOnSharedPreferenceChangeListener(listener) }
}

/**
 * Builds a [PreferenceStorage] over the SharedPreferences file of a name.
 */
class PreferenceStorageBuilder @Inject constructor(private val context: Context) {

    fun build(name: String): PreferenceStorage =
        SharedPreferenceStorage(context.getSharedPreferences(name, Context.MODE_PRIVATE))

    class SharedPreferenceStorage(private val preferences: SharedPreferences) : PreferenceStorage {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the new value.
        override fun put(key: String, value: String) = preferences.edit().putString(key, value).apply()

        override fun put(key: String, value: Int) = preferences.edit().putInt(key, value).apply()

        override fun put(key: String, value: Long) = preferences.edit().putLong(key, value).apply()

        override fun put(key: String, value: Boolean) = preferences.edit().putBoolean(key, value).apply()

        override fun getString(key: String): String? = preferences.getString(key, null)

        override fun getInt(key: String, defaultValue: Int): Int = preferences.getInt(key, defaultValue)

        override fun getLong(key: String, defaultValue: Long): Long = preferences.getLong(key, defaultValue)

        override fun getFloat(key: String, defaultValue: Float): Float = preferences.getFloat(key, defaultValue)

        override fun getBoolean(key: String, defaultValue: Boolean): Boolean = preferences.getBoolean(key, defaultValue)

        override fun getStringAsFlow(key: String): Flow<String?> = preferences.asFlow(key) { getString(key) }

        override fun getIntAsFlow(key: String, defaultValue: Int): Flow<Int> =
            preferences.asFlow(key) { getInt(key, defaultValue) }

        override fun getLongAsFlow(key: String, defaultValue: Long): Flow<Long> =
            preferences.asFlow(key) { getLong(key, defaultValue) }

        override fun getFloatAsFlow(key: String, defaultValue: Float): Flow<Float> =
            preferences.asFlow(key) { getFloat(key, defaultValue) }

        override fun getBooleanAsFlow(key: String, defaultValue: Boolean): Flow<Boolean> =
            preferences.asFlow(key) { getBoolean(key, defaultValue) }

        override fun contains(key: String): Boolean = preferences.contains(key)

        override fun remove(key: String) = preferences.edit().remove(key).apply()

        override fun clear() = preferences.edit().clear().apply()
    }
}
