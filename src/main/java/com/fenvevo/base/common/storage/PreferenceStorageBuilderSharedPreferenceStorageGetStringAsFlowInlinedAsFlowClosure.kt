/*
 * Runs as the producer body of a nullable String flow. It emits the current string and then each
 * update reported for asFlowKey, until collection ends.
 */
package com.fenvevo.base.common.storage

import android.content.SharedPreferences
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class PreferenceStorageBuilderSharedPreferenceStorageGetStringAsFlowInlinedAsFlowClosure(
    private val preferences: SharedPreferences,
    private val asFlowKey: String,
    private val storage: PreferenceStorageBuilder.SharedPreferenceStorage,
    private val key: String,
) : suspend ProducerScope<String?>.() -> Unit {

    override suspend fun invoke(scope: ProducerScope<String?>) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
            if (changedKey == asFlowKey) {
                // After the key is removed this sends null, because getString falls back to null
                // for a missing entry.
                scope.trySend(storage.getString(key))
            }
        }

        preferences.registerOnSharedPreferenceChangeListener(listener)
        scope.trySend(storage.getString(key))

        // Unregistering here stops callbacks once the collector is gone, so nothing more is sent
        // into the closed scope.
        scope.awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }
}
