/*
 * Switches the "reader_payment" feature setting on or off for the card reader and reports the
 * outcome to the caller. A boolean becomes a FeatureSetting, whose name is sent through
 * ReaderConfigurationModel as a settings-update action. A progress handler built on a processing
 * dialog for the given activity receives the response. That response is turned into a Result<Unit>
 * passed to the callback.
 */
package com.fenvevo.merchant.reader.ui

import android.app.Activity
import com.fenvevo.merchant.reader.helpers.ProgressDialogHelper
import com.fenvevo.merchant.reader.helpers.RpcEventProgressHelper
import com.fenvevo.merchant.reader.models.FeatureSetting
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel
import com.fenvevo.merchant.reader.network.rpcActions.rpcActionUpdateSettings
import com.fenvevo.merchant.reader.network.rpcEventGetReaderConfigurationDetails
import com.fenvevo.merchant.reader.network.rpcEvents.rpcEvent
import com.fenvevo.merchant.reader.network.rpcReaderManager
import javax.inject.Inject

class FeatureSettingsUpdateHandler @Inject constructor(
    val readerConfigurationModel: ReaderConfigurationModel,
    val rpcReaderManager: rpcReaderManager
) {
    /**
     * The callback gets a success with no data when the update succeeds, or a failure whose
     * message is the error event's printable message.
     */
    fun updateReaderFeatureSettings(
        isEnabled: Boolean,
        activity: Activity,
        onReaderSettingsReceived: (Result<Unit>) -> Unit
    ) {
        // For example, isEnabled = true gives FeatureSetting.ON, and its name is sent as the new
        // value.
        val setting = if (isEnabled) FeatureSetting.ON else FeatureSetting.OFF
        // The activity is used only to build the processing dialog. rpcReaderManager is passed
        // through to carry the request.
        readerConfigurationModel.sendUserSettingsUpdate(
            rpcActionUpdateSettings.changeFeatureSetting(
                "reader_payment",
                setting.name
            ),
            object :
                RpcEventProgressHelper.ResponseProgressHandler<rpcEventGetReaderConfigurationDetails>(ProgressDialogHelper.getProcessingDialog(activity)) {

                override fun onError(nResponseEvent: rpcEvent?) {
                    // If the error event is null, the Throwable has a null message but the result
                    // is still a failure.
                    onReaderSettingsReceived.invoke(Result.failure(Throwable(nResponseEvent?.printableErrorMessage)))
                }

                // The returned configuration details are not passed on; only the fact of success
                // reaches the callback.
                override fun onSuccess(nResponseEvent: rpcEventGetReaderConfigurationDetails) =
                    onReaderSettingsReceived.invoke(Result.success(Unit))
            }, rpcReaderManager
        )
    }
}
