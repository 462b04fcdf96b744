package com.fenvevo.merchant.reader.di.dagger

import com.fenvevo.base.common.di.BaseCommonComponent
import com.fenvevo.merchant.reader.ReaderModuleCoreState
import com.fenvevo.merchant.reader.autoreceipt.AutoReceiptSettingsActivity
import com.fenvevo.txresult.api.di.dagger.TxResultComponent

/**
 * The reader graph that the app and SDK components implement: one inject method for each class in
 * this library that injects itself from it (its screens and the core state). It also serves the
 * base-common and tx-result graphs, which DaggerHandler hands it to.
 */
interface ReaderComponent : BaseCommonComponent, TxResultComponent, SumUpHelperComponent {

    fun inject(readerModuleCoreState: ReaderModuleCoreState)

    fun inject(autoReceiptSettingsActivity: AutoReceiptSettingsActivity)
}
