/*
 * Operations a printer backend offers: setup, connection check, tests, raw writes, receipts, QR
 * printing.
 */
package at.solsavio.printer;

public interface PrintUtility {

    void Init();

    int IsConnected(boolean withconnect);

    void Test();

    void QRTest();

    void write(byte[] data);

    void write(String str);

    void Close();

    void PrintBeleg(boolean bSplit);

    void PrintQR(String QRData);
}
