/*
 * Builds receipts for a PAX device's built-in printer by composing each page as a BMPReceipt of
 * text lines, QR codes and feeds, then handing the finished receipt to a PosPrinter from the PAX
 * SDK. Each print method creates its own PosPrinter with the stored Android context, and returns
 * after logging if creation throws or yields null. Content comes from shared singletons:
 * Common_Settings for header and layout options, Printer's payTerminalDataPool for the current
 * sale, Common_Journal for open table items, and Common_PayData and Common_PayTerminal for
 * card-terminal data and which slips to print. PrintBeleg prints the sale receipt and then calls
 * PrintPTAdd for the customer and merchant card slips, which may in turn call PrintPTBeleg for
 * slip text supplied by the terminal. Status and info queries go through the PaxPrintHelper
 * singleton, which the constructor initialises.
 */
package at.solsavio.printer;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import at.solsavio.buildver.Clock;
import at.solsavio.connect.db.DateDataFormat;
import at.solsavio.define.JournalDetail;
import at.solsavio.define.PayTerminalData;
import at.solsavio.payterminal.payenums.PayTerminalBelegTyp;
import at.solsavio.payterminal.payenums.PayType;
import at.solsavio.printer.Helper.PaxPrintHelper;
import at.solsavio.printer.util.BMPReceipt;
import at.solsavio.printer.util.ConState;
import at.solsavio.printer.util.PrinterTyp;
import at.solsavio.singleton.Common_Journal;
import at.solsavio.singleton.Common_PayData;
import at.solsavio.singleton.Common_PayTerminal;
import at.solsavio.singleton.Common_Settings;
import at.solsavio.db.StringFormat;

import java.util.ArrayList;

import sk.gp.paxsdk.printing.PosPrinter;

public class PaxPrinter extends BasePrintUtil implements PrinterInterface {

    private final static String TAG = "PaxPrinter";
    /**
     * Held so that every print method can build its own PosPrinter through the SDK builder.
     */
    private final Context _context;

    @Override
    public PrinterTyp getPrinterTyp() {
        return null;
    }

    /**
     * Package-private constructor. It initialises the PaxPrintHelper service, which IsConnected
     * and getInfo later query.
     */
    PaxPrinter(Context context) {
        super(context);

        this._context = context;

        PaxPrintHelper.getInstance().initPaxPrinterService(context);
    }

    /**
     * NativeConnect is not used. The status comes from PaxPrintHelper alone.
     */
    @Override
    public ConState IsConnected(boolean NativeConnect) {
        return PaxPrintHelper.getInstance().getStatus();
    }

    @Override
    public void Close() {
    }

    @Override
    public void write(String value) {

    }

    @Override
    public void write(byte[] value) {
    }

    @Override
    public void openDrawer() {

    }

    /**
     * Prints a sample page that checks the connection and the fonts. Digit rows of 32, 32, 20 and
     * 16 characters, one per font, let a user compare line widths, followed by two label/value
     * rows, a QR code and a closing line.
     */
    @Override
    public void Test() {

        PosPrinter printer = null;
        // Catching Throwable means that even an Error raised by the SDK builder is only logged.
        // printer then stays null and nothing is printed.
        try {
            printer = new sk.gp.paxsdk.printing.Printer.Builder(this._context).create();
        } catch (Throwable tr) {
            Log.e(TAG, "Failed to create PAX printer", tr);
        }
        if (printer != null) {
            BMPReceipt br = new BMPReceipt();

            try {
                br.addText("Verbindung .... Okay", BMPReceipt.Font.Normal, BMPReceipt.Align.Center);
                br.addText("12345678901234567890123456789012", BMPReceipt.Font.Small, BMPReceipt.Align.Left);
                br.addText("12345678901234567890123456789012", BMPReceipt.Font.Fett, BMPReceipt.Align.Left);
                br.addText("12345678901234567890", BMPReceipt.Font.Normal, BMPReceipt.Align.Left);
                br.addText("1234567890123456", BMPReceipt.Font.Big, BMPReceipt.Align.Left);

                // The two-string form of addText is used throughout this class for label/value
                // pairs on one line.
                br.addText("12 4567890", "3,60€", BMPReceipt.Font.Small);
                br.addText("12 4567890", "3,60€", BMPReceipt.Font.Normal);
                br.addQR("_R1-AT0_DEMO-CASH-BOX426_776747_2015-10-14T18:20:24_26,62_0,00_0,98_14,98_46,92_BGKWKMGNVAXG4===_8645153189157718879_BGKWKMGNVAXG4===_GMYHVVM6XUB6R5CIJT43U7QQ4X6T2QBNSILC5537EGAY2RDTUYCV56MQMR3UYZAA5OV27X2VCYXVSOCW5XPHQ3UUWOZOPJLPQL4YXOQ=");
                br.addText("Fertig", BMPReceipt.Font.Fett, BMPReceipt.Align.Center);
                br.addFeed();

                // The page is composed completely first and then sent in a single print call. Any
                // exception while composing or printing is logged, not rethrown.
                printer.print(br.getReceipt());

            } catch (Exception ex) {
                Log.e(TAG, "Test", ex);
            }
        }
    }

