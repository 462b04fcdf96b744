package com.fenvevo.merchant.reader.troubleshooting

import com.fenvevo.analyticskit.Analytics
import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.merchant.reader.helpers.CardReaderHelper
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi
import com.fenvevo.merchant.reader.troubleshooting.model.BtTroubleshootingModel
import javax.inject.Inject

/** The Bluetooth troubleshooting presenter the reader graph binds to BtTroubleshootingContract.Presenter. */
class BtTroubleshootingPresenter @Inject constructor(
    private val readerConfigurationModel: ReaderConfigurationModel,
    private val readerPreferencesManager: ReaderPreferencesManager,
    private val cardReaderHelper: CardReaderHelper,
    private val analyticsTracker: Analytics,
    private val observabilityAdapter: ReaderObservabilityAdapterApi,
    private val btTroubleshootingModel: BtTroubleshootingModel,
    private val eventBusWrapper: EventBusWrapper,
) : BtTroubleshootingContract.Presenter
