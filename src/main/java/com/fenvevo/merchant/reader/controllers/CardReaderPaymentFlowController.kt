package com.fenvevo.merchant.reader.controllers

import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.merchant.reader.network.rpcReaderManager
import com.fenvevo.merchant.reader.util.NetworkUtils
import com.fenvevo.receipts.core.ReceiptsService
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * The card-reader payment flow; one per reader graph. The receipts service comes through a provider, so building
 * the controller does not build the service.
 */
@Singleton
class CardReaderPaymentFlowController @Inject constructor(
    private val receiptsServiceLazy: Provider<ReceiptsService>,
    private val rpcReaderManager: rpcReaderManager,
    private val networkUtils: NetworkUtils,
    private val eventBusWrapper: EventBusWrapper,
)
