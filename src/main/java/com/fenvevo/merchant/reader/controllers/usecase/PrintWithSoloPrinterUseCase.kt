/*
 * Sends a receipt byte array to a PIN-plus card reader's built-in printer in blocks, then suspends
 * until the printer reports a final result. invoke first checks that the printer is available and
 * that the reader is a PinPlusReaderDevice. Then, under a mutex and a timeout, it calls
 * handleSoloPrinting, which wraps a listener-driven callback loop in a cancellable coroutine. Each
 * Success callback sends the next block through transmitReceiptData until every byte is counted as
 * sent. An Error, or the final Success, resumes the caller, and tearDown clears the shared stream,
 * counters and reader.
 */
package com.fenvevo.merchant.reader.controllers.usecase

import com.fenvevo.android.logging.Log
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager
import com.fenvevo.merchant.reader.util.InputStreamUtil
import com.fenvevo.reader.core.Devices.PinPlusReaderDevice
import com.fenvevo.reader.core.Devices.SoloPrinterResponseListener
import com.fenvevo.reader.core.pinplus.model.SoloPrinterResult
import com.fenvevo.reader.core.pinplus.model.SoloPrinterResultErrorCode
import com.fenvevo.reader.core.utils.HexUtils
import java.io.ByteArrayInputStream
import javax.inject.Inject
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withTimeoutOrNull

/**
 * Prints the [receiptData] using the device's internal printer following 3 steps
 * is run an returns the result of the transaction.
 *  1. Check if the device supports Solo Printing (see [GetIsSoloPrinterConnectedUseCase])
 *  2. Checks if the current card reader device supports Solo Printing
 *  3. Prints the [receiptData] using the cardReader's Solo Printer and returns a result
 *
 */
