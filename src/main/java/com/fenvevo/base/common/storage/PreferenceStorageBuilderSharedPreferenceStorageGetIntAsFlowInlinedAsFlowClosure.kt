/*
 * Runs as the producer body of an Int flow. It registers a listener built from the keys, scope and
 * storage, sends the current int at once, and then suspends until the consumer closes the flow.
 */
package com.fenvevo.base.common.storage

import android.content.SharedPreferences
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class PreferenceStorageBuilderSharedPreferenceStorageGetIntAsFlowInlinedAsFlowClosure(
    private val preferences: SharedPreferences,
    private val asFlowKey: String,
    private val storage: PreferenceStorageBuilder.SharedPreferenceStorage,
    private val key: String,
    private val defaultValue: Int,
) : suspend ProducerScope<Int>.() -> Unit {

    override suspend fun invoke(scope: ProducerScope<Int>) {
        val listener = PreferenceStorageBuilderSharedPreferenceStorageGetIntAsFlowInlinedAsFlowClosure1x1(
            asFlowKey,
            scope,
            storage,
            key,
            defaultValue,
        )

        preferences.registerOnSharedPreferenceChangeListener(listener)
        // The first value is the stored int, or defaultValue when the key is absent. For example,
        // it is 0 if defaultValue is 0 and nothing was put.
        scope.trySend(storage.getInt(key, defaultValue))

        scope.awaitClose(
            PreferenceStorageBuilderSharedPreferenceStorageGetIntAsFlowInlinedAsFlowClosure1x2(preferences, listener)
        )
    }
}
