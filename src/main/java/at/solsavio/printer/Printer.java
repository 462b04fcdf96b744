/*
 * Process-wide singleton that picks one printer back end and forwards print requests to it. init
 * stores the context and runs CheckPrinter, which reads the settings flag, probes Sunmi, iMin and
 * Pax devices in that order, otherwise derives a Bluetooth printer type from paired device names,
 * and falls back to NonePrinter; until then, and after Close, the back end is null and the
 * null-checked calls do nothing. Each *Async method starts a new foreground-priority thread that
 * calls a synchronized worker, so jobs run one at a time against the same back end. The class also
 * owns the PayTerminalDataPool whose terminal results PrintBeleg prints and then clears.
 */
package at.solsavio.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import at.solsavio.define.PayTerminalData;
import at.solsavio.payterminal.payenums.PayTerminalBelegTyp;
import at.solsavio.printer.Helper.PaxPrintHelper;
import at.solsavio.printer.Helper.SunmiPrintHelper;
import at.solsavio.printer.Helper.iMinPrintHelper;
import at.solsavio.printer.util.ConState;
import at.solsavio.printer.util.PrinterListener;
import at.solsavio.printer.util.PrinterTyp;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;

import java.util.ArrayList;
import java.util.Set;

public class Printer extends Thread implements PrinterListener {

    private final static String TAG = Printer.class.getSimpleName();

    /**
     * Created lazily in getInstance, which is synchronized on the class so only one instance is
     * made.
     */
    private static Printer mInstance = null;
    private Context _context;

    /**
     * Copied from the settings on each CheckPrinter and passed on to the data pool.
     */
    private boolean _hasPrinter;
    private PrinterInterface _Printer;
    /**
     * Starts as None; the Bluetooth branch reads pairings only while it is None, so a type found
     * earlier is kept across later CheckPrinter calls until Close resets it.
     */
    private PrinterTyp _PrinterTyp = PrinterTyp.None;

    public final PayTerminalDataPool payTerminalDataPool;

    private Printer(){
        payTerminalDataPool = new PayTerminalDataPool();
    }

    public static synchronized Printer getInstance() {
        if (null == mInstance) {
            mInstance = new Printer();
        }
        return mInstance;
    }

    public boolean hasPrinter() { return _hasPrinter;}

    public void init(Context context){
        _context = context;

        CheckPrinter();
    }

    /**
     * Detection order is Sunmi, iMin, Pax, then Bluetooth.
     */
    public void CheckPrinter() {
        _hasPrinter = Common_Settings.getInstance().hasPrinter();
        payTerminalDataPool.sethasPrinter(_hasPrinter);
        if (_hasPrinter){

            if (isSunmi()) { // Sunmi Print möglich
                _PrinterTyp = PrinterTyp.Sunmi;
                _Printer = new Sunmi(_context);
            } else if (isiMin()) { // iMin Print möglich
                _PrinterTyp = PrinterTyp.iMin;
                _Printer = new iMinPrinter(_context);
            } else if (isPax()) { // Pax Print möglich
                _PrinterTyp = PrinterTyp.Pax;
                _Printer = new PaxPrinter(_context);
            } else {
                // The pairings are read once; the Bluetooth printer they name is created right away.
                if (_PrinterTyp == PrinterTyp.None) {
                    setBTPrinter();
                }
                // An existing BixolonEpson back end is kept and asked to connect instead of being
                // replaced; any other back end is replaced by a new one.
                if (_PrinterTyp == PrinterTyp.Bixolon || _PrinterTyp == PrinterTyp.Epson){
                    if (_Printer instanceof BixolonEpson) {
                        ((BixolonEpson)_Printer).IsConnected(true);
                    } else {
                        _Printer = new BixolonEpson(_context);
                    }
                } else if (_PrinterTyp == PrinterTyp.ESCPrinter){
                    _Printer = new ESCPrinter(_context);
                }
            }

        }else{
            // The settings report no printer, so the NonePrinter fallback below is installed.
            _Printer = null;
        }

        // Ensures a back end after CheckPrinter, e.g. on a first run where no paired device name
        // matches and the type stays None.
        if (_Printer == null){
            _Printer = new NonePrinter(_context);
        }
    }

    private boolean isSunmi(){
        Sunmi sunmi = new Sunmi(_context);

        // The answer depends only on the helper's status, read after the Sunmi back end has been
        // constructed.
        return (SunmiPrintHelper.getInstance().sunmiStatus == SunmiPrintHelper.FoundSunmiPrinter);
    }

