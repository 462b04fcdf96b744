package com.fenvevo.merchant.reader.controllers

import com.fenvevo.analyticskit.Analytics
import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.merchant.reader.helpers.BluetoothHelper
import com.fenvevo.merchant.reader.helpers.CardReaderHelper
import javax.inject.Inject
import javax.inject.Singleton

/** Discovery of Bluetooth Smart card readers, shared by the setup and payment pages (the reader graph hands it on). */
@Singleton
class CardReaderBTSmartDiscoveryController @Inject constructor(
    private val bluetoothHelper: BluetoothHelper,
    private val analyticsTracker: Analytics,
    private val cardReaderHelper: CardReaderHelper,
    private val eventBusWrapper: EventBusWrapper,
)
