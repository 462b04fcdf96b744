package com.fenvevo.merchant.reader.cardreader;

import android.content.Context;

import androidx.annotation.Nullable;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.analyticskit.RemoteConfig;
import com.fenvevo.base.common.config.ConfigProvider;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.permission.PermissionUtils;
import com.fenvevo.merchant.reader.TipOnCardReaderHelper;
import com.fenvevo.merchant.reader.cardreader.events.CardReaderDeviceInfoEvent;
import com.fenvevo.merchant.reader.cardreader.events.CardReaderErrorEvent;
import com.fenvevo.merchant.reader.cardreader.events.CardReaderReadyEvent;
import com.fenvevo.merchant.reader.cardreader.events.ReaderAlreadyConnectedEvent;
import com.fenvevo.merchant.reader.helpers.BluetoothHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.reader.core.CardReaderManager;
import com.fenvevo.reader.core.Devices.CardReaderDevice;
import com.fenvevo.reader.core.Devices.CardReaderListener;
import com.fenvevo.reader.core.Devices.PinPlusReaderDevice;
import com.fenvevo.reader.core.model.ConnectionMode;
import com.fenvevo.reader.core.model.ReaderError;
import com.fenvevo.reader.core.model.ReaderResponse;
import com.fenvevo.reader.core.pinplus.model.CardReaderParseErrorException;
import com.fenvevo.reader.core.pinplus.model.EnterTipResponse;
import com.fenvevo.reader.core.usb.UsbPowerCycleApi;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the connected card reader and tells the reader screens and use cases about it through
 * the event bus: ready, already connected, or failed.
 */
@Singleton
public class ReaderCoreManager {

    private final EventBusWrapper mEventBusWrapper;

    private final ReaderObservabilityAdapterApi mObservabilityAdapter;

    private final CardReaderManager mCardReaderManager;

    /**
     * Null means no reader. isCardReaderConnected, getDevice and the wake-up all go by this field
     * alone.
     */
    @Nullable
    private CardReaderDevice mDevice;

    @Inject
    public ReaderCoreManager(Context context, ReaderPreferencesManager readerPreferencesManager,
            BluetoothHelper bluetoothHelper, Analytics analyticsTracker, CardReaderHelper cardReaderHelper,
            ReaderObservabilityAdapterApi observabilityAdapter, PermissionUtils permissionUtils,
            RemoteConfig remoteConfig, ConfigProvider configProvider,
            TipOnCardReaderHelper tipOnCardReaderHelper, EventBusWrapper eventBusWrapper,
            UsbPowerCycleApi usbPowerCycle, CardReaderManager cardReaderManager) {
        mEventBusWrapper = eventBusWrapper;
        mObservabilityAdapter = observabilityAdapter;
        mCardReaderManager = cardReaderManager;
        // Reader answers reach this manager from construction on; errors among them clear the
        // device through onCardReaderError.
        mCardReaderManager.setCardReaderListener(new ReaderAnswers());
    }

    /** The link to the reader's transport, which the setup controller attaches the reader to. */
    public CardReaderManager getCardReaderManager() {
        return mCardReaderManager;
    }

    @Nullable
    public CardReaderDevice getDevice() {
        return mDevice;
    }

    public boolean isCardReaderConnected() {
        return mDevice != null;
    }

    /** Called by the connection code once a reader answered: keeps it and tells the listeners. */
    public void onCardReaderReady(CardReaderDevice device) {
        // The device is set before the event is posted, so listeners that call getDevice or
        // isCardReaderConnected see the new reader.
        mDevice = device;
        mEventBusWrapper.postEvent(new CardReaderReadyEvent(device));
    }

    /** Called by the connection code when the reader was lost or could not be reached. */
    public void onCardReaderError(@Nullable String message) {
        // The device is cleared before posting, for the same reason. A null message is not logged,
        // but the error event is still posted.
        mDevice = null;
        if (message != null) {
            mObservabilityAdapter.logException(message);
        }
        mEventBusWrapper.postEvent(new CardReaderErrorEvent(message));
    }

    /**
     * Wakes the connected PIN+ family reader. A reader that is awake answers at once; a sleeping
     * one is woken over its transport and reported ready again. Without a reader or a transport the
     * wake-up fails.
     */
    public void cleanAndWakePinPlusDevice() {
        // Read once, so the checks and the calls below all work on the same device even if the
        // field changes meanwhile.
        CardReaderDevice device = mDevice;
        // Also true when no reader is connected, since instanceof is false for null.
        if (!(device instanceof PinPlusReaderDevice)) {
            onCardReaderError("No card reader to wake up");
            return;
        }
        // An awake reader gets no transport call and no new ready event. Listeners get
        // ReaderAlreadyConnectedEvent instead.
        if (!device.isSleeping()) {
            mEventBusWrapper.postEvent(new ReaderAlreadyConnectedEvent());
            return;
        }
        if (mCardReaderManager.getTransportController() == null) {
            onCardReaderError("No transport to wake the card reader");
            return;
        }
        ((PinPlusReaderDevice) device).onTransportReady();
        // Posts CardReaderReadyEvent again with the same device, as on a fresh connection.
        onCardReaderReady(device);
    }

    /** Forgets the connected reader. */
    public void reset() {
        // Unlike onCardReaderError, this posts no event, so listeners are not told the reader is
        // gone.
        mDevice = null;
    }

    /** Hears the reader's answers; the device information and the reader's errors go on the event bus. */
    private class ReaderAnswers implements CardReaderListener {

        @Override
        public void onDeviceInfoReceived(CardReaderDevice device) {
            // Posted without serial number or software version, so listeners see both as null.
            mEventBusWrapper.postEvent(new CardReaderDeviceInfoEvent());
        }

        /**
         * The answers with empty bodies are ignored by this manager.
         */
        @Override
        public void onTipResponseReceived(EnterTipResponse rsp) {
        }

        @Override
        public void onWaitingForCardResultPinPlus(CardReaderDevice device, ReaderResponse rsp) {
        }

        @Override
        public void onReady(CardReaderDevice device) {
        }

        @Override
        public void onEchoResult(CardReaderDevice device, ReaderResponse rsp) {
        }

        @Override
        public void onPrepareFileLoadResult(CardReaderDevice device) {
        }

        @Override
        public void onLoadFileResult(CardReaderDevice device) {
        }

        @Override
        public void onEnteredProtectedMode(CardReaderDevice device, ReaderResponse rsp) {
        }

        @Override
        public void onCardStatusResult(CardReaderDevice device, ReaderResponse rsp) {
        }

        @Override
        public void onProcessedMessage(CardReaderDevice device, List<ReaderResponse> responseList) {
        }

        @Override
        public void onError(CardReaderDevice device, List<ReaderResponse> responseList, ReaderError error) {
            // String.valueOf turns a null error into "null", so every reader error is logged and
            // posted with a message.
            onCardReaderError(String.valueOf(error));
        }

        @Override
        public void onStarted(CardReaderDevice device) {
        }

        @Override
        public void onStopped(CardReaderDevice device) {
        }

        @Override
        public void onDeviceInfoError(CardReaderParseErrorException e, ConnectionMode connectionMode) {
        }

        @Override
        public void onDisplayTextPleaseWait(CardReaderDevice device) {
        }
    }
}
