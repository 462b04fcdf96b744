package com.sunmi.peripheral.printer;

/**
 * Stand-in for the Sunmi printer library (not served by any registry): told when the built-in
 * printer service connects or goes away.
 */
public abstract class InnerPrinterCallback {
    protected abstract void onConnected(SunmiPrinterService service);

    protected abstract void onDisconnected();
}