class PrintWithSoloPrinterUseCase @Inject constructor(
    private val readerCoreManager: ReaderCoreManager,
    private val getIsSoloPrinterConnectedUseCase: GetIsSoloPrinterConnectedUseCase,
) {
    /**
     * The max block size for binary receipt transmission to the SUMUP Card Reader.
     */
    @Deprecated("eliminate MAX_BLOCK_SIZE")
    var maxBlockSize: Int = MAX_BLOCK_SIZE
    /**
     * Per-job transfer state shared by the listener and transmitReceiptData; set in
     * handleSoloPrinting and reset to empty by tearDown.
     */
    private var byteInputStream: ByteArrayInputStream? = null
    private var receiptDataLength = 0
    private var bytesTransmitted = 0
    private val cardReaderUnavailable =
        SoloPrinterResult.Error(errorCode = SoloPrinterResultErrorCode.CARD_READER_UNAVAILABLE)
    private val timeoutError =
        SoloPrinterResult.Error(errorCode = SoloPrinterResultErrorCode.TIMEOUT_ERROR)
    private var cardReader: PinPlusReaderDevice? = null
    /**
     * Serialises print jobs, because every job reuses the same mutable fields on this instance.
     */
    internal val lock = Mutex()

    suspend operator fun invoke(receiptData: ByteArray): SoloPrinterResult {
        // A failed availability check is rebuilt as a new Error that keeps only its errorCode.
        getIsSoloPrinterConnectedUseCase().let {
            if (it is SoloPrinterResult.Error) {
                return SoloPrinterResult.Error(errorCode = it.errorCode)
            }
        }

        val readerDevice = readerCoreManager.getDevice()
        if (readerDevice !is PinPlusReaderDevice) {
            return cardReaderUnavailable
        }

        // The 20000 ms limit covers waiting for the lock as well as the whole multi-block
        // transfer; a timeout yields null, which maps to timeoutError.
        return withTimeoutOrNull(SOLO_PRINTER_TIMEOUT) {
            lock.withLock {
                // The reader is set only while holding the lock, so a concurrent job cannot swap
                // it in the middle of a transfer.
                cardReader = readerDevice
                handleSoloPrinting(receiptData)
            }
        } ?: timeoutError
    }

    internal suspend fun handleSoloPrinting(receiptData: ByteArray): SoloPrinterResult =
        suspendCancellableCoroutine { continuation ->
            val listener = object : SoloPrinterResponseListener {
                override fun onSoloPrinterResult(soloPrinterResult: SoloPrinterResult) {
                    Log.d("onSoloPrinterResult called with: soloPrinterResult = $soloPrinterResult")
                    var result: SoloPrinterResult? = null

                    when (soloPrinterResult) {
                        is SoloPrinterResult.Success -> {
                            // A Success with bytes still pending only acknowledges a block. For
                            // example, 7000 bytes go out as 3000, 3000 and 1000, and only the
                            // third Success resumes the caller.
                            if (bytesTransmitted < receiptDataLength) {
                                transmitReceiptData(false, this)
                            } else {
                                result = soloPrinterResult
                            }
                        }

                        is SoloPrinterResult.Error -> {
                            result = soloPrinterResult
                        }
                    }
                    result?.let {
                        resumeAndRemoveListener(it, continuation)
                    }
                }
            }
            // These must be set before the first transmit, because transmitReceiptData reads the
            // stream and the length.
            byteInputStream = ByteArrayInputStream(receiptData)
            receiptDataLength = receiptData.size

            transmitReceiptData(true, listener)

            // On cancellation, including the timeout in invoke, this removes the listener and
            // resets the shared state through resumeAndRemoveListener.
            continuation.invokeOnCancellation {
                resumeAndRemoveListener(cardReaderUnavailable, continuation)
            }
        }

    private fun resumeAndRemoveListener(
        soloPrinterResult: SoloPrinterResult,
        continuation: CancellableContinuation<SoloPrinterResult>
    ) {
        // The onCancellation lambda runs tearDown only if the continuation is cancelled before the
        // resumed value is delivered; the call below covers the normal path.
        continuation.resume(soloPrinterResult) {
            tearDown()
        }
        tearDown()
    }

    private fun tearDown() {
        // The listener is removed before cardReader is cleared, because the removal needs that
        // reference.
        cardReader?.removeSoloPrinterResponseListener()
        receiptDataLength = 0
        bytesTransmitted = 0
        byteInputStream = null
        cardReader = null
    }

    private fun transmitReceiptData(
        isFirstTransmission: Boolean,
        listener: SoloPrinterResponseListener
    ) {
        Log.d("transmitReceiptData called: isFirstTransmission = $isFirstTransmission")

        if (cardReader == null) {
            Log.e("CardReader device not set! terminating sendReceiptBinary")
            return
        }
        var toSend = maxBlockSize

        // Clamps the last block to the remaining bytes. With 7000 total and 6000 sent, toSend
        // becomes 1000. An empty receipt gives toSend 0 and isLast true on the first call.
        if (bytesTransmitted + maxBlockSize > receiptDataLength) {
            toSend = receiptDataLength - bytesTransmitted
        }

        // The counter advances before the send, so isLast reflects this block being the final one.
        bytesTransmitted += toSend
        val isLast = bytesTransmitted >= receiptDataLength

        val bytesToTransmit =
            InputStreamUtil.getBytesFromInputStream(byteInputStream, toSend)
        // The total length goes with every block; the first flag is true only for the call made
        // from handleSoloPrinting.
        cardReader?.transferReceiptData(receiptDataLength, bytesToTransmit, isFirstTransmission, isLast, listener)
        Log.d("Transmitting bytes: ${HexUtils.bsToString(bytesToTransmit)}}")
        Log.d("Transmitting $bytesTransmitted bytes of $receiptDataLength")
    }

    private companion object {
        /**
         * The max block size for binary receipt transmission to the SUMUP Card Reader.
         */
        const val MAX_BLOCK_SIZE = 3000

        /**
         * Maximum time allowed to wait until the [PinPlusReaderDevice]'s Solo Printer
         * should have responded, covering repeated calls to [PinPlusReaderDevice.transferReceiptData]
         * if receipt bytes were larger than [MAX_BLOCK_SIZE]
         */
        private const val SOLO_PRINTER_TIMEOUT = 20000L
    }
}
