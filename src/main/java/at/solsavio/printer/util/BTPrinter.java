package at.solsavio.printer.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Set;
import java.util.UUID;

/**
 * A paired Bluetooth printer reached over the serial port profile. outputStream is null while no
 * connection is open.
 */
public class BTPrinter {
    private static final String TAG = BTPrinter.class.getSimpleName();
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private final Context _context;
    private BluetoothSocket _socket;
    private String _printerName = "";
    private PrinterTyp _printerTyp = PrinterTyp.None;

    public OutputStream outputStream;

    public BTPrinter(Context context) {
        _context = context;
    }

    /**
     * Connects to the first paired device whose name marks it as a printer (SPP- Bixolon, TM- Epson,
     * PRINTER an ESC/POS printer).
     */
    public void StartConnection() {
        try {
            BluetoothManager bluetoothManager = (BluetoothManager) _context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter adapter = bluetoothManager != null ? bluetoothManager.getAdapter() : null;
            if (adapter == null) {
                return;
            }
            Set<BluetoothDevice> devices = adapter.getBondedDevices();
            for (BluetoothDevice device : devices) {
                String name = device.getName() != null ? device.getName().trim().toUpperCase() : "PRINTER";
                PrinterTyp typ;
                if (name.contains("SPP-")) {
                    typ = PrinterTyp.Bixolon;
                } else if (name.contains("TM-")) {
                    typ = PrinterTyp.Epson;
                } else if (name.contains("PRINTER")) {
                    typ = PrinterTyp.ESCPrinter;
                } else {
                    continue;
                }
                _socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                _socket.connect();
                outputStream = _socket.getOutputStream();
                _printerName = name;
                _printerTyp = typ;
                return;
            }
        } catch (SecurityException | IOException e) {
            Log.e(TAG, "StartConnection", e);
            Close();
        }
    }

    public void Close() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
            if (_socket != null) {
                _socket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "Close", e);
        }
        outputStream = null;
        _socket = null;
    }

    public String getPrinterName() {
        return _printerName;
    }

    public PrinterTyp getPrinterTyp() {
        return _printerTyp;
    }

    public void writeStream(byte[] data) {
        if (outputStream == null || data == null) {
            return;
        }
        try {
            outputStream.write(data);
            outputStream.flush();
        } catch (IOException e) {
            Log.e(TAG, "writeStream", e);
            Close();
        }
    }

    /**
     * Text goes out one byte a character (ISO-8859-1), so characters that the callers already mapped
     * to the printer's character set keep their byte.
     */
    public void writeStream(String data) {
        if (data != null) {
            writeStream(data.getBytes(Charset.forName("ISO-8859-1")));
        }
    }
}
