package com.sunmi.peripheral.printer;

import android.content.Context;
import android.os.Build;

/**
 * Stand-in for the Sunmi printer library (not served by any registry). The built-in printer service
 * exists only on devices made by Sunmi (Build.MANUFACTURER); there bindService connects at once to a
 * SunmiPrinterService stand-in that keeps what was printed.
 */
public class InnerPrinterManager {
    private static final InnerPrinterManager instance = new InnerPrinterManager();

    private SunmiPrinterService service;
    private InnerPrinterCallback callback;

    public static InnerPrinterManager getInstance() {
        return instance;
    }

    public boolean bindService(Context context, InnerPrinterCallback callback) {
        if (Build.MANUFACTURER == null || !Build.MANUFACTURER.equalsIgnoreCase("SUNMI")) {
            return false;
        }
        if (service == null) {
            service = new SunmiPrinterService();
        }
        this.callback = callback;
        // Connects before returning; the real library reports the connection later, once Android
        // binds.
        callback.onConnected(service);
        return true;
    }

    public void unBindService(Context context, InnerPrinterCallback callback) {
        if (this.callback != null) {
            this.callback.onDisconnected();
        }
        this.callback = null;
    }

    public boolean hasPrinter(SunmiPrinterService service) {
        return service != null;
    }

    /** The service of this process, or null before the first successful bind. */
    public SunmiPrinterService getService() {
        return service;
    }
}
