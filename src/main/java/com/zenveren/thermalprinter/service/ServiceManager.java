/*
 * Front end for one printer connection. It builds the PrinterHandler and the ConnectivityManager,
 * forwards connect, discovery and disconnect, and turns action codes into command bytes. Requests
 * that expect a reply set the handler's current process before writing, so the reply is decoded
 * for that request. The code page and model are kept here, the model being set by PrinterHandler
 * from the model-name reply, and the given hash code tags every message sent to the application.
 */
package com.zenveren.thermalprinter.service;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zenveren.thermalprinter.T_3II;
import com.zenveren.thermalprinter.connectivity.ConnectivityManager;
import com.zenveren.thermalprinter.utility.Command;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * This class define common variables and builds a bridge between itself and {@link ConnectivityManager}
 */
public final class ServiceManager {
    public static final boolean D = T_3II.D;

    public static final String TAG = ServiceManager.class.getSimpleName();

    private Handler mApplicationHandler;
    private ConnectivityManager mConnectivityManager;
    private PrinterHandler mPrinterHandler;
    /**
     * Attached by PrinterHandler to the messages it sends, so the application can tell printer
     * instances apart.
     */
    private final int mPrinterObjectHashCode;

    /**
     * -1 means no code page chosen; disconnect restores it, and action 10 sets it.
     */
    private int mCodePage = -1;

    /**
     * Stays 0 until setPrinterModel accepts a model name.
     */
    private int mPrinterModel;

    private static final String T_3II_NAME = "T-3II";
    static final int MODEL_T_3II = 8432;
    static final int MAX_WIDTH_3INCH = 512;
    static final int MAX_WIDTH_3INCH_203DPI = 576;
    static final int MAX_WIDTH_4INCH = 832;
    static final int MAX_WIDTH_2INCH = 384;
    static final int MAX_WIDTH_400DOT = 400;


    public ServiceManager(int printerObjectHashCode, Context context, Handler handler, Looper mainLooper) {

        mApplicationHandler = handler;
        mPrinterObjectHashCode = printerObjectHashCode;

        // Without a looper, the handler binds to the looper of the calling thread.
        if (mainLooper == null) {
            mPrinterHandler = new PrinterHandler(this, mApplicationHandler);
        } else {
            mPrinterHandler = new PrinterHandler(this, mApplicationHandler, mainLooper);
        }
        // The connection layer is given the printer handler as its callback target, so the handler
        // must exist first.
        mConnectivityManager = new ConnectivityManager(context, mPrinterHandler);
    }

    int getPrinterObjectHashCode() {
        return mPrinterObjectHashCode;
    }

    public void connect(String iPAddr, int port, final int timeout_EC) {
        mConnectivityManager.connect(iPAddr, port, timeout_EC);
    }

    public void connect() {
        mConnectivityManager.connect();
    }

    public void findUsbPrinters() {
        mConnectivityManager.findUsbPrinters();
    }

    public void connect(UsbDevice dev) {
        mConnectivityManager.connect(dev);
    }

    public void findNetworkPrinters(int timeout) {
        mConnectivityManager.findNetworkPrinters(timeout);
    }

    public String getMacAddress() {
        return mConnectivityManager.getMacAddress();
    }

    public void disconnect() {
        // Resets the code page and the handler's process and status baseline before closing, so a
        // later connection starts without leftover state.
        mCodePage = -1;
        mPrinterHandler.initialize();
        mConnectivityManager.disconnect();
    }

    public int getPrinterModel() {
        return mPrinterModel;
    }

    public int getBitmapMode() {
        return 24;
    }

    public int getMaxWidth() {
        return MAX_WIDTH_3INCH;
    }

    /**
     * Matches by substring, so a reply text such as "_T-3II" followed by a zero byte is accepted;
     * any other name returns false and leaves mPrinterModel unchanged.
     */
    boolean setPrinterModel(String modelName) {
        boolean isSupportedModel = true;

        if (modelName.indexOf(T_3II_NAME) >= 0) {
            mPrinterModel = MODEL_T_3II;
            if (D) Log.d(TAG, T_3II_NAME);
        } else {
            isSupportedModel = false;
        }
        return isSupportedModel;
    }

    public int getCodePage() {
        if (D) Log.d(TAG, "getCodePage(): " + mCodePage);
        return mCodePage;
    }

    public void setCodePage(int param) {
        if (D) Log.d(TAG, "setCodePage(" + mCodePage);
        mCodePage = param;
    }

    /**
     * This method used for those command that does not return data from printer
     *
     * @param comamnd       the input command byte array
     * @param needQueryID   whether the manufacturer id is queried afterwards
     */
    public void executeCommand(final byte[] comamnd, boolean needQueryID) {
        if (comamnd != null) {
            // Sending the initialization command resets the process to 0, which also discards
            // partly collected replies.
            if (Arrays.equals(comamnd, Command.INITIALIZATION)) {
                mPrinterHandler.setCurrentProcess(0);
            }
            mConnectivityManager.write(comamnd);
            // The manufacturer query that follows is handled as process 1, which sends what 8 to
            // the application when the name matches.
            if (needQueryID) {
                mPrinterHandler.setCurrentProcess(1);
                mConnectivityManager.write(Command.PRINTER_ID_MANUFACTURER);
            }
        }
    }