    private boolean isiMin(){
        iMinPrinter iMin = new iMinPrinter(_context);
        // As with Sunmi, the answer comes from the helper's status read after constructing the
        // back end.
        return iMinPrintHelper.getInstance().iMinStatus == iMinPrintHelper.FoundiMinPrinter;
    }

    private boolean isPax(){
        try {
            // Prüfen, ob die App im 32-Bit-Prozess läuft (PAX benötigt 32-Bit für libDeviceConfig.so)
            boolean is64Bit = android.os.Process.is64Bit();
            Log.v(TAG, "isPax check - 64-Bit Process: " + is64Bit);

            // A 64-bit process is only warned about; the probe still runs, and a failure to load
            // the library is caught below and yields false.
            if (is64Bit) {
                Log.w(TAG, "App runs in 64-bit mode. PAX libDeviceConfig.so (32-bit) cannot be loaded. Please use 'legacy' build for PAX devices.");
            }

            PaxPrinter pax = new PaxPrinter(_context);
            if (PaxPrintHelper.getInstance().Status() == PaxPrintHelper.enumStatus.Ready) {
                return true;
            }
        } catch (Throwable t) {
            // Fängt auch Error (wie UnsatisfiedLinkError) ab, falls library nicht geladen werden kann
            Log.e("TAG", "PAX Lib/Service nicht verfügbar: " + t.getMessage());
            return false;
        }
        return false;
    }

    public String getTyp(){
        return _PrinterTyp.toString();
    }

    /**
     * Delegates to the current back end; Close is reported when there is none, e.g. after Close.
     */
    public ConState IsConnected(boolean open) {
        if (_Printer != null){
            return _Printer.IsConnected(open);
        }
        return ConState.Close;
    }


    /**
     * The back end is used without a null check, so this requires CheckPrinter to have run since
     * the last Close.
     */
    public void PrinterInit(){
        _Printer.PrinterInit();
    }

    public void QRTest(){
        if (_Printer!= null){
            _Printer.QRTest();
        }
    }



    /**
     * Synchronized, so it waits for a running print worker; the type is reset only when a back end
     * existed, and the back end stays null until CheckPrinter runs again.
     */
    public synchronized void Close() {
        if (_Printer != null){
            _Printer.Close();
            _PrinterTyp = PrinterTyp.None;
        }
        _Printer = null;
    }

