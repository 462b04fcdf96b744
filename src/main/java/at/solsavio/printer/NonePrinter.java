/*
 * Null-object back end that Printer installs when no printer is configured or none is detected. It
 * reports Close, returns a one-entry info list and a null type, and every print, write, drawer and
 * close call returns without effect, so Printer can forward calls without further checks.
 */
package at.solsavio.printer;

import android.content.Context;

import at.solsavio.payterminal.payenums.PayTerminalBelegTyp;
import at.solsavio.printer.util.ConState;
import at.solsavio.printer.util.PrinterTyp;

import java.util.ArrayList;

public class NonePrinter extends BasePrintUtil implements PrinterInterface {

    /**
     * Package-private, so only code in this package, such as Printer.CheckPrinter, can create it.
     */
    NonePrinter(Context context){
        super(context);
    }

    @Override
    public void PrinterInit() {

    }

    @Override
    public ConState IsConnected(boolean open) {

        // The open flag is ignored; no connection is ever attempted.
        return ConState.Close;
    }

    @Override
    public ArrayList<String> getInfo() {
        ArrayList<String> info = new ArrayList<>();
        info.add("Info");
        return info;
    }

    @Override
    public PrinterTyp getPrinterTyp() {
        // No type is reported; callers must handle null here.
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
