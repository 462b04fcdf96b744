/*
 * Sends each print command to a Bluetooth printer, a USB printer, or both. Which printers exist
 * depends on the BlueToothPrt and USBPrt flags, read once from the ssis_prefences preferences when
 * the single shared instance is built. Each forwarding method checks each printer it calls for
 * null, so with neither flag set the printer calls do nothing. Close drops both printers and the
 * shared instance, so the next getBTPrintInstance call rebuilds it and rereads the flags.
 */
package at.solsavio.connect;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;

public class Print extends Thread {

    /**
     * This TAG is used for log output
     */
    private static String TAG = Print.class.getSimpleName();
    private Context mContext;

    private PrinterBT mPrinterBT;
    private PrinterUSB mPrinterUSB;

    private boolean bBTPrinter = false;

    private static Print mPrinter;

    /**
     * Printers are chosen only here, so changing the preference flags later has no effect until
     * Close and a new getBTPrintInstance call.
     */
    public Print(Context context) {
        super();

        mContext = context;

        SharedPreferences settings = mContext.getSharedPreferences("ssis_prefences",
                Context.MODE_PRIVATE);

        Log.wtf(TAG, "++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");

        bBTPrinter = settings.getBoolean("BlueToothPrt", false);
        if (bBTPrinter)
            mPrinterBT = new PrinterBT(context);
        if (settings.getBoolean("USBPrt", false))
            mPrinterUSB = new PrinterUSB(context);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; while an instance
     * exists, the context passed on later calls is ignored.
     */
    public static synchronized Print getBTPrintInstance(Context context) {
        if (mPrinter == null) {
            mPrinter = new Print(context);
        }
        return mPrinter;
    }

    /**
     * Returns -1 when no printer is configured; when both printers exist, the USB result
     * overwrites the Bluetooth one, so only the USB state is reported.
     */
    public int IsConnected() {
        int iRet = -1;
        if (mPrinterBT != null) {
            iRet = mPrinterBT.IsConnected();
        }
        if (mPrinterUSB != null) {
            iRet = mPrinterUSB.IsConnected();
        }
        return iRet;
    }

    public void Init() throws IOException {
        if (mPrinterBT != null)
            mPrinterBT.Test();
        if (mPrinterUSB != null)
            mPrinterUSB.Test();
    }

    public void Test(Context context) throws IOException {
        if (mPrinterBT != null)
            mPrinterBT.Test();
        if (mPrinterUSB != null)
            mPrinterUSB.Test();
    }

    public void QRTest() throws IOException {
        if (mPrinterBT != null)
            mPrinterBT.QRTest();
        if (mPrinterUSB != null)
            mPrinterUSB.QRTest();
    }

    public void write(byte[] buffer) throws IOException {
        if (mPrinterBT != null)
            mPrinterBT.write(buffer);
        if (mPrinterUSB != null)
            mPrinterUSB.write(buffer);
    }

    public void write(String s) throws IOException {
        if (mPrinterBT != null)
            mPrinterBT.write(s);
        if (mPrinterUSB != null)
            mPrinterUSB.write(s);
    }

    public void cancel() {
        if (mPrinterBT != null)
            mPrinterBT.cancel();
        if (mPrinterUSB != null)
            mPrinterUSB.cancel();
    }

    /**
     * Bluetooth is closed before USB; if its Close throws, the USB printer is not closed and the
     * fields and shared instance stay set.
     */
    public void Close() throws IOException {
        if (mPrinterBT != null)
            mPrinterBT.Close();
        if (mPrinterUSB != null)
            mPrinterUSB.Close();
        mPrinterBT = null;
        mPrinterUSB = null;

        mPrinter = null;
    }

    /**
     * Only stores the three header strings; apply saves them asynchronously, and nothing is sent
     * to a printer here.
     */
    public void SetBelegHeader(String Place, String HeaderData, String Where) {
        SharedPreferences settings = mContext.getSharedPreferences("ssis_prefences",
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = settings.edit();

        editor.putString("Prt_Place", Place);
        editor.putString("Prt_HeaderData", HeaderData);
        editor.putString("Prt_Where", Where);

        editor.apply();
    }

    public void PrintBeleg(boolean bSplit) {
        if (mPrinterBT != null)
            mPrinterBT.PrintBeleg(bSplit);
        if (mPrinterUSB != null)
            mPrinterUSB.PrintBeleg(bSplit);
    }

    public void PrintQR(String qrdata) throws IOException {
        if (mPrinterBT != null)
            mPrinterBT.PrintQR(qrdata);
        if (mPrinterUSB != null)
            mPrinterUSB.PrintQR(qrdata);
    }

    /**
     * Only the Bluetooth printer gets an explicit connection start; USB has no counterpart here.
     */
    public void StartConnection() {
        if (mPrinterBT != null)
            mPrinterBT.StartConnection();
    }

}
