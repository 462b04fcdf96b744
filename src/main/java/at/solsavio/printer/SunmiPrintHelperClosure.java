/*
 * Receives connect and disconnect events from the Sunmi printer service and passes them to the
 * SunmiPrintHelper held in helper. On connect, the service is stored before checkService runs with
 * it. On disconnect, the stored service is cleared and sunmiStatus is set to LostSunmiPrinter.
 */
package at.solsavio.printer;

import at.solsavio.printer.Helper.SunmiPrintHelper;

import com.sunmi.peripheral.printer.InnerPrinterCallback;
import com.sunmi.peripheral.printer.SunmiPrinterService;

public class SunmiPrintHelperClosure extends InnerPrinterCallback {
    final SunmiPrintHelper helper;

    public SunmiPrintHelperClosure(SunmiPrintHelper helper) {
        super();
        this.helper = helper;
    }

    protected void onConnected(SunmiPrinterService service) {
        SunmiPrintHelper.setService(this.helper, service);
        SunmiPrintHelper.checkService(this.helper, service);
    }

    protected void onDisconnected() {
        SunmiPrintHelper.setService(this.helper, null);
        this.helper.sunmiStatus = SunmiPrintHelper.LostSunmiPrinter;
    }
}
