/*
 * Records Sunmi printer calls in memory: text and QR calls add to both the printed list and the
 * receipt string, lineWrap only adds newlines to the string, and cut, drawer and raw calls only
 * add tagged list entries; text gets no added newline.
 */
package com.sunmi.peripheral.printer;

import android.os.RemoteException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the built-in printer service of Sunmi devices (not served by any registry). It prints
 * nothing: it keeps each printed text, QR code, cut and raw command in order, so a run can read the
 * receipt with getPrinted() and getText().
 */
public class SunmiPrinterService {
    private final List<String> printed = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();
    private String paper = "58mm";
    private int alignment;

    public synchronized void printerInit() throws RemoteException {
        alignment = 0;
    }

    public synchronized void setAlignment(int alignment) throws RemoteException {
        this.alignment = alignment;
    }

    public synchronized void printText(String data, float size, boolean bold, boolean underline) throws RemoteException {
        printed.add(data);
        text.append(data);
    }

    public synchronized void printQRCode(String data, int moduleSize, int errorLevel) throws RemoteException {
        printed.add("[QR:" + data + "]");
        text.append("[QR:").append(data).append("]\n");
    }

    public synchronized void lineWrap(int lines) throws RemoteException {
        for (int i = 0; i < lines; i++) {
            text.append('\n');
        }
    }

    public synchronized void cutPaper() throws RemoteException {
        printed.add("[CUT]");
    }

    public synchronized void openDrawer() throws RemoteException {
        printed.add("[DRAWER]");
    }

    public synchronized void sendRAWData(byte[] data) throws RemoteException {
        printed.add("[RAW:" + new String(data, StandardCharsets.ISO_8859_1) + "]");
    }

    public String getPrinterPaper() throws RemoteException {
        return paper;
    }

    public String getPrinterSerialNo() throws RemoteException {
        return "STANDIN0001";
    }

    public String getPrinterVersion() throws RemoteException {
        return "1.0";
    }

    public String getPrinterModal() throws RemoteException {
        return "Sunmi stand-in";
    }

    /** 0 normal, 1 black-label, 2 label mode. */
    public int getPrinterMode() throws RemoteException {
        return 0;
    }

    public synchronized void setPrinterPaper(String paper) {
        this.paper = paper;
    }

    public synchronized List<String> getPrinted() {
        return new ArrayList<>(printed);
    }

    public synchronized String getText() {
        return text.toString();
    }

    public synchronized void clear() {
        printed.clear();
        text.setLength(0);
    }
}
