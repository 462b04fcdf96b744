/*
 * Picks one printer backend (the built-in Sunmi printer, Bluetooth or USB) from device detection
 * and the app settings, then forwards every print, test, write and close call to each backend
 * reference that is non-null. The backend references and selection flags are static and shared
 * through the singleton returned by getInstance. Call init with a Context before anything else,
 * because until then every backend is null and the forwarding methods do nothing. After Close,
 * calls do nothing until init is run again. Receipt header text is only stored here, for the
 * backends or callers to read back.
 */
package at.solsavio.printer;

import android.content.Context;
import android.util.Log;

import at.solsavio.singleton.Common_Settings;

/**
 * integriert Printer
 * über BT Schnittstelle,
 * über USB Schnittstelle oder
 * über eingebauter SUNMI -> Aidl
 */

public class PrintManager extends Thread {

    private static final String TAG = PrintManager.class.getSimpleName();
    /**
     * Lazily created on first getInstance call; there is no locking.
     */
    private static PrintManager mInstance = null;
    private Context mContext;

    /**
     * Static, so a backend created by one init survives until Close or a later init replaces it.
     */
    private static PrinterBT mPrinterBT = null;
    private static PrinterSunmi mPrinterSunmi = null;
    private static PrinterUSB mPrinterUSB = null;
    /**
     * Selection flags; init sets at most one of them to true per branch.
     */
    private static boolean bBTPrinter = false;
    private static boolean bUSBPrinter = false;
    private static boolean bSunmiPrinter = false;

    private PrintUtility mPrintUtil = null; // nicht verwendet
    /**
     * Header values set by SetBelegHeader and returned by the two getters.
     */
    private String Prt_Place;
    private String Prt_HeaderData;

    public static PrintManager getInstance(){
        if (mInstance == null){
            mInstance = new PrintManager();
        }
        return mInstance;
    }

    private PrintManager(){
    }

