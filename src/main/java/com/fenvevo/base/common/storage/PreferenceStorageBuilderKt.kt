package com.fenvevo.base.common.storage

import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * reified and crossinline let getMethod be inlined into the listener lambda, which runs later on
 * another call stack.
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

    registerOnSharedPreferenceChangeListener(listener)
    trySend(getMethod())

    // Keeps the flow alive until cancellation and removes the listener afterwards.
    awaitClose { unregisterOnSharedPreferenceChangeListener(listener) }
}