    /**
     * Prints only the sample QR code and a feed. Unlike Test, an exception from addQR or print is
     * not caught here and reaches the caller.
     */
    @Override
    public void QRTest() {

        PosPrinter printer = null;
        try {
            printer = new sk.gp.paxsdk.printing.Printer.Builder(this._context).create();
        } catch (Throwable tr) {
            Log.e(TAG, "Failed to create PAX printer", tr);
        }
        if (printer == null) {
            return;
        }

        BMPReceipt br = new BMPReceipt();
        br.addQR("_R1-AT0_DEMO-CASH-BOX426_776747_2015-10-14T18:20:24_26,62_0,00_0,98_14,98_46,92_BGKWKMGNVAXG4===_8645153189157718879_BGKWKMGNVAXG4===_GMYHVVM6XUB6R5CIJT43U7QQ4X6T2QBNSILC5537EGAY2RDTUYCV56MQMR3UYZAA5OV27X2VCYXVSOCW5XPHQ3UUWOZOPJLPQL4YXOQ=");
        br.addFeed();

        printer.print(br.getReceipt());
    }

    /**
     * Prints the sale receipt from payTerminalDataPool. The header data is a "§"-separated string:
     * after optional footer and QR sections are cut off, field 2 is the receipt number, 3 the
     * total and 4 the date, and from field 5 on the fields come in groups of four for the VAT
     * table. Afterwards the card slips follow through PrintPTAdd.
     */
    @Override
    public void PrintBeleg() {
        Log.v(TAG, "PrintBeleg");

        PosPrinter printer = null;
        try {
            printer = new sk.gp.paxsdk.printing.Printer.Builder(this._context).create();
        } catch (Throwable tr) {
            Log.e(TAG, "Failed to create PAX printer", tr);
        }
        if (printer == null) {
            return;
        }
        BMPReceipt br = new BMPReceipt();

        String header = Common_Settings.getInstance().getPrintHeader();

        // Bottom evtl. QR-Code oder Text am Receipt platzieren
        String rest_header = Printer.getInstance().payTerminalDataPool.getPrt_HeaderData();
        String sPlace = Printer.getInstance().payTerminalDataPool.getPrt_Place();
        String extra = "";
        String qrdata = "";
        String qrlink = "";

        // "§+<>+§" is six characters long, hence the +6. The footer text runs up to the next "§".
        // Because rest_header is cut at this marker first, a QR section is found only if it comes
        // before it. Example: "a§b§§-<>-§link§payload§+<>+§Danke" gives extra "Danke", qrlink
        // "link", qrdata "payload" and rest "a§b§".
        int extra_index = rest_header.indexOf("§+<>+§");
        if (extra_index != -1) {
            String prefooter = rest_header.substring(extra_index + 6);
            String[] fobject = prefooter.split("§", -1);
            extra = fobject[0];
            rest_header = rest_header.substring(0, extra_index);
        }

        // After the footer cut, "§-<>-§" (also six characters) separates the QR section: text up
        // to the first "§" is the link shown under the code, the rest is the QR payload. If no "§"
        // follows, indexOf gives -1, so qrdata becomes the whole section and the link stays
        // empty.
        int qr_index = rest_header.indexOf("§-<>-§");
        if (qr_index != -1) {
            String prefooter = rest_header.substring(qr_index + 6);
            rest_header = rest_header.substring(0, qr_index);
            int index = prefooter.indexOf(("§"));
            qrdata = prefooter.substring(index + 1);
            qrlink = index != -1 ? prefooter.substring(0, index) : "";
        }

        // split without a limit drops trailing empty fields. A missing field 2, 3 or 4 throws
        // inside the try below, so the whole receipt is skipped and only logged.
        String[] object = rest_header.split("§");

        Log.d(TAG, "PrintBeleg");
        try {
            int iAnzahl;

            // Two copies of the sale receipt are printed only when the Unbar_Prt2 setting is on
            // and the payment was by card.
            if (Common_Settings.getInstance().isUnbar_Prt2() && Printer.getInstance().payTerminalDataPool.isPayCard())
                iAnzahl = 2;
            else
                iAnzahl = 1;
            // Header layout: with three or more "<BR>" parts, the first part is the shop name, in
            // big font if it has 16 characters or fewer and in normal font otherwise, and the rest
            // are bold. A header with no "<BR>" is split on newlines instead. Example:
            // "Cafe<BR>Main St 1<BR>City" prints "Cafe" in big font and two bold lines.
            String[] zArraySenderName = header.split("<BR>");

            if (zArraySenderName.length > 2) {
                if (zArraySenderName[0].length() > 16)
                    br.addText(zArraySenderName[0], BMPReceipt.Font.Normal, BMPReceipt.Align.Center);
                else
                    br.addText(zArraySenderName[0], BMPReceipt.Font.Big, BMPReceipt.Align.Center);

                for (int i = 1; i < zArraySenderName.length; i++) {
                    br.addText(zArraySenderName[i], BMPReceipt.Font.Fett, BMPReceipt.Align.Center);
                }
            } else {
                if (zArraySenderName.length == 1)
                    zArraySenderName = header.split("\n");
                else
                    zArraySenderName = header.split("<BR>");

                for (String line : zArraySenderName) {
                    br.addText(line, BMPReceipt.Font.Normal, BMPReceipt.Align.Center);
                }
            }

            // Where the QR code goes depends on isPrt_QR_Bottom: here, under the header, when it
            // is off, or after the VAT table when it is on. Exactly one of the two blocks runs.
            if (!Common_Settings.getInstance().isPrt_QR_Bottom()) {
                if (!qrdata.equals("")) {
                    br.addQR(qrdata);
                }

                if (!qrlink.isEmpty())
                    br.addText(qrlink, BMPReceipt.Font.Normal, BMPReceipt.Align.Center);
            }

            br.addFeed();
            br.addText("Tisch: " + sPlace, BMPReceipt.Font.Fett, BMPReceipt.Align.Center);
            br.addText("BelegNum: " + object[2], BMPReceipt.Font.Fett, BMPReceipt.Align.Center);
            br.addText("Datum: " + object[4], BMPReceipt.Font.Fett, BMPReceipt.Align.Center);
            br.addText("Kassa: " + Common_Settings.getInstance().getKassaID(), BMPReceipt.Font.Fett, BMPReceipt.Align.Center);

            br.addFeed();
            br.addFeed();
            br.addText("Mng Bezeichnung    Preis   Summe", BMPReceipt.Font.Fett, BMPReceipt.Align.Center);
            br.addText("================================", BMPReceipt.Font.Fett, BMPReceipt.Align.Center);

            for (JournalDetail journalDetail : Printer.getInstance().payTerminalDataPool.getJournalData()) {

                // A non-zero Discount1 is applied as a percentage off the unit price before the
                // line total is formed.
                double PriceVK = journalDetail.PriceVK;

                if (journalDetail.Discount1 != 0) {
                    PriceVK = journalDetail.PriceVK * (1 - (journalDetail.Discount1 / 100));
                }

                // Each item takes two lines. The first holds the quantity, rounded to a whole
                // number in width 3, and the name. The second, right-aligned, holds the unit price
                // in width 5 and the line total in width 7. For example, Qty 3 at 8.5 gives "
                // 8.50" and "  25.50", using the default locale's decimal separator.
                br.addText(String.format("%3.0f", journalDetail.Qty) + " " + journalDetail.MaterialName, BMPReceipt.Font.Fett, BMPReceipt.Align.Left);
                br.addText(String.format("%5.2f", PriceVK) + " " + String.format("%7.2f", PriceVK * journalDetail.Qty), BMPReceipt.Font.Fett, BMPReceipt.Align.Right);
            }

            br.addText("================================", BMPReceipt.Font.Fett, BMPReceipt.Align.Center);
            // The total is taken as given in header field 3. It is not summed from the printed
            // lines.
            br.addText("Summe:", object[3] + " Euro", BMPReceipt.Font.Normal);

            // Only non-cash payments, meaning a PayID other than "BAR", print the payment name in
            // big font.
            if (!Printer.getInstance().payTerminalDataPool.getJournalPayment().PayID.equals("BAR")) {
                br.addText(Printer.getInstance().payTerminalDataPool.getJournalPayment().PayName, BMPReceipt.Font.Big, BMPReceipt.Align.Center);
            }

            br.addFeed();
            br.addText("MwSt%    Netto     MwSt   Brutto", BMPReceipt.Font.Fett, BMPReceipt.Align.Center);
            // The fields after index 4 must come in complete groups of four: rate, VAT, net,
            // gross. Each row prints them as rate, net (i+2), VAT (i+1), gross (i+3). An
            // incomplete group throws, and nothing is printed.
            for (int i = 5; i < object.length; ) {
                br.addText(StringFormat.getFillStringPre(object[i], 4) + "% " + StringFormat.getFillStringPre(object[i + 2], 8) + " " + StringFormat.getFillStringPre(object[i + 1], 8) + " " + StringFormat.getFillStringPre(object[i + 3], 8), BMPReceipt.Font.Fett, BMPReceipt.Align.Center);
                i = i + 4;
            }

            if (Common_Settings.getInstance().isPrt_QR_Bottom()) {
                if (!qrdata.equals("")) {
                    br.addQR(qrdata);
                }

                if (!qrlink.isEmpty())
                    br.addText(qrlink, BMPReceipt.Font.Normal, BMPReceipt.Align.Center);
            }

            br.addFeed();
            br.addText("Vielen Dank für", BMPReceipt.Font.Normal, BMPReceipt.Align.Center);
            br.addText("Ihren Besuch", BMPReceipt.Font.Normal, BMPReceipt.Align.Center);
            // The optional footer text is framed by two feeds on each side.
            if (!extra.isEmpty()) {
                br.addFeed();
                br.addFeed();
                br.addText(extra, BMPReceipt.Font.Big, BMPReceipt.Align.Center);
                br.addFeed();
                br.addFeed();
            }

            br.addFeed();

            // Order of output: the sale receipt, then the customer card slip, then a second sale
            // copy after a 2-second pause if required, then the merchant card slip. PrintPTAdd can
            // throw InterruptedException, which the catch below logs.
            printer.print(br.getReceipt());

            PrintPTAdd(PayTerminalBelegTyp.Customer);

            // The sleep blocks the calling thread. The second copy reuses the same composed
            // receipt.
            if (iAnzahl - 1 > 0) {
                SystemClock.sleep(2000);

                printer.print(br.getReceipt());
            }

            PrintPTAdd(PayTerminalBelegTyp.Merchant);

        } catch (Exception ex) {
            Log.e(TAG, "PrintBeleg", ex);
        }

    }

