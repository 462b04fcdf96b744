/*
 * Wires the reader stack for Robolectric tests around a saved Solo reader on Bluetooth smart.
 * Preferences and Bluetooth state come first, then the helpers, the CardReaderManager and the
 * ReaderCoreManager. Next comes a PinPlusReaderDevice whose transport controller is a
 * StandInPinPlusReader, and last the printer use cases and SoloPrinterController. The transport is
 * set before onCardReaderReady hands the device to the core manager, and the printer use cases are
 * built on that same core manager. Tests use the three public fields: the reader to inspect frames
 * and printed data, the manager, and the controller to call.
 */
package com.fenvevo.merchant.reader.controllers;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.usb.UsbManager;

import com.fenvevo.analyticskit.NoopAnalytics;
import com.fenvevo.analyticskit.NoopRemoteConfig;
import com.fenvevo.base.CoroutinesDispatcherProvider;
import com.fenvevo.base.common.config.AppConfigProvider;
import com.fenvevo.base.common.config.BuildConfiguration;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.featureflag.FeatureFlagPreferenceManager;
import com.fenvevo.base.common.featureflag.FeatureFlagProvider;
import com.fenvevo.base.common.featureflag.FeatureUtils;
import com.fenvevo.merchant.reader.cardreader.ReaderCoreManager;
import com.fenvevo.merchant.reader.controllers.usecase.GetIsSoloPrinterConnectedUseCase;
import com.fenvevo.merchant.reader.controllers.usecase.PrintWithSoloPrinterUseCase;
import com.fenvevo.merchant.reader.controllers.usecase.WakeupCardReaderUseCase;
import com.fenvevo.merchant.reader.helpers.BluetoothHelper;
import com.fenvevo.merchant.reader.helpers.CardReaderHelper;
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier;
import com.fenvevo.merchant.reader.managers.ReaderPreferencesManager;
import com.fenvevo.merchant.reader.models.Reader;
import com.fenvevo.merchant.reader.monitoring.reader.stub.ReaderObservabilityAdapterStub;
import com.fenvevo.merchant.reader.plugandplay.UsbPowerCycleManager;
import com.fenvevo.reader.core.CardReaderManager;
import com.fenvevo.reader.core.Devices.CardReaderDevice;
import com.fenvevo.reader.core.Devices.PinPlusReaderDevice;
import com.fenvevo.reader.core.model.ConnectionMode;
import com.fenvevo.reader.core.model.ReaderParameters;
import com.fenvevo.reader.core.pinplus.transport.StandInPinPlusReader;

import org.greenrobot.eventbus.EventBus;

/**
 * Test helper (Robolectric): a Solo reader saved and connected over Bluetooth, answered by the stand-in reader at
 * its transport, and the controller of its printer.
 */
public final class ConnectedSoloReader {
    /**
     * Public so tests can read what reached the reader, such as its received frames and printed
     * data.
     */
    public final StandInPinPlusReader reader;
    public final CardReaderManager cardReaderManager;
    /**
     * Built on the same ReaderCoreManager the device is handed to, so its calls end up at the
     * reader above.
     */
    public final SoloPrinterController printerController;

    public ConnectedSoloReader(Context context) {
        // A live build of the package without the .sdk suffix; both booleans after "live" are
        // false here, unlike the SDK configuration used by the other tests.
        AppConfigProvider configProvider = new AppConfigProvider(
                new BuildConfiguration("com.fenvevo.merchant.reader", false, false, "live", false, false));
        ReaderPreferencesManager preferences = new ReaderPreferencesManager(
                context.getSharedPreferences("reader", Context.MODE_PRIVATE), context);
        // The saved type and connection mode must match the device built below, Solo on Bluetooth
        // smart, because the use cases read them back through these preferences.
        preferences.setSavedReaderType(Reader.Type.SOLO);
        preferences.setConnectionType(ConnectionMode.BLUETOOTH_SMART.name());
        // The shadow of the default adapter is set to enabled, so Bluetooth checks in the helpers
        // see Bluetooth as on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        FeatureFlagProvider featureFlagProvider = new FeatureFlagProvider(configProvider);
        // Feature flags come from the same config provider and are kept in their own preferences
        // file; SoloUsbIdentifier is built on them.
        FeatureUtils featureUtils = new FeatureUtils(new FeatureFlagPreferenceManager(
                context.getSharedPreferences("feature_flags", Context.MODE_PRIVATE), featureFlagProvider),
                featureFlagProvider);
        ReaderObservabilityAdapterStub observability = new ReaderObservabilityAdapterStub();
        CardReaderHelper cardReaderHelper = new CardReaderHelper(
                new SoloUsbIdentifier(context, usbManager, featureUtils), preferences, observability);
        BluetoothHelper bluetoothHelper = new BluetoothHelper(context, configProvider);
        // One bus, passed both directly and through the wrapper, so the card reader manager and
        // the core manager share it.
        EventBus eventBus = new EventBus();
        EventBusWrapper eventBusWrapper = new EventBusWrapper(eventBus);
        cardReaderManager = new CardReaderManager(context, eventBus, new NoopRemoteConfig(), configProvider);
        ReaderCoreManager readerCoreManager = new ReaderCoreManager(context, preferences, bluetoothHelper,
                new NoopAnalytics(), cardReaderHelper, observability, null, new NoopRemoteConfig(), configProvider,
                null, eventBusWrapper, new UsbPowerCycleManager(context, configProvider), cardReaderManager);

        // Device id SOLO-1 on Bluetooth smart; every other reader parameter is null or false.
        PinPlusReaderDevice solo = new PinPlusReaderDevice(cardReaderManager, new CardReaderDevice.DeviceId("SOLO-1"),
                new ReaderParameters(ConnectionMode.BLUETOOTH_SMART, null, null, null, false, false, false, false),
                new NoopRemoteConfig());
        reader = new StandInPinPlusReader(solo);
        // The reader is installed as the transport controller before the device is declared ready
        // on the next line.
        cardReaderManager.setTransportController(reader);
        readerCoreManager.onCardReaderReady(solo);

        // A single connection check is shared: the controller calls it directly, and the print use
        // case receives the same instance.
        GetIsSoloPrinterConnectedUseCase isConnected = new GetIsSoloPrinterConnectedUseCase(readerCoreManager,
                preferences, cardReaderHelper, bluetoothHelper,
                new WakeupCardReaderUseCase(readerCoreManager, eventBusWrapper, new CoroutinesDispatcherProvider()));
        printerController = new SoloPrinterController(isConnected,
                new PrintWithSoloPrinterUseCase(readerCoreManager, isConnected), configProvider);
    }
}
