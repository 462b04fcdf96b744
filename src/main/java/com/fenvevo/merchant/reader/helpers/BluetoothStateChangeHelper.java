/*
 * Restarts the Bluetooth adapter through a BluetoothHelper on the main looper. It switches the
 * adapter off if it is on, waits a second, switches it on, waits another second and then calls the
 * Callback, whether or not either switch was accepted.
 */
package com.fenvevo.merchant.reader.helpers;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;

/** Switches Bluetooth off and on again, then calls back. */
public class BluetoothStateChangeHelper {

    /**
     * Used for both waits, so the callback runs about two seconds after toggleBluetooth is called.
     */
    private static final long TOGGLE_DELAY_MILLIS = 1000L;

    public interface Callback {
        void onComplete();
    }

    @Inject
    public BluetoothStateChangeHelper() {
    }

    public void toggleBluetooth(BluetoothHelper bluetoothHelper, Callback callback) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (bluetoothHelper.isBluetoothEnabled()) {
            bluetoothHelper.disableBluetooth();
        }
        handler.postDelayed(() -> {
            bluetoothHelper.enableBluetooth();
            handler.postDelayed(callback::onComplete, TOGGLE_DELAY_MILLIS);
        }, TOGGLE_DELAY_MILLIS);
    }
}
