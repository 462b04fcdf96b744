/*
 * initSunmiPrinterService binds the vendor service through InnerPrinterManager and passes the
 * binding a SunmiPrintHelperClosure on this helper; setService and checkService are the static
 * hooks that store a connected service and set the status from it. All later calls read the stored
 * service. The getters fall back to an empty string, 0 or false when no service is stored or a
 * remote call throws RemoteException. The print and drawer calls log the exception and return.
 * Nothing here waits for the bind, so calls made before a service is stored do nothing.
 */
package at.solsavio.printer.Helper;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import at.solsavio.printer.SunmiPrintHelperClosure;

import com.sunmi.peripheral.printer.InnerPrinterManager;
import com.sunmi.peripheral.printer.SunmiPrinterService;

/**
 * Process-wide singleton over the built-in printer service of Sunmi devices. sunmiStatus tells
 * whether that service was found; every print call is skipped while no service is connected.
 */
public class SunmiPrintHelper {
    private static final String TAG = "SunmiPrintHelper";

    public static final int NoSunmiPrinter = 0;
    public static final int CheckSunmiPrinter = 1;
    public static final int FoundSunmiPrinter = 2;
    public static final int LostSunmiPrinter = 3;

    /**
     * Starts at CheckSunmiPrinter; this class only ever changes it to NoSunmiPrinter, on a failed
     * bind, or to the result of checkSunmiPrinterService.
     */
    public int sunmiStatus = CheckSunmiPrinter;

    private static final SunmiPrintHelper helper = new SunmiPrintHelper();

    /**
     * Null until setService stores a connection; every method below tests it first.
     */
    private SunmiPrinterService sunmiPrinterService;

    private SunmiPrintHelper() {
    }

    public static SunmiPrintHelper getInstance() {
        return helper;
    }

    /** Sets the connected service (null when it went away); used by the service callback. */
    public static SunmiPrinterService setService(SunmiPrintHelper helper, SunmiPrinterService service) {
        // Leaves sunmiStatus alone, so a null service silences printing while the status keeps its
        // last value.
        helper.sunmiPrinterService = service;
        return service;
    }

    /** Checks the connected service for a printer; used by the service callback. */
    public static void checkService(SunmiPrintHelper helper, SunmiPrinterService service) {
        helper.checkSunmiPrinterService(service);
    }

    private void checkSunmiPrinterService(SunmiPrinterService service) {
        // hasPrinter is asked of the service passed in, not of the stored field, so the check does
        // not depend on setService having run.
        sunmiStatus = InnerPrinterManager.getInstance().hasPrinter(service) ? FoundSunmiPrinter : NoSunmiPrinter;
    }

    public void initSunmiPrinterService(Context context) {
        boolean ret = InnerPrinterManager.getInstance().bindService(context, new SunmiPrintHelperClosure(this));
        // On false the status goes straight to NoSunmiPrinter; on true it is left unchanged until
        // checkService runs.
        if (!ret) {
            sunmiStatus = NoSunmiPrinter;
        }
    }

    public String getDeviceModel() {
        // The four info getters share this pattern: an empty string both without a service and
        // after a failed remote call, so a caller cannot tell the two apart.
        if (sunmiPrinterService == null) {
            return "";
        }
        try {
            return sunmiPrinterService.getPrinterModal();
        } catch (RemoteException e) {
            return "";
        }
    }

    public String getPrinterPaper() {
        if (sunmiPrinterService == null) {
            return "";
        }
        try {
            return sunmiPrinterService.getPrinterPaper();
        } catch (RemoteException e) {
            return "";
        }
    }

    public String getPrinterSerialNo() {
        if (sunmiPrinterService == null) {
            return "";
        }
        try {
            return sunmiPrinterService.getPrinterSerialNo();
        } catch (RemoteException e) {
            return "";
        }
    }

    public String getPrinterVersion() {
        if (sunmiPrinterService == null) {
            return "";
        }
        try {
            return sunmiPrinterService.getPrinterVersion();
        } catch (RemoteException e) {
            return "";
        }
    }

    public boolean isLabelMode() {
        return printerMode() == 2;
    }

    public boolean isBlackLabelMode() {
        return printerMode() == 1;
    }

    /**
     * Falls back to 0 without a service or on RemoteException, so isLabelMode and isBlackLabelMode
     * then both report false.
     */
    private int printerMode() {
        if (sunmiPrinterService == null) {
            return 0;
        }
        try {
            return sunmiPrinterService.getPrinterMode();
        } catch (RemoteException e) {
            return 0;
        }
    }

    /** align: 0 left, 1 center, 2 right. */
    public void printText(String content, int size, int align, boolean isBold, boolean isUnderLine) {
        if (sunmiPrinterService == null) {
            return;
        }
        try {
            sunmiPrinterService.setAlignment(align);
            sunmiPrinterService.printText(content, size, isBold, isUnderLine);
        } catch (RemoteException e) {
            // A failed remote call is only logged; the caller gets no sign that nothing was
            // printed.
            Log.e(TAG, "printText", e);
        }
    }

    public void printQr(String data, int modulesize, int errorlevel) {
        if (sunmiPrinterService == null) {
            return;
        }
        try {
            sunmiPrinterService.printQRCode(data, modulesize, errorlevel);
            // Both calls share one catch, so if printing the code throws, the line feed is skipped
            // too.
            sunmiPrinterService.lineWrap(1);
        } catch (RemoteException e) {
            Log.e(TAG, "printQr", e);
        }
    }

    public void setAlign(int align) {
        if (sunmiPrinterService == null) {
            return;
        }
        try {
            sunmiPrinterService.setAlignment(align);
        } catch (RemoteException e) {
            Log.e(TAG, "setAlign", e);
        }
    }

    public void feedPaper() {
        if (sunmiPrinterService == null) {
            return;
        }
        try {
            sunmiPrinterService.lineWrap(3);
        } catch (RemoteException e) {
            Log.e(TAG, "feedPaper", e);
        }
    }

    public void cutPaper() {
        if (sunmiPrinterService == null) {
            return;
        }
        try {
            sunmiPrinterService.cutPaper();
        } catch (RemoteException e) {
            Log.e(TAG, "cutPaper", e);
        }
    }

    public void openCashBox() {
        if (sunmiPrinterService == null) {
            return;
        }
        try {
            sunmiPrinterService.openDrawer();
        } catch (RemoteException e) {
            Log.e(TAG, "openCashBox", e);
        }
    }

    public void sendRawData(byte[] data) {
        if (sunmiPrinterService == null) {
            return;
        }
        try {
            // The bytes go to sendRAWData as given, with no check or copy in this method.
            sunmiPrinterService.sendRAWData(data);
        } catch (RemoteException e) {
            Log.e(TAG, "sendRawData", e);
        }
    }
}
