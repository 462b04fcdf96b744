/*
 * Runs a Bluetooth Low Energy scan for card readers in rounds. startScan, called on the main
 * thread, starts a background HandlerThread and posts MSG_START, and start() then begins the
 * platform scan with address or service-UUID filters. Each result is wrapped and posted as
 * MSG_NEW_RESULT, so handleNewResult fills mDevices on that thread. A main-thread timeout after
 * SCAN_PERIOD, an adapter-off broadcast or a scan failure leads to stopScan, which posts MSG_STOP;
 * handleStop then stops the scan, quits the thread and calls the stop listener on the main thread.
 * When the scanner is its own listener, onScanStopped starts another round while nothing has been
 * found, up to MAX_SCAN_ATTEMPTS, then delivers a sorted list and resets.
 */
package com.fenvevo.merchant.reader.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;

import com.fenvevo.analyticskit.Analytics;
import com.fenvevo.android.logging.Log;
import com.fenvevo.merchant.reader.ReaderModuleCoreState;
import com.fenvevo.merchant.reader.di.dagger.DaggerHandler;
import com.fenvevo.merchant.reader.helpers.BluetoothHelper;
import com.fenvevo.merchant.reader.helpers.BluetoothStateChangeHelper;
import com.fenvevo.merchant.reader.monitoring.reader.ReaderObservabilityAdapterApi;
import com.fenvevo.merchant.reader.tracking.ReaderMonitoringTracking;
import com.fenvevo.reader.core.pinplus.util.ServiceUUIDUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

public class SumUpBtSmartScanner implements BtSmartScanner, Handler.Callback, BtSmartScanner.ScanStopListener {

    /**
     * Length of one round: installTimeout stops the scan this many milliseconds after startScan,
     * so five empty rounds take roughly 15 seconds.
     */
    private static final int SCAN_PERIOD = 3000; // milliseconds
    /**
     * Results weaker than this are dropped: -90 is skipped, while -85 is kept.
     */
    private static final int RSSI_THRESHOLD = -85; // dBm
    /**
     * Number of rounds onScanStopped runs with no devices found before it reports an empty list.
     */
    private static final int MAX_SCAN_ATTEMPTS = 5;

    /**
     * Message codes handled by handleMessage on the scanner thread.
     */
    private static final int MSG_START = 1;
    private static final int MSG_NEW_RESULT = 2;
    private static final int MSG_STOP = 3;

    /**
     * Distinct devices gathered across all rounds of one search. Duplicates are detected by
     * ScannedCardReaderDevice equality. The set is written by handleNewResult and read and cleared
     * by onScanStopped.
     */
    private final Set<ScannedCardReaderDevice> mDevices = new HashSet<>();
    /**
     * Set and cleared on the main thread, and read by onNewResult from the scan callback so that
     * results arriving after a stop request are dropped.
     */
    private boolean mIsScanning;
    /**
     * Set by abortScan so that onScanStopped delivers results without retrying; reset by every
     * startScan.
     */
    private boolean mIsAborted;
    /**
     * Set when recovery toggles Bluetooth and never reset, so the toggle recovery runs at most
     * once per scanner instance.
     */
    private boolean mIsBluetoothToggled;

    /**
     * Rounds completed in the current search; returns to 0 once results are delivered.
     */
    private int mScanCount;

    public BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mLeScanner;

    /**
     * A new thread and handler are created for each round, because handleStop quits the thread and
     * nulls both.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private Handler mTimeoutHandler;

    public BtSmartScanner.Callback mCallback;
    /**
     * Listener given to stopScan; handleStop calls it on the main thread and then clears it.
     */
    private BtSmartScanner.ScanStopListener mScanStopListener;
    private BluetoothReceiver mBluetoothReceiver;

    private ScanCallback mScanCallback;

    /**
     * When non-null, start() filters on this single address instead of the reader service UUIDs.
     */
    public String mPreviousAddress;

