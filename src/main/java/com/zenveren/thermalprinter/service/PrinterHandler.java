/*
 * Receives callback messages from the connection layer and removes the printer's four-byte
 * automatic status blocks from incoming data. The remaining data is read according to the request
 * currently awaited (mCurrentProcess), which ServiceManager sets before writing that request.
 * dispatchMessage gathers multi-part replies in a 1024-byte buffer and decodes them once their
 * framing is complete. It then resets the process to 0 and forwards the result to the application
 * handler, tagged with the printer object hash code. Status queries chain (process 3 issues
 * process 4), and a connected state first runs a model query (22) before the application is told.
 */
package com.zenveren.thermalprinter.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenveren.thermalprinter.T_3II;
import com.zenveren.thermalprinter.utility.Command;
import com.zenveren.thermalprinter.utility.Utility;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * This Handler used to 1. handle the callback message from socket connection classes, and 2. parse the
 * return data from printer.
 * If there are return data from printer, depends on current process then cast messages to application for further processing.
 */
public final class PrinterHandler extends Handler {
    private static final String TAG = PrinterHandler.class.getSimpleName();
    private static final boolean D = T_3II.D;
    /**
     * Collected reply bytes beyond this size cannot be held; dispatchMessage drops a chunk that
     * does not fit even in an empty buffer.
     */
    private static final int RECEIVE_BUFFER_CAPACITY = 1024;

    private ServiceManager mServiceManager;
    /**
     * The request whose reply is awaited, with 0 meaning none; it is changed here on decoding and
     * by ServiceManager through setCurrentProcess.
     */
    private int mCurrentProcess;
    private Handler mApplicationHandler;
    /**
     * Status bits gathered across the off-line (3) and paper sensor (4) replies, reset to 0 once
     * the combined value has been sent.
     */
    private int mStatus;
    private ByteBuffer mReceiveBuffer;
    /**
     * Baseline for the first automatic status block: a block equal to the last one seen is
     * consumed but not reported again.
     */
    private final byte[] NORMAL_STATUS = {0x10, 0x00, 0x00, 0x0F};
    /**
     * Last automatic status block seen, restored to the baseline on construction and by
     * initialize.
     */
    private byte[] mAutoStatusBack = new byte[4];

    /**
     * Uses the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates it.
     */
    public PrinterHandler(ServiceManager sm, Handler h) {
        mServiceManager = sm;
        mApplicationHandler = h;
        mCurrentProcess = 0;
        for (int i = 0; i < mAutoStatusBack.length; ++i) {
            mAutoStatusBack[i] = NORMAL_STATUS[i];
        }
        mReceiveBuffer = ByteBuffer.allocate(RECEIVE_BUFFER_CAPACITY);
    }

    /**
     * Runs on the given looper; ServiceManager chooses this form whenever it is given a non-null
     * looper.
     */
    public PrinterHandler(ServiceManager sm, Handler h, Looper l) {
        super(l);
        mServiceManager = sm;
        mApplicationHandler = h;
        mCurrentProcess = 0;
        for (int i = 0; i < mAutoStatusBack.length; ++i) {
            mAutoStatusBack[i] = NORMAL_STATUS[i];
        }
        mReceiveBuffer = ByteBuffer.allocate(RECEIVE_BUFFER_CAPACITY);
    }

    /**
     * Get the current process
     *
     * @return the current process
     */
    int getCurrentProcess() {
        return mCurrentProcess;
    }

    /**
     * Set to new process and clear the receive buffer
     *
     * @param process the new process
     */
    void setCurrentProcess(int process) {
        mCurrentProcess = process;
        // Clearing here drops partial replies to the previous request, so they are never decoded
        // as part of the new one.
        mReceiveBuffer.clear();
    }

