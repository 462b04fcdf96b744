/*
 * Detects a PAX terminal and sets up two routes to its printer: a PosPrinter from a Printer
 * builder and an IPrinter from the NeptuneLite DAL. One shared instance holds the context, a
 * lazily created DAL and a status. initPaxPrinterService must run first, because it stores the
 * context that getDal passes to NeptuneLite. Detection runs once; later calls only report the
 * stored status, and getStatus queries the DAL's device info for a live printer state.
 */
package at.solsavio.printer.Helper;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import at.solsavio.printer.util.ConState;

import com.pax.dal.IDAL;
import com.pax.dal.IDeviceInfo;
import com.pax.dal.IPrinter;
import com.pax.neptunelite.api.NeptuneLiteUser;

import sk.gp.paxsdk.printing.PosPrinter;
import sk.gp.paxsdk.printing.Printer;

public class PaxPrintHelper {
    private static final String TAG = "PaxPrintHelper";

    public enum enumStatus {
        None, Check, Ready
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static PaxPrintHelper helper = new PaxPrintHelper();

    private PosPrinter posprt;
    private IPrinter prt;
    private Context mContext;
    private enumStatus status = enumStatus.None;
    /**
     * Set before detection starts, so a failed or non-PAX check is never retried; later calls
     * return status != None, which stays false on such devices.
     */
    private boolean hasChecked = false;
    private IDAL dal = null;

    private PaxPrintHelper() {
    }

    public enumStatus Status() {
        return status;
    }

    public static PaxPrintHelper getInstance() {
        return helper;
    }

    public PosPrinter getPosprt() {
        return posprt;
    }

    public IPrinter getprt() {
        return prt;
    }

    /**
     * Caches the DAL after the first success; on failure it logs and returns null, and because the
     * field stays null the next call tries again. mContext is null until initPaxPrinterService has
     * run.
     */
    public IDAL getDal() {
        if (dal == null) {
            try {
                dal = NeptuneLiteUser.getInstance().getDal(mContext);
            } catch (Throwable t) {
                Log.e(TAG, "getDal failed", t);
            }
        }
        return dal;
    }

    public boolean initPaxPrinterService(Context context) {
        mContext = context.getApplicationContext();
        if (!hasChecked) {
            hasChecked = true;

            // Check if we are on a PAX device using Build info
            String manufacturer = Build.MANUFACTURER;
            String model = Build.MODEL;
            Log.d(TAG, "Device Manufacturer: " + manufacturer + ", Model: " + model);

            // Compared without regard to case, so "pax" or "Pax" also count as a PAX device.
            if (manufacturer != null && manufacturer.equalsIgnoreCase("PAX")) {
                checkDevice();
            } else {
                Log.d(TAG, "Not a PAX device. Skipping NeptuneLite initialization.");
                status = enumStatus.None;
                return false;
            }
        }
        return status != enumStatus.None;
    }

    /**
     * Status becomes Ready only when both the DAL and its device info are non-null; a DAL without
     * device info leaves the status unchanged. Any Throwable from either SDK resets it to None.
     */
    private void checkDevice() {
        try {
            Log.v(TAG, "checkDevice - Start: NeptuneLite DAL Initialization...");

            long startTime = System.currentTimeMillis();

            posprt =  new Printer.Builder(mContext).create();
            Log.d(TAG, "checkDevice - TerminalInfo Initialized in " + (System.currentTimeMillis() - startTime) + "ms");

            if (posprt != null) {
                Log.d(TAG, "Printer: ");
            }

            startTime = System.currentTimeMillis();
            // This local shadows the field, but getDal also stores the result in the field, so
            // later calls reuse it.
            IDAL dal = getDal();
            Log.d(TAG, "DAL Initialized in " + (System.currentTimeMillis() - startTime) + "ms");

            if (dal != null) {
                prt = dal.getPrinter();
                IDeviceInfo info = dal.getDeviceInfo();
                if (info != null) {
                    Log.d(TAG, "getPrinterStatus: " + info.getPrinterStatus());
                    status = enumStatus.Ready;
                }
            } else {
                status = enumStatus.None;
            }
            Log.d(TAG, "End: PAX Initialization. Status: " + status);
        } catch (Throwable t) {
            Log.e(TAG, "PAX Init failed", t);
            status = enumStatus.None;
        }
    }

    /**
     * Also refreshes prt from the DAL on each call.
     */
    public ConState getStatus() {
        IDAL dal = getDal();
        if (dal != null) {
            prt = dal.getPrinter();
            IDeviceInfo info = dal.getDeviceInfo();
            if (info != null) {
                int r = info.getPrinterStatus();
                Log.v(TAG, "getPrinterStatus: " + r);
                // Only a status code of 0 counts as connected; every other code, and a missing DAL
                // or device info, falls through to Undefined.
                if (r == 0) {
                    return ConState.Connect;
                }
            }
        }
        return ConState.Undefined;
    }
}
