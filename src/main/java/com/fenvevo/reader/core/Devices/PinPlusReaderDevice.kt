/*
 * Runs request–response exchanges with the reader. deviceInfo, enterTip and the printer calls each
 * wrap a command whose callback turns the response frame into a listener call. send stores that
 * command as pendingCommand, then writes its payload to the manager's transport. The transport
 * callbacks complete that one command: onDataReceived with the frame and no error,
 * onTransportError with an empty frame and TRANSPORT_ERROR. Device info and tip results go to the
 * manager's cardReaderListener, and printer results go to the listener set last.
 */
package com.fenvevo.reader.core.Devices

import com.fenvevo.analyticskit.RemoteConfig
import com.fenvevo.android.logging.Log
import com.fenvevo.reader.core.CardReaderManager
import com.fenvevo.reader.core.model.CardReaderError
import com.fenvevo.reader.core.model.ReaderParameters
import com.fenvevo.reader.core.model.ReaderResponse
import com.fenvevo.reader.core.pinplus.TransportController
import com.fenvevo.reader.core.pinplus.model.EnterTipResponse
import com.fenvevo.reader.core.pinplus.model.SoloPrinterResultMapper
import com.fenvevo.reader.core.pinplus.model.TransferCommandResponse
import com.fenvevo.reader.core.pinplus.model.readercommands.BaseReaderCommand
import com.fenvevo.reader.core.pinplus.model.readercommands.DeviceInfoCommand
import com.fenvevo.reader.core.pinplus.model.readercommands.EnterTipCommand
import com.fenvevo.reader.core.pinplus.model.readercommands.TransferCommand
import com.fenvevo.reader.core.pinplus.model.readercommands.TransferCommand.TransferAction
import javax.inject.Inject

/**
 * A reader of the PIN+ family (PIN+, Air, Solo): sends one command frame at a time through the manager's
 * transport and hands the response frame to that command's callback.
 */
class PinPlusReaderDevice @Inject constructor(
    private val cardReaderManager: CardReaderManager,
    deviceId: DeviceId,
    val readerParameters: ReaderParameters,
    private val remoteConfig: RemoteConfig,
) : CardReaderDevice(deviceId), TransportController.TransportControllerListener {

    /**
     * The command awaiting its response frame, or null when none is outstanding. A second send
     * before the answer overwrites it, and this class then runs only the newer command's callback.
     */
    private var pendingCommand: BaseReaderCommand? = null
    /**
     * One listener is shared by all printer transfers. Each printer call replaces it, so a
     * response reaches whichever listener was set last.
     */
    private var soloPrinterResponseListener: SoloPrinterResponseListener? = null

    /** Asks the reader for its device information; its answer, or the reader error, goes to the manager's listener. */
    fun deviceInfo() = send(
        DeviceInfoCommand { response ->
            val readerError = response.readerError
            // NONE counts as success. The type check also sends a null error to the success
            // branch.
            if (readerError is CardReaderError && readerError != CardReaderError.NONE) {
                cardReaderManager.cardReaderListener?.onError(this, listOf(response), readerError)
            } else {
                cardReaderManager.cardReaderListener?.onDeviceInfoReceived(this)
            }
        },
    )

    /** Asks the customer for a tip on [totalAmount] (minor units); the result goes to the manager's listener. */
    fun enterTip(totalAmount: Int, calculatedRates: IntArray?) = send(
        EnterTipCommand(totalAmount, calculatedRates) { response ->
            cardReaderManager.cardReaderListener?.onTipResponseReceived(EnterTipResponse(response))
        },
    )

    fun getSoloPrinterStatus(listener: SoloPrinterResponseListener) {
        soloPrinterResponseListener = listener
        sendTransfer(TransferAction.GetSoloPrinterStatus)
    }

    /** Sends one block of a receipt ([totalSize] bytes in all) to the Solo printer. */
    fun transferReceiptData(
        totalSize: Int,
        block: ByteArray,
        isFirst: Boolean,
        isLast: Boolean,
        listener: SoloPrinterResponseListener,
    ) {
        // Blocks go out one call at a time. isFirst and isLast mark the receipt's ends, and
        // totalSize stays the whole receipt's length on every block.
        soloPrinterResponseListener = listener
        sendTransfer(TransferAction.PrintReceipt(totalSize, block, isFirst, isLast))
    }

    fun removeSoloPrinterResponseListener() {
        // After this call, printer results are dropped until a printer call sets a listener again.
        soloPrinterResponseListener = null
    }

    private fun sendTransfer(action: TransferAction) = send(
        TransferCommand(action) { response ->
            val readerError = response.readerError
            if (readerError is CardReaderError && readerError != CardReaderError.NONE) {
                soloPrinterResponseListener?.onSoloPrinterResult(
                    SoloPrinterResultMapper.mapReaderErrorToSoloPrinterResult(readerError),
                )
                // On a reader error the transfer response is not parsed; the error is mapped to a
                // printer result instead.
                return@TransferCommand
            }
            val transferResponse = TransferCommandResponse(action, response)
            // The action captured when the command was built decides how the frame is read:
            // printer status codes for a status request, printing codes for a receipt block.
            val result = when (action) {
                is TransferAction.GetSoloPrinterStatus -> SoloPrinterResultMapper.getSoloPrinterStatusResult(
                    transferResponse.secppStatusCode,
                    transferResponse.getSoloPrinterStatusCode(),
                )
                is TransferAction.PrintReceipt -> SoloPrinterResultMapper.getSoloPrinterPrintingStatusResult(
                    transferResponse.secppStatusCode,
                    transferResponse.soloPrintingStatusCode,
                )
            }
            soloPrinterResponseListener?.onSoloPrinterResult(result)
        },
    )

    private fun send(command: BaseReaderCommand) {
        val transport = cardReaderManager.transportController
        if (transport == null) {
            Log.e("No transport to the reader, ${command.commandType} not sent")
            // Without a transport, the callback runs at once on the caller's thread with an empty
            // frame and DISCONNECTED. Listeners hear of the failure as if it came from the reader,
            // and pendingCommand is left as it was.
            command.callback.onResponse(ReaderResponse(ByteArray(0), CardReaderError.DISCONNECTED))
            return
        }
        // pendingCommand is set before sendData, so a response that arrives during the write finds
        // its command.
        pendingCommand = command
        transport.sendData(command.payload)
    }

    override fun onDataReceived(data: ByteArray) {
        // A frame with no outstanding command is logged and dropped.
        val command = pendingCommand ?: return Log.w("Reader response without a command")
        // The command is cleared before its callback runs. A command sent from inside the callback
        // then becomes the new pendingCommand instead of being wiped afterwards.
        pendingCommand = null
        command.callback.onResponse(ReaderResponse(data, CardReaderError.NONE))
    }

    override fun onTransportReady() {
        // A ready transport means the reader is awake again.
        isSleeping = false
    }

    override fun onTransportError() {
        // A transport error with nothing outstanding is ignored. Otherwise the pending command
        // fails with TRANSPORT_ERROR, cleared first as in onDataReceived.
        val command = pendingCommand ?: return
        pendingCommand = null
        command.callback.onResponse(ReaderResponse(ByteArray(0), CardReaderError.TRANSPORT_ERROR))
    }
}
