/*
 * Wraps a SunmiPrintHelper as an InnerLcdCallback whose result callback does nothing.
 */
package at.solsavio.printer;

import android.os.RemoteException;

import at.solsavio.printer.Helper.SunmiPrintHelper;

import com.sunmi.peripheral.printer.InnerLcdCallback;

class SunmiPrintHelperClosure4 extends InnerLcdCallback {
    final SunmiPrintHelper helper;

    SunmiPrintHelperClosure4(SunmiPrintHelper helper) {
        super();
        this.helper = helper;
    }

    /**
     * Success and failure are both ignored.
     */
    public void onRunResult(boolean isSuccess) throws RemoteException {
    }
}