    @Inject
    public Analytics mAnalyticsTracker;

    @Inject
    public BluetoothStateChangeHelper mBluetoothStateChangeHelper;

    @Inject
    public ReaderObservabilityAdapterApi mObservabilityAdapter;

    private BluetoothHelper mBluetoothHelper;

    /**
     * getAdapter returns null on hardware without Bluetooth, which isAdapterOn handles. The
     * component fills the three injected fields during construction.
     */
    public SumUpBtSmartScanner(final BluetoothHelper bluetoothHelper, final String previousAddress) {
        mPreviousAddress = previousAddress;
        BluetoothManager bluetoothManager = (BluetoothManager)
                ReaderModuleCoreState.Instance().getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        DaggerHandler.INSTANCE.getReaderComponent().inject(this);
        mBluetoothHelper = bluetoothHelper;
    }

    private void ensureMainThread() {
        // A thread with no looper gets null from myLooper, so it fails this check as well.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("Must be called from main thread");
        }
    }

    /**
     * Starts scanning on a background thread. Found devices are delivered to the callback
     * once scanning stops.
     */
    @Override
    public synchronized void startScan(BtSmartScanner.Callback callback) {
        ensureMainThread();
        // A second start while running is ignored, and the first callback is kept.
        if (mIsScanning) {
            Log.w("Scanning already in progress");
            return;
        }
        Log.dAndCrashTracker("Starting bluetooth scanning");
        mIsScanning = true;
        mCallback = callback;

        // A fresh thread is needed for each round, because handleStop quits and discards the
        // previous one.
        mHandlerThread = new HandlerThread("BT-Scanner");
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper(), this);
        // The no-argument Handler binds to the current looper, which ensureMainThread has just
        // confirmed is the main one, so the timeout runs where stopScan requires.
        mTimeoutHandler = new Handler();

        mIsAborted = false;
        installTimeout();

        // The receiver is registered before MSG_START, so an adapter switched off while the scan
        // is starting still aborts the round.
        registerBluetoothReceiver();
        // The callback is attached to the message, but handleMessage does not read msg.obj for
        // MSG_START.
        mHandler.obtainMessage(MSG_START, callback).sendToTarget();
    }

    /**
     * Stops the scanner and passes a {@link ScanStopListener} to be used when
     * the scanning is stopped
     *
     * @param listener the listener to be called when the scanner is stopped
     */
    @Override
    public synchronized void stopScan(ScanStopListener listener) {
        ensureMainThread();
        // When already stopped, the listener is called right away, so every caller still gets its
        // notification.
        if (!mIsScanning) {
            Log.dAndCrashTracker("Scanning already stopped");
            listener.onScanStopped();
            return;
        }
        Log.dAndCrashTracker("Stopping bluetooth scanning");
        // Clearing the flag first makes onNewResult drop results that arrive while MSG_STOP is
        // queued.
        mIsScanning = false;
        mScanStopListener = listener;

        unregisterBluetoothReceiver();

        // With no live thread, MSG_STOP could never be processed, so the listener is called
        // directly to keep the stop chain going.
        if (mHandlerThread == null || !mHandlerThread.isAlive()) {
            Log.dAndCrashTracker("BT-Scanner randomly died");
            listener.onScanStopped();
            return;
        }

        // The message queue is FIFO, so results already queued as MSG_NEW_RESULT are added to
        // mDevices before handleStop runs.
        mHandler.obtainMessage(MSG_STOP).sendToTarget();
    }

    /**
     * Registers the bluetooth receiver that will be used to abort the scanning if Bluetooth
     * is switched off
     */
    public void registerBluetoothReceiver() {
        // A new receiver is registered on every start; stopScan removes it when it finds a scan
        // active.
        mBluetoothReceiver = new BluetoothReceiver();
        IntentFilter btFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        ReaderModuleCoreState.Instance().getContext().registerReceiver(mBluetoothReceiver, btFilter);
    }

    /**
     * Removes the registered bluetooth receiver
     */
    public void unregisterBluetoothReceiver() {
        // Expects a receiver registered by registerBluetoothReceiver; the platform rejects a
        // receiver that is not registered.
        ReaderModuleCoreState.Instance().getContext().unregisterReceiver(mBluetoothReceiver);
        mBluetoothReceiver = null;
    }

    /**
     * Used only for logging; an unknown code throws here before handleMessage reaches its switch.
     */
    private String translateMessage(int what) {
        switch (what) {
            case MSG_START:
                return "MSG_START";
            case MSG_NEW_RESULT:
                return "MSG_NEW_RESULT";
            case MSG_STOP:
                return "MSG_STOP";
            default:
                throw new IllegalStateException("unknown message: " + what);
        }
    }

    /**
     * Only STATE_ON counts as on, so the turning-on and turning-off states are both treated as
     * off.
     */
    private boolean isAdapterOn() {
        return mBluetoothAdapter != null &&
            mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;
    }

    /**
     * The flag is set before stopping, so onScanStopped, reached through this scanner as listener,
     * delivers the current results instead of retrying. Like stopScan, it must run on the main
     * thread.
     */
    public void abortScan() {
        Log.dAndCrashTracker("Aborting the scanning and returning any result found so far");
        mIsAborted = true;
        stopScan(this);
    }

    private void installTimeout() {
        // If the round has already stopped, the runnable does nothing; handleStop also removes it
        // if it is still pending.
        mTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsScanning) {
                    Log.dAndCrashTracker("Bluetooth scan timeout");
                    stopScan(SumUpBtSmartScanner.this);
                }
            }
        }, SCAN_PERIOD);
    }

    @Override
    public boolean handleMessage(Message msg) {
        Log.dAndCrashTracker("handleMessage: " + translateMessage(msg.what));
        switch (msg.what) {
            case MSG_START:
                start();
                return true;
            case MSG_NEW_RESULT:
                handleNewResult((ScannedCardReaderDevice) msg.obj);
                return true;
            case MSG_STOP:
	            handleStop();
                return true;
        }
        return false;
    }

    /**
     * Runs on the scanner thread. The checks run in order: name repair, then name and address
     * presence, then signal strength, then duplicates.
     */
    public void handleNewResult(final ScannedCardReaderDevice device) {
        // On API levels above 30, a device with a null name gets a fixed name so that the
        // completeness check below accepts it.
        if (device.getName() == null && Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            device.setName("SumUp ###");
            Log.e("Handling device name null for Android OS > 30, setting up device name: " + device.getName() +
                    ", current Android OS:" + Build.VERSION.SDK_INT + ", and UUID: " + device.getServiceUUID());
        }
    	if (device.getName() != null && device.getAddress() != null) {
            if (device.getRssi() < RSSI_THRESHOLD) {
                Log.d("Device skipped (RSSI too weak)",
                        device.getName(), device.getAddress(),
                        device.getRssi());
            } else if (mDevices.add(device)) {
                Log.d("Device found",
                        device.getName(), device.getAddress(),
                        device.getRssi(), "mServiceUUID: " + device.getServiceUUID());
            } else {
                Log.d("Device skipped (already known)",
                        device.getName(), device.getAddress());
            }
        } else {
            Log.e("Device information incomplete, device name: " + device.getName()
                    + ", " + "device address: " + device.getAddress() + ", "
                    + "current Android OS:" + Build.VERSION.SDK_INT +", "
                    + "and UUID: " + device.getServiceUUID());
        }
    }

    /**
     * Called from the platform ScanCallback; it moves the result onto the scanner thread instead
     * of touching mDevices directly.
     */
    public void onNewResult(BluetoothDevice device, int rssi, UUID serviceUUID) {
        if (mIsScanning) {
            ScannedCardReaderDevice scannedDevice =
                    new ScannedCardReaderDevice(device.getName(), device.getAddress(), serviceUUID, rssi);

            mHandler.obtainMessage(MSG_NEW_RESULT, scannedDevice)
                    .sendToTarget();
        }
    }

    /**
     * Removes the timeout and pending messages first, so no late timeout or result runs after the
     * stop. It then stops the platform scan, hands the listener to the main thread, and finally
     * quits the thread.
     */
    private synchronized void handleStop() {
        Log.dAndCrashTracker("handleStop()");
        mTimeoutHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        mTimeoutHandler = null;

        stop();

        // The listener goes to the main thread because onScanStopped may call startScan, which
        // throws on other threads.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mScanStopListener.onScanStopped();
                mScanStopListener = null;
            }
        });

        // quit discards any messages left in the queue, and the thread ends once this message has
        // been handled.
        mHandlerThread.quit();
        mHandlerThread = null;
    }


    /**
     * Example: with no devices found and no abort, mScanCount goes from 1 to 4 and a new round
     * starts each time. At 5, the max-attempts event is tracked and an empty list is delivered. A
     * device found in round 2 is delivered at count 2.
     */
    @Override
    public void onScanStopped() {
        // A null callback means results were already delivered, so later stop notifications do
        // nothing.
        if (mCallback != null) {
            Log.dAndCrashTracker("onScanStopped()");

            mScanCount++;
            if (!mIsAborted && mDevices.isEmpty() && mScanCount != MAX_SCAN_ATTEMPTS) {
                // The new round reuses the callback and keeps mDevices and mScanCount.
                startScan(mCallback);
                return;
            }

            Log.d("Scan finished", "scan count: " + mScanCount, "devices found: " + mDevices.size());
            if (mScanCount == MAX_SCAN_ATTEMPTS) {
                ReaderMonitoringTracking.trackMaxScanAttemptsReached(mAnalyticsTracker, mScanCount, mDevices.size(), mIsAborted);
            }

            // The set is copied into a list and sorted by the natural ordering of
            // ScannedCardReaderDevice.
            final List<ScannedCardReaderDevice> deviceList = new ArrayList<>(mDevices);
            Collections.sort(deviceList);
            mCallback.onScanResult(deviceList);
            // The callback is cleared before the reset, so a repeated onScanStopped returns early.
            mCallback = null;

            mScanCount = 0;
            mDevices.clear();
        }
    }

    /**
     * Runs on the scanner thread. If the adapter is off, no scan starts, and the round ends
     * through the timeout or the receiver with nothing found.
     */
    public void start() {
        Log.dAndCrashTracker("start()");
        if (!isAdapterOn()) {
            Log.dAndCrashTracker("Adapter is off when trying to start scanning. " +
                            "Skipping. Adapter is null=" + (mBluetoothAdapter == null));
            if (mBluetoothAdapter != null) {
                Log.dAndCrashTracker("Adapter state=" + mBluetoothAdapter.getState());
            }
            return;
        }
        // Kept so that stop() can stop the same scanner.
        mLeScanner = mBluetoothAdapter.getBluetoothLeScanner();

        // setup scanner settings
        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

        ArrayList<ScanFilter> scanFilters = new ArrayList<ScanFilter>();
        // The platform reports results matching any filter in the list. With a remembered address,
        // only that device can match; otherwise any advertised reader service UUID matches.
        if (mPreviousAddress != null) {
          ScanFilter scanFilter =
                new ScanFilter.Builder().setDeviceAddress(mPreviousAddress).build();
          scanFilters.add(scanFilter);
        } else {
          for (UUID uuid : ServiceUUIDUtils.getSumUpReaderUUIDs()) {
            ScanFilter scanFilter =
                new ScanFilter.Builder().setServiceUuid(new ParcelUuid(uuid)).build();
            scanFilters.add(scanFilter);
          }
        }

        // start the scanning
        mScanCallback = new ScanCallback() {
            @Override
            public void onScanResult(final int callbackType, final ScanResult result) {
                // Results that advertise no service UUIDs are skipped, and only the first
                // advertised UUID is passed on.
                if (result.getScanRecord().getServiceUuids() == null) {
                    Log.d("Null device");
                } else {
                    SumUpBtSmartScanner.this.onNewResult(
                            result.getDevice(),
                            result.getRssi(),
                            result.getScanRecord().getServiceUuids().get(0).getUuid());
                }
            }

            @Override
            public void onBatchScanResults(final List<ScanResult> results) {
                // Each batched result gets the same handling as a single result.
                for (final ScanResult result : results) {
                    if (result.getScanRecord().getServiceUuids() == null) {
                        Log.d("Null device");
                        continue;
                    }
                    SumUpBtSmartScanner.this.onNewResult(
                            result.getDevice(),
                            result.getRssi(),
                            result.getScanRecord().getServiceUuids().get(0).getUuid());
                }
            }

            @Override
            public void onScanFailed(final int errorCode) {
                super.onScanFailed(errorCode);
                Log.dAndCrashTracker("onScanFailed() " + errorCode);

                // The first registration failure is treated as a broken stack: the round is
                // stopped, Bluetooth is toggled, and scanning restarts. Any other error, or a
                // repeat of this one, aborts and delivers what was found.
                if (errorCode == ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED &&
                        !mIsBluetoothToggled) {
                    Log.dAndCrashTracker("SCAN_FAILED_APPLICATION_REGISTRATION_FAILED - BT stack is broken");
                    stopScan(new ScanStopListener() {
                        @Override
                        public void onScanStopped() {
                            Log.dAndCrashTracker("Toggling the bluetooth and trying to recover");
                            mIsBluetoothToggled = true;
                            mBluetoothStateChangeHelper.toggleBluetooth(
                                mBluetoothHelper, new BluetoothStateChangeHelper.Callback() {
                                    @Override
                                    public void onComplete() {
                                        // The restart uses the stored callback. mScanCount and
                                        // mDevices are left as they were, because this listener is
                                        // not the scanner's own onScanStopped.
                                        startScan(mCallback);
                                    }
                                }
                            );
                        }
                    });
                } else {
                    Log.dAndCrashTracker("Scan failed for unknown reason");
                    abortScan();
                }

            }
        };
        // mScanCallback is stored, so stop() passes the same instance that started the scan.
        mLeScanner.startScan(scanFilters, scanSettings, mScanCallback);
    }

    public void stop() {
        Log.dAndCrashTracker("stop()");
        // With the adapter off, stopping the platform scan is skipped.
        if (!isAdapterOn()) {
            Log.w("Adapter was turned off while scanning. Skipping.");
            return;
        }
        // A null scanner with the adapter on means start() returned early; this case is reported
        // to observability.
        if (mLeScanner == null) {
            Log.dAndCrashTracker("Trying to stop scan but adapter was turned off when trying to " +
                            "start scanning. Nothing to stop. Returning.");
            mObservabilityAdapter.logException("BtAdapterOnAndScannerNullStopScan");
            return;
        }
        mLeScanner.stopScan(mScanCallback);
        mScanCallback = null;
    }

    /**
     * Aborts the scan when the adapter reports STATE_OFF or STATE_TURNING_OFF; other state changes
     * are ignored.
     */
    public class BluetoothReceiver extends BroadcastReceiver {
        private BluetoothReceiver() {}

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                // A missing extra yields ERROR, which matches neither off state.
                int adapterState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        BluetoothAdapter.ERROR);
                if (adapterState == BluetoothAdapter.STATE_OFF ||
                        adapterState == BluetoothAdapter.STATE_TURNING_OFF) {
                    Log.dAndCrashTracker("Bluetooth was turned off while scanning");
                    abortScan();
                }
            }
        }
    }
}
