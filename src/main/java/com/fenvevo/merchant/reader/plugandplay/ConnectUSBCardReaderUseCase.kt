/*
 * Connects a card reader over USB as a suspending call that waits on event-bus callbacks. invoke
 * first enables the card reader payment option and toggles solo USB mode. It then makes up to two
 * attempts, each with a time limit. Each attempt stores its continuation, registers on the event
 * bus and switches the setup controller to the cable interface. A USB connection event starts a
 * scan, a ready event requests device info, the device-info event resumes with success and error
 * events resume with failure.
 */
package com.fenvevo.merchant.reader.plugandplay

import com.fenvevo.android.logging.Log
import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.merchant.reader.cardreader.events.CardReaderDeviceInfoEvent
import com.fenvevo.merchant.reader.cardreader.events.CardReaderErrorEvent
import com.fenvevo.merchant.reader.cardreader.events.CardReaderReadyEvent
import com.fenvevo.merchant.reader.controllers.CardReaderSetupController
import com.fenvevo.merchant.reader.events.UsbConnectionEvent
import com.fenvevo.merchant.reader.events.UsbConnectionFailedEvent
import com.fenvevo.reader.core.Devices.CardReaderDevice
import com.fenvevo.reader.core.Devices.PinPlusReaderDevice
import com.fenvevo.reader.core.model.ConnectionMode
import javax.inject.Inject
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import org.greenrobot.eventbus.EventBusException
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ConnectUSBCardReaderUseCase @Inject constructor(
    private val cardReaderSetupController: CardReaderSetupController,
    private val toggleSoloUsbModeUseCase: ToggleSoloUsbModeUseCase,
    private val enableCardReaderPaymentOptionUseCase: EnableCardReaderPaymentOptionUseCase,
    private val eventBusWrapper: EventBusWrapper,
) {
    private companion object {
        // Retry configuration
        const val MAX_CONNECTION_ATTEMPTS = 2
        /**
         * Milliseconds per attempt, as passed to withTimeoutOrNull, so two timed-out attempts wait
         * about 60 seconds in total.
         */
        const val CONNECTION_TIMEOUT = 30000L
    }

    /**
     * Set only while an attempt is suspended. Event handlers resume it, and when it is null a late
     * event resumes nothing.
     */
    private var continuation: CancellableContinuation<Result<Boolean>>? = null

    private suspend fun doConnectUSBCardReader(): Result<Boolean> =
        suspendCancellableCoroutine { continuation ->
            this.continuation = continuation
            subscribe()
            with(cardReaderSetupController) {
                setConnectionMode(ConnectionMode.CABLE)
                forgetSelectedReaderType()
                onUsbInterfaceSelected()
            }
            // On timeout, withTimeoutOrNull cancels this coroutine, and this handler unregisters
            // so this object stops receiving reader events.
            this.continuation?.invokeOnCancellation {
                unSubscribe()
            }
        }

    private fun sendGetDeviceInfoCommand(cardReader: CardReaderDevice) {
        // Only a PinPlusReaderDevice is asked for device info. Its reply arrives as
        // CardReaderDeviceInfoEvent, which ends the attempt with success.
        if (cardReader is PinPlusReaderDevice) {
            cardReader.apply {
                deviceInfo()
            }
        } else {
            Log.e("Card reader is not a PinPlusReaderDevice")
            resumeAndUnsubscribe(
                Result.failure(Exception("Card reader is not a PinPlusReaderDevice")),
            )
        }
    }

    private fun startDeviceScan() {
        cardReaderSetupController.startDeviceScan(ConnectionMode.CABLE, false)
    }

    private fun subscribe() {
        try {
            // A failed registration is only logged, so no events arrive and the attempt ends by
            // timeout.
            eventBusWrapper.register(this)
        } catch (e: EventBusException) {
            Log.e("Failed to register event bus: ${e.message}")
        }
    }

    private fun unSubscribe() {
        try {
            eventBusWrapper.unregister(this)
        } catch (e: EventBusException) {
            Log.e("Failed to unregister event bus: ${e.message}")
        }
        continuation = null
    }

    suspend operator fun invoke(): Result<Boolean> {
        val enableCardReaderPaymentOptionResult = enableCardReaderPaymentOptionUseCase.invoke()
        if (!enableCardReaderPaymentOptionResult) {
            return Result.failure(Exception("Failed to enable card reader payment option"))
        }
        val isSoloUsbModeToggled = toggleSoloUsbModeUseCase()
        Log.d { "isSoloUsbModeToggled result = $isSoloUsbModeToggled" }
        // Failures do not return early: error events and timeouts both fall through to the next
        // attempt, and only a success ends the loop.
        repeat(MAX_CONNECTION_ATTEMPTS) { attempt ->
            val connectionResult = withTimeoutOrNull(CONNECTION_TIMEOUT) {
                doConnectUSBCardReader()
            }
            // A null result means the 30-second limit expired before any handler resumed the
            // continuation.
            if (connectionResult != null && connectionResult.isSuccess) {
                return connectionResult
            }
            Log.d { "Connection attempt $attempt/$MAX_CONNECTION_ATTEMPTS failed" }
            // This repeats the cleanup done on resume or cancellation, and any EventBusException
            // is caught inside unSubscribe.
            unSubscribe()
        }
        return Result.failure(Exception("Exceeded max connection attempts"))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCardReaderError(event: CardReaderErrorEvent) {
        resumeAndUnsubscribe(Result.failure(Exception("Card reader error")))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCardReaderReady(event: CardReaderReadyEvent) {
        sendGetDeviceInfoCommand(event.device)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDeviceInfoReceived(event: CardReaderDeviceInfoEvent) {
        resumeAndUnsubscribe(Result.success(true))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUSBConnectionEvent(event: UsbConnectionEvent) {
        startDeviceScan()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUSBConnectionFailedEvent(event: UsbConnectionFailedEvent) {
        resumeAndUnsubscribe(
            Result.failure(Exception("Solo USB connection failed")),
        )
    }

    private inline fun resumeAndUnsubscribe(result: Result<Boolean>) {
        // Unsubscribes before resuming, so this cannot undo the next attempt's subscription.
        val continuation = continuation
        unSubscribe()
        // The lambda runs only if the coroutine was cancelled before this result could be
        // delivered.
        continuation?.resume(result) {
            Log.d { "Coroutine cancelled: ${it.message}" }
        }
    }
}
