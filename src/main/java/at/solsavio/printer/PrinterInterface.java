/*
 * Operations that each printer back end provides to Printer: a connection check, info lines, its
 * type, test, QR and receipt printing, raw text and byte writes, opening the drawer and closing.
 * Payment-terminal receipts, balances and cancellations go through the three PT methods.
 */
package at.solsavio.printer;

import at.solsavio.payterminal.payenums.PayTerminalBelegTyp;
import at.solsavio.printer.util.ConState;
import at.solsavio.printer.util.PrinterTyp;

import java.util.ArrayList;

public interface PrinterInterface {
    void PrinterInit();

    ConState IsConnected(boolean open);

    ArrayList<String> getInfo();

    PrinterTyp getPrinterTyp();

    void QRTest();
    void PrintQR(String sQRCode);
    void Test();
    void PrintInfo();
    void PrintBeleg();
    void openDrawer();
    void Close();

    void write(String text);
    void write(byte[] buffer);

    void PrintPTBeleg(String Data);
    void PrintPTBalance();
    void PrintPTStorno(PayTerminalBelegTyp BelegTyp);



}
