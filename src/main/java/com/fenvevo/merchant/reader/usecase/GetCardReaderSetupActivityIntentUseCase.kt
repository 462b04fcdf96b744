/*
 * Builds the intent that opens CardReaderSetupActivity in either Bluetooth Smart or cable
 * connection mode. caller and the checkout flag are passed through unchanged.
 */
package com.fenvevo.merchant.reader.usecase

import android.content.Context
import android.content.Intent

import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.ui.activities.CardReaderSetupActivity
import com.fenvevo.reader.core.model.ConnectionMode

import javax.inject.Inject

class GetCardReaderSetupActivityIntentUseCase @Inject constructor(
    val soloUsbIdentifier: SoloUsbIdentifier,
    val readerPreferencesManager: ReaderPreferencesManager,
) {

    operator fun invoke(
        context: Context?,
        caller: String?,
        isCalledFromCheckout: Boolean,
    ): Intent {
        // Bluetooth is chosen only when the Solo USB check fails and either the stored type is not
        // CABLE or the call is not from checkout. For example, not eligible, stored CABLE and from
        // checkout gives cable, while the same case outside checkout gives Bluetooth.
        return if (!soloUsbIdentifier.isEligibleToConnect() &&
            (
                    readerPreferencesManager.connectionType != ConnectionMode.CABLE.name ||
                            !isCalledFromCheckout
                    )
        ) {
            CardReaderSetupActivity.getIntent(
                context,
                ConnectionMode.BLUETOOTH_SMART,
                caller,
                isCalledFromCheckout,
            )
        } else {
            CardReaderSetupActivity.getIntent(
                context,
                ConnectionMode.CABLE,
                caller,
                isCalledFromCheckout,
            )
        }
    }
}
