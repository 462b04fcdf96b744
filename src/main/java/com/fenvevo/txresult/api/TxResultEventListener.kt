/*
 * Relays each event from a channel to a callback in a coroutine on the owner's lifecycleScope,
 * which cancels it when that lifecycle is destroyed.
 */
package com.fenvevo.txresult.api

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.launch

class TxResultEventListener(
    private val eventChannel: ReceiveChannel<TxResultScreenEvent>,
    private val callback: TxResultEventCallback
) {

    interface TxResultEventCallback {
        fun onTxResultScreenEvent(event: TxResultScreenEvent)
    }

    private suspend fun receiveEvents() {
        // Suspends between events and ends when the channel closes or the coroutine is cancelled.
        for (event in eventChannel) {
            callback.onTxResultScreenEvent(event)
        }
    }

    fun waitForEventsUntilLifecycleDestroyed(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            receiveEvents()
        }
    }
}
