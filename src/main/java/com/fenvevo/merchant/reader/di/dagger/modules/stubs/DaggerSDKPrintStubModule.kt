/*
 * Maps ReceiptPrintingHelperApi to ReceiptPrintingHelperStub as one instance shared per component.
 * Receipt-printing callers get the stub, and a component must list this module explicitly.
 */
package com.fenvevo.merchant.reader.di.dagger.modules.stubs

import com.fenvevo.print.contract.ReceiptPrintingHelperApi
import com.fenvevo.print.contract.ReceiptPrintingHelperStub
import dagger.Binds
import dagger.Module
import dagger.hilt.migration.DisableInstallInCheck
import javax.inject.Singleton

/**
 * Dagger module binding the SDK receipt printing stub
 */
@Module
@DisableInstallInCheck
interface DaggerSDKPrintStubModule {
    @Binds
    @Singleton
    fun bindReceiptPrinterInterface(
        receiptPrinterInterfaceStub: ReceiptPrintingHelperStub
    ): ReceiptPrintingHelperApi
}
