/*
 * Runs as the producer body of a Long flow. It sends the stored long at start and again each time
 * a change is reported for asFlowKey, until the consumer closes the flow.
 */
package com.fenvevo.base.common.storage

import android.content.SharedPreferences
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class PreferenceStorageBuilderSharedPreferenceStorageGetLongAsFlowInlinedAsFlowClosure(
    private val preferences: SharedPreferences,
    private val asFlowKey: String,
    private val storage: PreferenceStorageBuilder.SharedPreferenceStorage,
    private val key: String,
    private val defaultValue: Long,
) : suspend ProducerScope<Long>.() -> Unit {

    override suspend fun invoke(scope: ProducerScope<Long>) {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, changedKey ->
            if (changedKey == asFlowKey) {
                scope.trySend(storage.getLong(key, defaultValue))
            }
        }

        preferences.registerOnSharedPreferenceChangeListener(listener)
        scope.trySend(storage.getLong(key, defaultValue))

        scope.awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }
}
