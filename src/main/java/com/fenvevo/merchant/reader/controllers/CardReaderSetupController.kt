package com.fenvevo.merchant.reader.controllers

import com.fenvevo.analyticskit.Analytics
import com.fenvevo.android.logging.Log
import com.fenvevo.base.common.eventbus.EventBusWrapper
import com.fenvevo.base.common.location.LocationManager
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager
import com.fenvevo.merchant.reader.helpers.BluetoothHelper
import com.fenvevo.merchant.reader.helpers.CardReaderHelper
import com.fenvevo.merchant.reader.helpers.ReaderQualityIndicatorEventHandler
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi
import com.fenvevo.merchant.reader.tracking.ReaderFirmwareUpdateTracking
import com.fenvevo.merchant.reader.troubleshooting.usecase.GetNextTroubleshootingStepUseCase
import com.fenvevo.reader.core.Devices.CardReaderDevice
import com.fenvevo.reader.core.Devices.PinPlusReaderDevice
import com.fenvevo.reader.core.model.ConnectionMode
import com.fenvevo.reader.core.model.ReaderParameters
import com.fenvevo.reader.core.pinplus.TransportController
import com.fenvevo.reader.core.pinplus.transport.TransportListener
import com.fenvevo.reader.core.pinplus.transport.UsbCableTransport
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Sets up the connection to a card reader: the connection mode, the reader type the merchant chose, USB discovery
 * and the scan that attaches the reader, which ReaderCoreManager then reports ready (or failed) on the event bus.
 */
@Singleton
class CardReaderSetupController @Inject constructor(
    private val bluetoothHelper: BluetoothHelper,
    private val readerCoreManager: ReaderCoreManager,
    private val readerConfigurationModel: ReaderConfigurationModel,
    private val cardReaderHelper: CardReaderHelper,
    private val readerPreferencesManager: ReaderPreferencesManager,
    private val qualityEventHandler: ReaderQualityIndicatorEventHandler,
    private val locationManager: LocationManager,
    private val usbDiscoveryController: UsbDiscoveryController,
    private val analyticsTracker: Analytics,
    private val observabilityAdapter: ReaderObservabilityAdapterApi,
    private val cardReaderBTSmartDiscoveryController: CardReaderBTSmartDiscoveryController,
    private val getNextTroubleshootingStepUseCase: GetNextTroubleshootingStepUseCase,
    private val eventBusWrapper: EventBusWrapper,
    private val soloUsbIdentifier: SoloUsbIdentifier,
    private val readerFirmwareUpdateTracking: ReaderFirmwareUpdateTracking,
) {

    /**
     * Null until setConnectionMode or startDeviceScan runs. Only this class sets it.
     */
    var connectionMode: ConnectionMode? = null
        private set

    /** The mode the next scan uses; kept in the reader preferences as the connection type. */
    fun setConnectionMode(mode: ConnectionMode) {
        connectionMode = mode
        // Saved as the constant's name, for example "CABLE" for the cable mode.
        readerPreferencesManager.connectionType = mode.name
    }

    /** Drops the reader type chosen before, so the next reader found is taken whatever its type. */
    fun forgetSelectedReaderType() {
        // Null stands for "no type chosen".
        readerPreferencesManager.savedReaderType = null
    }

    /** Looks for a Solo on the USB port; the result comes as a USB connection (or failure) event. */
    fun onUsbInterfaceSelected() {
        usbDiscoveryController.discover()
    }

    /**
     * Attaches the reader over [mode]. On the cable the reader is opened as a PIN+ family device over the USB
     * transport and reported ready once the link is up; a link that cannot be opened reports a reader error.
     */
    fun startDeviceScan(mode: ConnectionMode, isRetry: Boolean) {
        // The mode is recorded even when no scan runs for it.
        connectionMode = mode
        // Other modes only log a warning. No error event is posted, so callers waiting on the
        // event bus hear nothing.
        if (mode != ConnectionMode.CABLE) {
            Log.w("No scan for $mode readers in this build")
            return
        }
        // Each call makes a new link and opens a new USB transport. Nothing here keeps the link;
        // once ready, it is reachable only as the manager's transport controller.
        UsbReaderLink()
    }

    /** The USB cable as the transport of a PIN+ family reader: frames both ways, link state to ReaderCoreManager. */
    private inner class UsbReaderLink : TransportController, TransportListener {
        private val cardReaderManager = readerCoreManager.cardReaderManager
        private val device = PinPlusReaderDevice(
            cardReaderManager,
            CardReaderDevice.DeviceId(usbDiscoveryController.device?.deviceName ?: ConnectionMode.CABLE.name),
            ReaderParameters(ConnectionMode.CABLE, null, null, null, false, false, false, false),
            cardReaderManager.remoteConfig,
        )
        /**
         * Declared last because Kotlin initialises properties in order. The transport reports to
         * this link, and those callbacks use device, which must already exist.
         */
        private val transport = UsbCableTransport(cardReaderManager.context, this)

        override fun sendData(data: ByteArray) = transport.sendData(data)

        override fun onTransportReady() {
            // Installed before the device starts and the ready event goes out, so the device sends
            // through this link and cleanAndWakePinPlusDevice finds a transport.
            cardReaderManager.transportController = this
            device.onTransportReady()
            readerCoreManager.onCardReaderReady(device)
        }

        override fun onReceive(bytes: ByteArray) = device.onDataReceived(bytes)

        override fun onTransportError() = device.onTransportError()

        /**
         * Only a fatal transport error drops the reader and posts an error event. A plain
         * transport error goes to the device alone.
         */
        override fun onFatalTransportError() = readerCoreManager.onCardReaderError("No card reader on the USB cable")

        override fun onTransportDisconnected() {
            // Only the link currently installed clears itself, so a late disconnect from an older
            // link leaves a newer link and its reader alone. reset posts no event.
            if (cardReaderManager.transportController === this) {
                cardReaderManager.transportController = null
                readerCoreManager.reset()
            }
        }

        override fun onReaderSleeping(isSleeping: Boolean) {
            // cleanAndWakePinPlusDevice reads this flag to decide whether a wake-up is needed.
            device.isSleeping = isSleeping
        }

        override fun onMessageSent() = Unit

        override fun installInitTimeout() = Unit

        override fun cancelInitTimeout() = Unit
    }
}