    /* ********************************************************************************************************************************************************
    Test Print
     */
    public void TestPrintAsync() {
        // Each call starts its own thread with a requested stack of 1024 * 3 * 1024 = 3,145,728
        // bytes; the synchronized worker makes concurrent jobs wait for each other.
        Thread PrinterThread = new Thread(
                null, new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                TestPrint();
            }
        }, "PrinterAsyncThread", 1024 * 3 * 1024);

        PrinterThread.start();
    }
    private synchronized void TestPrint(){
        if (_Printer != null){
            _Printer.Test();
        }
    }

    /* ********************************************************************************************************************************************************
    Beleg Drucken
     */
    public void PrintBelegAsync() {
        Thread PrinterThread = new Thread(
                null, new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                PrintBeleg();
            }
        }, "PrinterAsyncThread", 1024 * 3 * 1024);

        PrinterThread.start();
    }
    /**
     * Prints the bill, then, when an active pay terminal has no printer of its own, prints the
     * selected customer and merchant receipts from the pool, skipping empty ones; the pool is
     * cleared afterwards even without a back end, so terminal data never carries over to the next
     * bill.
     */
    private synchronized void PrintBeleg(){
        if (_Printer != null) {
            _Printer.PrintBeleg();

            if (Common_PayTerminal.getInstance().getAktiv() && !Common_PayTerminal.getInstance().getHasPrinter()) {
                if (Common_PayTerminal.getInstance().getPrintKundenbeleg()) {
                    // Printing Beleg
                    for (PayTerminalData payData : payTerminalDataPool.getDatas()) {
                        if (!payData.CustomerReceipt.equals("")) {
                            _Printer.PrintPTBeleg(payData.CustomerReceipt);
                        }
                    }
                }
                if (Common_PayTerminal.getInstance().getPrintHaendlerbeleg()) {
                    // Printing Beleg
                    for (PayTerminalData payData : payTerminalDataPool.getDatas()) {
                        if (!payData.MerchantReceipt.equals("")) {
                            _Printer.PrintPTBeleg(payData.MerchantReceipt);
                        }
                    }
                }
            }
        }
        payTerminalDataPool.DataClear();
    }

    /* ********************************************************************************************************************************************************
    PrintInfo Drucken
     */
    public void PrintInfoAsync() {
        Thread PrinterThread = new Thread(
                null, new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                PrintInfo();
            }
        }, "PrinterAsyncThread", 1024 * 3 *1024);

        PrinterThread.start();
    }
    private synchronized void PrintInfo(){
        if (_Printer != null) {
            _Printer.PrintInfo();
        }
    }

    /* ********************************************************************************************************************************************************
    Storno Beleg
     */
    public void PrintStornoAsync() {
        Thread PrinterThread = new Thread(
                null, new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                PrintStorno();
            }
        }, "PrinterAsyncThread", 1024 * 3 *1024);

        PrinterThread.start();
    }
    /**
     * Customer and merchant cancellation receipts are printed as the terminal settings select,
     * each through the back end's PrintPTStorno.
     */
    private synchronized void PrintStorno(){
        if (_Printer != null) {
            if (Common_PayTerminal.getInstance().getPrintKundenbeleg()){
                _Printer.PrintPTStorno(PayTerminalBelegTyp.Customer);
            }
            if (Common_PayTerminal.getInstance().getPrintKundenbeleg() && Common_PayTerminal.getInstance().getPrintHaendlerbeleg()){
                // The two-second pause happens only when both copies are printed, separating the
                // customer copy from the merchant copy.
                SystemClock.sleep(2000);
            }
            if (Common_PayTerminal.getInstance().getPrintHaendlerbeleg()){
                _Printer.PrintPTStorno(PayTerminalBelegTyp.Merchant);
            }
        }
    }
    /* ********************************************************************************************************************************************************
    Balance Drucken
     */
    public void PrintBalanceAsync() {
        Thread PrinterThread = new Thread(
                null, new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                PrintBalance();
            }
        }, "PrinterAsyncThread", 1024 * 3 *1024);

        PrinterThread.start();
    }
    private synchronized void PrintBalance(){
        if (_Printer != null){
            _Printer.PrintPTBalance();
        }
    }

    /* ********************************************************************************************************************************************************
    Einen bestimmten Beleg drucken
     */
    public void PrintBelegAsync(String data) {
        // Null or empty text returns before any thread is started.
        if (data == null || data.isEmpty()) {
            return;
        }

        Thread PrinterThread = new Thread(
                null, new Runnable() {
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_FOREGROUND);
                PrintBeleg(data);
            }
        }, "PrinterAsyncThread", 1024 * 3 *1024);

        PrinterThread.start();
    }
    /**
     * Runs on the worker thread and waits for any other print job holding the lock.
     */
    private synchronized void PrintBeleg(String data){
        if (_Printer != null) {
            _Printer.PrintPTBeleg(data);
        }
    }


    @Override
    public void Finished() {

    }

    /* ********************************************************************************************************************************************************
    openDrawer
     */
    public void openDrawer() {

        // Not synchronized, so the drawer can open while a print job is still running.
        if (_Printer != null){
            _Printer.openDrawer();
        }
    }

    /* ********************************************************************************************************************************************************
    Bluetooth-Drucker ermitteln
     */
    private void setBTPrinter(){
        // Sets only the printer type; CheckPrinter creates the matching back end afterwards.
        BluetoothManager bluetoothManager = (BluetoothManager) _context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = null;

        if (bluetoothManager != null){
            bluetoothAdapter = bluetoothManager.getAdapter();
        }

        if (bluetoothAdapter != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On API level S and above the bonded devices cannot be read without
                // BLUETOOTH_CONNECT, so the method returns and the type stays None.
                if (ActivityCompat.checkSelfPermission(_context, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    Log.w(TAG, "BlueTooth no Granted Permission");
                    return;
                }
            }

            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

            // Every bonded device is checked and each match overwrites the type, so the last
            // matching device wins; e.g. " tm-a " trims and upper-cases to "TM-A" and selects
            // Epson, while a device without a name is treated as "PRINTER" and selects ESCPrinter.
            if (pairedDevices.size() > 0){
                for (BluetoothDevice device : pairedDevices) {
                    String deviceNameStr = device.getName() != null ? device.getName() : "PRINTER";
                    String deviceName = deviceNameStr.trim().toUpperCase();

                    if (deviceName.contains("SPP-")) {
                        _PrinterTyp = PrinterTyp.Bixolon;
                    }else if (deviceName.contains("TM-")) {
                        _PrinterTyp = PrinterTyp.Epson;
                    }else if (deviceName.contains("PRINTER")) {
                        _PrinterTyp = PrinterTyp.ESCPrinter;
                    }
                }
            }
        }
    }

    /**
     * Returns null when no back end is set, e.g. after Close.
     */
    public ArrayList<String> getPrinterInfo() {
        if (_Printer != null){
            return _Printer.getInfo();
        }
        return null;
    }
}