    /**
     * Prints a table information slip. Unlike PrintBeleg, it reads the live journal (all entries)
     * and the current clock time, sums the gross total from the journal, and ends with a TISCH
     * INFO banner. It prints no VAT table, no QR code and no card slips.
     */
    @Override
    public void PrintInfo() {
        PosPrinter printer = null;
        try {
            printer = new sk.gp.paxsdk.printing.Printer.Builder(this._context).create();
        } catch (Throwable tr) {
            Log.e(TAG, "Failed to create PAX printer", tr);
        }
        if (printer == null) {
            return;
        }
        BMPReceipt br = new BMPReceipt();

        Log.d(TAG, "PPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPPP");

        String header = Common_Settings.getInstance().getPrintHeader();
        String sPlace = Printer.getInstance().payTerminalDataPool.getPrt_Place();

        Log.d(TAG, "PrintInfo");
        try {
            String[] zArraySenderName = header.split("<BR>");

            if (zArraySenderName.length > 2) {
                if (zArraySenderName[0].length() > 16)
                    br.addText(zArraySenderName[0], BMPReceipt.Font.Normal, BMPReceipt.Align.Center);
                else
                    br.addText(zArraySenderName[0], BMPReceipt.Font.Big, BMPReceipt.Align.Center);

                for (int i = 1; i < zArraySenderName.length; i++) {
                    br.addText(zArraySenderName[i], BMPReceipt.Font.Fett, BMPReceipt.Align.Center);
                }
            } else {
                if (zArraySenderName.length == 1)
                    zArraySenderName = header.split("\n");
                else
                    zArraySenderName = header.split("<BR>");

                for (String line : zArraySenderName) {
                    br.addText(line, BMPReceipt.Font.Normal, BMPReceipt.Align.Center);
                }
            }

            br.addFeed();
            br.addText("Tisch: " + sPlace, BMPReceipt.Font.Fett, BMPReceipt.Align.Center);
            br.addText("Datum: " + DateDataFormat.getSQLDateTimeFormatted(Clock.getInstance().getNowTimeFormattedLong()), BMPReceipt.Font.Fett, BMPReceipt.Align.Center);
            br.addText("Kassa: " + Common_Settings.getInstance().getKassaID(), BMPReceipt.Font.Fett, BMPReceipt.Align.Center);

            br.addFeed();
            br.addFeed();
            br.addText("Mng Bezeichnung    Preis   Summe", BMPReceipt.Font.Fett, BMPReceipt.Align.Center);
            br.addText("================================", BMPReceipt.Font.Fett, BMPReceipt.Align.Center);

            // The item lines use the same two-line format and discount rule as in PrintBeleg.
            for (JournalDetail journalDetail : Common_Journal.getInstance().getShow(Common_Journal.ListType.ALL)) {

                double PriceVK = journalDetail.PriceVK;

                if (journalDetail.Discount1 != 0) {
                    PriceVK = journalDetail.PriceVK * (1 - (journalDetail.Discount1 / 100));
                }

                br.addText(String.format("%3.0f", journalDetail.Qty) + " " + journalDetail.MaterialName, BMPReceipt.Font.Fett, BMPReceipt.Align.Left);
                br.addText(String.format("%5.2f", PriceVK) + " " + String.format("%7.2f", PriceVK * journalDetail.Qty), BMPReceipt.Font.Fett, BMPReceipt.Align.Right);
            }

            br.addText("================================", BMPReceipt.Font.Fett, BMPReceipt.Align.Center);

            br.addText("Summe:", String.format("%.2f", Common_Journal.getInstance().getSUM_PriceBrutto(Common_Journal.ListType.ALL, true)) + " Euro", BMPReceipt.Font.Normal);

            br.addFeed();
            br.addText("================", BMPReceipt.Font.Big, BMPReceipt.Align.Center);
            br.addText("== TISCH INFO ==", BMPReceipt.Font.Big, BMPReceipt.Align.Center);
            br.addText("================", BMPReceipt.Font.Big, BMPReceipt.Align.Center);

            br.addFeed();
            br.addFeed();

            printer.print(br.getReceipt());

        } catch (Exception ex) {
            // Only the exception message is logged here, without the stack trace.
            Log.e(TAG, "PrintBeleg --- Exception: " + ex.getMessage());
        }

    }

