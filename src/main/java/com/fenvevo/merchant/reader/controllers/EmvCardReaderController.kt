package com.fenvevo.merchant.reader.controllers

import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.merchant.reader.helpers.CardReaderHelper
import com.fenvevo.merchant.reader.helpers.MergedCheckoutFeatureFlag
import com.fenvevo.merchant.reader.helpers.ReaderQualityIndicatorEventHandler
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel
import com.fenvevo.merchant.reader.network.rpcReaderManager
import javax.inject.Inject
import javax.inject.Singleton

/** The EMV card reader's side of a payment; one per reader graph. */
@Singleton
class EmvCardReaderController @Inject constructor(
    private val paymentController: PaymentController,
    private val readerConfigurationModel: ReaderConfigurationModel,
    private val readerPreferencesManager: ReaderPreferencesManager,
    private val readerQualityIndicatorEventHandler: ReaderQualityIndicatorEventHandler,
    private val cardReaderHelper: CardReaderHelper,
    private val rpcReaderManager: rpcReaderManager,
    private val mergedCheckoutFeatureFlag: MergedCheckoutFeatureFlag,
    private val eventBusWrapper: EventBusWrapper,
)
