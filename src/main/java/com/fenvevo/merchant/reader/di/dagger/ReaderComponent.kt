package com.fenvevo.merchant.reader.di.dagger

import com.fenvevo.base.common.di.BaseCommonComponent
import com.fenvevo.merchant.reader.ReaderModuleCoreState
import com.fenvevo.merchant.reader.autoreceipt.AutoReceiptSettingsActivity
import com.fenvevo.merchant.reader.network.rpcActions.rpcAction
import com.fenvevo.merchant.reader.troubleshooting.ReaderTroubleshootingActivity
import com.fenvevo.merchant.reader.troubleshooting.ui.BluetoothResetInstructionsFragment
import com.fenvevo.merchant.reader.troubleshooting.ui.BluetoothSetupInstructionsFragment
import com.fenvevo.merchant.reader.troubleshooting.ui.BtConnectionFailureFragment
import com.fenvevo.merchant.reader.troubleshooting.ui.BtResetOptionFragment
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderNotFoundFragment
import com.fenvevo.merchant.reader.troubleshooting.ui.ReaderSelectionFragment
import com.fenvevo.txresult.api.di.dagger.TxResultComponent

/**
 * The reader graph that the app and SDK components implement: one inject method for each class in
 * this library that injects itself from it (its screens and the core state). It also serves the
 * base-common and tx-result graphs, which DaggerHandler hands it to.
 */
interface ReaderComponent : BaseCommonComponent, TxResultComponent, SumUpHelperComponent {

    /**
     * A class that injects itself from this graph needs its own method here. Dagger injects
     * members only for the types named in these methods.
     */
    fun inject(readerModuleCoreState: ReaderModuleCoreState)

    fun inject(autoReceiptSettingsActivity: AutoReceiptSettingsActivity)

    fun inject(readerTroubleshootingActivity: ReaderTroubleshootingActivity)

    fun inject(bluetoothResetInstructionsFragment: BluetoothResetInstructionsFragment)

    fun inject(bluetoothSetupInstructionsFragment: BluetoothSetupInstructionsFragment)

    fun inject(btConnectionFailureFragment: BtConnectionFailureFragment)

    fun inject(btResetOptionFragment: BtResetOptionFragment)

    fun inject(readerNotFoundFragment: ReaderNotFoundFragment)

    fun inject(readerSelectionFragment: ReaderSelectionFragment)

    fun inject(rpcAction: rpcAction)
}
