/*
 * Records iMin print calls in memory: one shared instance connects only when Build.MANUFACTURER
 * equals "iMin" ignoring case, and until then text, QR, cut, drawer and raw calls are dropped.
 * Text lines gain a trailing newline if they lack one and, like QR codes, go to both the printed
 * list and the receipt string; paper feeds add newlines to the string even when unconnected.
 */
package com.imin.printer;

import android.content.Context;
import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the printer service SDK of iMin devices (no registry serves it). The service exists
 * only on devices made by iMin (Build.MANUFACTURER). It prints nothing: it keeps each printed text,
 * QR code, cut and drawer command in order, so a run can read the receipt with getPrinted() and
 * getText(). The device properties are those of an 80 mm printer with a cash drawer port.
 */
public class PrinterHelper {
    private static final PrinterHelper instance = new PrinterHelper();

    private final List<String> printed = new ArrayList<>();
    private final StringBuilder text = new StringBuilder();
    private boolean connected;
    private int paperType = 80;
    private int codeAlignment;
    private int drawerTimes;

    public static PrinterHelper getInstance() {
        return instance;
    }

    /** Connects to the printer service; false on devices without one. */
    public synchronized boolean initPrinterService(Context context) {
        connected = Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase("iMin");
        return connected;
    }

    public synchronized boolean isConnected() {
        return connected;
    }

    public String getServiceVersion() {
        return connected ? "1.0.0" : "";
    }

    /** 0 ready, -1 no service. */
    public int getPrinterStatus() {
        return connected ? 0 : -1;
    }

    public synchronized int getPrinterPaperType() {
        return connected ? paperType : 0;
    }

    public synchronized void setPrinterPaperType(int paperType) {
        this.paperType = paperType;
    }

    public synchronized void printText(String data, int size, int align, boolean bold, boolean underline, boolean fixedWidth) {
        if (!connected) {
            return;
        }
        String line = data.endsWith("\n") ? data : data + "\n";
        printed.add(line);
        text.append(line);
    }

    public synchronized void setCodeAlignment(int align) {
        codeAlignment = align;
    }

    public synchronized void printQrCode(String data, int moduleSize, int errorLevel) {
        if (!connected) {
            return;
        }
        printed.add("[QR:" + data + "]");
        text.append("[QR:").append(data).append("]\n");
    }

    public synchronized void printAndFeedPaper(int lines) {
        for (int i = 0; i < lines; i++) {
            text.append('\n');
        }
    }

    public synchronized void partialCut() {
        if (connected) {
            printed.add("[CUT]");
        }
    }

    public synchronized void openDrawer() {
        if (connected) {
            drawerTimes++;
            printed.add("[DRAWER]");
        }
    }

    public synchronized void sendRAWData(byte[] data) {
        if (connected) {
            printed.add("[RAW:" + new String(data, StandardCharsets.ISO_8859_1) + "]");
        }
    }

    public List<String> getPrinterSpeedList() { return Arrays.asList("150", "200"); }
    public List<String> getPrinterPatternList() { return Arrays.asList("normal"); }
    public List<String> getPrinterPaperTypeList() { return Arrays.asList("58", "80"); }
    public List<String> getPrinterDensityList() { return Arrays.asList("low", "normal", "high"); }
    public List<String> getFontCountryCode() { return Arrays.asList("DE"); }
    public List<String> getFontCodepage() { return Arrays.asList("CP858"); }
    public List<String> getEncodeList() { return Arrays.asList("UTF-8", "ISO-8859-1"); }
    public String getUsbPrinterVidPid() { return ""; }
    public String getUsbDevicesName() { return ""; }
    public String getPrinterSupplierName() { return "iMin stand-in"; }
    public int getPrinterSpeed() { return 200; }
    public int getPrinterMode() { return 0; }
    public boolean getPrinterIsUpdateStatus() { return false; }
    public int getPrinterDensity() { return 1; }
    public synchronized int getOpenDrawerTimes() { return drawerTimes; }
    public boolean getIsReconnectUsb() { return false; }
    public int getDrawerStatus() { return 0; }
    public String getCurEncode() { return "UTF-8"; }
    public String getCurCodepage() { return "CP858"; }
    public boolean getConnectInternalPrinter() { return connected; }
    public boolean supportCashBox() { return true; }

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
