/*
 * Every print and query call goes straight to PrinterHelper.getInstance() of the iMin library,
 * with no null or exception guard in this class, unlike SunmiPrintHelper. initPrinterService is
 * the only method that touches state here: it keeps the context for getContext and sets iMinStatus
 * from whether the library's service initialised.
 */
package at.solsavio.printer.Helper;

import android.content.Context;

import com.imin.printer.PrinterHelper;

import java.util.List;

/**
 * Process-wide singleton over the built-in printer service of iMin devices. iMinStatus tells
 * whether that service was found.
 */
public class iMinPrintHelper {
    public static final int NoiMinPrinter = 0;
    public static final int CheckiMinPrinter = 1;
    public static final int FoundiMinPrinter = 2;

    /**
     * Starts at NoiMinPrinter, unlike sunmiStatus, so the status reads as no printer until
     * initPrinterService succeeds. This class sets only NoiMinPrinter or CheckiMinPrinter.
     */
    public int iMinStatus = NoiMinPrinter;

    private static final iMinPrintHelper helper = new iMinPrintHelper();

    /**
     * The context of the last initPrinterService call; null before the first.
     */
    private Context mContext;

    private iMinPrintHelper() {
    }

    public static iMinPrintHelper getInstance() {
        return helper;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Connects the printer service; with a service the status is CheckiMinPrinter until the printer
     * answers, without one NoiMinPrinter.
     */
    public void initPrinterService(Context context) {
        // Stored before the library call, so getContext returns it even when initialisation fails.
        mContext = context;
        if (PrinterHelper.getInstance().initPrinterService(context)) {
            // A repeat init keeps a FoundiMinPrinter already in the field instead of dropping back
            // to CheckiMinPrinter. A failed init resets any status, Found included, to
            // NoiMinPrinter.
            if (iMinStatus != FoundiMinPrinter) {
                iMinStatus = CheckiMinPrinter;
            }
        } else {
            iMinStatus = NoiMinPrinter;
        }
    }

    /** size in points, align 0 left, 1 center, 2 right. */
    public void printText(String text, int size, int align, boolean bold, boolean underline) {
        // Differs from printTextFix only in the last argument: false here, true there.
        PrinterHelper.getInstance().printText(text, size, align, bold, underline, false);
    }

    /** As printText, in a fixed-width font so padded columns line up. */
    public void printTextFix(String text, int size, int align, boolean bold, boolean underline) {
        PrinterHelper.getInstance().printText(text, size, align, bold, underline, true);
    }

    public void printQr(String data, int moduleSize, int errorLevel) {
        // Unlike SunmiPrintHelper.printQr, no line feed follows the code here.
        PrinterHelper.getInstance().printQrCode(data, moduleSize, errorLevel);
    }

    /**
     * Applies to codes only; printText and printTextFix take their own align on each call.
     */
    public void setCodeAlignment(int align) {
        PrinterHelper.getInstance().setCodeAlignment(align);
    }

    public void feedPaper() {
        // Passes 3, the same number SunmiPrintHelper.feedPaper gives lineWrap.
        PrinterHelper.getInstance().printAndFeedPaper(3);
    }

    public void partialCut() {
        PrinterHelper.getInstance().partialCut();
    }

    public void openDrawer() {
        PrinterHelper.getInstance().openDrawer();
    }

    /**
     * Each getter from here down returns the library's answer to the query of the same name, with
     * no caching, conversion or iMinStatus check in this class.
     */
    public int getPrinterStatus() { return PrinterHelper.getInstance().getPrinterStatus(); }
    public int getPrinterPaperType() { return PrinterHelper.getInstance().getPrinterPaperType(); }
    public String getServiceVersion() { return PrinterHelper.getInstance().getServiceVersion(); }
    public boolean supportCashBox() { return PrinterHelper.getInstance().supportCashBox(); }
    public List<String> getPrinterSpeedList() { return PrinterHelper.getInstance().getPrinterSpeedList(); }
    public List<String> getPrinterPatternList() { return PrinterHelper.getInstance().getPrinterPatternList(); }
    public List<String> getPrinterPaperTypeList() { return PrinterHelper.getInstance().getPrinterPaperTypeList(); }
    public List<String> getPrinterDensityList() { return PrinterHelper.getInstance().getPrinterDensityList(); }
    public List<String> getFontCountryCode() { return PrinterHelper.getInstance().getFontCountryCode(); }
    public List<String> getFontCodepage() { return PrinterHelper.getInstance().getFontCodepage(); }
    public List<String> getEncodeList() { return PrinterHelper.getInstance().getEncodeList(); }
    public String getUsbPrinterVidPid() { return PrinterHelper.getInstance().getUsbPrinterVidPid(); }
    public String getUsbDevicesName() { return PrinterHelper.getInstance().getUsbDevicesName(); }
    public String getPrinterSupplierName() { return PrinterHelper.getInstance().getPrinterSupplierName(); }
    public int getPrinterSpeed() { return PrinterHelper.getInstance().getPrinterSpeed(); }
    /**
     * The raw mode number; nothing here turns it into label flags the way SunmiPrintHelper does.
     */
    public int getPrinterMode() { return PrinterHelper.getInstance().getPrinterMode(); }
    public boolean getPrinterIsUpdateStatus() { return PrinterHelper.getInstance().getPrinterIsUpdateStatus(); }
    public int getPrinterDensity() { return PrinterHelper.getInstance().getPrinterDensity(); }
    public int getOpenDrawerTimes() { return PrinterHelper.getInstance().getOpenDrawerTimes(); }
    public boolean getIsReconnectUsb() { return PrinterHelper.getInstance().getIsReconnectUsb(); }
    public int getDrawerStatus() { return PrinterHelper.getInstance().getDrawerStatus(); }
    public String getCurEncode() { return PrinterHelper.getInstance().getCurEncode(); }
    public String getCurCodepage() { return PrinterHelper.getInstance().getCurCodepage(); }
    public boolean getConnectInternalPrinter() { return PrinterHelper.getInstance().getConnectInternalPrinter(); }
}
