/*
 * A printer back end with no working capability: IsConnected always reports Close, getInfo returns
 * a one-entry list, getPrinterTyp returns null, and every print, write, drawer and close method
 * returns without effect. The private PrintTest sends a system print job through the platform
 * print manager using a PrintDocAdapt built on the context held by BasePrintUtil.
 */
package at.solsavio.printer;

import android.app.Activity;
import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;

import at.solsavio.R;
import at.solsavio.payterminal.payenums.PayTerminalBelegTyp;
import at.solsavio.printer.GOOJPRT.PrintDocAdapt;
import at.solsavio.printer.util.ConState;
import at.solsavio.printer.util.PrinterTyp;

import java.util.ArrayList;

public class AndroidStdPrinter extends BasePrintUtil implements PrinterInterface {

    public AndroidStdPrinter(Context context) {
        super(context);
    }

    @Override
    public void PrinterInit() {

    }

    @Override
    public ConState IsConnected(boolean open) {

        // The open flag is ignored, so callers always see this back end as not connected.
        return ConState.Close;
    }

    @Override
    public ArrayList<String> getInfo() {
        ArrayList<String> info = new ArrayList<>();
        info.add("Info");
        return info;
    }

    /**
     * The context given to the constructor must be an Activity, because it is cast to one for the
     * document adapter; any other context throws ClassCastException here.
     */
    private void PrintTest(){
        String jobName = super.getmContext().getString(R.string.app_name) + " Document";

        PrintAttributes printAttributes = new PrintAttributes.Builder().build();
        PrintDocAdapt printDocAdapt = new PrintDocAdapt((Activity)super.getmContext());

        PrintManager printManager = (PrintManager) super.getmContext().getSystemService(Context.PRINT_SERVICE);
        // getSystemService can return null, so the job is only handed over when a print manager
        // exists.
        if (printManager != null){
            printDocAdapt.print(printManager);
        }
    }

    @Override
    public PrinterTyp getPrinterTyp() {
        // No type is reported; callers reading the type from this back end must handle null.
        return null;
    }

    @Override
    public void QRTest() {

    }

    @Override
    public void PrintQR(String sQRCode) {

    }

    @Override
    public void Test() {

    }

    @Override
    public void PrintInfo() {

    }

    @Override
    public void PrintBeleg() {

    }

    @Override
    public void openDrawer() {

    }

    @Override
    public void Close() {

    }

    @Override
    public void write(String text) {

    }

    @Override
    public void write(byte[] buffer) {

    }

    @Override
    public void PrintPTBeleg(String Typ) {

    }

    @Override
    public void PrintPTBalance() {

    }

    @Override
    public void PrintPTStorno(PayTerminalBelegTyp BelegTyp) {

    }
}
