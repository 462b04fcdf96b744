/*
 * Reports whether a Solo printer can be reached through the current card reader, returning a
 * SoloPrinterResult instead of throwing. invoke first rejects any setup that is not a saved Solo
 * reader over Bluetooth Smart with Bluetooth on. It then wakes a disconnected or sleeping reader
 * under one mutex and asks the PinPlusReaderDevice for printer status under a second mutex, within
 * a timeout. The device's callback is bridged into a suspending call, and each failure path maps
 * to one of three preset error results.
 */
package com.fenvevo.merchant.reader.controllers.usecase

import com.fenvevo.android.logging.Log
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager
import com.fenvevo.merchant.reader.helpers.BluetoothHelper
import com.fenvevo.merchant.reader.helpers.CardReaderHelper
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.models.Reader
import com.fenvevo.reader.core.Devices.PinPlusReaderDevice
import com.fenvevo.reader.core.Devices.SoloPrinterResponseListener
import com.fenvevo.reader.core.model.ConnectionMode
import com.fenvevo.reader.core.pinplus.model.SoloPrinterResult
import com.fenvevo.reader.core.pinplus.model.SoloPrinterResultErrorCode
import javax.inject.Inject
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Use case to check if the Solo printer is connected to the reader.
 *
 * This use case will wake the reader if it is not connected or sleeping, and then check if the Solo printer is found.
 */
class GetIsSoloPrinterConnectedUseCase @Inject constructor(
    private val readerCoreManager: ReaderCoreManager,
    private val readerPreferencesManager: ReaderPreferencesManager,
    private val cardReaderHelper: CardReaderHelper,
    private val bluetoothHelper: BluetoothHelper,
    private val wakeupCardReaderUseCase: WakeupCardReaderUseCase,
) {
    /**
     * The preset errors are built once, so every failure of a given kind returns the same
     * instance.
     */
    private val incompatibleCardReaderSetup =
        SoloPrinterResult.Error(errorCode = SoloPrinterResultErrorCode.INCOMPATIBLE_CARD_READER_SETUP)
    private val cardReaderUnavailable =
        SoloPrinterResult.Error(errorCode = SoloPrinterResultErrorCode.CARD_READER_UNAVAILABLE)
    private val timeoutError =
        SoloPrinterResult.Error(errorCode = SoloPrinterResultErrorCode.TIMEOUT_ERROR)
    /**
     * Serializes wakeups so that concurrent callers never run wakeupCardReaderUseCase at the same
     * moment.
     */
    private val lockForWaking = Mutex()

    /**
     * Keeps only one printer status request in flight; removeSoloPrinterResponseListener takes no
     * argument, so overlapping requests would share that removal.
     */
    private val connectionCheckLock = Mutex()

    /**
     * All four checks must hold; for example, a saved Solo reader with Bluetooth disabled yields
     * false.
     */
    private fun isSoloOverBluetooth(): Boolean {
        val readerTypeSet = readerPreferencesManager.getSavedReaderType() != null
        val isSoloSaved = readerPreferencesManager.getSavedReaderType() == Reader.Type.SOLO
        val isBluetoothEnabled = bluetoothHelper.isBluetoothEnabled()
        val isSoloOverBluetooth =
            cardReaderHelper.getConnectionMode() == ConnectionMode.BLUETOOTH_SMART
        val result =
            readerTypeSet && isSoloSaved && isBluetoothEnabled && isSoloOverBluetooth
        Log.d("isSoloOverBluetooth(): result = [ $result ]")
        return result
    }

    suspend operator fun invoke(): SoloPrinterResult {
        if (!isSoloOverBluetooth()) {
            return incompatibleCardReaderSetup
        }

        // When device is null, the safe call gives null and so does not count as sleeping; in that
        // case only the disconnected check can trigger a wakeup.
        val needsWakeup = !readerCoreManager.isCardReaderConnected() || readerCoreManager.device?.isSleeping == true
        if (needsWakeup) {
            val wakeupResult = lockForWaking.withLock { wakeupCardReaderUseCase() }
            if (wakeupResult.isFailure) {
                Log.d("Wakeup card reader failed: ${wakeupResult.exceptionOrNull()}")
                return cardReaderUnavailable
            }
        }

        // Even after a successful wakeup the device may be absent or of another type, and either
        // case returns cardReaderUnavailable.
        val cardReader = readerCoreManager.device as? PinPlusReaderDevice
            ?: return cardReaderUnavailable

        // Time spent waiting for connectionCheckLock counts toward the timeout, so a queued caller
        // can time out before its own request starts; a timeout gives null here, which becomes
        // timeoutError.
        val result = withTimeoutOrNull(SOLO_PRINTER_TIMEOUT) {
            connectionCheckLock.withLock {
                isSoloPrinterConnected(cardReader)
            }
        }

        Log.d("Solo printer result: $result")

        return result ?: timeoutError
    }

    private suspend fun isSoloPrinterConnected(device: PinPlusReaderDevice): SoloPrinterResult =
        suspendCancellableCoroutine<SoloPrinterResult> { continuation ->
            device.getSoloPrinterStatus(
                object : SoloPrinterResponseListener {
                    override fun onSoloPrinterResult(soloPrinterResult: SoloPrinterResult) {
                        // Ignores a second callback, because resuming an already completed
                        // continuation throws.
                        if (!continuation.isCompleted) {
                            // The lambda runs if the value is dropped because the caller was
                            // cancelled, and it detaches the listener in that case too.
                            continuation.resume(soloPrinterResult) {
                                device.removeSoloPrinterResponseListener()
                            }
                        } else {
                            Log.w("isSoloPrinterConnected() continuation already completed ... ignoring second result")
                        }
                    }
                },
            )
            // Stop listening for printer results once the caller is cancelled
            continuation.invokeOnCancellation { device.removeSoloPrinterResponseListener() }
        }

    private companion object {
        /**
         * The value is in milliseconds, so 20000 is 20 seconds.
         */
        @Deprecated("One hour is an extremely long timeout, using proper timeout for the search")
        private const val SOLO_PRINTER_TIMEOUT = 20000L
    }
}
