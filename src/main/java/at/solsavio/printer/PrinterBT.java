/*
 * Drives a Bluetooth receipt printer over an RFCOMM socket whose adapter, device, socket and
 * streams are static fields, so every instance shares them. The constructor starts a background
 * thread that walks the bonded devices and connects to the first one matching the stored address,
 * or to any device when no address is stored. The thread then saves the connected address to the
 * preferences, or an empty string if nothing connected. The print methods (Init, Test, QRTest,
 * PrintBeleg, PrintQR) write straight to the shared output stream and do nothing while no stream
 * exists. StartConnection, reached through Test or IsConnected(true), reconnects to the device the
 * thread remembered.
 */
package at.solsavio.printer;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.ParcelUuid;
import android.os.SystemClock;
import android.util.Log;

import at.solsavio.db.DateDataFormat;
import at.solsavio.db.StringFormat;
import at.solsavio.define.JournalDetail;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.singleton.PayTyp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

public class PrinterBT extends BasePrintUtil {
    private static String TAG = PrinterBT.class.getSimpleName();

    private static final int REQUEST_ENABLE_BT = 12;
    /**
     * Bluetooth address read from the preferences. An empty value means any bonded device may be
     * chosen.
     */
    private static String mLastDevice = "";
    private static String mPrinterName = "";
    /**
     * Status value returned by IsConnected: -2 while the connect thread has not finished, 0 once
     * streams are open, and -1 after a failure or Close.
     */
    private static int mIsConnect;

    /**
     * These fields are static, so a second instance's thread overwrites the connection of the
     * first.
     */
    private static BluetoothAdapter mBTAdapter;
    private static BluetoothDevice mBTDevice;
    private static BluetoothSocket mBTSocket;
    private static OutputStream mBToutputStream;
    private static InputStream mBTinStream;
    private byte[] buffer;  // buffer store for the stream


