/*
 * Declares what the transaction-result screens take from the host: the result API, receipt
 * printing with its failure-reason strings, permission checks, the event bus and coroutine
 * dispatchers.
 */
package com.fenvevo.txresult.api.di.dagger

import com.fenvevo.base.CoroutinesDispatcherProvider
import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.base.common.permission.PermissionUtils
import com.fenvevo.print.contract.ReceiptPrintingHelperApi
import com.fenvevo.print.contract.helper.FailureReasonStringMapper
import com.fenvevo.txresult.api.TxResultApi

/** What the transaction-result screens take from the host's component. */
interface TxResultComponent {
    fun txResultApi(): TxResultApi

    fun printerApi(): ReceiptPrintingHelperApi

    fun permissionUtils(): PermissionUtils

    fun eventBusWrapper(): EventBusWrapper

    fun coroutinesDispatcherProvider(): CoroutinesDispatcherProvider

    fun failureReasonStringMapper(): FailureReasonStringMapper
}
