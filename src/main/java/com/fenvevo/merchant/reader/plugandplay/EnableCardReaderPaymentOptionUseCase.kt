/*
 * Makes sure the "reader_payment" feature setting is ON. invoke first checks the value cached in
 * readerConfigurationModel and returns true without any request if it is already ON. Otherwise it
 * sends a settings update through the model using rpcReaderManager. It then suspends until the
 * response handler reports success (true) or error (false).
 */
package com.fenvevo.merchant.reader.plugandplay

import com.fenvevo.android.logging.Log
import com.fenvevo.merchant.reader.helpers.RpcEventProgressHelper.ResponseProgressHandler
import com.fenvevo.merchant.reader.models.FeatureSetting
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel
import com.fenvevo.merchant.reader.network.rpcActions.rpcActionUpdateSettings
import com.fenvevo.merchant.reader.network.rpcEventGetReaderConfigurationDetails
import com.fenvevo.merchant.reader.network.rpcEvents.rpcEvent
import com.fenvevo.merchant.reader.network.rpcReaderManager
import javax.inject.Inject
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Makes sure the card reader payment option is enabled,
 * turning the "reader_payment" feature setting on when it isn't already.
 */
class EnableCardReaderPaymentOptionUseCase @Inject constructor(
    private val readerConfigurationModel: ReaderConfigurationModel,
    private val rpcReaderManager: rpcReaderManager
) {
    /**
     * Suspends the caller until one of the handler's callbacks resumes the continuation; nothing
     * else resumes it.
     */
    private suspend fun enableCardReaderOption(): Boolean = suspendCancellableCoroutine {
        val callback: ResponseProgressHandler<rpcEventGetReaderConfigurationDetails> =
            object : ResponseProgressHandler<rpcEventGetReaderConfigurationDetails>() {
                val onCancelLogMsg =
                    "Failed to resume with result because coroutine was cancelled"

                // The event may be null, so its message is read with a safe call and null is
                // logged instead.
                override fun onError(event: rpcEvent?) {
                    Log.w { "onError received: ${event?.printableErrorMessage}" }

                    // The lambda passed to resume runs only if the coroutine was already cancelled
                    // when the result arrives, so the false result is dropped and a warning is
                    // logged.
                    it.resume(false) {
                        Log.w(onCancelLogMsg)
                    }
                }

                // The response event is not inspected; any success callback counts as enabled.
                override fun onSuccess(event: rpcEventGetReaderConfigurationDetails?) {
                    it.resume(true) {
                        Log.w(onCancelLogMsg)
                    }
                }
            }

        // The handler is passed along with the request, so the coroutine stays suspended until the
        // model's RPC layer calls it back.
        readerConfigurationModel.sendUserSettingsUpdate(
            rpcActionUpdateSettings.changeFeatureSetting("reader_payment", FeatureSetting.ON.name),
            callback,
            rpcReaderManager
        )
        it.invokeOnCancellation { }
    }

    private fun isCardReaderOptionAvailable(): Boolean {
        // Only an exact ON counts as available; any other setting value triggers an update.
        val isCardReaderAvailable = readerConfigurationModel.readerPaymentFeatureSetting == FeatureSetting.ON
        Log.d { "isCardReaderOptionAvailable = [ $isCardReaderAvailable ]" }
        return isCardReaderAvailable
    }

    suspend fun invoke(): Boolean {
        // Returning early avoids a settings round trip when the option is already on.
        if (isCardReaderOptionAvailable()) return true
        return enableCardReaderOption()
    }
}
