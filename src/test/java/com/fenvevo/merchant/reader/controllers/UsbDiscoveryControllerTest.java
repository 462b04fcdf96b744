package com.fenvevo.merchant.reader.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;

import com.fenvevo.base.CoroutinesDispatcherProvider;
import com.fenvevo.base.common.config.AppConfigProvider;
import com.fenvevo.base.common.config.BuildConfiguration;
import com.fenvevo.base.common.eventbus.EventBusWrapper;
import com.fenvevo.base.common.featureflag.FeatureFlagPreferenceManager;
import com.fenvevo.base.common.featureflag.FeatureFlagProvider;
import com.fenvevo.base.common.featureflag.FeatureUtils;
import com.fenvevo.merchant.reader.events.UsbConnectionEvent;
import com.fenvevo.merchant.reader.events.UsbConnectionFailedEvent;
import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;
import com.fenvevo.merchant.reader.plugandplay.CheckUsbPermissionsUseCase;
import com.fenvevo.merchant.reader.util.ReaderOSUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** USB plug-and-play: finding a Solo reader on USB and asking for its permission. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsbDiscoveryControllerTest {

    /** What the discovery posts on the event bus. */
    public static class Posted {
        final CountDownLatch connection = new CountDownLatch(1);
        UsbConnectionFailedEvent failure;

        @Subscribe
        public void onConnection(UsbConnectionEvent event) {
            connection.countDown();
        }

        @Subscribe
        public void onFailure(UsbConnectionFailedEvent event) {
            failure = event;
        }
    }

    private static UsbDevice soloReader() {
        UsbConfiguration configuration = new UsbConfiguration(1, "solo", 0, 0);
        configuration.setInterfaces(new Parcelable[] {
                new UsbInterface(0, 0, "reader", SoloUsbIdentifier.SOLO_USB_INTERFACE_CLASS, 0, 0)});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", SoloUsbIdentifier.SOLO_VENDOR_ID,
                SoloUsbIdentifier.SOLO_PRODUCT_ID, 0, 0, 0, "maker", "Solo", "1.0",
                new UsbConfiguration[] {configuration}, null, false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "0123";
                    }
                });
    }

    @Test
    public void soloReaderOnUsbIsFoundAndConnectsOnceAllowed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The SDK build has "Solo over USB" on by default.
        AppConfigProvider configProvider = new AppConfigProvider(
                new BuildConfiguration("com.fenvevo.merchant.reader.sdk", false, false, "live", true, false));
        FeatureFlagProvider featureFlagProvider = new FeatureFlagProvider(configProvider);
        FeatureUtils featureUtils = new FeatureUtils(new FeatureFlagPreferenceManager(
                context.getSharedPreferences("feature_flags", Context.MODE_PRIVATE), featureFlagProvider),
                featureFlagProvider);
        SoloUsbIdentifier soloUsbIdentifier = new SoloUsbIdentifier(context, usbManager, featureUtils);
        EventBus eventBus = EventBus.builder().build();
        Posted posted = new Posted();
        eventBus.register(posted);
        UsbDiscoveryController discovery = new UsbDiscoveryController(context, usbManager,
                new EventBusWrapper(eventBus), new ReaderOSUtils(new ReaderConfigurationModel()), soloUsbIdentifier,
                new CheckUsbPermissionsUseCase(context, soloUsbIdentifier), new CoroutinesDispatcherProvider());

        discovery.discover();
        assertEquals(UsbConnectionFailedEvent.Reason.NO_USB_DEVICE, posted.failure.getReason());

        UsbDevice solo = soloReader();
        shadowOf(usbManager).addOrUpdateUsbDevice(solo, true);
        discovery.discover();
        assertTrue(posted.connection.await(5, TimeUnit.SECONDS));
        assertEquals(solo, discovery.getDevice());
        assertTrue(discovery.isPermissionGranted());
    }
}