    /**
     * This method used for those command that have extra byte array parameter
     *
     * @param action  the current command should be execute
     * @param command input byte array for current action
     */
    public void executeCommand(final int action, final byte[] command) {

        switch (action) {
            // Process 9 hands the reply bytes to the application raw, under the key "direct_io".
            case 9:
                mPrinterHandler.setCurrentProcess(action);
                mConnectivityManager.write(command);
                break;
            case 19:
            case 20:
                mPrinterHandler.setCurrentProcess(action);
                mConnectivityManager.write(command);
                mConnectivityManager.write(Command.PRINTER_ID_MANUFACTURER);
                break;
            case 21: // the command holds the path of a file to download
                // Here the bytes are a file path; only names ending in "bin" or "fls" are sent,
                // and any other name is ignored without notice.
                String fileName = new String(command);

                if (fileName.endsWith("bin") || fileName.endsWith("fls")) {
                    byte[] data;

                    File image = new File(fileName);
                    InputStream is = null;
                    try {
                        is = new FileInputStream(image);

                        // available() is taken as the file size, and the content is read with a
                        // single read call into an array of that size.
                        final int size = is.available();
                        data = new byte[size];

                        is.read(data);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();

                        // A missing file is reported to the application as what 13; other I/O
                        // errors are only logged.
                        mApplicationHandler.obtainMessage(13).sendToTarget();
                        break;
                    } catch (IOException e) {
                        e.printStackTrace();
                        break;
                    } finally {
                        if (is != null) {
                            try {
                                is.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    mConnectivityManager.write(data);
                    // With process 21 set, the handler reports completion (what 3, arg1 21) when
                    // the connection layer signals the end of the process.
                    mPrinterHandler.setCurrentProcess(21);
                }
                break;
            case 22:
                // The model query sent after connecting; its reply decides between reporting the
                // connection and disconnecting.
                mPrinterHandler.setCurrentProcess(action);
                mConnectivityManager.write(command);
                break;
            default:
                break;
        }
    }

    /**
     * This method used for real-time command or those command that have int parameter
     *
     * @param action the current command should be execute
     * @param param  input parameter for current action
     */
    public void executeCommand(final int action, final int param) {
        switch (action) {
            // The reply to process 3 makes PrinterHandler issue action 4, so one call yields one
            // combined status message.
            case 3:
                //Send ASCII mode DLE EOT n
                mPrinterHandler.setCurrentProcess(action);
                mConnectivityManager.write(Command.REAL_TIME_OFF_LINE_STATUS);
                break;
            case 4:
                mPrinterHandler.setCurrentProcess(action);
                mConnectivityManager.write(Command.REAL_TIME_PAPER_ROLL_SENSOR_STATUS);
                break;
            case 32:
                //ESC p m t1 t2
                int m = 0;
                final int MAX_M_NUM = 1;
                // Only the T-3II model sets m, to 7; for any other model m stays 0 and nothing is
                // sent.
                switch (mPrinterModel) {
                    case MODEL_T_3II:
                        m = 7;
                        break;
                    default:
                        break;
                }
                if (m > 0) {
                    ByteBuffer stBuffer = ByteBuffer.allocate(Command.DRAWER_CONNECTOR_PIN2.length + MAX_M_NUM);
                    // A param of 0 selects the pin 2 command, and any other value the pin 5
                    // command; the byte m is appended after it.
                    if (param == 0) {
                        stBuffer.put(Command.DRAWER_CONNECTOR_PIN2);
                    } else {
                        stBuffer.put(Command.DRAWER_CONNECTOR_PIN5);
                    }
                    stBuffer.put((byte) m);
                    mConnectivityManager.write(stBuffer.array());
                }
                break;
            case 5:
                ByteBuffer.allocate(Command.PRINTER_ID_MODEL_ID.length);
                ByteBuffer stBuffer;
                // param picks the ID query: 65 firmware, 66 manufacturer, 67 model, 69 code page;
                // any other value returns before the process is changed.
                switch (param) {
                    case 65:
                        stBuffer = ByteBuffer.wrap(Command.PRINTER_ID_FIRMWARE_VERSION);
                        break;
                    case 66:
                        stBuffer = ByteBuffer.wrap(Command.PRINTER_ID_MANUFACTURER);
                        break;
                    case 67:
                        stBuffer = ByteBuffer.wrap(Command.PRINTER_ID_PRINTER_MODEL);
                        break;
                    case 69:
                        stBuffer = ByteBuffer.wrap(Command.PRINTER_ID_CODE_PAGE);
                        break;
                    default:
                        return;
                }
                // The reply is handled as process 5, decoded from the 0x5F … 0x00 frame and
                // delivered under "printer_id".
                mPrinterHandler.setCurrentProcess(action);
                mConnectivityManager.write(stBuffer.array());
                break;
            case 10:
                // Recorded before writing, so getCodePage returns it; the cast keeps only the low
                // 8 bits, so 255 is sent as 0xFF.
                mCodePage = param;
                final int MAX_NUM = 1;
                ByteBuffer buf = ByteBuffer.allocate(Command.CHARACTER_CODE_PAGE.length + MAX_NUM);
                buf.put(Command.CHARACTER_CODE_PAGE);
                buf.put((byte) mCodePage);

                mConnectivityManager.write(buf.array());
                break;
            case 18:
                // The reply is gathered as process 18, then acknowledged and delivered as a sorted
                // key code array.
                mPrinterHandler.setCurrentProcess(action);
                mConnectivityManager.write(Command.NV_IMAGE_KEY_CODE_LIST);
                break;
            default:
                break;
        }
    }
}
