/*
 * Checks PinPlusReaderDevice commands end to end against a StandInPinPlusReader. Each test builds
 * a CardReaderManager, creates a cable-mode device and installs the StandInPinPlusReader as the
 * manager's transport. It then calls device commands and reads back what reached the listener or
 * the reader. TipListener writes tip responses, errors and device-info reports into this
 * instance's fields, which JUnit creates empty for every test. Tests that clear the transport with
 * setTransportController(null) check how the device reports a reader that is no longer there.
 */
package com.fenvevo.reader.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.fenvevo.analyticskit.NoopRemoteConfig;
import com.fenvevo.base.common.config.AppConfigProvider;
import com.fenvevo.base.common.config.BuildConfiguration;
import com.fenvevo.reader.core.Devices.CardReaderDevice;
import com.fenvevo.reader.core.Devices.CardReaderListener;
import com.fenvevo.reader.core.Devices.PinPlusReaderDevice;
import com.fenvevo.reader.core.model.CardReaderError;
import com.fenvevo.reader.core.model.ConnectionMode;
import com.fenvevo.reader.core.model.ReaderError;
import com.fenvevo.reader.core.model.ReaderParameters;
import com.fenvevo.reader.core.model.ReaderResponse;
import com.fenvevo.reader.core.pinplus.model.CardReaderParseErrorException;
import com.fenvevo.reader.core.pinplus.model.EnterTipResponse;
import com.fenvevo.reader.core.pinplus.model.SoloPrinterResult;
import com.fenvevo.reader.core.pinplus.transport.StandInPinPlusReader;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Reader commands as the device sends them through its transport, answered by the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinPlusReaderDeviceTest {

    /**
     * Filled by TipListener in the order the callbacks arrive, so each index matches the order of
     * the tip commands.
     */
    private final List<EnterTipResponse> tips = new ArrayList<>();
    private final List<ReaderError> errors = new ArrayList<>();
    /**
     * Counts onDeviceInfoReceived calls only; the info itself is not kept.
     */
    private int deviceInfos;

    /**
     * The device gets the manager, the id SOLO-1 and cable-mode parameters. The
     * StandInPinPlusReader wraps this same device, and installing it on the manager routes the
     * device's commands to it. Pass a manager from manager() so the listener is already attached.
     */
    private PinPlusReaderDevice connectedDevice(CardReaderManager manager) {
        PinPlusReaderDevice device = new PinPlusReaderDevice(manager, new CardReaderDevice.DeviceId("SOLO-1"),
                new ReaderParameters(ConnectionMode.CABLE, null, null, null, false, false, false, false),
                new NoopRemoteConfig());
        manager.setTransportController(new StandInPinPlusReader(device));
        return device;
    }

    /**
     * Builds a manager on the Robolectric application with its own EventBus, so posts from one
     * test never reach another, and attaches a TipListener that writes into this test's fields.
     */
    private CardReaderManager manager() {
        Context context = RuntimeEnvironment.getApplication();
        CardReaderManager manager = new CardReaderManager(context, new EventBus(), new NoopRemoteConfig(),
                new AppConfigProvider(new BuildConfiguration("at.solsavio", false, false, "live", true, false)));
        manager.setCardReaderListener(new TipListener());
        return manager;
    }

    @Test
    public void tipCommandRoundTripsWithFixedAndCalculatedTips() {
        CardReaderManager manager = manager();
        PinPlusReaderDevice device = connectedDevice(manager);
        // The transport is read back and cast so the test can inspect the frames the reader
        // received.
        StandInPinPlusReader reader = (StandInPinPlusReader) manager.getTransportController();

        // The first call passes no tip options and the second passes three. The assertions follow
        // with no looper run, so the responses are expected to reach the listener during these
        // calls.
        device.enterTip(1000, null);
        device.enterTip(2000, new int[] {200, 300, 400});

        // the frames as sent: length, sequence, module 01, command 1D, TLV length, C0 total
        byte[] first = reader.getReceivedFrames().get(0);
        // Only the first 13 bytes of the first frame are compared, so the rest of that frame goes
        // unchecked.
        assertArrayEquals(new byte[] {0x00, 0x1E, 0x00, 0x01, 0x1D, 0x00, 0x1A, (byte) 0xC0, 0x04, 0x00, 0x00, 0x03, (byte) 0xE8},
                java.util.Arrays.copyOf(first, 13));
        // One response per call: 1000 comes back with tip 100 and total 1100, and 2000 with tip
        // 200, the first of its options, and total 2200.
        assertEquals(2, tips.size());
        assertEquals(Integer.valueOf(1000), tips.get(0).getBaseAmount());
        assertEquals(Integer.valueOf(100), tips.get(0).getTipAmount());
        assertEquals(Integer.valueOf(1100), tips.get(0).getTotalAmount());
        assertEquals(Integer.valueOf(200), tips.get(1).getTipAmount());
        assertEquals(Integer.valueOf(2200), tips.get(1).getTotalAmount());
    }

    @Test
    public void soloPrinterStatusAndReceiptBlocksReachThePrinter() {
        CardReaderManager manager = manager();
        PinPlusReaderDevice device = connectedDevice(manager);
        StandInPinPlusReader reader = (StandInPinPlusReader) manager.getTransportController();
        List<SoloPrinterResult> results = new ArrayList<>();

        // The status request and both receipt blocks each report through results::add, so exactly
        // three results are expected.
        device.getSoloPrinterStatus(results::add);
        // The 18-byte receipt is sent in two blocks, bytes 0 to 9 and bytes 10 to 17. Each call
        // carries the full length of 18, and the two boolean flags are given in opposite order.
        byte[] receipt = "RECEIPT 12,50 EUR\n".getBytes();
        device.transferReceiptData(receipt.length, java.util.Arrays.copyOfRange(receipt, 0, 10), true, false, results::add);
        device.transferReceiptData(receipt.length, java.util.Arrays.copyOfRange(receipt, 10, receipt.length), false, true, results::add);

        assertEquals(3, results.size());
        for (SoloPrinterResult result : results) {
            assertTrue(result.toString(), result instanceof SoloPrinterResult.Success);
        }
        // The printed data must equal the whole receipt, so both blocks arrived in order and
        // nothing else was added.
        assertArrayEquals(receipt, reader.getPrintedData().toByteArray());
    }

    @Test
    public void withoutTransportThePrinterIsReportedUnavailable() {
        CardReaderManager manager = manager();
        PinPlusReaderDevice device = connectedDevice(manager);
        // Clearing the transport after the device is built leaves a device whose manager has no
        // reader behind it.
        manager.setTransportController(null);
        List<SoloPrinterResult> results = new ArrayList<>();

        device.getSoloPrinterStatus(results::add);

        // The status request must still answer exactly once, with an Error, instead of leaving the
        // callback uncalled.
        assertEquals(1, results.size());
        assertTrue(results.get(0) instanceof SoloPrinterResult.Error);
    }

    @Test
    public void deviceInfoIsPassedOnOnlyWhenTheReaderAnswered() {
        CardReaderManager manager = manager();
        PinPlusReaderDevice device = connectedDevice(manager);
        // With the transport in place, one deviceInfo call yields exactly one
        // onDeviceInfoReceived.
        device.deviceInfo();
        assertEquals(1, deviceInfos);

        // the reader is gone: its error is reported, not a device info
        manager.setTransportController(null);
        device.deviceInfo();
        // The count stays at 1, and the single error DISCONNECTED is the only entry that reaches
        // onError.
        assertEquals(1, deviceInfos);
        assertEquals(java.util.Collections.singletonList(CardReaderError.DISCONNECTED), errors);
    }

    /**
     * Only the tip, error and device-info callbacks record anything; the other overrides have
     * empty bodies.
     */
    private class TipListener implements CardReaderListener {
        @Override public void onTipResponseReceived(EnterTipResponse rsp) { tips.add(rsp); }
        @Override public void onWaitingForCardResultPinPlus(CardReaderDevice device, ReaderResponse rsp) { }
        @Override public void onReady(CardReaderDevice device) { }
        @Override public void onEchoResult(CardReaderDevice device, ReaderResponse rsp) { }
        @Override public void onPrepareFileLoadResult(CardReaderDevice device) { }
        @Override public void onLoadFileResult(CardReaderDevice device) { }
        @Override public void onEnteredProtectedMode(CardReaderDevice device, ReaderResponse rsp) { }
        @Override public void onCardStatusResult(CardReaderDevice device, ReaderResponse rsp) { }
        @Override public void onProcessedMessage(CardReaderDevice device, List<ReaderResponse> responseList) { }
        @Override public void onError(CardReaderDevice device, List<ReaderResponse> responseList, ReaderError error) { errors.add(error); }
        @Override public void onDeviceInfoReceived(CardReaderDevice device) { deviceInfos++; }
        @Override public void onStarted(CardReaderDevice device) { }
        @Override public void onStopped(CardReaderDevice device) { }
        @Override public void onDeviceInfoError(CardReaderParseErrorException e, ConnectionMode connectionMode) { }
        @Override public void onDisplayTextPleaseWait(CardReaderDevice device) { }
    }
}
