/*
 * Turns a card reader wake-up into a suspend call. invoke switches to the main dispatcher,
 * registers this object on the event bus and asks the reader manager to clean and wake the device.
 * It then suspends until a ready, already-connected or error event resumes it, or until the
 * timeout ends the wait. The pending continuation is state shared between the suspended call and
 * the bus handlers, and it is cleared along with the bus registration after each outcome.
 */
package com.fenvevo.merchant.reader.controllers.usecase

import com.fenvevo.base.CoroutinesDispatcherProvider
import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager
import com.fenvevo.merchant.reader.cardreader.events.CardReaderErrorEvent
import com.fenvevo.merchant.reader.cardreader.events.CardReaderReadyEvent
import com.fenvevo.merchant.reader.cardreader.events.ReaderAlreadyConnectedEvent
import javax.inject.Inject
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WakeupCardReaderUseCase @Inject constructor(
    private val readerCoreManager: ReaderCoreManager,
    private val eventBusWrapper: EventBusWrapper,
    private val coroutinesDispatcherProvider: CoroutinesDispatcherProvider
) {

    /**
     * Set only while a wake-up is pending, so the handlers can resume the caller; a second call
     * overwrites it.
     */
    private var continuation: CancellableContinuation<Result<Boolean>>? = null

    private suspend fun doCleanAndWakeUpCardReader(): Result<Boolean> {
        return suspendCancellableCoroutine { continuation ->
            this.continuation = continuation

            // The guard skips registering again if an earlier registration is still in place.
            if (!eventBusWrapper.isRegistered(this)) {
                eventBusWrapper.register(this)
            }

            readerCoreManager.cleanAndWakePinPlusDevice()

            // A timeout cancels this coroutine, so the bus registration is dropped here too.
            continuation.invokeOnCancellation {
                unSubscribe()
            }
        }
    }

    private fun unSubscribe() {
        eventBusWrapper.unregister(this)
        continuation = null
    }

    suspend operator fun invoke(): Result<Boolean> {
        return withContext(coroutinesDispatcherProvider.main) {
            // On timeout this yields null, which becomes a failure result, so the caller gets a
            // result instead of an exception.
            withTimeoutOrNull(WAKE_UP_TIMEOUT) {
                doCleanAndWakeUpCardReader()
            } ?: run {
                Result.failure(Exception("Timeout error"))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCardReaderDisconnect(event: CardReaderErrorEvent) {
        resumeAndUnsubscribe(Result.failure(Exception("Card reader connection failed")))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCardReaderReady(event: CardReaderReadyEvent) {
        resumeAndUnsubscribe(Result.success(true))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReaderAlreadyConnected(event: ReaderAlreadyConnectedEvent) {
        resumeAndUnsubscribe(Result.success(true))
    }

    private fun resumeAndUnsubscribe(value: Result<Boolean>) {
        // This is null after an earlier event or a cancellation, so late events do nothing.
        continuation?.resume(value) { unSubscribe() }
        unSubscribe()
    }

    private companion object {
        /**
         * Value is in milliseconds, as withTimeoutOrNull expects.
         */
        const val WAKE_UP_TIMEOUT = 10000L
    }
}
