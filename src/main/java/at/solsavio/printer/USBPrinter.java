/*
 * Implements PrinterInterface for a USB printer on top of BasePrintUtil without sending anything
 * to a device. Every write, print, test and drawer method returns at once, IsConnected reports
 * Close, getPrinterTyp returns null and getInfo returns a fixed one-entry list.
 */
package at.solsavio.printer;

import android.content.Context;

import at.solsavio.payterminal.payenums.PayTerminalBelegTyp;
import at.solsavio.printer.util.ConState;
import at.solsavio.printer.util.PrinterTyp;

import java.util.ArrayList;

public class USBPrinter extends BasePrintUtil implements PrinterInterface {

    public USBPrinter(Context _myContextApp) {
        super(_myContextApp);
    }

    /**
     * The force flag is ignored; the result is Close on every call.
     */
    @Override
    public ConState IsConnected(boolean force) {
        return ConState.Close;
    }

    @Override
    public PrinterTyp getPrinterTyp() {
        // Callers receive null here rather than a PrinterTyp value.
        return null;
    }

    @Override
    public void write(byte[] data) {

    }

    @Override
    public void write(String data) {

    }

    @Override
    public void PrinterInit() {

    }

    @Override
    public void Test() {

    }

    @Override
    public void QRTest() {

    }

    @Override
    public void openDrawer() {

    }

    @Override
    public void PrintQR(String bodyInfo) {

    }

    @Override
    public void PrintBeleg() {

    }

    @Override
    public void PrintInfo() {

    }

    @Override
    public void PrintPTBeleg(String b64Data) {

    }

    @Override
    public void PrintPTStorno(PayTerminalBelegTyp payTerminalBelegTyp) {

    }

    @Override
    public void PrintPTBalance() {

    }

    @Override
    public void Close() {

    }

    /**
     * Returns a new list on each call, holding only the entry "Info".
     */
    @Override
    public ArrayList<String> getInfo(){
        ArrayList<String> infos = new ArrayList<>();
        infos.add("Info");
        return infos;
    }
}
