package com.fenvevo.merchant.reader.helpers;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.fenvevo.base.common.config.ConfigProvider;

import javax.inject.Inject;

/** Reads and switches the device's Bluetooth adapter. */
public class BluetoothHelper {

    private final Context mContext;

    private final ConfigProvider mConfigProvider;

    @Inject
    public BluetoothHelper(Context context, ConfigProvider configProvider) {
        mContext = context;
        mConfigProvider = configProvider;
    }

    /**
     * Null when the device has no Bluetooth service or no adapter; each method below then treats
     * Bluetooth as off or the request as refused.
     */
    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** @return true when the adapter accepted the request to switch on */
    @SuppressLint("MissingPermission")
    public boolean enableBluetooth() {
        BluetoothAdapter adapter = getAdapter();
        // enable() only starts the switch, so true does not mean the adapter is already on.
        return adapter != null && adapter.enable();
    }

    /** @return true when the adapter accepted the request to switch off */
    @SuppressLint("MissingPermission")
    public boolean disableBluetooth() {
        BluetoothAdapter adapter = getAdapter();
        return adapter != null && adapter.disable();
    }
}
