/*
 * Finds a USB device from the UsbManager's list of attached devices. A device matching the Solo
 * vendor and product ids is preferred over any other.
 */
package com.fenvevo.merchant.reader.util;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import androidx.annotation.Nullable;

import com.fenvevo.merchant.reader.helpers.SoloUsbIdentifier;
import com.fenvevo.merchant.reader.models.ReaderConfigurationModel;

import javax.inject.Inject;

/** Device facts the reader needs from the OS. */
public class ReaderOSUtils {

    private final ReaderConfigurationModel mReaderConfigurationModel;

    @Inject
    public ReaderOSUtils(ReaderConfigurationModel readerConfigurationModel) {
        mReaderConfigurationModel = readerConfigurationModel;
    }

    /** @return the USB device attached now, the Solo reader first; null when none is attached */
    @Nullable
    public UsbDevice retrieveConnectedUsbDevice(Context context) {
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // A missing USB service, or nothing attached, returns null before the loop.
        if (manager == null || manager.getDeviceList().isEmpty()) {
            return null;
        }
        UsbDevice first = null;
        for (UsbDevice device : manager.getDeviceList().values()) {
            if (device.getVendorId() == SoloUsbIdentifier.SOLO_VENDOR_ID
                    && device.getProductId() == SoloUsbIdentifier.SOLO_PRODUCT_ID) {
                // A match ends the search, even when other devices came before it.
                return device;
            }
            if (first == null) {
                // The first device met is kept as the fallback. With only non-Solo devices
                // attached, the one the iteration yields first is returned.
                first = device;
            }
        }
        return first;
    }
}