    /**
     * Example: on a Sunmi device with Bluetooth enabled in settings, bSunmiPrinter becomes true,
     * the other flags false, and a PrinterSunmi is created.
     */
    public void init(Context context){

        mContext = context;

        SunmiPrintHelper.getInstance().initSunmiPrinterService(context);

        // The device model is queried only while the helper's state is CheckSunmiPrinter.
        if (SunmiPrintHelper.getInstance().sunmiPrinter == SunmiPrintHelper.CheckSunmiPrinter){
            SunmiPrintHelper.getInstance().getDeviceModel();
        }
        Log.d(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");

        bBTPrinter = Common_Settings.getInstance().isBluetooth_Printer();

        // wenn kein Sunmi dann Einstellung abfragen
        if (SunmiPrintHelper.getInstance().sunmiPrinter == SunmiPrintHelper.NoSunmiPrinter) {
            bUSBPrinter = Common_Settings.getInstance().isUSB_Printer();
        }else if (bBTPrinter)
        {   // bei Sunmi wird statt BT der eingebaute Drucker verwendet
            bSunmiPrinter = true;
            bBTPrinter = false;
            bUSBPrinter = false;
        }else
        {
            bUSBPrinter = Common_Settings.getInstance().isUSB_Printer();
        }

        if (bSunmiPrinter){
            bBTPrinter = false;
            bUSBPrinter = false;
            mPrinterSunmi = new PrinterSunmi(context);
        }else if (bBTPrinter) {
            bSunmiPrinter = false;
            bUSBPrinter = false;
            // Switching to Bluetooth closes and drops any USB backend first, while an existing
            // Bluetooth backend is reused.
            if (mPrinterUSB != null) {
                mPrinterUSB.Close();
                mPrinterUSB = null;
            }
            if (mPrinterBT == null) {
                mPrinterBT = new PrinterBT(context);
            }
        }else if (bUSBPrinter) {
            bSunmiPrinter = false;
            bBTPrinter = false;
            // A new USB backend is created on each init that selects USB.
            mPrinterUSB = new PrinterUSB(context);
        }
    }

    /**
     * Reports only the selection flags, not whether a backend object exists or is connected.
     */
    public boolean hasPrinter() {
        if (bSunmiPrinter){
            return true;
        }else if (bBTPrinter){
            return true;
        }else if (bUSBPrinter){
            return true;
        }
        return false;
    }

    /**
     * Returns -1 when no backend exists; if several exist, the last one checked wins, so Sunmi
     * overrides USB, which overrides Bluetooth.
     */
    public int IsConnected(boolean withstart) {
        int iRet = -1;
        if (mPrinterBT != null)
            iRet = mPrinterBT.IsConnected(withstart);

        if (mPrinterUSB != null)
            iRet = mPrinterUSB.IsConnected(withstart);

        if (mPrinterSunmi != null)
            iRet = mPrinterSunmi.IsConnected(withstart);

        return iRet;
    }

    public void Init() {

        if (mPrinterBT != null)
            mPrinterBT.Init();

        if (mPrinterUSB != null)
            mPrinterUSB.Init();

        if (mPrinterSunmi != null)
            mPrinterSunmi.Init();
    }

    public void TestPrint() {
        if (mPrinterBT != null)
            mPrinterBT.Test();

        if (mPrinterUSB != null)
            mPrinterUSB.Test();

        if (mPrinterSunmi != null)
            mPrinterSunmi.Test();
    }

    public void QRTest() {
        if (mPrinterBT != null)
            mPrinterBT.QRTest();

        if (mPrinterUSB != null)
            mPrinterUSB.QRTest();

        if (mPrinterSunmi != null)
            mPrinterSunmi.QRTest();
    }

  /**
   * Raw bytes go unchanged to every non-null backend, in the order Bluetooth, USB, Sunmi.
   */
  public void write(byte[] buffer) {
        if (mPrinterBT != null)
            mPrinterBT.write(buffer);

        if (mPrinterUSB != null)
            mPrinterUSB.write(buffer);

        if (mPrinterSunmi != null)
            mPrinterSunmi.write(buffer);

    }
      public void write(String cmd) {
        if (mPrinterBT != null)
            mPrinterBT.write(cmd);

          if (mPrinterUSB != null)
              mPrinterUSB.write(cmd);

          if (mPrinterSunmi != null)
              mPrinterSunmi.write(cmd);
    }
      public void Close() {
        if (mPrinterBT != null)
            mPrinterBT.Close();
          // References are cleared even if Close was not called on them, so later forwarding calls
          // are no-ops.
          mPrinterBT = null;

          if (mPrinterUSB != null)
              mPrinterUSB.Close();
          mPrinterUSB = null;

          if (mPrinterSunmi != null)
              mPrinterSunmi.Close();
          mPrinterSunmi = null;
    }

    /**
     * Each backend is called with false, whatever bSplit is.
     */
    public void PrintBeleg(boolean bSplit) {
        if (mPrinterBT != null)
            mPrinterBT.PrintBeleg(false);

        if (mPrinterUSB != null)
            mPrinterUSB.PrintBeleg(false);

        if (mPrinterSunmi != null)
            mPrinterSunmi.PrintBeleg(false);
    }

    public void PrintQR(String qrdata) {

        if (mPrinterBT != null)
            mPrinterBT.PrintQR(qrdata);

        if (mPrinterUSB != null)
            mPrinterUSB.PrintQR(qrdata);

        if (mPrinterSunmi != null)
            mPrinterSunmi.PrintQR(qrdata);
    }

    public String getPrt_Place(){return Prt_Place;}
    public String getPrt_HeaderData(){return Prt_HeaderData;}

    /**
     * Only Place and HeaderData are stored; where is not kept.
     */
    public void SetBelegHeader(String Place, String HeaderData, String where) {
        Prt_Place = Place;
        Prt_HeaderData = HeaderData;
    }

}