    /**
     * Initialize PrinterHandler
     */
    void initialize() {

        // Called on disconnect; restoring the baseline means a differing status block on the next
        // connection is reported. The receive buffer is left as is, and only setCurrentProcess
        // clears it.
        mCurrentProcess = 0;

        for (int i = 0; i < mAutoStatusBack.length; ++i) {
            mAutoStatusBack[i] = NORMAL_STATUS[i];
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // connection state changed
                if (D) Log.d(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                // For state 2 the application is not told yet: the model query (process 22) is
                // sent, and dispatchMessage reports the connection only when the model is
                // supported, or disconnects otherwise.
                if (msg.arg1 == 2) {
                    ByteBuffer buffer =
                            ByteBuffer.allocate(Command.REAL_TIME_OFF_LINE_STATUS.length + Command.REAL_TIME_PAPER_ROLL_SENSOR_STATUS.length);
                    buffer.put(Command.REAL_TIME_OFF_LINE_STATUS);
                    buffer.put(Command.REAL_TIME_PAPER_ROLL_SENSOR_STATUS);
                    mServiceManager.executeCommand(22, Command.PRINTER_ID_PRINTER_MODEL);
                } else {
                    mApplicationHandler
                            .obtainMessage(msg.what, msg.arg1, msg.arg2, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
                }
                break;
            case 2: // data read from printer
                if (msg.arg1 > 0) {
                    byte[] readBuf;
                    readBuf = (byte[]) msg.obj;
                    if (D) {
                        String readMessage = new String(readBuf, 0, msg.arg1);
                        Log.d(TAG, "[" + msg.arg1 + "] MESSAGE_READ: " + Utility.toHexString(Utility.copyOfRange(readBuf,
                            0, msg.arg1)) + "\nreadMessage: " + readMessage);
                    }
                    // A status block at the start of a read is consumed and only the bytes after
                    // it are dispatched; e.g. arg1 = 6 dispatches bytes 4 and 5, while arg1 = 4
                    // dispatches nothing.
                    if (handleAutoStatusBack(readBuf, msg.arg1)) {
                        if (msg.arg1 > 4) {
                            dispatchMessage(Utility.copyOfRange(readBuf, 4, msg.arg1));
                        }
                    } else {
                        // When the first four bytes do not match the status pattern, the whole
                        // read is treated as reply data.
                        dispatchMessage(Utility.copyOfRange(readBuf, 0, msg.arg1));
                    }
                }
                break;
            case 4: // device name
                String devName = msg.getData().getString("device_name");
                // The name is copied into a fresh message from this handler, carrying the hash
                // code as obj, and sent to the application handler.
                msg = obtainMessage(4, mServiceManager.getPrinterObjectHashCode());
                Bundle bundle = new Bundle();
                bundle.putString("device_name", devName);
                msg.setData(bundle);
                mApplicationHandler.sendMessage(msg);
                break;
            case 5: // toast
                String ToastTxt = msg.getData().getString("toast");
                msg = obtainMessage(5, mServiceManager.getPrinterObjectHashCode());
                bundle = new Bundle();
                bundle.putString("toast", ToastTxt);
                msg.setData(bundle);
                mApplicationHandler.sendMessage(msg);
                break;
            case 6: // error text
                if (D) Log.d(TAG, (String) msg.obj);
                break;
            case 10:
            case 12:
                // Forwarded with what and obj only; arg1 and arg2 are not copied.
                mApplicationHandler.obtainMessage(msg.what, msg.obj).sendToTarget();
                break;
            case 3: // process ended
                // Only the file download (process 21) waits for this signal; in any other process
                // it is ignored.
                if (mCurrentProcess == 21) {
                    mCurrentProcess = 0;
                    mApplicationHandler.obtainMessage(3, 21, -1,
                        mServiceManager.getPrinterObjectHashCode()).sendToTarget();
                }
                break;
        }
    }

    /**
     * Treats a read as a status block when byte 1 is 0x00 and byte 3 is 0x0F, returning true so
     * the caller strips it. It reports (what 2, arg1 6) only when the block differs from the last
     * one seen. Example: {0x18,0x00,0x00,0x0F} differs from the baseline and is reported with
     * status 0x08.
     */
    private boolean handleAutoStatusBack(byte[] src, int length) {
        boolean result = false;

        if (length >= 4) {
            if (src[1] == 0x00 && src[3] == 0x0f) {
                result = true;
                byte[] dst = Utility.copyOfRange(src, 0, 4);
                if (!Arrays.equals(dst, mAutoStatusBack)) {
                    mAutoStatusBack = dst;
                    int status = 0;
                    if ((mAutoStatusBack[0] & (byte) 0x08) == (byte) 0x08) {
                        status |= 0x08;
                    }
                    if ((mAutoStatusBack[0] & (byte) 0x20) == (byte) 0x20) {
                        status |= 0x20;
                    }
                    if ((mAutoStatusBack[0] & (byte) 0x40) == (byte) 0x40) {
                        status |= 0x40;
                    }
                    // Bits from byte 1 are moved to new positions: 0x20 becomes 0x02 and 0x40
                    // becomes 0x04, so they do not collide with the byte 0 bits.
                    if ((mAutoStatusBack[1] & (byte) 0x20) == (byte) 0x20) {
                        status |= 0x02;
                    }
                    if ((mAutoStatusBack[1] & (byte) 0x40) == (byte) 0x40) {
                        status |= 0x04;
                    }
                    // Both bits of 0x0C must be set; with only one set, nothing is added.
                    if ((mAutoStatusBack[2] & (byte) 0x0C) == (byte) 0x0C) {
                        status |= 0x0C;
                    }
                    mApplicationHandler.obtainMessage(2, 6,
                        status, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
                }
            }
        }

        return result;
    }

    /**
     * Appends the chunk to the receive buffer unless the process decodes each chunk alone, then
     * acts by process. Processes 22, 5 and 18 return or break early until their framing is
     * complete, leaving the buffer to grow with later chunks.
     */
    public void dispatchMessage(byte[] readBuf) {
        // responses of these processes are evaluated directly and not collected
        if (mCurrentProcess != 1
            && mCurrentProcess != 3
            && mCurrentProcess != 4
            && mCurrentProcess != 9
            && mCurrentProcess != 19
            && mCurrentProcess != 20) {
            // A chunk that does not fit empties the buffer first, losing what was gathered; a
            // chunk over 1024 bytes is then dropped without any decoding.
            if (readBuf.length > mReceiveBuffer.remaining()) {
                // a response longer than the receive buffer is discarded
                mReceiveBuffer.clear();
                if (readBuf.length > mReceiveBuffer.remaining()) {
                    if (D) Log.d(TAG, "dispatchMessage: response of " + readBuf.length + " bytes exceeds receive buffer");
                    return;
                }
            }
            mReceiveBuffer.put(readBuf);
        }

        if (D) {
            Log.d(TAG, "dispatchMessage(" + Utility.toHexString(readBuf) + ")");
            Log.d(TAG, "CurrentProcess: " + mCurrentProcess + ", ReceiveBuffer: " + Utility.toHexString(Utility.copyOfRange(
                mReceiveBuffer.array(), 0, mReceiveBuffer.position())));
        }
        switch (mCurrentProcess) {
            case 3: // real-time off-line status
                // A single-byte reply is expected; any other length is ignored and the process
                // stays 3.
                if (readBuf.length == 1) {
                    if ((readBuf[0] & (byte) 0x04) == (byte) 0x04) {
                        mStatus |= 0x04;
                    }
                    if ((readBuf[0] & (byte) 0x08) == (byte) 0x08) {
                        mStatus |= 0x08;
                    }
                    if ((readBuf[0] & (byte) 0x20) == (byte) 0x20) {
                        mStatus |= 0x20;
                    }
                    if ((readBuf[0] & (byte) 0x40) == (byte) 0x40) {
                        mStatus |= 0x40;
                    }

                    mCurrentProcess = 4;
                    // Sending the paper sensor query also sets process 4 and clears the buffer
                    // through setCurrentProcess.
                    mServiceManager.executeCommand(4, 0);
                }
                break;
            case 4: // real-time paper roll sensor status
                if (readBuf.length == 1) {
                    if ((readBuf[0] & (byte) 0x60) == (byte) 0x60) {
                        mStatus |= 0x60;
                    }
                    mCurrentProcess = 0;
                    // Delivers the combined status of both queries; e.g. an off-line byte with
                    // 0x08 set and a sensor byte with 0x60 set give arg2 = 0x68.
                    mApplicationHandler.obtainMessage(2, 2, mStatus,
                        mServiceManager.getPrinterObjectHashCode()).sendToTarget();
                    mStatus = 0;

                }
                break;
            case 22: { // printer model name
                final int BEGIN_MARK = 0x5F;
                final int END_MARK = 0x00;

                // Decoding waits until the buffer begins with 0x5F and ends with 0x00, or until
                // its trimmed text contains "300"; until then chunks keep collecting.
                if ((mReceiveBuffer.get(0) != BEGIN_MARK || mReceiveBuffer.get(mReceiveBuffer.position() - 1) != END_MARK)
                    && new String(mReceiveBuffer.array(), 0, mReceiveBuffer.position()).trim().indexOf("300") < 0) {
                    return;
                }
                // Only the collected bytes are decoded, and surrounding whitespace is removed by trim. An
                // unsupported model name leads to disconnecting.
                boolean isSupportedModel = mServiceManager.setPrinterModel(new String(mReceiveBuffer.array(), 0, mReceiveBuffer.position()).trim());
                if (isSupportedModel) {
                    // This completes the connection notice held back in handleMessage; the
                    // application hears of state 2 only here.
                    mApplicationHandler.obtainMessage(1, 2,
                        -1, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
                } else {
                    mServiceManager.disconnect();
                }

                mCurrentProcess = 0;
                mReceiveBuffer.clear();
                return;
            }
            case 1: { // manufacturer name
                // Decoded from this chunk alone, since process 1 is not collected, and compared
                // after trimming; on a mismatch process 1 stays set, so later chunks are checked
                // too.
                String manufacturer = new String(readBuf);
                if (manufacturer.trim().equals("_Sample Devices Ltd")) {
                    mCurrentProcess = 0;
                    mApplicationHandler.obtainMessage(8,
                        mServiceManager.getPrinterObjectHashCode()).sendToTarget();
                }
                return;
            }
            case 5: { // printer id
                final int ZERO = 0x00;
                final int BEGIN_MARK = 0x5F;
                // The reply is framed as 0x5F, text, 0x00; bytes after the mark are copied up to
                // the first zero. E.g. 5F 41 42 00 gives three bytes 'A','B',0, and trim removes
                // the zero, giving "AB".
                if (mReceiveBuffer.get(0) == BEGIN_MARK && mReceiveBuffer.get(mReceiveBuffer.position() - 1) == ZERO) {
                    mCurrentProcess = 0;
                    byte[] strBytes = new byte[mReceiveBuffer.position() - 1];
                    int index = 1;
                    while (mReceiveBuffer.get(index) != ZERO && index < mReceiveBuffer.position()) {
                        strBytes[index - 1] = mReceiveBuffer.get(index);
                        index++;
                    }
                    String printerId = new String(strBytes).trim();

                    Message msg = mApplicationHandler.obtainMessage(2, 5,
                        -1, mServiceManager.getPrinterObjectHashCode());
                    Bundle bundle = new Bundle();
                    bundle.putString("printer_id", printerId);
                    msg.setData(bundle);
                    mApplicationHandler.sendMessage(msg);
                    mReceiveBuffer.clear();
                }
                return;
            }
            case 18: { // NV image key code list
                final int ZERO = 0x00;
                final int BEGIN_MARK = 0x37;
                final int MIDDLE_MARK = 0x72;
                final int END_MARK = 0x40;
                final int ACK = 0x06;

                // The reply must begin with the three marks 0x37 0x72 0x40 and end with 0x00;
                // until then break keeps collecting.
                if (mReceiveBuffer.position() >= 4 && mReceiveBuffer.get(0) == BEGIN_MARK && mReceiveBuffer.get(1) == MIDDLE_MARK
                    && mReceiveBuffer.get(2) == END_MARK && mReceiveBuffer.get(mReceiveBuffer.position() - 1) == ZERO) {
                    mCurrentProcess = 0;

                    // The ACK is written with needQueryID false, so the current process is not
                    // changed by it.
                    mServiceManager.executeCommand(new byte[]{ACK}, false);

                    ArrayList<Integer> keyCodeList = new ArrayList<Integer>();
                    int index = 3;
                    // each key code is sent as two ASCII digits
                    while (index < mReceiveBuffer.position() - 1 && mReceiveBuffer.get(index) != ZERO) {
                        // Each key code is two ASCII digits; e.g. bytes '0','7','1','2' give 7 and
                        // 12, which are sorted before sending.
                        int tens = mReceiveBuffer.get(index) - 0x30;
                        int units = mReceiveBuffer.get(index + 1) - 0x30;
                        int keyCode = tens * 10 + units;
                        keyCodeList.add(keyCode);
                        index += 2;
                    }

                    Message msg = mApplicationHandler.obtainMessage(2, 18, -1, mServiceManager.getPrinterObjectHashCode());
                    // With no key codes the message is still sent, but without a data bundle.
                    if (keyCodeList.size() > 0) {
                        int[] keyCodes = new int[keyCodeList.size()];

                        for (int i = 0; i < keyCodes.length; i++) {
                            keyCodes[i] = keyCodeList.get(i);
                        }

                        Arrays.sort(keyCodes);

                        Bundle bundle = new Bundle();
                        bundle.putIntArray("nv_image_key_codes", keyCodes);
                        msg.setData(bundle);
                    }
                    mApplicationHandler.sendMessage(msg);
                    mReceiveBuffer.clear();
                    return;
                }
                break;
            }
            // The first reply chunk after the command ends processes 19 and 20 whatever it holds;
            // ServiceManager follows the command with a manufacturer query, so a reply arrives.
            case 19:
                mCurrentProcess = 0;
                mApplicationHandler.obtainMessage(3, 19,
                    -1, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
                return;
            case 20:
                mCurrentProcess = 0;
                mApplicationHandler.obtainMessage(3, 20,
                    -1, mServiceManager.getPrinterObjectHashCode()).sendToTarget();
                return;
            case 9: // direct I/O
                // Each chunk is delivered raw; after the reset, later chunks fall under process 0
                // and are only collected.
                mCurrentProcess = 0;
                Message msg = mApplicationHandler
                    .obtainMessage(2, 9, -1, mServiceManager.getPrinterObjectHashCode());
                Bundle bundle = new Bundle();
                bundle.putByteArray("direct_io", readBuf);
                msg.setData(bundle);
                mApplicationHandler.sendMessage(msg);
                break;
        }
    }
}
