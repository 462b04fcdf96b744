package com.fenvevo.merchant.reader.controllers

import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.merchant.reader.helpers.MergedCheckoutFeatureFlag
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.network.rpcReaderManager
import com.fenvevo.merchant.reader.util.NetworkUtils
import javax.inject.Inject
import javax.inject.Singleton

/** The card payment in progress, over the reader's JSON-RPC link; one per reader graph. */
@Singleton
class PaymentController @Inject constructor(
    private val rpcReaderManager: rpcReaderManager,
    private val networkUtils: NetworkUtils,
    private val readerPreferencesManager: ReaderPreferencesManager,
    private val mergedCheckoutFeatureFlag: MergedCheckoutFeatureFlag,
    private val eventBusWrapper: EventBusWrapper,
)