    /**
     * Prints slip text supplied by the payment terminal. Each line is trimmed and printed bold and
     * centred, and two feeds end the slip. Each call makes its own printer and print job.
     */
    @Override
    public void PrintPTBeleg(String Receiptstring) {

        PosPrinter printer = null;
        try {
            printer = new sk.gp.paxsdk.printing.Printer.Builder(this._context).create();
        } catch (Throwable tr) {
            Log.e(TAG, "Failed to create PAX printer", tr);
        }
        if (printer == null) {
            return;
        }
        BMPReceipt br = new BMPReceipt();

        // Only "\n" splits lines. A trailing "\r" from CRLF text is removed by trim.
        String[] ss = Receiptstring.split("\n");
        for (String s : ss) {
            br.addText(s.trim(), BMPReceipt.Font.Fett, BMPReceipt.Align.Center);
        }

        br.addFeed();
        br.addFeed();
        printer.print(br.getReceipt());
    }

    /**
     * Prints a cancellation slip, for the customer or the merchant, from the current terminal data
     * in Common_PayData.
     */
    @Override
    public void PrintPTStorno(PayTerminalBelegTyp PrintTyp) {

        PosPrinter printer = null;
        try {
            printer = new sk.gp.paxsdk.printing.Printer.Builder(this._context).create();
        } catch (Throwable tr) {
            Log.e(TAG, "Failed to create PAX printer", tr);
        }
        if (printer == null) {
            return;
        }

        BMPReceipt br = new BMPReceipt();

        // When the terminal is CardComplete with its own printer, nothing is printed here.
        if (Common_PayTerminal.getInstance().getType() == PayType.CardComplete && Common_PayTerminal.getInstance().getHasPrinter())
            return;

        // Printing is skipped when there is no terminal data, when Brand and TransactionId are
        // both empty, or when the matching customer or merchant slip setting is off.
        boolean bBon = true;

        // Storno

        if (Common_PayData.getInstance().getPTData() == null)
            bBon = false;
        else if (Common_PayData.getInstance().getPTData().Brand.isEmpty() && Common_PayData.getInstance().getPTData().TransactionId.isEmpty()) //Kein Druck wenn leere NachrichtenDaten
            bBon = false;
        else if (PrintTyp == PayTerminalBelegTyp.Customer && !Common_PayTerminal.getInstance().getPrintKundenbeleg())
            bBon = false;
        else if (PrintTyp == PayTerminalBelegTyp.Merchant && !Common_PayTerminal.getInstance().getPrintHaendlerbeleg())
            bBon = false;

        if (bBon) {

            // The 2-second pause comes only before the merchant slip. When the customer slip is
            // printed first, the two slips are therefore separated in time.
            if (PrintTyp == PayTerminalBelegTyp.Customer) {
                br.addText("KUNDENBELEG", BMPReceipt.Font.Big, BMPReceipt.Align.Center);
            } else {
                SystemClock.sleep(2000);
                br.addText("HÄNDLERBELEG", BMPReceipt.Font.Big, BMPReceipt.Align.Center);
            }

            br.addText("=========================", BMPReceipt.Font.Fett, BMPReceipt.Align.Center);
            br.addText("Stornierung", BMPReceipt.Font.Normal, BMPReceipt.Align.Center);
            br.addText(DateDataFormat.getDatum(Common_PayData.getInstance().getPTData().TransactionDate), DateDataFormat.getZeit(Common_PayData.getInstance().getPTData().TransactionDate), BMPReceipt.Font.Normal);
            br.addText("T-ID:", Common_PayData.getInstance().getPTData().TerminalID, BMPReceipt.Font.Fett);
            if (!Common_PayData.getInstance().getPTData().ReceiptNo.isEmpty())
                br.addText("Beleg-Nr.:", Common_PayData.getInstance().getPTData().ReceiptNo, BMPReceipt.Font.Fett);
            if (!Common_PayData.getInstance().getPTData().TransactionId.isEmpty())
                br.addText("TA-Nr:", Common_PayData.getInstance().getPTData().TransactionId, BMPReceipt.Font.Fett);
            if (!Common_PayData.getInstance().getPTData().Brand.isEmpty())
                br.addText(Common_PayData.getInstance().getPTData().Brand, BMPReceipt.Font.Fett, BMPReceipt.Align.Center);

            // The amount is formatted with two decimals in width 13, and the currency is padded to
            // four characters. Example: 12.5 with "EUR" gives "        12.50" followed by the
            // padded currency.
            br.addText("Betrag:", String.format("%13.2f", Common_PayData.getInstance().getPTData().Amount) + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Currency, 4), BMPReceipt.Font.Normal);
            br.addText("AID:", Common_PayData.getInstance().getPTData().ApplicationIdentifier, BMPReceipt.Font.Fett);
            if (!Common_PayData.getInstance().getPTData().Contactless.isEmpty())
                br.addText(Common_PayData.getInstance().getPTData().Contactless, BMPReceipt.Font.Normal, BMPReceipt.Align.Center);
            if (!Common_PayData.getInstance().getPTData().CardNumber.isEmpty())
                br.addText("Kartennr.:", Common_PayData.getInstance().getPTData().CardNumber, BMPReceipt.Font.Fett);
            if (!Common_PayData.getInstance().getPTData().Authnr.isEmpty())
                br.addText("Autnr:", Common_PayData.getInstance().getPTData().Authnr, BMPReceipt.Font.Fett);
            if (!Common_PayData.getInstance().getPTData().VUNumber.equals(""))
                br.addText("VU-Nummer:", Common_PayData.getInstance().getPTData().VUNumber, BMPReceipt.Font.Fett);

            // Only the merchant slip ends with two feeds.
            if (PrintTyp == PayTerminalBelegTyp.Merchant) {
                br.addFeed();
                br.addFeed();
            }

            printer.print(br.getReceipt());
        }
    }

    /**
     * Prints the terminal's end-of-day slip ("Kassaschnitt") with terminal ID, date and time, and
     * amount.
     */
    @Override
    public void PrintPTBalance() {

        PosPrinter printer = null;
        try {
            printer = new sk.gp.paxsdk.printing.Printer.Builder(this._context).create();
        } catch (Throwable tr) {
            Log.e(TAG, "Failed to create PAX printer", tr);
        }
        if (printer == null) {
            return;
        }

        BMPReceipt br = new BMPReceipt();

        // As in PrintPTStorno, this output is left out for a CardComplete terminal that has its
        // own printer.
        if (Common_PayTerminal.getInstance().getType() == PayType.CardComplete && Common_PayTerminal.getInstance().getHasPrinter())
            return;

        // Unlike the cancellation slip, an empty Brand alone is enough to stop printing here.
        boolean bBon = true;
        if (Common_PayData.getInstance().getPTData() == null)
            bBon = false;
        else if (Common_PayData.getInstance().getPTData().Brand.isEmpty())
            bBon = false;

        if (bBon) {
            br.addFeed();
            br.addText("Kassaschnitt", BMPReceipt.Font.Big, BMPReceipt.Align.Center);
            br.addFeed();

            br.addText("T-ID:", Common_PayData.getInstance().getPTData().TerminalID, BMPReceipt.Font.Normal);
            br.addText(DateDataFormat.getDatum(Common_PayData.getInstance().getPTData().TransactionDate), DateDataFormat.getZeit(Common_PayData.getInstance().getPTData().TransactionDate), BMPReceipt.Font.Fett);
            br.addText("Betrag:", String.format("%13.2f", Common_PayData.getInstance().getPTData().Amount) + StringFormat.getFillStringPre(Common_PayData.getInstance().getPTData().Currency, 4), BMPReceipt.Font.Normal);

            br.addFeed();
            br.addFeed();

            printer.print(br.getReceipt());
        }
    }

    @Override
    public void PrintQR(String qrsString) {

        PosPrinter printer = null;
        try {
            printer = new sk.gp.paxsdk.printing.Printer.Builder(this._context).create();
        } catch (Throwable tr) {
            Log.e(TAG, "Failed to create PAX printer", tr);
        }
        if (printer == null) {
            return;
        }

        BMPReceipt br = new BMPReceipt();


    }

    /**
     * Collects diagnostic text lines: a title, then status, cut mode and dot line read from the
     * PAX printer through PaxPrintHelper. If any query throws, lines added so far remain, and the
     * failure text and the exception are appended in place of the end marker.
     */
    @Override
    public ArrayList<String> getInfo() {
        ArrayList<String> result = new ArrayList<>();
        result.add("Pax Info");

        try {
            result.add("Status: " + PaxPrintHelper.getInstance().getDal().getPrinter().getStatus());
            result.add("CutMode: " + PaxPrintHelper.getInstance().getDal().getPrinter().getCutMode());
            result.add("DotLine: " + PaxPrintHelper.getInstance().getDal().getPrinter().getDotLine());
            result.add("--- End Info ---");
        } catch (Throwable ex) {
            result.add("Failed to create PAX printer");
            result.add(ex.toString());
            Log.e(TAG, "Failed to create PAX printer", ex);
        }

        return result;
    }

    @Override
    public void PrinterInit() {

    }

    /**
     * Prints the card slips for the current sale, for the customer or the merchant. It returns
     * false without printing for CardComplete and globalpayments terminals, when the slip type is
     * turned off, or when no printer can be made. Otherwise it returns true, even if every entry
     * was skipped.
     */
    private boolean PrintPTAdd(PayTerminalBelegTyp PrintTyp) throws InterruptedException {

        Log.v(TAG, "PrintPTAdd - typ: " + PrintTyp.toString());

        if (Common_PayTerminal.getInstance().getType() == PayType.CardComplete)
            return false;
        else if (Common_PayTerminal.getInstance().getType() == PayType.globalpayments)
            return false;

        boolean bBon = true;

        if (PrintTyp == PayTerminalBelegTyp.Customer && !Common_PayTerminal.getInstance().getPrintKundenbeleg()) {
            bBon = false;
        }

        if (PrintTyp == PayTerminalBelegTyp.Merchant && !Common_PayTerminal.getInstance().getPrintHaendlerbeleg()) {
            bBon = false;
        }

        if (!bBon)
            return bBon;

        PosPrinter printer = null;
        try {
            printer = new sk.gp.paxsdk.printing.Printer.Builder(this._context).create();
        } catch (Throwable tr) {
            Log.e(TAG, "Failed to create PAX printer", tr);
        }
        if (printer == null) {
            return false;
        }

        BMPReceipt br = new BMPReceipt();

        // Entries with terminal-supplied slip text print at once as separate jobs through
        // PrintPTBeleg. Slips built from fields are collected in one BMPReceipt and print together
        // at the end, after those jobs.
        for (PayTerminalData PD : Printer.getInstance().payTerminalDataPool.getDatas()) {

            // The merchant feed below is added for every entry, even skipped ones
            entry:
            {
                // break entry leaves only the labeled block, unlike continue.
                if (PD.Brand.isEmpty())
                    break entry;

                // For the customer type, the terminal's own CustomerReceipt text takes precedence.
                // Only when it is empty is a slip built from the fields.
                if (PrintTyp == PayTerminalBelegTyp.Customer) {

                    if (!PD.CustomerReceipt.isEmpty()) {
                        PrintPTBeleg(PD.CustomerReceipt);
                        break entry;
                    } else {
                        br.addFeed();
                        br.addText("KUNDENBELEG", BMPReceipt.Font.Big, BMPReceipt.Align.Center);
                    }

                } else {

                    // The 5-second pause runs once for each merchant entry with a Brand, before
                    // the receipt text is checked, so two card payments mean 10 seconds of waiting
                    // on the calling thread.
                    SystemClock.sleep(5000);

                    if (!PD.MerchantReceipt.isEmpty()) {
                        PrintPTBeleg(PD.MerchantReceipt);
                        break entry;
                    } else {
                        br.addText("HÄNDLERBELEG", BMPReceipt.Font.Big, BMPReceipt.Align.Center);
                    }
                }

                br.addText("=========================", BMPReceipt.Font.Normal, BMPReceipt.Align.Center);
                br.addText("Verkauf", BMPReceipt.Font.Normal, BMPReceipt.Align.Center);
                br.addText(DateDataFormat.getDatum(PD.TransactionDate), DateDataFormat.getZeit(PD.TransactionDate), BMPReceipt.Font.Fett);
                br.addText("T-ID:", PD.TerminalID, BMPReceipt.Font.Fett);
                br.addText("Beleg-Nr.:", PD.ReceiptNo, BMPReceipt.Font.Fett);
                br.addText("TA-Nr:", PD.TransactionId, BMPReceipt.Font.Fett);
                br.addText(PD.Brand, BMPReceipt.Font.Normal, BMPReceipt.Align.Center);

                br.addText("Betrag:", String.format("%13.2f", PD.Amount) + StringFormat.getFillStringPre(PD.Currency, 4), BMPReceipt.Font.Normal);
                br.addText("AID:", PD.ApplicationIdentifier, BMPReceipt.Font.Fett);
                if (!PD.Contactless.isEmpty())
                    br.addText(PD.Contactless, BMPReceipt.Font.Normal, BMPReceipt.Align.Center);
                br.addText("Kartennr.:", PD.CardNumber, BMPReceipt.Font.Fett);
                br.addText("Autnr:", PD.Authnr, BMPReceipt.Font.Fett);
                if (!PD.VUNumber.equals(""))
                    br.addText("VU-Nummer:", PD.VUNumber, BMPReceipt.Font.Fett);
            }

            if (PrintTyp == PayTerminalBelegTyp.Merchant) {
                br.addFeed();
                br.addFeed();
            }
        }

        // This single job runs even when every entry was skipped or sent through PrintPTBeleg.
        printer.print(br.getReceipt());

        return bBon;
    }
}
