package com.fenvevo.txresult.api

import androidx.lifecycle.LifecycleOwner
import com.fenvevo.txresult.api.model.TransactionSuccessScreenData
import com.fenvevo.txresult.failed.TransactionFailedFragment
import com.fenvevo.txresult.success.TransactionSuccessFragment
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel

@Singleton
class TxResultApi @Inject constructor() {

    /**
     * A rendezvous channel: send suspends until a receiver takes the event, and each event goes to
     * exactly one receiver.
     */
    private val eventChannel: Channel<TxResultScreenEvent> = Channel()
    /**
     * Exposes only the receiving side, so outside code can consume events but only sendEvent can
     * produce them.
     */
    val receiveEventChannel: ReceiveChannel<TxResultScreenEvent> = eventChannel

    /**
     * This can be registered by implementation to get notified by events of the TxResult screens
     */
    fun registerEventCallback(
        lifecycleOwner: LifecycleOwner,
        callback: TxResultEventListener.TxResultEventCallback
    ) {
        // Each registration adds another consumer of the same channel, so with several callbacks
        // an event reaches only one of them.
        TxResultEventListener(receiveEventChannel, callback)
            .waitForEventsUntilLifecycleDestroyed(lifecycleOwner)
    }

    /**
     * This creates a fragment showing the success screen of a transaction
     */
    fun createTransactionSuccessScreen(transactionSuccessScreenData: TransactionSuccessScreenData): TransactionResultFragment {
        return TransactionSuccessFragment.newInstance(transactionSuccessScreenData)
    }

    /**
     * This creates a fragment showing the failed screen of a transaction
     */
    fun createTransactionFailedScreen(): TransactionResultFragment {
        return TransactionFailedFragment()
    }

    /**
     * Sends an event to the registered listeners
     */
    suspend fun sendEvent(event: TxResultScreenEvent) {
        // Suspends until some registered listener receives the event; with no listener the caller
        // waits.
        eventChannel.send(event)
    }
}
