/*
 * Tests USB discovery of a Solo reader under Robolectric, with the StandInSoloOnUsb shadow
 * replacing UsbDeviceConnection so bulk transfers reach an in-memory reader. setUp wires a
 * UsbDiscoveryController on an SDK configuration, a SoloUsbIdentifier and a private EventBus whose
 * Posted subscriber records connection and failure events. The tests cover three cases: discovery
 * with no device and then with a permitted one, a UsbCableTransport noticing removal, and a device
 * without permission that goes through the permission broadcast before ToggleSoloUsbModeUseCase
 * writes its text. waitFor pumps the main looper, because results arrive asynchronously.
 */
package com.fenvevo.merchant.reader.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.os.Looper;

import com.fenvevo.merchant.reader.plugandplay.ToggleSoloUsbModeUseCase;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.BooleanSupplier;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;

import org.junit.After;
import org.junit.Before;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;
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

/** USB plug-and-play: finding a Solo reader on USB, asking for its permission, switching it to USB mode. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = UsbDiscoveryControllerTest.StandInSoloOnUsb.class)
public class UsbDiscoveryControllerTest {

    /**
     * The Solo reader at the other end of the USB cable (the device can't be had): it keeps what the app sends to
     * its bulk OUT endpoint and answers each reader command frame ([length 2][sequence][module][command]...) on that
     * connection's IN endpoint with a frame of the same sequence, module and command and status OK; text (the USB
     * mode switch) gets no answer, and a read with nothing to say times out. With {@code refuseCommands} the cable
     * takes no command frame.
     */
    @Implements(UsbDeviceConnection.class)
    public static class StandInSoloOnUsb extends ShadowUsbDeviceConnection {
        /**
         * Static, so it spans connections, and synchronized, since it can be written from more
         * than one thread. Entries are copies of each write, kept in write order.
         */
        public static final List<byte[]> received = Collections.synchronizedList(new ArrayList<>());
        /**
         * Volatile so a change made on the test thread is seen by transfers running on other
         * threads.
         */
        public static volatile boolean refuseCommands;
        /**
         * Per connection: each accepted command queues one reply, and the next IN read takes it,
         * so replies pair with commands in order.
         */
        private final BlockingQueue<byte[]> answers = new LinkedBlockingQueue<>();

        @Implementation
        @Override
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            // An OUT direction means the app is writing; every other endpoint is treated as a
            // read.
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                byte[] frame = Arrays.copyOf(buffer, length);
                received.add(frame);
                // A command frame is at least 5 bytes and starts with a zero high length byte.
                // Text such as the mode switch starts with a printable letter ('T'), so it is only
                // recorded.
                if (length >= 5 && frame[0] == 0) {
                    if (refuseCommands) {
                        // -1 is the value bulkTransfer returns on failure; the refused frame has
                        // still been recorded.
                        return -1;
                    }
                    // The reply copies sequence, module and command from bytes 2 to 4, puts 0,5 in
                    // front as the length and two zero bytes after as the status. For example, the
                    // command 0,3,7,1,2 is answered with 0,5,7,1,2,0,0: five bytes after the
                    // length field.
                    answers.add(new byte[] {0, 5, frame[2], frame[3], frame[4], 0, 0});
                }
                // Reports the full length as written, as a successful bulk write does.
                return length;
            }
            try {
                // Waits up to the caller's timeout for a queued reply, which is then copied as is
                // to the start of the caller's buffer.
                byte[] answer = answers.poll(timeout, TimeUnit.MILLISECONDS);
                if (answer == null) {
                    return -1;
                }
                System.arraycopy(answer, 0, buffer, 0, answer.length);
                return answer.length;
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the caller can still see it, and reports the read
                // as failed.
                Thread.currentThread().interrupt();
                return -1;
            }
        }
    }

    /** What the discovery posts on the event bus. */
    public static class Posted {
        /**
         * Counts down on the first UsbConnectionEvent; tests either await it or poll getCount.
         */
        final CountDownLatch connection = new CountDownLatch(1);
        /**
         * Holds the last failure posted and stays null until one arrives. The first test reads it
         * right after discover returns, without waiting.
         */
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

    /** A Solo reader on the cable: one interface of the Solo's class with a bulk endpoint pair. */
    public static UsbDevice soloReader() {
        UsbConfiguration configuration = new UsbConfiguration(1, "solo", 0, 0);
        // Interface class, vendor id and product id come from SoloUsbIdentifier's own constants.
        UsbInterface readerInterface = new UsbInterface(0, 0, "reader", SoloUsbIdentifier.SOLO_USB_INTERFACE_CLASS, 0, 0);
        // Address 0x81 has the direction bit 0x80 set, so it is the bulk IN endpoint, and 0x02 is
        // bulk OUT. The shadow routes transfers by this direction; each endpoint has 64-byte
        // packets.
        readerInterface.setEndpoints(new Parcelable[] {
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, 64, 0)});
        configuration.setInterfaces(new Parcelable[] {readerInterface});
        // The serial reader makes a serial lookup on this device return 0123.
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

    private Context context;
    private UsbManager usbManager;
    private Posted posted;
    private UsbDiscoveryController discovery;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The SDK build has "Solo over USB" on by default.
        AppConfigProvider configProvider = new AppConfigProvider(
                new BuildConfiguration("com.fenvevo.merchant.reader.sdk", false, false, "live", true, false));
        FeatureFlagProvider featureFlagProvider = new FeatureFlagProvider(configProvider);
        FeatureUtils featureUtils = new FeatureUtils(new FeatureFlagPreferenceManager(
                context.getSharedPreferences("feature_flags", Context.MODE_PRIVATE), featureFlagProvider),
                featureFlagProvider);
        // One identifier instance is shared by discovery and the permission use case.
        SoloUsbIdentifier soloUsbIdentifier = new SoloUsbIdentifier(context, usbManager, featureUtils);
        EventBus eventBus = EventBus.builder().build();
        posted = new Posted();
        eventBus.register(posted);
        discovery = new UsbDiscoveryController(context, usbManager,
                new EventBusWrapper(eventBus), new ReaderOSUtils(new ReaderConfigurationModel()), soloUsbIdentifier,
                new CheckUsbPermissionsUseCase(context, soloUsbIdentifier), new CoroutinesDispatcherProvider());
    }

    @Test
    public void soloReaderOnUsbIsFoundAndConnectsOnceAllowed() throws Exception {
        discovery.discover();
        // With no device attached, NO_USB_DEVICE has already been posted when discover returns.
        assertEquals(UsbConnectionFailedEvent.Reason.NO_USB_DEVICE, posted.failure.getReason());

        UsbDevice solo = soloReader();
        // Passing true grants permission when the device is attached, so discovery can connect
        // without the permission broadcast.
        shadowOf(usbManager).addOrUpdateUsbDevice(solo, true);
        discovery.discover();
        // The connection event arrives asynchronously, so the test waits up to 5 s for it.
        assertTrue(posted.connection.await(5, TimeUnit.SECONDS));
        assertEquals(solo, discovery.getDevice());
        assertTrue(discovery.isPermissionGranted());
    }

    @Test
    public void unpluggingTheReaderEndsTheCableLink() throws Exception {
        UsbDevice solo = soloReader();
        shadowOf(usbManager).addOrUpdateUsbDevice(solo, true);
        CountDownLatch ready = new CountDownLatch(1);
        CountDownLatch disconnected = new CountDownLatch(1);
        // Only readiness and disconnection matter here, so every other callback is left empty.
        new com.fenvevo.reader.core.pinplus.transport.UsbCableTransport(context,
                new com.fenvevo.reader.core.pinplus.transport.TransportListener() {
                    @Override public void onTransportReady() { ready.countDown(); }
                    @Override public void onMessageSent() { }
                    @Override public void onReceive(byte[] bytes) { }
                    @Override public void onTransportError() { }
                    @Override public void onFatalTransportError() { }
                    @Override public void onTransportDisconnected() { disconnected.countDown(); }
                    @Override public void onReaderSleeping(boolean isSleeping) { }
                    @Override public void installInitTimeout() { }
                    @Override public void cancelInitTimeout() { }
                });
        assertTrue(ready.await(5, TimeUnit.SECONDS));

        // Removing the device from the manager must lead the open transport to report
        // onTransportDisconnected.
        shadowOf(usbManager).removeUsbDevice(solo);
        assertTrue(disconnected.await(5, TimeUnit.SECONDS));
    }

    /** Runs the main looper until [condition] holds, at most 20 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Checks the condition before each round, so it returns at once if the condition already
        // holds. When 20 s pass it returns quietly, leaving the caller's assertion to fail.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper delivers broadcasts and main-thread posts; the short sleep
            // lets background work move on.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @After
    public void tearDown() {
        // Clears the property the last test sets, so it does not carry over to later tests in the
        // same JVM.
        System.clearProperty("robolectric.validateReceiverExportFlags");
    }

    @Test
    public void soloReaderPluggedInAsksForPermissionAndIsSwitchedToUsbMode() throws Exception {
        // as on Android 14: a receiver for an app's own broadcast must say whether it is exported
        System.setProperty("robolectric.validateReceiverExportFlags", "true");
        // Locale.GERMANY gives the language tag de-DE, which the mode switch text carries, as
        // checked at the end.
        Locale.setDefault(Locale.GERMANY);
        UsbDevice solo = soloReader();
        // Passing false attaches the device without permission, so discovery must request it.
        shadowOf(usbManager).addOrUpdateUsbDevice(solo, false);

        // Waiting for the permission receiver to be registered ensures the broadcast below has a
        // listener; a broadcast sent earlier would reach no one.
        discovery.discover();
        // the permission dialog: the user allows, and the system answers the app's request
        waitFor(() -> shadowOf((Application) context).getRegisteredReceivers().stream()
                .anyMatch(receiver -> receiver.intentFilter.hasAction("com.fenvevo.merchant.USB_PERMISSION")));
        // Permission is granted on the manager first, so checks made after the broadcast find it
        // held; the broadcast then carries the user's answer.
        usbManager.grantPermission(solo);
        context.sendBroadcast(new Intent("com.fenvevo.merchant.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        waitFor(() -> posted.connection.getCount() == 0);
        // Asserted again because waitFor returns on timeout without failing.
        assertEquals(0, posted.connection.getCount());
        assertTrue(discovery.isPermissionGranted());

        // connecting starts by switching the Solo to USB mode over the cable
        Deferred<Boolean> toggled = BuildersKt.async(GlobalScope.INSTANCE, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> new ToggleSoloUsbModeUseCase(context).invoke(continuation));
        waitFor(toggled::isCompleted);
        assertTrue(toggled.getCompleted());
        // The first write is the UTF-8 mode switch text. It starts with a letter, so the shadow
        // records it without sending a reply.
        assertEquals("TOGGLE_USB:lang=de-DE", new String(StandInSoloOnUsb.received.get(0), StandardCharsets.UTF_8));
    }
}
