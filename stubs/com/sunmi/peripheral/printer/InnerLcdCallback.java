package com.sunmi.peripheral.printer;

import android.os.RemoteException;

/**
 * Stand-in for the Sunmi printer library (not served by any registry): result of a customer-display
 * command.
 */
public abstract class InnerLcdCallback {
    public abstract void onRunResult(boolean isSuccess) throws RemoteException;
}