    public PrinterBT(final Context context) {
        super(context);
        // Uses the same preferences file and key that the thread writes back at its end.
        SharedPreferences settings = context.getSharedPreferences("ssis_prefences", Context.MODE_PRIVATE);
        mLastDevice = settings.getString("BlueToothDevice", "");
        // -2 marks a connect in progress until the thread sets 0 or -1, unless IsConnected
        // overwrites it sooner.
        mIsConnect = -2;

        // Runs off the caller's thread because socket connect blocks until the link is up or
        // fails.
        Thread connectionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.wtf(TAG, "????????????????????????????????????????????????????????????????????????");
                mBTAdapter = BluetoothAdapter.getDefaultAdapter();
                if (mBTAdapter != null) {
                    Log.wtf(TAG, "\nAdapter: " + String.valueOf(mBTAdapter.toString())
                            + "\n\nName: " + String.valueOf(mBTAdapter.getName())
                            + "\nAddress: " + String.valueOf(mBTAdapter.getAddress()));
                }

                if (mBTAdapter != null) {
                    Log.wtf(TAG, "Starting discovery...");
                    try {
                        // A failure to start discovery is only logged, and the bonded list below
                        // is read anyway.
                        mBTAdapter.startDiscovery();
                    } catch (Exception e) {
                        Log.wtf(TAG, "ERROR Discovery: " + e.toString());
                    }
                    Log.wtf(TAG, "Done with discovery...");

                    Log.wtf(TAG, "Devices Pared:");
                    Set<BluetoothDevice> devices = mBTAdapter.getBondedDevices();
                    // With no bonded devices the loop is skipped and the status falls to -1 below.
                    if (devices.size() > 0) {
                        for (BluetoothDevice device : devices) {
                            Log.wtf(TAG, "Found device: " + device.getName() + " Add: " + device.getAddress());
                            // A stored address restricts the choice to that printer; with an empty
                            // stored address the first bonded device that connects wins.
                            if (device.getName().contains("") && (mLastDevice.equals(device.getAddress()) || mLastDevice.equals(""))) {

                                mBTDevice = device;
                                try {
                                    Log.wtf(TAG, "");
                                    ParcelUuid[] uuid = mBTDevice.getUuids();
                                    UUID MY_UUID = UUID.fromString("");


                                    // getUuids can return null when the device's service records
                                    // are not cached. In that case an insecure socket is built
                                    // with the UUID parsed on the line above.
                                    if (uuid != null) {
                                        Log.wtf(TAG, "mBTDevice.createInsecureRfcommSocketToServiceRecord(uuid[0].getUuid())");
                                        mBTSocket = device.createRfcommSocketToServiceRecord(uuid[0].getUuid());
                                    } else {
                                        mBTSocket = mBTDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
                                    }

                                    if (mBTDevice.getBondState() == BluetoothDevice.BOND_BONDED) {

                                        Log.wtf(TAG, "BluetoothDevice is BOND_BONDED");

                                        // Discovery, started earlier, is cancelled before
                                        // connecting because an active discovery slows an RFCOMM
                                        // connect.
                                        mBTAdapter.cancelDiscovery();


                                        try {
                                            if (mBTSocket.isConnected()) {
                                            } else {
                                                mBTSocket.connect();
                                            }
                                            if (mBTSocket != null) {
                                                // nel caso la connessione è riuscita
                                                Log.wtf(TAG, "mBTSocket.getOutputStream()");
                                                mBToutputStream = mBTSocket.getOutputStream();
                                                Log.wtf(TAG, "mBTSocket.getInputStream()");
                                                mBTinStream = mBTSocket.getInputStream();
                                                mIsConnect = 0;
                                                mPrinterName = device.getName();
                                                Log.wtf(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                                                mLastDevice = device.getAddress();
                                                // Leaves the device loop at the first success, so
                                                // only one printer is ever held.
                                                break;
                                            }
                                        } catch (IOException e) {
                                            // problem nella connessione
                                            Log.wtf(TAG, "ERR: " + e.toString());
                                            // On a failed connect the socket is closed and the
                                            // loop moves on to the next bonded device.
                                            try {


                                                mBTSocket.close();


                                            } catch (
                                                    IOException e1) {
                                                e1.printStackTrace();
                                            }

                                        }

                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }
                // When nothing connected, the stored address is cleared so the next start accepts
                // any bonded device.
                if (mIsConnect != 0) {
                    mLastDevice = "";
                    mIsConnect = -1;
                }
                // apply saves asynchronously: the connected address, or an empty string after a
                // failure.
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("BlueToothDevice", mLastDevice);
                editor.apply();

                Log.wtf(TAG, "========================================================================");
            }
        });
        connectionThread.start();

    }

    private void run() {
        while (true) {
            try {
                // Read from the InputStream
                mBTinStream.read(buffer);

            } catch (IOException e) {
                break;
            }
        }
    }

    /**
     * Probes the link by writing and flushing. With withstart set, a missing stream first triggers
     * a blocking StartConnection. Returns 0 if a stream exists and the probe succeeds; returns -1
     * if there is no stream, or after any exception, which also calls Close.
     */
    @Override
    public int IsConnected(boolean withstart) {
        try {
            if (mBToutputStream == null && withstart) {
                StartConnection();
            }
            if (mBToutputStream != null) {
                mBToutputStream.write("".getBytes());
                mBToutputStream.flush();
                mIsConnect = 0;
            } else {
                mIsConnect = -1;
            }

        } catch (Exception ie) {
            Close();
            Log.wtf(TAG, "ERR: " + ie.toString());
            mIsConnect = -1;
        }
        return mIsConnect;
    }

    /**
     * Sends sixteen fixed sequences. write already drops output when there is no stream and logs
     * IO errors, so the empty catch only sees other exceptions.
     */
    @Override
    public void Init() {
        try {
            write("");
            write("");
            write("");
            write("");
            write("");
            write("");
            write("");
            write("");
            write("");
            write("");
            write("");
            write("");
            write("");
            write("");
            write("");
            write("");
        } catch (Exception e) {

        }
    }

    /**
     * Connects first if no stream exists, then prints a confirmation line. If any exception
     * occurs, it tries to connect once more without printing.
     */
    @Override
    public void Test() {
        try {
            if (mBToutputStream == null) {
                StartConnection();
            }
            write("");

            write("Verbindung .... OKAY" + "\n");
            write("\n\n");

        } catch (Exception e) {
            StartConnection();
        }

    }

    @Override
    public void QRTest() {
        // Prints a sample QR code through PrintQR, then blank lines. Failures are ignored.
        try {
            write("");
            PrintQR("");
            write("\n\n");
        } catch (Exception e) {
        }

    }


    /* Call this from the main activity to send data to the remote device */
    @Override
    public void write(byte[] buffer) {
        // Flushes after every call, so each fragment is sent at once. With no stream the bytes are
        // silently discarded.
        try {
            if (mBToutputStream != null) {
                mBToutputStream.write(buffer);
                mBToutputStream.flush();
            }
        } catch (IOException e) {
            Log.wtf(TAG, "ERR: " + e.toString());
        }
    }

    @Override
    public void write(String message) {
        // getBytes encodes with the platform default charset. Receipt text passes through
        // IntCharReplace before reaching here.
        try {
            if (mBToutputStream != null) {
                mBToutputStream.write(message.getBytes());
                mBToutputStream.flush();
            }
        } catch (IOException e) {
            Log.wtf(TAG, "ERR: " + e.toString());
        }
    }

    // Funktion zum Drucken
    @Override
    public void PrintBeleg(boolean bSplit) {
        // Header text, register id, header data, table name and the SQL WHERE clause all come from
        // the preferences file the constructor uses.
        SharedPreferences settings = getmContext().getSharedPreferences("ssis_prefences", Context.MODE_PRIVATE);

        Log.wtf(TAG, "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");
        String PrintHeader = settings.getString("PrintHeader", "Rechnung" + "\n" +
                "SolsaVio" + "\n" +
                "Max Mustermann" + "\n" +
                "Musterweg 1" + "\n" +
                "1234 Musterort" + "\n" +
                "UID:ATU00000000" + "\n\n");
        String KASSAID = settings.getString("KassaID", "");
        String HeaderData = settings.getString("Prt_HeaderData", "");
        String RKSState = "";
        String RKSQR = "";
        String Place = settings.getString("Prt_Place", "");
        String Where = settings.getString("Prt_Where", "");


        // When the marker is found, the text starting six characters after it becomes RKSState and
        // HeaderData keeps only the part before it. RKSState is then split at a second marker: the
        // part before becomes the state text and the part after becomes the QR payload.
        int pos = HeaderData.indexOf("");
        if (pos != -1) {
            RKSState = HeaderData.substring(pos + 6);
            HeaderData = HeaderData.substring(0, pos);
            pos = RKSState.indexOf("");
            RKSQR = RKSState.substring(pos + 1);
            RKSState = RKSState.substring(0, pos);

        }

        // Fields used below: index 2 is the receipt number, 3 is the total, and from index 5 come
        // groups of four per tax line. With 13 fields the tax loop runs for i=5 and i=9 and reads
        // up to index 12.
        String[] xSplit = HeaderData.split("");

        Log.wtf(TAG, "PrintBeleg");
        try {
            // Prints one copy, or two when the second-print setting is on and the payment id is
            // not BAR. Copies are separated by a 2000 ms pause.
            int i_print_Places = 1;
            if (Common_Settings.getInstance().isUnbar_Prt2() && !PayTyp.getInstance().getPayID().equals("BAR")) {
                i_print_Places++;
            }

            while (i_print_Places > 0) {
                write("");
                write("");
                write("");

                String[] sPrint = PrintHeader.split("");
                // A header with at most two parts is printed in one write, with separators turned
                // into newlines. Otherwise the first two parts are formatted according to length
                // thresholds of 20 and 16, and the rest are printed one per line.
                if (sPrint.length <= 2) {
                    write(PrintHeader.replaceAll("", "\n"));
                } else {

                    write("");
                    if (sPrint[0].length() > 20) {
                        write("" + IntCharReplace(sPrint[0]) + "\n");
                    } else if (sPrint[0].length() > 16) {
                        write("" + IntCharReplace(sPrint[0]) + "\n");
                    } else {
                        write("" + IntCharReplace(sPrint[0]) + "\n");
                    }
                    if (sPrint[1].length() > 20) {
                        write("" + IntCharReplace(sPrint[1]) + "\n");
                    } else if (sPrint[1].length() > 16) {
                        write("" + IntCharReplace(sPrint[1]) + "\n");
                    } else {
                        write("" + IntCharReplace(sPrint[1]) + "\n");
                    }
                    write("");
                    for (int i = 2; i < sPrint.length; i++) {


                        write(IntCharReplace(sPrint[i]) + "\n");
                    }
                }

                // Output is paced with 100 ms pauses. Each item row adds one more, so 20 items add
                // two seconds per copy.
                SystemClock.sleep(100);
                // The QR code and state text go either here, above the table data, or at the
                // bottom, depending on isPrt_QR_Bottom. Exactly one of the two blocks runs for
                // each copy.
                if (!Common_Settings.getInstance().isPrt_QR_Bottom()) {
                    if (!RKSQR.equals("")) {
                        PrintQR(RKSQR);
                    }

                    write("");
                    if (!RKSState.equals("")) {
                        write(IntCharReplace(RKSState));

                    }
                }
                write("Tisch:" + IntCharReplace(Place) + "\n");
                write("BelegNum: " + xSplit[2] + "\n");
                write("Datum: " + DateDataFormat.getSQLDateTimeFormatted(DateDataFormat.getNowTimeFormattedLong()) + "\n");
                write("Kassa: " + KASSAID + "\n");


                SystemClock.sleep(100);
                write("");
                // A printer name containing "300" selects the wide layout, with each item on one
                // row and the name padded to 31. Other printers get the name padded to 28 on its
                // own line, followed by an indented price and sum line.
                if (mPrinterName.contains("300"))
                    write("Mng Bezeichnung                    Preis   Summe\n");
                else
                    write("Mng Bezeichnung    Preis   Summe\n");

                write("");
                // Daten werden gedruckt

                SystemClock.sleep(100);


                // Where is inserted as stored, so it must be empty or a complete clause for the
                // query to parse. Rows come out grouped by course, then by close and creation
                // times.
                String sql = "SELECT * FROM x_Journal " + Where + " ORDER BY CourseMenu, CloseDat, CrtDat, UseFlag";

                Cursor myCursor = getDBAdapter().selectRecordsFromDB(sql, null);


                if (myCursor != null) {
                    if (myCursor.moveToFirst()) {
                        do {
                            JournalDetail myJournal = new JournalDetail();
                            myJournal.setFromCursor(myCursor);
                            // bSplit chooses SplitQty instead of Qty for both the quantity column
                            // and the line sum. The sum is PriceVK times quantity, e.g. 3.5 × 2 =
                            // 7.0.
                            SystemClock.sleep(100);
                            // Menge
                            if (!bSplit)
                                write(String.format("", myJournal.Qty) + " ");
                            else
                                write(String.format("", myJournal.SplitQty) + " ");

                            if (mPrinterName.contains("300")) {
                                // Name
                                write(StringFormat.getFillStringPast(IntCharReplace(myJournal.MaterialName), 31));
                                // Preis
                                write(String.format("", myJournal.PriceVK) + " ");
                            } else {
                                // Name
                                write(StringFormat.getFillStringPast(IntCharReplace(myJournal.MaterialName), 28) + "\n");
                                // Preis
                                write("                   " + String.format("", myJournal.PriceVK) + " ");
                            }
                            // Summe
                            if (!bSplit)
                                write(String.format("", (myJournal.PriceVK * myJournal.Qty)) + "\n");
                            else
                                write(String.format("", (myJournal.PriceVK * myJournal.SplitQty)) + "\n");
                        }
                        while (myCursor.moveToNext());


                    }
                } else {

                    Log.wtf(TAG, "getNewJournals");
                }
                // The cursor is closed once per copy, after its rows are printed; a second copy
                // runs the query again.
                if (myCursor != null && !myCursor.isClosed()) {
                    myCursor.close();
                }
                write("");

                if (mPrinterName.contains("300")) {

                    write("");
                    write("");
                    write("Summe:        ");

                    write("");
                    write(StringFormat.getFillStringPre(xSplit[3], 12) + " Euro\n");
                    if (!PayTyp.getInstance().getPayID().equals("BAR"))
                        write(PayTyp.getInstance().getPayName() + "\n");
                    write("\n");
                    write("");
                    write("");

                    // Walks the tax groups four fields at a time. Each row prints field i, then
                    // i+2, then i+1, then i+3, each padded to a fixed width.
                    for (int i = 5; i < xSplit.length; i += 4) {

                        SystemClock.sleep(100);

                        write("       ");
                        write(StringFormat.getFillStringPre(xSplit[i], 4) + "% ");
                        write(StringFormat.getFillStringPre(xSplit[i + 2], 8) + " ");
                        write(StringFormat.getFillStringPre(xSplit[i + 1], 8) + " ");
                        write(StringFormat.getFillStringPre(xSplit[i + 3], 8) + "\n");
                    }
                } else {
                    write("");
                    write("");
                    write("Summe:");
                    write("");
                    write(StringFormat.getFillStringPre(xSplit[3], 8) + " Euro\n");
                    if (!PayTyp.getInstance().getPayID().equals("BAR"))
                        write("" + PayTyp.getInstance().getPayName() + "\n");
                    write("\n");
                    write("");
                    write("");

                    // The same tax rows as the wide layout, without the leading indent.
                    for (int i = 5; i < xSplit.length; i += 4) {

                        SystemClock.sleep(100);
                        write(StringFormat.getFillStringPre(xSplit[i], 4) + "% ");
                        write(StringFormat.getFillStringPre(xSplit[i + 2], 8) + " ");
                        write(StringFormat.getFillStringPre(xSplit[i + 1], 8) + " ");
                        write(StringFormat.getFillStringPre(xSplit[i + 3], 8) + "\n");
                    }
                }
                SystemClock.sleep(100);

                // Bottom placement of the QR code and state text, the counterpart of the block
                // above.
                if (Common_Settings.getInstance().isPrt_QR_Bottom()) {
                    if (!RKSQR.equals("")) {
                        PrintQR(RKSQR);
                    }
                    write("");
                    if (!RKSState.equals(""))
                        write(IntCharReplace(RKSState));
                }

                write("");

                write("\nVielen Dank f}r\nIhren Besuch\n");
                write("\n\n");

                // The 2000 ms pause comes only between copies, never after the last one.
                i_print_Places--;
                if (i_print_Places > 0) {
                    SystemClock.sleep(2000);
                }
            }
        } catch (Exception e) {
            // Any exception stops the rest of the receipt and is only logged, so a partial receipt
            // may already have been printed.
            Log.wtf(TAG, "ERR: " + e.toString());
        }
    }

    @Override
    public void PrintQR(String qrdata) {
        // Length of the stored data plus the three function bytes
        byte pL = (byte) ((qrdata.length() + 3) % 256);
        // pL and pH hold the data length plus three as a little-endian pair. A 300-character
        // payload gives 303, so pL is 47 and pH is 1.
        byte pH = (byte) ((qrdata.length() + 3) / 256);
        byte cn = 49;       // printer cn
        byte fFn = 80;      // Function: store data
        byte store_m = 48;

        byte[] QRImageOpen = new byte[]{};

        //Model
        byte[] QRModel = new byte[]{};


        //Size
        byte[] QRMosaik = new byte[]{};


        //Error
        byte[] QRErr = new byte[]{};


        // The store command is the fixed bytes followed by the two length bytes, cn, the function
        // byte and m. The payload bytes follow it in the write sequence below.
        byte[] QRSave = new byte[]{0x1D, 0x28, 0x6B, pL, pH, cn, fFn, store_m};
        byte[] QRPrint = new byte[]{};


        // Unlike write, nothing is flushed here; the next write call flushes. IO errors are
        // dropped without logging.
        try {
            if (mBToutputStream != null) {
                mBToutputStream.write(QRImageOpen);
                mBToutputStream.write(QRModel);
                mBToutputStream.write(QRMosaik);
                mBToutputStream.write(QRErr);
                mBToutputStream.write(QRSave);
                mBToutputStream.write(qrdata.getBytes());
                mBToutputStream.write(QRPrint);
            }
        } catch (IOException e) {
        }
    }


    @Override
    public void Close() {
        // Sets the status first, so a later IsConnected sees -1 even if closing the socket fails.
        mIsConnect = -1;

        try {
            // Dropping the output stream reference makes every write a no-op and lets
            // IsConnected(true) reconnect. The input stream reference is kept.
            mBToutputStream = null;
            if (mBTSocket != null)
                if (mBTSocket.isConnected())
                    mBTSocket.close();
        } catch (IOException e) {
        }
    }

    /**
     * Applies nine replaceAll calls in order, each on the previous result, so later patterns see
     * earlier substitutions. replaceAll treats its first argument as a regex and its second as a
     * replacement string.
     */
    private String IntCharReplace(String Text) {
        return Text.replaceAll("", "@")
                .replaceAll("", "[")
                .replaceAll("", "\\")
                .replaceAll("", "]")
                .replaceAll("", "{")
                .replaceAll("", "|")
                .replaceAll("", "}")
                .replaceAll("", "~")
                .replaceAll("", "");
    }

    /**
     * Repeats the thread's connect steps on the calling thread for the device the thread
     * remembered, so it blocks while connecting. The chosen address is not written to the
     * preferences.
     */
    private void StartConnection() {
        Log.wtf(TAG, "????????????????????????????????????????????????????????????????????????");
        // mBTDevice stays null until the constructor's thread has picked a bonded device.
        if (mBTDevice == null) return; // no bonded printer was found
        try {
            Log.wtf(TAG, "");
            ParcelUuid[] uuid = mBTDevice.getUuids();
            UUID MY_UUID = UUID.fromString("");


            if (uuid != null) {
                Log.wtf(TAG, "mBTDevice.createInsecureRfcommSocketToServiceRecord(uuid[0].getUuid())");
                mBTSocket = mBTDevice.createRfcommSocketToServiceRecord(uuid[0].getUuid());
            } else {
                mBTSocket = mBTDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID);
            }

            if (mBTDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                Log.wtf(TAG, "BluetoothDevice is BOND_BONDED");

                mBTAdapter.cancelDiscovery();
                try {
                    if (mBTSocket.isConnected()) {
                    } else {
                        mBTSocket.connect();
                    }
                    // On success this sets the streams, status, name and address the same way the
                    // thread does, but without leaving any loop.
                    if (mBTSocket != null) {
                        // nel caso la connessione è riuscita
                        Log.wtf(TAG, "mBTSocket.getOutputStream()");
                        mBToutputStream = mBTSocket.getOutputStream();
                        Log.wtf(TAG, "mBTSocket.getInputStream()");
                        mBTinStream = mBTSocket.getInputStream();
                        mIsConnect = 0;
                        mPrinterName = mBTDevice.getName();
                        Log.wtf(TAG, "!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                        mLastDevice = mBTDevice.getAddress();
                    }
                } catch (Exception e) {
                    // problem nella connessione
                    Log.wtf(TAG, "ERR: " + e.toString());
                    try {


                        // Close sets the status to -1 and drops the output stream, so the next
                        // IsConnected(true) tries again.
                        Close();


                    } catch (
                            Exception e1) {
                        e1.printStackTrace();
                    }

                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.wtf(TAG, "========================================================================");
    }
}
